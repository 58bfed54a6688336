package com.veldera.app.data;

import com.veldera.app.data.model.Playlist;

import java.util.List;

/**
 * Subclassing keeps the List<? extends Playlist> type argument readable at runtime via
 * getGenericSuperclass.
 */
public final class PlaylistListType extends S1.a_2<List<? extends Playlist>> {}
