/*
 * Pairs a price list item with the creator who owns it, for use in a commission detail. The
 * companion's sample() builds a fixed instance with placeholder values.
 */
package app.commission.detail

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.PriceListRouter

/**
 * @property priceListArtist 价目表所属创作者
 * @property priceList 价目表的项
 */
data class PriceListInfoForCommissionDetail(
    val priceListArtist: BasicUser,
    val priceList: PriceListRouter.PriceListItem,
) {
    companion object {
        /**
         * The sample uses minPriceCents 10000 and maxPriceCents 20000, a single image and null
         * audit status and reason.
         */
        fun sample() = PriceListInfoForCommissionDetail(
            priceListArtist = BasicUser.create(),
            priceList = PriceListRouter.PriceListItem(
                id = "123",
                minPriceCents = 10000,
                maxPriceCents = 20000,
                title = "title",
                remark = "",
                images = listOf(
                    Media("")
                ),
                auditStatus = null,
                auditReason = null,
            ),
        )
    }
}
