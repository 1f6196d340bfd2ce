/*
 * Holds one review of an order, parsed from JSON whose snake_case keys are mapped to Kotlin names.
 * "artist" becomes seller and "add_time" becomes createTsSecs, a time in seconds. The class is
 * Parcelable, so it can be passed between Android components, and it implements Identifiable, so
 * paged lists can key it. userType decides whether the buyer or the seller is treated as the
 * review's user. A companion factory builds a complete instance from default values.
 */
package com.netease.huajia.orders_base.model.credibility

import android.os.Parcelable
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import app.orders.review.ProductType2
import app.orders.review.ReviewUserType

@Parcelize
@JsonClass(generateAdapter = true)
public data class OrderReview(
    @Json(name = "id") val id: String,
    @Json(name = "type") val userType: ReviewUserType,
    @Json(name = "score") val score: Int,
    @Json(name = "content") val content: String?,
    @Json(name = "add_time") val createTsSecs: Long,
    @Json(name = "buyer") val buyer: ReviewUser?,
    @Json(name = "artist") val seller: ReviewUser?,
    @Json(name = "order_type") val orderType: ProductType2?,
    @Json(name = "images") val images: List<Media>?,
    @Json(name = "order_id") val orderId: String?,
    @Json(name = "remain_modify_num") val remainModifyNum: Int? = null,
    @Json(name = "cooperation_desc") val cooperationDesc: String?,
) : Parcelable, Identifiable {
    /**
     * The string template prints a null orderType as "null", so orderType null with id "7" gives
     * "null_7". Reviews of different order types can therefore share an id without their keys
     * clashing.
     */
    override val pagingItemId: String get() {
        return "${orderType?.id}_$id"
    }

    /**
     * This when has no else branch, so it compiles only while it covers every ReviewUserType case,
     * and any new case must be handled here.
     */
    val reviewUser: ReviewUser? get() = when (userType) {
        ReviewUserType.BUYER_REVIEW -> buyer
        ReviewUserType.SELLER_REVIEW -> seller
    }

    companion object {
        /**
         * remainModifyNum is not a parameter, so instances from create always keep its null
         * default. The default createTsSecs is the current time in whole seconds.
         */
        fun create(
            id: String = "1",
            userType: ReviewUserType = ReviewUserType.BUYER_REVIEW,
            score: Int = 5,
            content: String = "content",
            createTsSecs: Long = System.currentTimeMillis() / 1000,
            buyer: ReviewUser? = ReviewUser.create(),
            seller: ReviewUser? = ReviewUser.create(),
            orderType: ProductType2? = ProductType2.PROJECT,
            images: List<Media>? = null,
            orderId: String? = null,
            cooperationDesc: String? = "合作次数",
        ): OrderReview {
            return OrderReview(
                id = id,
                userType = userType,
                score = score,
                content = content,
                createTsSecs = createTsSecs,
                buyer = buyer,
                seller = seller,
                orderType = orderType,
                images = images,
                orderId = orderId,
                cooperationDesc = cooperationDesc,
            )
        }
    }
}
