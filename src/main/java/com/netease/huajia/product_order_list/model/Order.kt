/*
 * Models one order in a paged order list, parsed by Moshi from JSON whose snake_case keys map onto
 * the constructor fields, with prices in cents and times in epoch seconds. The paging key comes
 * from the order id. Two Compose snapshot states let the UI change the status text and seller note
 * in place. Nested classes carry the optional offer, inquiry and bottom-tip payloads.
 */
package com.netease.huajia.product_order_list.model

import androidx.compose.runtime.mutableStateOf
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.product_orders.ProductForOrder
import com.netease.huajia.products.model.PremiumService
import app.order3.ReviewStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import productorders.OrderStatus2
import ui.countingmode.CountingMode

/**
 * Equality, hashing and copy use only constructor fields, so the state properties below are
 * ignored by equals, and a copy restarts from statusDesc with a null seller note.
 */
@JsonClass(generateAdapter = true)
data class Order(
    @Json(name = "id") val orderId: String,
    @Json(name = "goods") val productOriginalSnapshot: ProductForOrder,
    @Json(name = "status") val status: OrderStatus2?,
    @Json(name = "detail_status_desc") val statusDesc: String,
    @Json(name = "artist") val seller: BasicUser?,
    @Json(name = "result_price") val resultPriceCents: Long,
    @Json(name = "buyer") val buyer: BasicUser?,
    @Json(name = "pay_expired_time") val payExpiredTimeSeconds: Long?,
    @Json(name = "expected_finish_time") val expectedFinishTimeSeconds: Long?,
    @Json(name = "finish_time") val finishTimeSeconds: Long?,
    @Json(name = "last_submit_time") val lastSubmitArtworkTimeSeconds: Long?,
    @Json(name = "ddl_exceeded") val hasSellerExceededDeadline: Boolean?,
    @Json(name = "finish_exceeded") val hasBuyerExceededDeadline: Boolean?,
    @Json(name = "evaluate_status") val orderReviewStatus: ReviewStatus?,
    @Json(name = "has_image") val hasImageArtwork: Boolean?,
    @Json(name = "last_image_work") val lastImageOrderFile: Media?,
    @Json(name = "pay_time") val firstPayTimeSeconds: Long?,
    @Json(name = "in_showcase") val hasImportedCloset: Boolean?,
    @Json(name = "artist_pin") val isStarred: Boolean?,
    @Json(name = "artist_remark") val remark: String?,
    @Json(name = "current_plan") val currentStage: DeliveryStage?,
    @Json(name = "countdown_status") val countdownStatus: CountingMode?,
    @Json(name = "countdown_desc") val countdownDesc: String?,
    @Json(name = "goods_added_service_data") val previewService: PremiumService?,
    @Json(name = "offer") val offer: Offer?,
    @Json(name = "inquiry") val inquiry: InquiryInfo?,
    @Json(name = "bottom_tip") val bottomTipForSeller: BottomTip?,
) : Identifiable {
    // Empty companion; extension members can be declared on Order.Companion.
    companion object {}

    // The paging key is the server order id.
    override val pagingItemId: String
        get() = orderId
    // Seeded once from the parsed statusDesc. Later writes change only this state, not statusDesc,
    // so the two can differ after an update.
    private val statusDescMutableState = mutableStateOf(statusDesc)
    // Starts null on each instance; nothing here fills it from the parsed remark.
    private val sellerNoteState = mutableStateOf<String?>(null)
    // A composable reading this subscribes to sellerNoteState, so assigning a new note recomposes
    // those readers.
    var sellerNote: String?
        get() = sellerNoteState.value
        set(value) {
            sellerNoteState.value = value
        }

    // Reads the current status text, initially equal to statusDesc; assigning it refreshes the
    // shown status without rebuilding the order.
    var statusDescState: String
        get() = statusDescMutableState.value
        set(value) {
            statusDescMutableState.value = value
        }

    // The auction's countdown text, shown on the list item in place of the deadline.
    var auctionCountdownDesc: String? = null

    // Milliseconds left until the payment deadline; 0 when no deadline is set
    val remainingPayMillis: Long
        get() = payExpiredTimeSeconds?.let { it * 1000 - System.currentTimeMillis() } ?: 0L

    // Either field may be absent; the price is in cents and the finish time in epoch seconds.
    @JsonClass(generateAdapter = true)
    data class Offer(
        @Json(name = "price") val priceCents: Long?,
        @Json(name = "expected_finish_time") val expectedFinishTimeSeconds: Long?,
    )

    // All three strings are non-null, so Moshi rejects a tip whose JSON has a null or missing key;
    // the two hex colors serve the light and dark themes.
    @JsonClass(generateAdapter = true)
    data class BottomTip(
        @Json(name = "content") val content: String,
        @Json(name = "content_color") val contentColorHex: String,
        @Json(name = "content_color_dark") val contentColorDarkHex: String,
    )

    // Only expectedPriceCents has a default, so JSON without expected_price still parses to null.
    @JsonClass(generateAdapter = true)
    data class InquiryInfo(
        @Json(name = "inquiry_expire_time") val inquiryExpireTimeSeconds: Long?,
        @Json(name = "expected_finish_time") val expectedFinishTimeSeconds: Long?,
        @Json(name = "expected_price") val expectedPriceCents: Long? = null,
    )

}
