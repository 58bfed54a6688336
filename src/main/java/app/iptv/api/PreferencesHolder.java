/*
 * Stores per-playlist settings under keys built from a prefix and an id: favourites under
 * "favorites_", the last played key under "last_", and resume positions under "resume_" plus the
 * item key. Locked categories share one set whose entries join the playlist id and the category
 * name. Every write uses apply, so the change shows at once in memory and reaches disk later.
 */
package app.iptv.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings in one SharedPreferences: favourites per playlist, resume positions, the
 * last played item, the parental PIN and the PIN-locked categories.
 */
public final class PreferencesHolder {
    public final SharedPreferences sharedPreferences;

    public PreferencesHolder(Context context) {
        this.sharedPreferences = context.getSharedPreferences("veldera_prefs", Context.MODE_PRIVATE);
    }

    /** Favourite keys of a playlist: bare channel ids, "movie:" + id and "series:" + id. */
    public Set<String> getFavorites(String playlistId) {
        // Returns a copy, because the set that getStringSet returns must not be modified. Callers
        // may change the copy freely.
        return new HashSet<>(sharedPreferences.getStringSet("favorites_" + playlistId, new HashSet<>()));
    }

    /** Adds the key when absent, else removes it; returns true when it was added. */
    public boolean toggleFavorite(String playlistId, String key) {
        Set<String> favorites = getFavorites(playlistId);
        // add returns false when the key is already present, and the key is then removed. For
        // example, toggling "movie:5" twice leaves the set as it was.
        boolean added = favorites.add(key);
        if (!added) {
            favorites.remove(key);
        }
        // The stored set is a new object, so putStringSet sees a change and saves it.
        sharedPreferences.edit().putStringSet("favorites_" + playlistId, favorites).apply();
        return added;
    }

    public long getResumePosition(String key) {
        // Returns 0 when no position was saved for the key.
        return sharedPreferences.getLong("resume_" + key, 0L);
    }

    public void putResumePosition(String key, long positionMs) {
        sharedPreferences.edit().putLong("resume_" + key, positionMs).apply();
    }

    public void addRecent(String playlistId, String key) {
        // Only one key is kept per playlist; each call overwrites the previous one.
        sharedPreferences.edit().putString("last_" + playlistId, key).apply();
    }

    /** The parental PIN, or null when none is set. */
    public String getPin() {
        return sharedPreferences.getString("parental_pin", null);
    }

    /** Whether the category of this playlist is locked behind the parental PIN. */
    public boolean isCategoryLocked(String playlistId, String name) {
        // Entries look like "p1|News" for playlist "p1" and category "News".
        return sharedPreferences.getStringSet("locked_categories", new HashSet<>()).contains(playlistId + "|" + name);
    }

    public void setCategoryLocked(String playlistId, String name, boolean locked) {
        // Copied for the same reason as in getFavorites. Adding an entry that is already there, or
        // removing one that is absent, leaves the set unchanged.
        Set<String> locks = new HashSet<>(sharedPreferences.getStringSet("locked_categories", new HashSet<>()));
        if (locked) {
            locks.add(playlistId + "|" + name);
        } else {
            locks.remove(playlistId + "|" + name);
        }
        sharedPreferences.edit().putStringSet("locked_categories", locks).apply();
    }
}
