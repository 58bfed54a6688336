/*
 * Returns the active playlist's LoadedContent by trying three sources in order under the
 * repository lock: the in-memory copy, a JSON file in the app cache directory younger than twelve
 * hours, and finally a fresh parse or Xtream fetch. Each successful result is stored in
 * repository.loadedContent, and a fresh load is also written back to the cache file. forceRefresh
 * skips both caches.
 */
package com.veldera.app.data

import app.iptv.api.XtreamApiMapper
import com.veldera.app.data.model.LoadedContent
import com.veldera.app.data.model.PlaylistType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.net.URLEncoder

/** Loads one playlist's content, using the in-memory and on-disk caches. */
class PlaylistContentLoader(private val ownerRepository: ContentRepository, private val forceRefresh: Boolean) {
    private val repository = ownerRepository

    suspend fun load(scope: CoroutineScope): LoadedContent {
        val playlist = repository.playlists.getActivePlaylist()
        val needRefresh = forceRefresh
        // Holding the lock across check, load and store means concurrent callers wait and then
        // reuse the stored result instead of loading again.
        return repository.lock.withLock {
            // The memory copy is reused only if it belongs to the same playlist id and no refresh
            // is forced.
            repository.loadedContent?.let { if (it.playlist.id == playlist.id && !needRefresh) return@withLock it }

            // The shared client is rebuilt on every cache miss and set to null for non-Xtream
            // playlists; null credentials become empty strings before URL encoding.
            repository.xtreamClient = if (playlist.type == PlaylistType.XTREAM)
                XtreamApiMapper().apply {
                    baseUrl = playlist.xtreamBase
                    username = URLEncoder.encode(playlist.username ?: "", "UTF-8")
                    password = URLEncoder.encode(playlist.password ?: "", "UTF-8")
                }
            else null
            // Try the on-disk cache first unless a refresh is forced. TTL: 12 hours.
            val cacheDir = repository.app.cacheDir
            // Different ids with equal hash codes share a file name; the playlistId check below
            // rejects content written for another playlist.
            val cacheFile = File(cacheDir, "content_${playlist.id.hashCode()}.json")
            val TTL_MS = 12L * 3_600_000
            // For a file written 5 hours ago, age is 18,000,000 ms, below TTL_MS of 43,200,000, so
            // the cache is read.
            val age = System.currentTimeMillis() - cacheFile.lastModified()
            if (!needRefresh && cacheFile.exists() && age < TTL_MS) {
                // A read or parse failure is swallowed and control falls through to a full load.
                runCatching {
                    val fromCache = repository.jsonParser.fromJson(cacheFile.readText(), ContentRepository.Cached::class.java)
                    if (fromCache != null && fromCache.playlistId == playlist.id && fromCache.channels != null) {
                        val restored = LoadedContent(playlist, fromCache.liveCategories, fromCache.channels, fromCache.vodCategories,
                            fromCache.movies, fromCache.seriesCategories, fromCache.series, fromCache.epgUrl)
                        repository.loadedContent = restored
                        return@withLock restored
                    }
                }
            }
            val loaded = if (playlist.type != PlaylistType.XTREAM) repository.parsePlaylist(playlist)
                else {
                    val client = repository.xtreamClient!!
                    XtreamContentLoader(client, playlist).load()
                }
            repository.loadedContent = loaded
            // A failed cache write is ignored, and the loaded content is still returned.
            runCatching {
                cacheFile.writeText(repository.jsonParser.toJson(
                    ContentRepository.Cached(playlist.id, System.currentTimeMillis(), loaded.epgUrl,
                        loaded.liveCategories, loaded.channels, loaded.vodCategories, loaded.movies,
                        loaded.seriesCategories, loaded.series)),
                    Charsets.UTF_8)
            }
            loaded
        }
    }
}
