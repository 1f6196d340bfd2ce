/*
 * Names the string resource ids for the order detail's status lines. Most states come in variants
 * by role (seller or buyer) and, while ongoing, by whether files exist, so the caller must pick
 * among them. The file poll's failure message and the offer dialog's texts sit alongside.
 */
package orderdetail2

import com.netease.huajia.R

/** The order detail's status lines by order state (written from ProcessStatePage and the file poll). */
object FooterBinding {
    /**
     * States with one text for both roles, or for one role only, come first.
     */
    val newSeller: Int = R.string.order_detail_status_new_seller
    val paidAborting: Int = R.string.order_detail_status_paid_aborting
    val priceAdjusting: Int = R.string.order_detail_status_price_adjusting
    val paidSeller: Int = R.string.order_detail_status_paid_seller
    val paidBuyer: Int = R.string.order_detail_status_paid_buyer
    val ongoingAborting: Int = R.string.order_detail_status_ongoing_aborting
    /**
     * The ongoing state has four texts: seller or buyer, each with or without files.
     */
    val ongoingSellerWithFiles: Int = R.string.order_detail_status_ongoing_seller_with_files
    val ongoingSellerNoFiles: Int = R.string.order_detail_status_ongoing_seller_no_files
    val ongoingBuyerWithFiles: Int = R.string.order_detail_status_ongoing_buyer_with_files
    val ongoingBuyerNoFiles: Int = R.string.order_detail_status_ongoing_buyer_no_files
    val abortSubmitted: Int = R.string.order_detail_status_abort_submitted
    val abortSystemConfirmed: Int = R.string.order_detail_status_abort_system_confirmed
    /**
     * Two price waits, waiting for confirmation or waiting for the seller's price, each as seen by
     * seller or by buyer.
     */
    val waitConfirmPriceSeller: Int = R.string.order_detail_status_wait_confirm_price_seller
    val waitConfirmPriceBuyer: Int = R.string.order_detail_status_wait_confirm_price_buyer
    val waitSellerPriceSeller: Int = R.string.order_detail_status_wait_seller_price_seller
    val waitSellerPriceBuyer: Int = R.string.order_detail_status_wait_seller_price_buyer
    val finished: Int = R.string.order_detail_status_finished
    val cancelled: Int = R.string.order_detail_status_cancelled
    val closed: Int = R.string.order_detail_status_closed
    /**
     * Not a status line: shown when the file poll fails.
     */
    val filePollFailedMessage: Int = R.string.order_detail_file_poll_failed
    /**
     * Offer dialog texts: the title for a new offer, the title when modifying one, and the confirm
     * button.
     */
    val titleOffer: Int = R.string.offer_title
    val titleModifyOffer: Int = R.string.offer_title_modify
    val confirmOffer: Int = R.string.offer_confirm
}
