package app.config.ext

import com.netease.huajia.core.model.android_config.ImageLoaderConfig

// The list-item image settings of the android config's image_loader block, with the defaults used
// when the server sends none.

/** Width from which list images are scaled down (downsample_min_width); 720 by default. */
fun ImageLoaderConfig?.getMinWidth(): Int = this?.productListItemDownSampleMinWidthRaw ?: 720

/** Whether list images from [getMinWidth] on are scaled down (downsample); off by default. */
fun ImageLoaderConfig?.isAdaptiveEnabled(): Boolean = this?.productListItemDownSampleEnabledRaw ?: false

/** Quality of scaled-down list images (downsample_quality); 75 by default. */
fun ImageLoaderConfig?.getAdaptiveQuality(): Int = this?.productListItemDownSampleQualityRaw ?: 75

/** Quality of list images (quality); 75 by default. */
fun ImageLoaderConfig?.getDefaultQuality(): Int = this?.productListItemQualityRaw ?: 75
