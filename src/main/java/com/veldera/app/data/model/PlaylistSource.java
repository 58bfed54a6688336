/*
 * Names the three places a playlist can come from; getEntries returns the constants in declaration
 * order.
 */
package com.veldera.app.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Where a [Playlist] came from.
 */
public enum PlaylistSource {
    PORTAL,
    LOCAL,
    DEMO,;

    private static final EnumEntries<PlaylistSource> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaylistSource> getEntries() {
        return $ENTRIES;
    }
}
