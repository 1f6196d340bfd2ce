/*
 * Sealed set of four publish choices, each pairing a PublishViewItemConfig with a fixed drawable
 * icon, so a when over it is exhaustive; data-class equality compares only config, and the
 * subclass names match the PublishCode ids populateOptions looks up.
 */
package com.netease.huajia.home.ui.view

import com.netease.huajia.core.model.config.PublishViewItemConfig
import com.netease.huajia.R

sealed class PublishOption(val iconResId: Int, open val config: PublishViewItemConfig) {
    data class ARTWORK(override val config: PublishViewItemConfig) : PublishOption(
        R.drawable.ic_publish_artwork,
        config
    )

    data class COMMISSION(override val config: PublishViewItemConfig) : PublishOption(
        R.drawable.ic_publish_commission,
        config
    )

    data class POST(override val config: PublishViewItemConfig) : PublishOption(
        R.drawable.ic_publish_post,
        config
    )

    data class PRODUCT(override val config: PublishViewItemConfig) : PublishOption(
        R.drawable.ic_publish_product,
        config
    )
}
