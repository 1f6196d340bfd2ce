package app.orders.review

import com.netease.huajia.R

/** The titles of the review sides (buyer's, seller's), as the credibility tab's view model names them. */
object TabNames {
    val BUYER_REVIEW: Int = R.string.review_user_type_buyer
    val SELLER_REVIEW: Int = R.string.review_user_type_seller
}
