/*
 * One movie with its category id and name; url and xtreamStreamId may be null, and added defaults
 * to 0.
 */
package com.veldera.app.data.model

data class Movie(
    val id: String,
    val name: String,
    val poster: String?,
    val categoryId: String,
    val categoryName: String,
    val url: String?,
    val plot: String? = null,
    val rating: String? = null,
    val xtreamStreamId: Int? = null,
    val year: String?,
    val containerExt: String? = null,
    val added: Long = 0L
)
