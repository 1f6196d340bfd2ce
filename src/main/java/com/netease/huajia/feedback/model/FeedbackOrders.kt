package com.netease.huajia.feedback.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/*
 * The orders a feedback may be about (FeedbackInfo's store_order, overseas_store_order, project_order and
 * commission_order), with the fields the feedback detail page shows and opens.
 */

@JsonClass(generateAdapter = true)
data class ProductOrder(
    @Json(name = "id") val id: String,
    @Json(name = "user") val user: BasicUser,
    @Json(name = "product") val product: Product,
    @Json(name = "price") val price: Long,
) {
    @JsonClass(generateAdapter = true)
    data class Product(
        @Json(name = "title") val title: String,
        @Json(name = "cover") val cover: Media,
        @Json(name = "label") val label: String,
    )
}

@JsonClass(generateAdapter = true)
data class ProjectOrder(
    @Json(name = "order_id") val orderId: String?,
    @Json(name = "project") val project: OrderedWork,
)

@JsonClass(generateAdapter = true)
data class NewProjectOrder(
    @Json(name = "commission") val commission: OrderedWork,
)

/** The project or commission of an order: its id, title and creation time. */
@JsonClass(generateAdapter = true)
data class OrderedWork(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "add_time") val createTsSecs: Long,
)
