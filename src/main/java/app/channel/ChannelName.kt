/*
 * Reads the trimmed "channel" asset once, on first access to channel, and keeps it for later
 * reads.
 */
package app.channel

import app.util2.AppContext

/**
 * 渠道名称单例
 *
 */
object ChannelName {

    private val channelLazy = lazy { readChannel() }

    val channel: String
        get() = channelLazy.value

    private fun readChannel(): String {
        // Blank asset content becomes null, so the !! throws instead of returning an empty
        // channel.
        return AppContext.appContext.assets.open("channel")
            .use { it.readBytes().decodeToString().trim().ifEmpty { null } }!!
    }
}
