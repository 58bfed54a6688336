/*
 * Builds player_api.php requests from baseUrl and the credentials, parses the replies with Gson,
 * and turns them into the app's models. A reply that is not an array counts as empty, and
 * malformed entries are skipped rather than failing the whole list. The category and stream lists
 * for the content loader come through the loader objects invoked by run. The companion's helpers
 * read fields safely and build series episodes one at a time.
 */
package app.iptv.api

import android.util.Base64
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.veldera.app.data.LiveCategoriesLoader
import com.veldera.app.data.LiveChannelsLoader
import com.veldera.app.data.MediaPatterns
import com.veldera.app.data.SeriesCategoriesLoader
import com.veldera.app.data.SeriesLoader
import com.veldera.app.data.SettingsLoader
import com.veldera.app.data.VodCategoriesLoader
import com.veldera.app.data.model.Category
import com.veldera.app.data.model.Channel
import com.veldera.app.data.model.Episode
import com.veldera.app.data.model.Movie
import com.veldera.app.data.model.MovieInfo
import com.veldera.app.data.model.Program
import com.veldera.app.data.model.Series
import net.HttpFetcher

/**
 * Client of an Xtream Codes server's player_api.php. baseUrl has no trailing slash; username and
 * password are already URL-encoded. Every call blocks.
 */
class XtreamApiMapper {
    var baseUrl: String = ""
    var username: String = ""
    var password: String = ""

    /** GET player_api.php with the credentials, the action (none for the login check) and extra. */
    fun requestPlayerApi(action: String?, extra: String): JsonElement {
        // A null action leaves out the action parameter, so the bare request is the login check.
        // extra is appended exactly as given and must begin with '&'. For example, base B with
        // action "get_series" gives "B/player_api.php?username=u&password=p&action=get_series".
        val url = "$baseUrl/player_api.php?username=$username&password=$password" +
            (action?.let { "&action=$it" } ?: "") + extra
        // Nothing is caught here: whatever the fetch or JsonParser throws reaches the caller.
        return JsonParser.parseString(HttpFetcher.fetchText(url))
    }

    /**
     * Entries without a category_id are dropped, and a missing name falls back to the id. The
     * count starts at 0; XtreamContentLoader later sets it when grouping.
     */
    fun getCategoryList(action: String): List<Category> =
        asArrayOrEmpty(requestPlayerApi(action, "")).mapNotNull { element ->
            val obj = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
            val id = getStringField(obj, "category_id") ?: return@mapNotNull null
            Category(id, getStringField(obj, "category_name") ?: id, 0)
        }

    // The list calls run through the loaders; all but the live streams give an empty list on failure.
    @Suppress("UNCHECKED_CAST")
    private fun <T> run(loader: Any): List<T> = (loader as (Any?, Any?) -> Any?).invoke(null, null) as List<T>

    /**
     * Each loader is cast to a two-argument function, called with both arguments null, and its
     * result is cast to the list type. If the loader is not such a function, a ClassCastException
     * is thrown.
     */
    fun getLiveCategories(): List<Category> = run(LiveCategoriesLoader(this, null))
    fun getMovieCategories(): List<Category> = run(VodCategoriesLoader(this, null))
    fun getSeriesCategories(): List<Category> = run(SeriesCategoriesLoader(this, null))
    fun getLiveStreams(): List<Channel> = run(LiveChannelsLoader(this, null))
    fun getMovieList(): List<Movie> = run(SeriesLoader(this, null))
    fun getSeriesList(): List<Series> = run(SettingsLoader(this, null))

    /**
     * Entries need a numeric stream_id, which also forms the id: 12 gives "xv12". A blank icon
     * becomes null and a missing category becomes "0". A missing year is taken from group 1 of
     * MediaPatterns.yearPattern matched against the name, and an added value that is missing or
     * not numeric becomes 0.
     */
    fun getVodStreams(): List<Movie> = asArrayOrEmpty(requestPlayerApi("get_vod_streams", "")).mapNotNull { element ->
        val obj = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
        val streamId = getStringField(obj, "stream_id")?.toIntOrNull() ?: return@mapNotNull null
        val name = getStringField(obj, "name") ?: "Movie $streamId"
        Movie(
            "xv$streamId", name, getStringField(obj, "stream_icon")?.takeIf { it.isNotBlank() },
            getStringField(obj, "category_id") ?: "0", "", null, null, getStringField(obj, "rating"), streamId,
            getStringField(obj, "year") ?: MediaPatterns.yearPattern.find(name)?.groupValues?.get(1),
            getStringField(obj, "container_extension"), getStringField(obj, "added")?.toLongOrNull() ?: 0L
        )
    }

