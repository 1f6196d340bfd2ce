package storeconfig

import com.netease.huajia.core.model.config.StoreConfig

/**
 * The share of a product card that must be on screen before it counts as seen; the server's
 * `display_rate`, else half of the card.
 */
val StoreConfig?.productExposedDisplayRatio: Float
    get() = this?.productExposedDisplayRatioRaw ?: 0.5f

/** How long a product card must stay on screen to count as seen: the server's `display_time` in seconds, as millis. */
val StoreConfig?.productExposedDisplayTimeMillis: Long
    get() = this?.productExposedDisplayTimeSecsRaw?.let { (it * 1000).toLong() } ?: 300L
