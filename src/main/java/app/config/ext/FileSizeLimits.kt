package app.config.ext

import com.netease.huajia.core.model.android_config.ProductOrderConfig

/**
 * Size limits of the order files a chat message may offer, by the order's stage: limitFor while
 * the order runs, altLimitFor once it is finished. The order config names no limit, so there is
 * none: every size passes.
 */
object FileSizeLimits {
    fun limitFor(config: ProductOrderConfig?): Long = Long.MAX_VALUE

    fun altLimitFor(config: ProductOrderConfig?): Long = Long.MAX_VALUE
}
