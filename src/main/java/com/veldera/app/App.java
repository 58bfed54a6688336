package com.veldera.app;

import app.iptv.api.PreferencesHolder;
import app.iptv.api.XtreamApiMapper;
import factory.ContextFactory;
import factory.DefaultFetcherFactory;
import info.AppInfo;
import app.popup.PlaylistState;

import M2.w_2;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.veldera.app.data.ContentRepository;
import com.veldera.app.data.GuideRepository;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import p1.e;
import p1.j_2;

import v2.h_2;

import z1.c_2;

/**
 * Holds the process-wide services. instance is set at the start of onCreate, so it is null before
 * the application is created.
 */
public final class App extends Application implements e {
    public static App instance;
    public PreferencesHolder prefs;
    public XtreamApiMapper identity;
    public AppInfo licence;
    public PlaylistState playlists;
    public ContentRepository content;
    public GuideRepository epg;

    public final HashSet keys = new HashSet<>();

    /**
     * Each getter throws rather than returning null when called before onCreate has set its field;
     * throw null ensures no path falls through.
     */
    public final PreferencesHolder getPrefs() {
        PreferencesHolder prefs = this.prefs;
        if (prefs != null) {
            return prefs;
        }
        h_2.h("prefs");
        throw null;
    }

    public final XtreamApiMapper getIdentity() {
        XtreamApiMapper identity = this.identity;
        if (identity != null) {
            return identity;
        }
        h_2.h("identity");
        throw null;
    }

    public final PlaylistState getPlaylists() {
        PlaylistState playlists = this.playlists;
        if (playlists != null) {
            return playlists;
        }
        h_2.h("playlists");
        throw null;
    }

    public final AppInfo getLicence() {
        AppInfo licence = this.licence;
        if (licence != null) {
            return licence;
        }
        h_2.h("licence");
        throw null;
    }

    public final GuideRepository getEpg() {
        GuideRepository epg = this.epg;
        if (epg != null) {
            return epg;
        }
        h_2.h("epg");
        throw null;
    }

    public final ContentRepository getContent() {
        ContentRepository content = this.content;
        if (content != null) {
            return content;
        }
        h_2.h("content");
        throw null;
    }

    @Override
    public final void onCreate() {
        // MessageDigest.getInstance declares a checked exception; the catch lets onCreate rethrow
        // any throwable without declaring it.
        try {
            super.onCreate();
            instance = this;
            PreferencesHolder prefs = new PreferencesHolder(this);
            this.prefs = prefs;
            Object companion = XtreamApiMapper.Companion;
            PreferencesHolder prefs2 = getPrefs();
            XtreamApiMapper mapper = new XtreamApiMapper();
            mapper.first = prefs2;
            // Settings.Secure can return null; "unknown" then gives every such device the same
            // derived identifier.
            String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
            if (androidId == null) {
                androidId = "unknown";
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = ("brightlane:" + androidId).getBytes(D2.a_2.a);
            h_2.d(bytes, "getBytes(...)");
            byte[] hashArr = digest.digest(bytes);
            h_2.b(hashArr);
            byte[] bArr = j2.f_2.k0(hashArr, 0, 6);
            // Clears the two low bits of the first byte and sets bit 1, which in MAC-address
            // notation marks a unicast, locally administered value. Example: 0x5F becomes 0x5E and
            // 0x01 becomes 0x02.
            bArr[0] = (byte) ((bArr[0] & 252) | 2);
            StringBuilder sb = new StringBuilder();
            sb.append((CharSequence) "");
            int index = 0;
            // Each byte becomes two uppercase hex digits, with colons only between bytes; a
            // negative byte prints unsigned. Example: 0x5E, -1 gives "5E:FF".
            for (byte b : bArr) {
                index++;
                if (index > 1) {
                    sb.append((CharSequence) ":");
                }
                sb.append((CharSequence) String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
            }
            sb.append((CharSequence) "");
            String result = sb.toString();
            h_2.d(result, "toString(...)");
            mapper.second = result;
            String string = ((SharedPreferences) ((PreferencesHolder) mapper.first).sharedPreferences).getString("device_key", null);
            String s = string;
            // The key is generated only when none is stored, then read back on later starts. apply
            // writes in the background, but the in-memory preferences already hold the value for
            // this run.
            if (s == null) {
                Random random = new SecureRandom();
                A2.a_2 progression = new A2.c_2(1, 8, 1);
                int capacity = j2.j_2.u(progression);
                ArrayList list = new ArrayList<>(capacity);
                Iterator iterator = progression.iterator();
                while (((A2.b_2) iterator).j) {
                    ((A2.b_2) iterator).a();
                    // The alphabet has 32 characters, so nextInt(32) can pick every one of them.
                    list.add(Character.valueOf("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32))));
                }
                String joined = j2.g_2.C(list, "", null, null, null, 62);
                ((SharedPreferences) ((PreferencesHolder) mapper.first).sharedPreferences).edit().putString("device_key", joined).apply();
                s = joined;
            }
            mapper.third = s;
            // 0 means unset, so the first start time is written once and kept afterwards. A stored
            // 0 would be overwritten.
            if (((SharedPreferences) ((PreferencesHolder) mapper.first).sharedPreferences).getLong("first_launch_at", 0L) == 0) {
                PreferencesHolder prefsHolder = (PreferencesHolder) mapper.first;
                long now = System.currentTimeMillis();
                ((SharedPreferences) prefsHolder.sharedPreferences).edit().putLong("first_launch_at", now).apply();
            }
            this.identity = mapper;

            // Build order matters: licence needs prefs, identity and playlists, and content needs
            // playlists and epg. Each getter throws if its field is not yet set.
            PreferencesHolder prefs3 = getPrefs();
            this.playlists = new PlaylistState(this, prefs3);

            PreferencesHolder prefs4 = getPrefs();
            XtreamApiMapper identity = getIdentity();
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

    @Override
    public final j_2 g() {
        w_2 builder = new w_2(this);

        DefaultFetcherFactory defaultFetcherFactory = new DefaultFetcherFactory(0);
        builder.f = new i2.g_2(defaultFetcherFactory);

        ContextFactory contextFactory = new ContextFactory(this, 0);
        builder.d = new i2.g_2(contextFactory);

        ContextFactory contextFactory2 = new ContextFactory(this, 1);
        builder.e = new i2.g_2(contextFactory2);

        C1.a_2 memoryCache = new C1.a_2(100);
        c_2 config = (c_2) builder.b;
        // Every value of the current config is copied except the fifth, which becomes memoryCache,
        // so all other settings keep their earlier values.
        builder.b = new c_2(config.a, config.b, config.c, config.d, memoryCache, config.f, config.g, config.h, config.i, config.j, config.k, config.l, config.m, config.n, config.o);

        D1.j_2 options = (D1.j_2) builder.g;

        // Same pattern: only the third option changes, to false.
        builder.g = new D1.j_2(options.a, options.b, false, options.d, options.e);

        return builder.c();
    }
}
