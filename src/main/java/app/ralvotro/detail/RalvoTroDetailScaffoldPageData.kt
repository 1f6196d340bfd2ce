/*
 * Holds everything the goods detail scaffold shows, in one immutable data class: preview flag,
 * cover and design media, price in cents, sale, seller, delivery and assurance descriptions, SKU
 * attributes, per-tab image lists, share link, reviews and VIP tips. hasEnoughReviews reports
 * whether a review total is known and at least three reviews are loaded. createSample builds a
 * filled instance whose three reviews and total of 100 pass that check.
 */
package app.ralvotro.detail

import app.json2.PrintProductType
import app.media2.MediaSelection
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsCapacityDeliveryDesc
import com.netease.huajia.physical_base.model.DorvoVio
import com.netease.huajia.physical_base.model.GoodsSaleDesc
import com.netease.huajia.physical_base.model.GoodsSaleIcon
import com.netease.huajia.physical_base.model.GoodsServiceAssuranceDesc
import com.netease.huajia.physical_base.model.SkuParams

/**
 * Fields are grouped by the section they describe. Nullable fields may be absent, while the list
 * fields are non-null but may be empty.
 */
data class RalvoTroDetailScaffoldPageData(
    // 预览
    val isPublishPreview: Boolean,

    // 商品属性
    val coverPagerImages: List<MediaSelection>,
    val goodsName: String,
    val goodsPriceCents: Long,
    val saleDesc: GoodsSaleDesc?,
    val saleIcon: GoodsSaleIcon?,
    val seller: Artist?,
    val capacityDeliveryDesc: GoodsCapacityDeliveryDesc?,
    val serviceAssuranceDesc: GoodsServiceAssuranceDesc?,
    val skuParams: SkuParams,

    // design info
    val designIntroDescription: String?,
    val designedPreviewImage: MediaSelection?,
    val designIntroImages: List<MediaSelection>,

    // introduction, specification, after sales service
    val introductionImages: List<Media>,
    val specificationImages: List<Media>,
    val afterSaleImages: List<Media>,

    // share url
    val shareUrl: String?,

    // reviews
    val reviews: List<DorvoVio>,
    val reviewTotalCount: Int?,

    val goodsCategory: PrintProductType?,

    val skuId: String,

    val vipUsingTips: String?,
) {
    /**
     * Both conditions must hold. With reviewTotalCount = 100 but two reviews the result is false.
     * With five reviews but a null total it is also false. An empty reviews list always gives
     * false.
     */
    fun hasEnoughReviews(): Boolean {
        return reviewTotalCount != null && reviews.size >= 3
    }

    companion object {
        /**
         * Builds a fixed sample instance. goodsPriceCents 9900 stands for 99.00 in whole units,
         * and the three DorvoVio.create() reviews with reviewTotalCount 100 make hasEnoughReviews
         * return true.
         */
        fun createSample(): RalvoTroDetailScaffoldPageData {
            return RalvoTroDetailScaffoldPageData(
                isPublishPreview = false,
                coverPagerImages = listOf(
                    MediaSelection(media = Media(""))
                ),
                goodsName = "goodsName",
                goodsPriceCents = 9900,
                saleDesc = GoodsSaleDesc("已售", "3 / 26", null),
                saleIcon = GoodsSaleIcon(
                    url = "url",
                    urlForDarkMode = "urlForDarkMode",
                    expectedDisplayWidthDp = 16f,
                    expectedDisplayHeightDp = 16f,
                ),
                seller = Artist.createSample(),
                capacityDeliveryDesc = null,
                serviceAssuranceDesc = null,
                skuParams = SkuParams(
                    skuAttributions = listOf(
                        SkuParams.Attribution(
                            title = "尺寸",
                            shownValue = "椭圆"
                        )
                    )
                ),
                designIntroDescription = "设计说明",
                designedPreviewImage = null,
                designIntroImages = listOf(MediaSelection(media = Media(""))),
                introductionImages = listOf(Media("")),
                specificationImages = listOf(Media("")),
                afterSaleImages = listOf(Media("")),
                shareUrl = "share_url",
                reviews = listOf(DorvoVio.create(), DorvoVio.create(), DorvoVio.create()),
                reviewTotalCount = 100,
                goodsCategory = PrintProductType.BADGE,
                skuId = "",
                vipUsingTips = null,
            )
        }
    }
}
