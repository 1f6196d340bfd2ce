/*
 * Reads display settings from a possibly null store config, using defaults when the config or the
 * field is null.
 */
package storeconfig

import com.netease.huajia.core.model.config.StoreConfig
import kotlin.math.roundToLong

fun StoreConfig?.productExposedDisplayRatio(): Float {
  return this?.productExposedDisplayRatioRaw ?: 0.5f
}

fun StoreConfig?.productExposedDisplayTimeMillis(): Long {
  // Scales seconds to rounded milliseconds, so 1.5 gives 1500, while the 300 fallback is returned
  // without scaling.
  return this?.productExposedDisplayTimeSecsRaw?.let {
    (it * 1000).roundToLong()
  } ?: 300L
}
