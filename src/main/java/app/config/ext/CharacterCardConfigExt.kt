package app.config.ext

import com.netease.huajia.core.model.android_config.CharacterCardConfig

/**
 * Written from its caller (`album/CharacterDetailPollingState`): the card detail's polling limits from the server's
 * [CharacterCardConfig] (times; interval in seconds, in milliseconds here); the defaults stand while the config names none.
 */
object CharacterCardConfigExt {
    fun maxPollAttempts(config: CharacterCardConfig?): Int = (config?.pollingTimesMaxRaw ?: 10L).toInt()

    fun baseIntervalMillis(config: CharacterCardConfig?): Long = (config?.pollingIntervalTsRaw ?: 1L) * 1000L
}
