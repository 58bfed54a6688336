/*
 * Gson type token that describes a list of Playlist objects.
 */
package com.veldera.app.data;

import com.veldera.app.data.model.Playlist;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class PlaylistListType extends TypeToken<List<? extends Playlist>> {}
