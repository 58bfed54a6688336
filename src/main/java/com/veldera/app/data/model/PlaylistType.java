/*
 * Names the two playlist formats; getEntries returns the constants in declaration order.
 */
package com.veldera.app.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The format of a playlist.
 */
public enum PlaylistType {
    M3U,
    XTREAM,;

    private static final EnumEntries<PlaylistType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaylistType> getEntries() {
        return $ENTRIES;
    }
}
