/*
 * Detail fields for one series, with its season numbers and episode list.
 */
package com.veldera.app.data.model

data class SeriesInfo(
    val plot: String?,
    val genre: String?,
    val releaseDate: String?,
    val rating: String?,
    val cast: String?,
    val seasons: List<Int>,
    val episodes: List<Episode>
)
