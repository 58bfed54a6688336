/*
 * Describes one saved playlist: either a plain URL or an Xtream login of host, username and
 * password.
 */
package com.veldera.app.data.model

// ============ MODELOS DE IPTV ============

data class Playlist(
    val id: String,
    val name: String,
    val type: PlaylistType,
    val url: String? = null,
    val host: String? = null,
    val username: String? = null,
    val password: String? = null,
    val epgUrl: String? = null,
    val source: PlaylistSource = PlaylistSource.LOCAL,
    val `protected`: Boolean = false,
    val pin: String? = null,
    val updatedAt: Long = 0L
) {
    val xtreamBase: String get() = (host ?: "").trimEnd('/')

    /**
     * Xtream playlists show host and user; other types show the URL, or empty text when it is
     * null.
     */
    fun describe(): String = when (type) {
        PlaylistType.XTREAM -> "$host · $username"
        else -> url ?: ""
    }
}
