package com.veldera.app.data.model

/** Extra details of an Xtream VOD item. */
data class MovieInfo(
    val plot: String?,
    val releaseDate: String?,
    val rating: String?,
    val duration: String?,
    val genre: String?,
    val director: String?,
    val cast: String?,
    val backdrop: String?
)
