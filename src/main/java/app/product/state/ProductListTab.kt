/*
 * Defines the product list tabs. Each tab pairs a stable string id with an optional publish status
 * filter and a string resource, and the companion groups them into a sale tab pair and a region
 * tab pair.
 */
package app.product.state

import app.build.Identifiable2
import com.netease.huajia.R
import app.product.model.PublishStatus

enum class ProductListTab(
    override val id: String,
    val publishStatus: PublishStatus?,
    val stringRes: Int,
) : Identifiable2<String> {
    ON_SALE("on_sale", PublishStatus.ON_SALE, R.string.on_sale),
    UNPUBLISHED("unpublished", PublishStatus.UNPUBLISHED, R.string.unpublished),
    /**
     * These region tabs carry no publish status, so they do not select an on-sale or unpublished
     * filter.
     */
    DOMESTIC("domestic", null, R.string.domestic),
    OVERSEA("oversea", null, R.string.oversea);

    companion object {
        val onSaleTabs = listOf(ON_SALE, UNPUBLISHED)

        val domesticTabs = listOf(DOMESTIC, OVERSEA)
    }
}
