/*
 * Describes the JSON body of a paged physical goods list: the goods, an optional extra block
 * holding a cart item count, and a has_more flag.
 */
package com.netease.huajia.physical_goods.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsSaleDesc
import com.netease.huajia.physical_base.model.GoodsSaleIcon
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class PhysicalTypesPayload(
    @Json(name = "physical_goods_list") val goods: List<PhysicalType>,
    @Json(name="extra") val extras: Extras?,
    @Json(name="has_more") override val hasMore: Boolean
) : HasMorePayload {
    @JsonClass(generateAdapter = true)
    data class PhysicalType (
        @Json(name = "id") val id: String,
        @Json(name="name") val name: String,
        @Json(name = "price") val defaultSkuPriceCents: Long,
        @Json(name = "cover_image") val cover: Media,
        // 营销图标
        @Json(name = "sales_icon") val saleIcon: GoodsSaleIcon?,
        // 营销描述
        @Json(name = "sales_desc") val saleDesc: GoodsSaleDesc?,
        /**
         * 详情的标签
         */
        @Json(name = "title_label") val goodsStatusTag: String?
    ) : Identifiable {
        /**
         * Paging uses the server id unchanged as each item's key, so two items with the same id
         * would share one key.
         */
        override val pagingItemId: String
            get() = id
    }

    /**
     * Extras is nullable in the parent, but when present its cart_item_count must be a non-null
     * integer.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name="cart_item_count")
        val cartItemCounts: Int,
    )
}
