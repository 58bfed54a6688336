/*
 * Returns a channel's programmes, refreshing the repository's XMLTV guide first and otherwise
 * asking the Xtream client for this stream; a missing client or stream id, or a failed request,
 * gives an empty list.
 */
package com.veldera.app.data

import com.veldera.app.data.model.Channel
import com.veldera.app.data.model.Program

class ChannelEpgLookup(
    private val repository: ContentRepository,
    private val channel: Channel
) {
    suspend operator fun invoke(): List<Program> {
        repository.refreshEpg()
        val xmltv = repository.epg
        val key = xmltv.resolveChannelId(channel.epgId, channel.name)
        // The guide map is read with the lowercased key, and a null key counts as having no XMLTV
        // entries.
        val xmltvEntries = if (key != null) xmltv.programmesByChannel[key.lowercase()] ?: emptyList() else emptyList()
        if (xmltvEntries.isNotEmpty()) return xmltvEntries

        // Fall back to the Xtream per-stream EPG when the XMLTV guide has nothing
        val xtreamClient = repository.xtreamClient ?: return emptyList()
        val streamId = channel.xtreamStreamId ?: return emptyList()
        return runCatching { xtreamClient.epgPrograms(channel.epgId ?: channel.id, streamId) }
            .getOrElse { emptyList() }
    }
}
