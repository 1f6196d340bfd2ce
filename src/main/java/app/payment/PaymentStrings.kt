package app.payment

import com.netease.huajia.R

/** String resources of saving a paid file or image. */
object PaymentStrings {
    val imageSaved: Int = R.string.image_saved
    val imageSaveFailed: Int = R.string.image_save_failed
    val refundFeeBearerTitle: Int = R.string.product_listing_refund_fee_bearer_title
}
