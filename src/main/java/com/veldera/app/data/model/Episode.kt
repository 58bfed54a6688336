/*
 * One series episode, keyed by season and number; url, Xtream id, extension, plot and duration are
 * optional.
 */
package com.veldera.app.data.model

data class Episode(
    val id: String,
    val season: Int,
    val num: Int,
    val title: String,
    val url: String?,
    val xtreamEpisodeId: String? = null,
    val containerExt: String? = null,
    val plot: String? = null,
    val image: String?,
    val duration: String? = null
)
