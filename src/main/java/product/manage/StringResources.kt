package product.manage

import com.netease.huajia.R

/** The texts of the product management list pages (written from their callers). */
object StringResources {
    val on_sale_page_title: Int = R.string.pm_on_sale_title
    val realNameAuthTipTitle: Int = R.string.pm_real_name_auth_tip_title
    val realNameAuthTipContent: Int = R.string.pm_real_name_auth_tip_content
    val unpublished_empty: Int = R.string.pm_unpublished_empty
    val takeDown: Int = R.string.pm_take_down
    val edit: Int = R.string.pm_edit
    val delete: Int = R.string.pm_delete
    val rollAgain: Int = R.string.pm_roll_again
    val withdrawAuction: Int = R.string.pm_withdraw_auction
    val auctionResult: Int = R.string.pm_auction_result
    val auctionInPreview: Int = R.string.pm_auction_in_preview
    val auctionStartTime: Int = R.string.pm_auction_start_time
    val auctionInProgress: Int = R.string.pm_auction_in_progress
    val auctionRemainingTime: Int = R.string.pm_auction_remaining_time
    val auctionEnded: Int = R.string.pm_auction_ended
    val auctionFailed: Int = R.string.pm_auction_failed
    val noBid: Int = R.string.pm_no_bid
    val currentBidSuffix: Int = R.string.pm_current_bid_suffix
    val finalPriceSuffix: Int = R.string.pm_final_price_suffix
    val dataEntrance: Int = R.string.pm_data_entrance
    val heat: Int = R.string.pm_heat
    val heating: Int = R.string.pm_heating
    val scheduledSaleTime: Int = R.string.pm_scheduled_sale_time
    val dealPriceFormat: Int = R.string.pm_deal_price_format
    val salesCountFormat: Int = R.string.pm_sales_count_format
    val publishTime: Int = R.string.pm_publish_time
    val publish_limit_tip: Int = R.string.pm_publish_limit_tip
    val ovsEntryTitle: Int = R.string.pm_ovs_entry_title
    val ovsEntryDescription: Int = R.string.pm_ovs_entry_description
    val ovsEntryLink: Int = R.string.pm_ovs_entry_link
    val pageTitle: Int = R.string.pm_page_title
    val deleteProductTitle: Int = R.string.pm_delete_product_title
    val deleteProductContent: Int = R.string.pm_delete_product_content
    val deleteConfirm: Int = R.string.pm_delete
    val unpublishProductTitle: Int = R.string.pm_unpublish_product_title
    val unpublishConfirm: Int = R.string.pm_unpublish_confirm
    val publishProductTitle: Int = R.string.pm_publish_product_title
    val noticeTitle: Int = R.string.notice_dialog_title
    val outOfStockConfirm: Int = R.string.pm_out_of_stock_confirm
    val auctionUnpublishCheckTitle: Int = R.string.pm_auction_unpublish_check_title
    val heatingPageTitle: Int = R.string.pm_heating_page_title
    val heatingCouponTitle: Int = R.string.pm_heating_coupon_title
    val heatingCoupon: Int = R.string.pm_heating_coupon
    val heatingExpectedExpose: Int = R.string.pm_heating_expected_expose
    val heatingNow: Int = R.string.pm_heating_now
    val couponUsedSuccessfully: Int = R.string.pm_heating_coupon_used
    val publishProductSuccess: Int = R.string.product_management_published
    val unpublishProductSuccess: Int = R.string.product_management_unpublished
    val deleteProductSuccess: Int = R.string.product_management_deleted
    val wishlistCountFormat: Int = R.string.pm_wishlistcount_format
    val viewCountFormat: Int = R.string.pm_viewcount_format
    val followCountFormat: Int = R.string.pm_followcount_format
    val shareCountFormat: Int = R.string.pm_sharecount_format
    val subscriptionCountFormat: Int = R.string.pm_subscriptioncount_format
    val bidderCountFormat: Int = R.string.pm_biddercount_format
    val detailSubmit: Int = R.string.pm_detail_submit
    val sortPageTitle: Int = R.string.pm_sort_page_title
    val noProducts: Int = R.string.pm_on_sale_title
    val sort_submit_success: Int = R.string.pm_sort_submit_success
}
