/*
 * Loads XMLTV guides from a list of URLs into a GuideRepository while holding its mutex. If the
 * guide already loaded from the same sources is under six hours old and no force is set, nothing
 * happens. Otherwise each URL is downloaded to a cache file when missing, stale or forced, then
 * parsed into fresh maps. Those maps replace the repository's only if some source parsed.
 */
package com.veldera.app.data

import com.veldera.app.data.model.Program
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.io.FileInputStream
import java.util.HashMap
import java.util.HashSet

class EpgCacheLoader(
    private val guideRepository: GuideRepository,
    private val urls: String?,
    private val force: Boolean,
    private val ids: HashSet<String>?
) {
    suspend fun load() {
        val parsed = urls?.takeIf { !it.isBlank() }
            ?.split(',', ';', ' ', '\n', '\t')
            ?.map { it.trim() }
            ?.filter { it.startsWith("http://", ignoreCase = true) || it.startsWith("https://", ignoreCase = true) }
            ?.distinct()
            .orEmpty()
        if (parsed.isEmpty()) return
        // Order matters: the same URLs listed in another order form a new key and bypass the
        // freshness check.
        val effectiveKey = parsed.joinToString(",")

        guideRepository.mutex.withLock {
            // Keep the loaded guide while it is fresh and built from the same sources
            if (guideRepository.lastSource == effectiveKey &&
                System.currentTimeMillis() - guideRepository.lastUpdateMillis < 6 * 60 * 60 * 1000L &&
                !force && guideRepository.programmesByChannel.isNotEmpty()
            ) return@withLock

            // Null when ids is null or empty; otherwise the ids normalized with normalizeKey.
            val wantedIds = ids?.takeIf { it.isNotEmpty() }?.mapTo(HashSet()) { GuideRepository.normalizeKey(it) }
            val programsByChannel = HashMap<String, MutableList<Program>>()
            val channelsByName = HashMap<String, String>()
            val channelsByNormalizedId = HashMap<String, String>()
            val channelsByNormalizedName = HashMap<String, String>()
            val deadline = System.currentTimeMillis() + 90_000L
            var index = 0
            var loadedAny = false
            for (url in parsed) {
                // At most 12 URLs are tried, and no new one starts after the 90-second deadline,
                // though one already in progress is not cut short.
                if (index >= 12 || System.currentTimeMillis() > deadline) break
                // The 400,000 programme cap is checked before each URL, so the last source parsed
                // can push the total past it.
                if (programsByChannel.values.sumOf { it.size } > 400_000) break
                index++
                val cacheFile = File(guideRepository.app.cacheDir, "epg_${url.hashCode()}.xml")
                var parseStarted = false
                try {
                    // A missing cache file, one at least six hours (21,600,000 ms) old, or a
                    // forced load triggers a download.
                    val shouldDownload = force || cacheFile.exists().not() ||
                        System.currentTimeMillis() - cacheFile.lastModified() >= 6 * 60 * 60 * 1000L
                    if (shouldDownload) guideRepository.downloadGuide(url, cacheFile)
                    parseStarted = true
                    FileInputStream(cacheFile).use { stream ->
                        guideRepository.parseXmltv(stream, programsByChannel, channelsByName, channelsByNormalizedId, channelsByNormalizedName, wantedIds)
                    }
                    loadedAny = true
                } catch (e: Exception) {
                    // Fall back to a previously cached copy of this guide
                    // when its download failed; a parse that failed partway is not run again.
                    if (!parseStarted && cacheFile.exists()) {
                        runCatching {
                            FileInputStream(cacheFile).use { stream ->
                                guideRepository.parseXmltv(stream, programsByChannel, channelsByName, channelsByNormalizedId, channelsByNormalizedName, wantedIds)
                            }
                        }.onSuccess { loadedAny = true }
                    }
                }
            }
            // If no source parsed, the previous guide stays and lastUpdateMillis is not updated, so
            // the next call tries again.
            if (loadedAny) {
                // Sources append into the same lists, so each channel's programmes are sorted by
                // start only after all sources are merged.
                programsByChannel.values.forEach { list -> list.sortBy { it.start } }
                guideRepository.programmesByChannel = programsByChannel
                guideRepository.channelsByName = channelsByName
                guideRepository.channelsByNormalizedId = channelsByNormalizedId
                guideRepository.channelsByNormalizedName = channelsByNormalizedName
                guideRepository.lastSource = effectiveKey
                guideRepository.lastUpdateMillis = System.currentTimeMillis()
            }
        }
    }
}
