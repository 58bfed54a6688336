/*
 * Application class that builds the app-wide services at startup, publishes itself through a
 * static field and supplies Coil's image loader. onCreate creates the preferences holder first. It
 * then derives a device identity from a hash of the Android ID and a stored random key. After that
 * come the playlist state, licence info, guide repository and content repository, each built from
 * services assigned before it. The getters throw Kotlin's uninitialized-property exception when
 * read before their field is set, so the build order in onCreate has to follow these dependencies.
 */
package com.veldera.app;

import app.iptv.api.DeviceIdentity;
import app.iptv.api.PreferencesHolder;
import app.iptv.api.XtreamApiMapper;
import factory.ContextFactory;
import factory.DefaultFetcherFactory;
import info.AppInfo;
import app.popup.PlaylistState;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.veldera.app.data.ContentRepository;
import com.veldera.app.data.GuideRepository;

import coil.ImageLoader;
import coil.ImageLoaderFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class App extends Application implements ImageLoaderFactory {
    /**
     * Set in onCreate right after super.onCreate, and null before that.
     */
    public static App instance;
    public PreferencesHolder prefs;
    public DeviceIdentity identity;
    public AppInfo licence;
    public PlaylistState playlists;
    public ContentRepository content;
    public GuideRepository epg;

    public final HashSet unlockedPlaylistIds = new HashSet<>();

    /**
     * Returns the field once onCreate has assigned it. Earlier reads throw
     * UninitializedPropertyAccessException, so the throw null after that call is never reached.
     * The other getters below follow the same rule.
     */
    public final PreferencesHolder getPrefs() {
        PreferencesHolder prefs = this.prefs;
        if (prefs != null) {
            return prefs;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }

    public final DeviceIdentity getIdentity() {
        DeviceIdentity identity = this.identity;
        if (identity != null) {
            return identity;
        }
        Intrinsics.throwUninitializedPropertyAccessException("identity");
        throw null;
    }

    public final PlaylistState getPlaylists() {
        PlaylistState playlists = this.playlists;
        if (playlists != null) {
            return playlists;
        }
        Intrinsics.throwUninitializedPropertyAccessException("playlists");
        throw null;
    }

    public final AppInfo getLicence() {
        AppInfo licence = this.licence;
        if (licence != null) {
            return licence;
        }
        Intrinsics.throwUninitializedPropertyAccessException("licence");
        throw null;
    }

    public final GuideRepository getEpg() {
        GuideRepository epg = this.epg;
        if (epg != null) {
            return epg;
        }
        Intrinsics.throwUninitializedPropertyAccessException("epg");
        throw null;
    }

    public final ContentRepository getContent() {
        ContentRepository content = this.content;
        if (content != null) {
            return content;
        }
        Intrinsics.throwUninitializedPropertyAccessException("content");
        throw null;
    }

    @Override
    public final void onCreate() {
        try {
            super.onCreate();
            instance = this;
            PreferencesHolder prefs = new PreferencesHolder(this);
            this.prefs = prefs;
            Object companion = XtreamApiMapper.Companion;
            PreferencesHolder prefs2 = getPrefs();
            DeviceIdentity mapper = new DeviceIdentity();
            // The identity keeps the preferences holder in first, the hashed ID in second and the
            // device key in third. The steps below read preferences back through first.
            mapper.first = prefs2;
            // When the platform returns no Android ID, the input becomes unknown, so every such
            // device hashes the same string and gets the same ID.
            String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
            if (androidId == null) {
                androidId = "unknown";
            }
            // SHA-256 yields 32 bytes, and only the first 6 are kept. The ID is therefore stable
            // for a given Android ID. getInstance declares a checked exception, which reaches the
            // catch below.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = ("brightlane:" + androidId).getBytes(StandardCharsets.UTF_8);
            byte[] hashArr = digest.digest(bytes);
            byte[] bArr = Arrays.copyOfRange(hashArr, 0, 6);
            // Clears bit 0 and sets bit 1 of the first byte, leaving the other five bytes as
            // hashed. For example, 0x5F masked with 252 is 0x5C, and OR 2 gives 0x5E.
            bArr[0] = (byte) ((bArr[0] & 252) | 2);
            StringBuilder sb = new StringBuilder();
            sb.append((CharSequence) "");
            int index = 0;
            // Joins the six bytes as two-digit uppercase hex separated by colons, for example
            // 5E:01:AB:..., which is 17 characters. %X on a Byte prints negative values unsigned,
            // so the byte 0xAB shows as AB.
            for (byte b : bArr) {
                index++;
                if (index > 1) {
                    sb.append((CharSequence) ":");
                }
                sb.append((CharSequence) String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
            }
            sb.append((CharSequence) "");
            String result = sb.toString();
            mapper.second = result;
            String string = ((SharedPreferences) ((PreferencesHolder) mapper.first).sharedPreferences).getString("device_key", null);
            String s = string;
            // A key is generated only when none is stored, which means the first launch or after
            // preferences are cleared. Later launches reuse the saved key.
            if (s == null) {
                Random random = new SecureRandom();
                int capacity = 8;
                ArrayList list = new ArrayList<>(capacity);
                for (int i = 0; i < 8; i++) {
                    // The 32-character alphabet has no I, O, 0 or 1, and nextInt(32) can pick any
                    // index in it. Each key is therefore 8 characters drawn from that set.
                    list.add(Character.valueOf("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32))));
                }
                String joined = android.text.TextUtils.join("", list);
                ((SharedPreferences) ((PreferencesHolder) mapper.first).sharedPreferences).edit().putString("device_key", joined).apply();
                // The new key is used directly rather than read back, since apply writes to disk
                // asynchronously.
                s = joined;
            }
            mapper.third = s;
            // A stored 0, which is also the default for a missing key, counts as unset. The first
            // launch time is therefore written once and not overwritten on later launches.
            if (((SharedPreferences) ((PreferencesHolder) mapper.first).sharedPreferences).getLong("first_launch_at", 0L) == 0) {
                PreferencesHolder prefsHolder = (PreferencesHolder) mapper.first;
                long now = System.currentTimeMillis();
                ((SharedPreferences) prefsHolder.sharedPreferences).edit().putLong("first_launch_at", now).apply();
            }
            this.identity = mapper;

            // PlaylistState needs prefs. AppInfo needs prefs, identity and playlists.
            // ContentRepository needs prefs, playlists and epg. Moving any of these ahead of its
            // inputs would make a getter throw.
            PreferencesHolder prefs3 = getPrefs();
            this.playlists = new PlaylistState(this, prefs3);

            PreferencesHolder prefs4 = getPrefs();
            DeviceIdentity identity = getIdentity();
            PlaylistState playlists = getPlaylists();
            this.licence = new AppInfo(this, prefs4, identity, playlists);

            this.epg = new GuideRepository(this);

            PreferencesHolder prefs5 = getPrefs();
            PlaylistState playlists5 = getPlaylists();
            GuideRepository epg = getEpg();
            this.content = new ContentRepository(this, prefs5, playlists5, epg);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, including checked ones
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Coil's image loader: the shared OkHttp client, memory and disk caches, a 100 ms crossfade, cache headers ignored. */
    @Override
    public final ImageLoader newImageLoader() {
        DefaultFetcherFactory defaultFetcherFactory = new DefaultFetcherFactory(0);
        ContextFactory contextFactory = new ContextFactory(this, 0);
        ContextFactory contextFactory2 = new ContextFactory(this, 1);
        return new ImageLoader.Builder(this)
                .okHttpClient(defaultFetcherFactory)
                .memoryCache(contextFactory)
                .diskCache(contextFactory2)
                .crossfade(100)
                .respectCacheHeaders(false)
                .build();
    }
}
