package config

import com.netease.huajia.core.model.android_config.ImageTransformConfig

/**
 * The polling times of an image transform (`ImageTransformPollingState`), from the server's
 * [ImageTransformConfig] (seconds), in milliseconds; the defaults stand while the config names none.
 */
object CommissionStateHolder {
    fun firstPollingIntervalMs(config: ImageTransformConfig?): Long = (config?.firstPollingIntervalTsRaw ?: 1L) * 1000L

    fun pollingIntervalMs(config: ImageTransformConfig?): Long = (config?.pollingIntervalTsRaw ?: 2L) * 1000L

    fun pollingDurationMaxMs(config: ImageTransformConfig?): Long = (config?.pollingDurationTimeTsMaxRaw ?: 60L) * 1000L
}
