/*
 * getActivation works out the licence state locally, from the last portal grant held in memory or
 * from a trial counted in whole days since first_launch_at. checkActivation asks the portal and
 * updates that grant. refresh does the same, then fetches the device's playlists, stores their
 * JSON and pushes the list to PlaylistState's listeners. Both portal calls go through portal(),
 * which returns null for a refusal and throws for other failures.
 */
package info;

import android.net.Uri;

import app.iptv.api.DeviceIdentity;
import app.iptv.api.PreferencesHolder;
import app.popup.PlaylistState;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldera.app.App;
import com.veldera.app.data.PlaylistListType;

import java.io.IOException;
import java.util.List;

import licence.ActivationResult;
import licence.ActivationStatus;
import net.HttpFetcher;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The licence: a trial counted from the first launch, and the activation the portal grants to
 * this device. The portal calls block, so callers run them off the main thread.
 */
public final class AppInfo {
    /** The portal address; the "portal_url" setting replaces it. */
    public static final String DEFAULT_BASE_URL = "https://portal.example";
    public static final int TRIAL_DAYS = 7;
    /**
     * One day in milliseconds, 86,400,000; the trial counts whole days of it.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final App app;
    private final PreferencesHolder prefs;
    private final DeviceIdentity identity;
    private final PlaylistState playlists;
    /** The portal's last answer that activated this device, kept for this run only. */
    private volatile ActivationResult granted;

    public AppInfo(App app, PreferencesHolder prefs, DeviceIdentity identity, PlaylistState playlists) {
        this.app = app;
        this.prefs = prefs;
        this.identity = identity;
        this.playlists = playlists;
    }

    public static String getBaseUrl() {
        // When portal_url is unset, DEFAULT_BASE_URL is used; every portal call reads the setting
        // afresh, so a change takes effect on the next call.
        return App.instance.getPrefs().sharedPreferences.getString("portal_url", DEFAULT_BASE_URL);
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public static String getPortalName() {
        // When the URL has no parsable host, the whole base URL is shown instead.
        String host = Uri.parse(getBaseUrl()).getHost();
        return host != null ? host : getBaseUrl();
    }

    /** The current state without asking the portal: a still valid activation, else the trial. */
    public ActivationResult getActivation() {
        // Read once into a local, so a concurrent checkActivation can't change it between the test
        // and the return.
        ActivationResult result = granted;
        // Valid while permanent, without an expiry, or before expiresAt, which is in seconds and
        // so is multiplied by 1000.
        if (result != null && (result.permanent || result.expiresAt == null
                || result.expiresAt * 1000 > System.currentTimeMillis())) {
            return result;
        }
        // Without a stored first launch, the trial counts from now and gives the full 7 days.
        long firstLaunch = prefs.sharedPreferences.getLong("first_launch_at", System.currentTimeMillis());
        // Whole days are truncated: 2.5 days after the first launch gives 7 − 2 = 5 days left;
        // from day 7 on the result is 0 or less and the trial has expired.
        int daysLeft = TRIAL_DAYS - (int) ((System.currentTimeMillis() - firstLaunch) / DAY_MS);
        return daysLeft > 0 ? new ActivationResult(ActivationStatus.TRIAL, daysLeft, false, null)
                : new ActivationResult(ActivationStatus.TRIAL_EXPIRED, 0, false, null);
    }

    /** When the licence ends: the activation's expiry, else the trial's end; "-" for a permanent one. */
    public String getExpiry() {
        ActivationResult result = getActivation();
        if (result.status == ActivationStatus.ACTIVE && result.expiresAt == null) {
            return "-";
        }
        // For the trial the end is the first launch plus 7 days; expiresAt is in seconds, so it is
        // scaled to milliseconds.
        long endMs = result.expiresAt != null ? result.expiresAt * 1000
                : prefs.sharedPreferences.getLong("first_launch_at", System.currentTimeMillis()) + TRIAL_DAYS * DAY_MS;
        // Formatted as day, short month and year in the device's locale.
        return new java.text.SimpleDateFormat("d MMM yyyy", java.util.Locale.getDefault()).format(new java.util.Date(endMs));
    }

    /**
     * Asks the portal about this device. A refusal leaves the trial or expired state; an
     * unreachable or failing portal throws IOException.
     */
    public ActivationResult checkActivation() throws IOException {
        String answer = portal("/api/device");
        if (answer != null) {
            // Gson's parse errors are unchecked, so malformed answers surface as runtime
            // exceptions rather than IOException.
            JsonObject obj = JsonParser.parseString(answer).getAsJsonObject();
            // Missing fields give an empty status, not permanent and no expiry; an unknown status
            // changes nothing and returns the local state.
            String status = obj.has("status") ? obj.get("status").getAsString() : "";
            boolean permanent = obj.has("permanent") && obj.get("permanent").getAsBoolean();
            Long expiresAt = obj.has("expires_at") && !obj.get("expires_at").isJsonNull()
                    ? obj.get("expires_at").getAsLong() : null;
            if ("active".equals(status)) {
                // The new grant is returned through getActivation below, which applies the same
                // expiry test to it.
                granted = new ActivationResult(ActivationStatus.ACTIVE, null, permanent, expiresAt);
            } else if ("expired".equals(status)) {
                // An expired answer drops the grant held so far and is returned directly, with 0
                // days and the portal's expiry.
                granted = null;
                return new ActivationResult(ActivationStatus.EXPIRED, 0, false, expiresAt);
            }
        }
        // A refused request, with a null answer, leaves the stored grant untouched.
        return getActivation();
    }

    /** The portal check, as the activation screen's check names it. */
    public ActivationResult activate() throws IOException {
        return checkActivation();
    }

    /** The current state, as the home screen names it. */
    public ActivationResult getActivationResult() {
        return getActivation();
    }

    /** Checks the licence again and stores the portal's playlists for this device. */
    public void refresh() throws IOException {
        // Its result is ignored here; the call updates the grant, and its IOException stops the
        // refresh before the playlists are fetched.
        checkActivation();
        String answer = portal("/api/playlists");
        if (answer == null) {
            throw new IOException("The portal refused this device");
        }
        // Parsed before anything is stored, so malformed JSON throws and leaves the saved
        // playlists as they were.
        List fetched = new Gson().fromJson(answer, new PlaylistListType().getType());
        // The raw answer is stored unchanged, and apply writes it in the background.
        prefs.sharedPreferences.edit().putString("portal_playlists_json", answer).apply();
        // Listeners are told only after the new list is set.
        playlists.savedPlaylists = fetched;
        playlists.notifyListeners();
    }

    /** GET a portal path for this device; null when the portal refuses it (HTTP 401, 403, 404). */
    private String portal(String path) throws IOException {
        // Both identity values are URL-encoded into the query.
        String url = getBaseUrl() + path + "?mac=" + Uri.encode(identity.second) + "&key=" + Uri.encode(identity.third);
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and with it the connection, on every path.
        try (Response response = HttpFetcher.client.getValue().newCall(request).execute()) {
            int code = response.code();
            // These refusals return null, which checkActivation and refresh handle instead of an
            // exception; any other non-2xx code throws.
            if (code == 401 || code == 403 || code == 404) {
                return null;
            }
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Portal answered HTTP " + code);
            }
            // string() reads the whole body into memory.
            return response.body().string();
        }
    }
}