    /**
     * A series_id that is missing or not numeric drops the entry, and kept ids get the prefix
     * "xs". releaseDate wins over year and is cut to its first four characters: "2019-05-01" gives
     * "2019".
     */
    fun getSeries(): List<Series> = asArrayOrEmpty(requestPlayerApi("get_series", "")).mapNotNull { element ->
        val obj = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
        val seriesId = getStringField(obj, "series_id")?.toIntOrNull() ?: return@mapNotNull null
        // episodes stay null: they come from get_series_info when the series is opened
        Series(
            "xs$seriesId", getStringField(obj, "name") ?: "Series $seriesId",
            getStringField(obj, "cover")?.takeIf { it.isNotBlank() }, getStringField(obj, "category_id") ?: "0", "",
            getStringField(obj, "plot"), getStringField(obj, "rating"),
            (getStringField(obj, "releaseDate") ?: getStringField(obj, "year"))?.take(4), seriesId, null
        )
    }

    fun getMovieInfo(vodId: Int): MovieInfo? {
        // A reply that is not an object, or one with no info object, gives null rather than an
        // empty MovieInfo.
        val root = requestPlayerApi("get_vod_info", "&vod_id=$vodId").takeIf { it.isJsonObject }?.asJsonObject ?: return null
        val info = root.get("info")?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
        // backdrop_path may be a single value or an array. From an array only the first element is
        // used; an empty array, or a first element that is not a primitive, gives null.
        val backdrop = info.get("backdrop_path")?.let { if (it.isJsonArray) it.asJsonArray.firstOrNull() else it }
            ?.takeIf { it.isJsonPrimitive }?.asString
        return MovieInfo(
            optString(info, "plot"), optString(info, "releasedate") ?: optString(info, "releaseDate"),
            optString(info, "rating"), optString(info, "duration"), optString(info, "genre"),
            optString(info, "director"), optString(info, "cast") ?: optString(info, "actors"), backdrop
        )
    }

    /** The server's short EPG of one stream; titles and descriptions come base64-encoded. */
    fun epgPrograms(channelKey: String, streamId: Int): List<Program> {
        val root = requestPlayerApi("get_short_epg", "&stream_id=$streamId").takeIf { it.isJsonObject }?.asJsonObject
            ?: return emptyList()
        // A reply without epg_listings gives an empty list, and entries missing either numeric
        // timestamp are dropped. The timestamps arrive in seconds and are stored in milliseconds:
        // 60 becomes 60000.
        return asArrayOrEmpty(root.get("epg_listings") ?: return emptyList()).mapNotNull { element ->
            val obj = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
            val start = getStringField(obj, "start_timestamp")?.toLongOrNull() ?: return@mapNotNull null
            val stop = getStringField(obj, "stop_timestamp")?.toLongOrNull() ?: return@mapNotNull null
            // A missing title becomes an empty string; a missing description stays null.
            Program(channelKey, start * 1000, stop * 1000, decode(getStringField(obj, "title")) ?: "",
                decode(getStringField(obj, "description")))
        }
    }

    companion object {
        /** The Android version the app runs on, e.g. "Android 15". */
        @JvmStatic
        fun getAndroidVersion(): String = "Android " + android.os.Build.VERSION.RELEASE

        private fun decode(text: String?): String? =
            text?.let { runCatching { String(Base64.decode(it, Base64.DEFAULT), Charsets.UTF_8) }.getOrDefault(it) }

        @JvmStatic
        fun asArrayOrEmpty(element: JsonElement): JsonArray = if (element.isJsonArray) element.asJsonArray else JsonArray()

        /** A string or number field as text; null when absent, JSON null or not a primitive. */
        @JvmStatic
        fun getStringField(obj: JsonObject, name: String): String? =
            obj.get(name)?.takeIf { it.isJsonPrimitive }?.asString

        /** Like getStringField, but a blank value counts as absent. */
        @JvmStatic
        fun optString(obj: JsonObject, name: String): String? = getStringField(obj, name)?.takeIf { it.isNotBlank() }

        /** Adds one get_series_info episode; its own "season" field wins over the season key. */
        @JvmStatic
        fun addEpisode(client: XtreamApiMapper, episodes: MutableList<Episode>, seasonKey: String, obj: JsonObject) {
            // Episodes without an id are skipped. The id forms "xe" plus the id and is also passed
            // on unchanged.
            val id = getStringField(obj, "id") ?: return
            val info = obj.get("info")?.takeIf { it.isJsonObject }?.asJsonObject
            // The season falls back from the episode's own field to the season key, then to 1. Key
            // "2" with no season field gives 2; key "x" gives 1.
            val season = getStringField(obj, "season")?.toIntOrNull() ?: seasonKey.toIntOrNull() ?: 1
            // Without an episode_num, the episode takes its position in the list: with three
            // already added it becomes 4. The call order therefore decides that numbering.
            val num = getStringField(obj, "episode_num")?.toIntOrNull() ?: (episodes.size + 1)
            episodes.add(
                Episode(
                    "xe$id", season, num, optString(obj, "title") ?: "Episode $num", null, id,
                    getStringField(obj, "container_extension"), info?.let { optString(it, "plot") },
                    info?.let { optString(it, "movie_image") }, info?.let { optString(it, "duration") }
                )
            )
        }
    }
}
