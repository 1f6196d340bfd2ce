/*
 * Holds one price list entry under edit, with prices in cents and the item it modifies, if any.
 */
package app.pricelist.edit

import app.media2.MediaManagement as MediaSelection
import com.netease.huajia.route.PriceListRouter

data class PriceListEditItem(
    val index: Int?,
    val id: String? = null,
    val title: String? = null,
    val minPriceCents: Long? = null,
    val maxPriceCents: Long? = null,
    val remark: String? = null,
    val images: List<MediaSelection> = emptyList(),
    val originalDataToModify: PriceListRouter.PriceListItem? = null,
    val isHide: Boolean = false
) {
    /**
     * Ignores index, id, originalDataToModify and isHide; a blank title with minPriceCents 0 is
     * not empty.
     */
    val isEmpty: Boolean
        get() = title.isNullOrEmpty() && minPriceCents == null && maxPriceCents == null && remark.isNullOrEmpty() && images.isEmpty()
}
