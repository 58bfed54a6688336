/*
 * One guide entry for a channel, timed in epoch milliseconds.
 */
package com.veldera.app.data.model

data class Program(
    val channelId: String,
    val start: Long,
    val end: Long,
    val title: String,
    val description: String?
) {
    fun isNow(now: Long = System.currentTimeMillis()) = start <= now && end > now
    /**
     * The elapsed share is clamped to 0–100; for example, 15 of 60 minutes gives 25. A slot whose
     * end is not after its start gives 0.
     */
    fun progress(now: Long = System.currentTimeMillis()): Int =
        if (end > start) (((now - start).toDouble() / (end - start)) * 100).toInt().coerceIn(0, 100) else 0
}
