package app.listing

import com.netease.huajia.R

/** The listing's string ids, as AuctionDepositDialogsState names them. */
object StringIds {
    val auction_deposit_pay_title: Int = R.string.auction_deposit_pay_title
    val nextStep: Int = R.string.next_step
    val ovs_tag: Int = R.string.oversea
    val submitSuccessTitle: Int = R.string.product_listing_submit_success_title
    val submitSuccessDescription: Int = R.string.product_listing_submit_success_description
    val submitSuccessConfirm: Int = R.string.product_listing_submit_success_confirm
    val areaScopeTitle: Int = R.string.product_listing_area_scope_title
    val areaScopeNotSelected: Int = R.string.product_listing_area_scope_not_selected
    val premiumServiceTitle: Int = R.string.premium_service_title
    val added_price_title: Int = R.string.premium_service_added_price_title
    val added_price_subtitle: Int = R.string.premium_service_added_price_subtitle
    val added_price_empty: Int = R.string.premium_service_added_price_empty
    val plus_price_title: Int = R.string.premium_service_plus_price_title
    val plus_price_subtitle: Int = R.string.premium_service_plus_price_subtitle
    val plus_price_empty: Int = R.string.premium_service_plus_price_empty
    val duplicate_content_exists: Int = R.string.premium_service_duplicate_content
    val item_count_limit_reached: Int = R.string.premium_service_count_limit
    val invalidMultiple: Int = R.string.premium_service_invalid_multiple
    val multipleBelowMin: Int = R.string.premium_service_multiple_below_min
    val exitConfirmMessage: Int = R.string.premium_service_exit_confirm
}
