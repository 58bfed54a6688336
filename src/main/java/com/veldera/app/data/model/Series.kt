package com.veldera.app.data.model

// ============ MODELOS DE SERIES ============

data class Series(
    val id: String,
    val name: String,
    val poster: String?,
    val categoryId: String,
    val categoryName: String,
    val plot: String? = null,
    val rating: String? = null,
    val year: String? = null,
    val xtreamSeriesId: Int? = null,
    val episodes: List<Episode>? = null
)
