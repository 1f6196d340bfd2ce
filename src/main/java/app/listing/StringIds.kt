package app.listing

import com.netease.huajia.R

/** The listing's string ids, as AuctionDepositDialogsState names them. */
object StringIds {
    val auction_deposit_pay_title: Int = R.string.auction_deposit_pay_title
    val submitSuccessTitle: Int = R.string.product_listing_submit_success_title
    val submitSuccessDescription: Int = R.string.product_listing_submit_success_description
    val submitSuccessConfirm: Int = R.string.product_listing_submit_success_confirm
    val areaScopeTitle: Int = R.string.product_listing_area_scope_title
    val areaScopeNotSelected: Int = R.string.product_listing_area_scope_not_selected
}
