/*
 * Logs in to an Xtream server, checks the account, then fetches the categories and streams for
 * live TV, movies and series. Each stream list is joined to its categories, and each stream gets
 * its category's name, with "Other" for unknown ids. The login request must succeed before any
 * catalogue request starts. Everything is packed with the playlist and an EPG address into one
 * LoadedContent.
 */
package com.veldera.app.data

import app.iptv.api.XtreamApiMapper
import com.veldera.app.data.model.Category
import com.veldera.app.data.model.LoadedContent
import com.veldera.app.data.model.Playlist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.io.IOException

class XtreamContentLoader(
    private val api: XtreamApiMapper,
    private val playlist: Playlist
) {
    /**
     * All six catalogue requests start on the IO dispatcher before any is awaited; if one fails,
     * coroutineScope cancels the rest and rethrows.
     */
    suspend fun load(): LoadedContent = coroutineScope {
        // The request without an action is the login check. asJsonObject throws if the reply is
        // not an object, such as an array.
        val root = api.requestPlayerApi(null, "").asJsonObject
        // A reply without user_info is treated as a failed login.
        val userInfo = root.getAsJsonObject("user_info")
            ?: throw IOException("Login failed")
        // "auth" may arrive either as a number or as a string
        val authElement = userInfo.get("auth")
        // A missing "auth" counts as not authenticated; only the number 1 or the string "1"
        // passes.
        val authenticated = authElement != null &&
            (if (authElement.isJsonPrimitive && authElement.asJsonPrimitive.isNumber) authElement.asInt == 1
            else authElement.asString == "1")
        if (!authenticated)
            // The server's message is used when present; otherwise a generic text is thrown.
            throw IOException(userInfo.get("message")?.asString ?: "Invalid Xtream username or password")

        val statusStr = XtreamApiMapper.getStringField(userInfo, "status")
        val expiry = XtreamApiMapper.getStringField(userInfo, "exp_date")?.toLongOrNull()
        val maxConn = XtreamApiMapper.getStringField(userInfo, "max_connections")
        val activeConn = XtreamApiMapper.getStringField(userInfo, "active_cons")
        val server = root.getAsJsonObject("server_info")
        val serverTime = server?.let { XtreamApiMapper.getStringField(it, "timestamp_now") }
            ?.toLongOrNull()

        val liveCats = async(Dispatchers.IO) { api.getLiveCategories() }
        val movieCats = async(Dispatchers.IO) { api.getMovieCategories() }
        val seriesCats = async(Dispatchers.IO) { api.getSeriesCategories() }
        val liveR = async(Dispatchers.IO) { api.getLiveStreams() }
        val movieR = async(Dispatchers.IO) { api.getMovieList() }
        val seriesR = async(Dispatchers.IO) { api.getSeriesList() }

        // Each pair is awaited only when its grouping runs, so live results can be grouped while
        // movies and series are still loading.
        val (liveCategories, liveChannels) =
            groupStreamsByCategory(liveR.await(), liveCats.await(), { it.categoryId }) { channel, group ->
                channel.copy(group = group)
            }
        val (movieCategories, movies) =
            groupStreamsByCategory(movieR.await(), movieCats.await(), { it.categoryId }) { movie, group ->
                movie.copy(categoryName = group)
            }
        val (seriesCategories, series) =
            groupStreamsByCategory(seriesR.await(), seriesCats.await(), { it.categoryId }) { show, group ->
                show.copy(categoryName = group)
            }

        // A blank playlist EPG URL is treated like a missing one and falls back to the server's
        // xmltv.php with the account credentials.
        val epgUrl = playlist.epgUrl?.takeIf { !it.isBlank() }
            ?: "${api.baseUrl}/xmltv.php?username=${api.username}&password=${api.password}"
        // epgUrl is the playlist's own address when it is not blank, otherwise the xmltv.php
        // address built above.
        LoadedContent(playlist, liveCategories, liveChannels, movieCategories, movies, seriesCategories, series, epgUrl)
    }

    companion object {
        /**
         * Category order is kept and categories without items are dropped. Item category ids
         * missing from the category list are appended afterwards, named "Other". Example:
         * categories [A, B] and item ids A, A, C give [A(count 2), C("Other", 1)].
         */
        private fun <T> groupStreamsByCategory(
            items: List<T>,
            categories: List<Category>,
            idOf: (T) -> String,
            mapper: (T, String) -> T
        ): Pair<List<Category>, List<T>> {
            // LinkedHashMap keeps first-insertion order, so a duplicate id keeps the position of
            // its first appearance.
            val rawCategoryMap = LinkedHashMap<String, String>()
            for (category in categories) {
                // If a category id appears twice, the later name wins.
                rawCategoryMap[category.id] = category.name
            }
            // Items whose category id is unknown get the name "Other" but keep their own id.
            val mapped = items.map { item -> mapper(item, rawCategoryMap[idOf(item)] ?: "Other") }
            // idOf runs on the mapped items; the mappers here change only the name field, so each
            // item is counted under its original id.
            val counts = mapped.groupingBy(idOf).eachCount()
            // Known categories that have items, followed by categories referenced only by items
            val resolvedCategories = categories.filter { (counts[it.id] ?: 0) > 0 }.map { it.copy(count = counts[it.id] ?: 0) } +
                counts.keys.filter { key -> categories.none { it.id == key } }.map { id ->
                    Category(id = id, name = rawCategoryMap[id] ?: "Other", count = counts[id] ?: 0)
                }
            return resolvedCategories to mapped
        }
    }
}
