/*
 * Maps the JSON payload for editing a store goods item onto Kotlin types: a required goods record
 * under "shop_goods" and optional extras under "extras". Moshi annotations pair each JSON key with
 * a property whose name can differ from the key. Goods also derives a three-state published flag
 * from its publish status.
 */
package com.netease.huajia.physical_store.model

import audit2.AuditStatus
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsSku
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.json.RawJson as Customize
import app.nordanex.PublishStatus

@JsonClass(generateAdapter = true)
data class RalvoTroForEditPayload(
    @Json(name = "shop_goods")
    val goods: Goods,

    @Json(name = "extras")
    val extras: Extras?,
) {
    /**
     * The JSON key "price" lands in priceCents as a Long. Stock is the only property with a
     * default, so it can be left out when building a Goods by hand.
     */
    @JsonClass(generateAdapter = true)
    data class Goods(
        @Json(name = "sku_id")
        val skuId: String,

        @Json(name = "sku")
        val sku: GoodsSku,

        @Json(name = "id")
        val id: String,

        @Json(name = "name")
        val name: String,

        @Json(name = "description")
        val description: String,

        @Json(name = "price")
        val priceCents: Long,

        @Json(name = "render_image")
        val designPreviewImage: Media?,

        @Json(name = "shop_goods_images")
        val goodsImages: List<Media>?,

        @Json(name = "stock")
        val stock: Int? = null,

        @Json(name = "customize")
        val customize: Customize?,

        @Json(name = "publish_status")
        val publishStatus: PublishStatus?,

        @Json(name = "audit_status")
        val auditStatus: AuditStatus?,

        @Json(name = "audit_title")
        val auditStatusTitle: String?,

        @Json(name = "audit_reason")
        val auditStatusReason: String?,
    ) {
        // null when the publish status is unknown
        val isPublished: Boolean?
            get() = when (publishStatus) {
                // No status means the flag is unknown rather than false.
                null -> null
                // Only PUBLISH counts as published.
                PublishStatus.PUBLISH -> true
                // Waiting, author-, admin- and auto-unpublished all map to false; this when must
                // cover every PublishStatus constant, so adding one will not compile until it is
                // placed here.
                PublishStatus.WAIT_PUBLISH,
                PublishStatus.AUTHOR_UNPUBLISH,
                PublishStatus.ADMIN_UNPUBLISH,
                PublishStatus.AUTO_UNPUBLISH,
                -> false
            }
    }

    /**
     * Holds the value of "init_order_count_desc" as nullable text.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "init_order_count_desc")
        val orderCountsTips: String?,
    )
}
