/*
 * Supplies the price-list image aspect-ratio bounds, defaulting to 0.2 minimum and 10 maximum when
 * the config or the field is null.
 */
package app.config.ext

import com.netease.huajia.core.model.android_config.PriceListConfig

fun PriceListConfig?.imageMinAspectRatio(): Float {
    return this?.imageMinAspectRatioRaw ?: 0.2f
}

fun PriceListConfig?.imageMaxAspectRatio(): Float {
    return this?.imageMaxAspectRatioRaw ?: 10f
}
