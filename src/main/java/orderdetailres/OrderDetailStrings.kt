/*
 * Gathers the product order detail's button and label string ids and, in a second object, the
 * drawable for its extra-action button.
 */
package orderdetailres

import com.netease.huajia.R

/** The product order detail's texts (written from their callers; the texts in res/values/order_detail.xml). */
object OrderDetailStrings {
    val contact: Int = R.string.order_detail_contact
    val cancelOrder: Int = R.string.order_detail_cancel_order
    val uploadArtwork: Int = R.string.order_detail_upload_artwork
    /**
     * The review texts reuse shared review strings rather than order_detail ones.
     */
    val viewReview: Int = R.string.see_review_detail
    val goReview: Int = R.string.review_detail_create
    val confirmAccept: Int = R.string.order_detail_confirm_accept
    val acceptAndOfferPrice: Int = R.string.order_detail_accept_and_offer_price
    val cancelCooperation: Int = R.string.order_detail_cancel_cooperation
    val modifyOffer: Int = R.string.order_detail_modify_offer
    /**
     * go_pay and total are also shared app strings, so edits reach other screens.
     */
    val goPay: Int = R.string.go_pay
    val totalPriceLabel: Int = R.string.total
    val extraAction: Int = R.string.order_detail_extra_action
}

/**
 * Kept apart from the strings because it holds a drawable id; the extra action reuses the
 * ic_draw_draft_more icon.
 */
object OrderDetailDrawables {
    val extraAction: Int = R.drawable.ic_draw_draft_more
}
