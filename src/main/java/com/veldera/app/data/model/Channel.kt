/*
 * One live channel; with an Xtream client and a stream id set, playback builds its URL from that
 * id rather than url.
 */
package com.veldera.app.data.model

data class Channel(
    val id: String,
    val num: Int,
    val name: String,
    val logo: String?,
    val categoryId: String,
    val group: String,
    val url: String,
    val epgId: String?,
    val catchupDays: Int,
    val xtreamStreamId: Int? = null
)
