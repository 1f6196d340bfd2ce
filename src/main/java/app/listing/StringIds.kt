/*
 * Collects the listing screens' and dialogs' string resource ids in one object. Each property is a
 * plain Int taken from R.string, so callers do the lookup and any formatting themselves. Property
 * names follow each caller's style, mixing camelCase, snake_case and upper case, and renaming one
 * breaks the references that use it.
 */
package app.listing

import com.netease.huajia.R

/** The listing's string ids, as AuctionDepositDialogsState names them. */
object StringIds {
    /**
     * This is snake_case like the dialog state's own names, and its resource name matches exactly.
     */
    val auction_deposit_pay_title: Int = R.string.auction_deposit_pay_title
    /**
     * nextStep comes from the shared next_step resource rather than a product_listing one.
     */
    val nextStep: Int = R.string.next_step
    /**
     * The property name differs from its resource: ovs_tag resolves to R.string.oversea.
     */
    val ovs_tag: Int = R.string.oversea
    // The listing form's words (product_listing.xml).
    val deliveryTitle: Int = R.string.product_listing_delivery_title
    val deliveryCount: Int = R.string.product_listing_delivery_count
    val deliveryDescription: Int = R.string.product_listing_delivery_description
    val deliveryTip: Int = R.string.product_listing_delivery_tip
    val premiumServiceSelectedCount: Int = R.string.product_listing_premium_service_selected_count
    val premiumServiceAction: Int = R.string.product_listing_premium_service_action
    val preference_tab_separator: Int = R.string.product_listing_preference_tab_separator
    val preference_tab_preference: Int = R.string.product_listing_preference_tab_preference
    val preference_tab_refusal: Int = R.string.product_listing_preference_tab_refusal
    val preference_summary_suffix: Int = R.string.product_listing_preference_summary_suffix
    val preference_tags_selected: Int = R.string.product_listing_preference_tags_selected
    val preference_setting_title: Int = R.string.product_listing_preference_setting_title
    val saleAgeLimitTitle: Int = R.string.product_listing_sale_age_limit_title
    val saleRangeLimitTitle: Int = R.string.product_listing_sale_range_limit_title
    /**
     * This is the same resource as saleRangeLimitTitle, so both names give identical text, and
     * changing that resource changes both.
     */
    val SELECT_SALE_RANGE: Int = R.string.product_listing_sale_range_limit_title
    val artworkAuthorizationScopeTitle: Int = R.string.product_listing_authorization_scope_title
    val artworkAuthorizationScopeHint: Int = R.string.product_listing_authorization_scope_hint
    val fileFormatTitle: Int = R.string.product_listing_file_format_title
    val dimensionTitle: Int = R.string.product_listing_dimension_title
    /**
     * auctionTimeRangeFormat reads product_listing_auction_time_range; the Format in the property
     * name is not in the resource's name.
     */
    val auctionTimeRangeFormat: Int = R.string.product_listing_auction_time_range
    val auctionTimeTitle: Int = R.string.product_listing_auction_time
    val auctionTimeHint: Int = R.string.product_listing_auction_time_hint
    val saleMethodTitle: Int = R.string.product_listing_sale_method_title
    /**
     * roll_time_label reads the roll draw time resource, not the one roll_time_title reads.
     */
    val roll_time_label: Int = R.string.product_listing_roll_draw_time
    val roll_time_title: Int = R.string.product_listing_roll_time_title
    val SCHEDULE_TITLE: Int = R.string.product_listing_schedule_title
    val SCHEDULE_ON: Int = R.string.product_listing_schedule_on
    val SCHEDULE_OFF: Int = R.string.product_listing_schedule_off
    val SCHEDULE_START: Int = R.string.product_listing_schedule_start
    val SCHEDULE_NOT_SET: Int = R.string.product_listing_schedule_not_set
    val submitSuccessTitle: Int = R.string.product_listing_submit_success_title
    val submitSuccessDescription: Int = R.string.product_listing_submit_success_description
    val submitSuccessConfirm: Int = R.string.product_listing_submit_success_confirm
    val areaScopeTitle: Int = R.string.product_listing_area_scope_title
    val areaScopeNotSelected: Int = R.string.product_listing_area_scope_not_selected
    /**
     * From here the ids come from premium_service resources rather than product_listing ones,
     * though callers reach them through the same object.
     */
    val premiumServiceTitle: Int = R.string.premium_service_title
    val added_price_title: Int = R.string.premium_service_added_price_title
    val added_price_subtitle: Int = R.string.premium_service_added_price_subtitle
    val added_price_empty: Int = R.string.premium_service_added_price_empty
    val plus_price_title: Int = R.string.premium_service_plus_price_title
    val plus_price_subtitle: Int = R.string.premium_service_plus_price_subtitle
    val plus_price_empty: Int = R.string.premium_service_plus_price_empty
    /**
     * Property and resource names part here: duplicate_content_exists reads
     * premium_service_duplicate_content and item_count_limit_reached reads
     * premium_service_count_limit.
     */
    val duplicate_content_exists: Int = R.string.premium_service_duplicate_content
    val item_count_limit_reached: Int = R.string.premium_service_count_limit
    val invalidMultiple: Int = R.string.premium_service_invalid_multiple
    val multipleBelowMin: Int = R.string.premium_service_multiple_below_min
    val exitConfirmMessage: Int = R.string.premium_service_exit_confirm
    // The listing dialogs' words (values/product_listing_dialogs.xml).
    val multiSelectSubtitle: Int = R.string.product_listing_multi_select
    val customDimensionTitle: Int = R.string.product_listing_custom_dimension_title
    val customDimensionHint: Int = R.string.product_listing_custom_dimension_hint
    val stockAutoChangedTitle: Int = R.string.product_listing_stock_auto_changed_title
    val stockAutoChangedContent: Int = R.string.product_listing_stock_auto_changed_content
    /**
     * deliveryStageTip sits with the dialogs' resources and is a separate id from the form's
     * deliveryTip.
     */
    val deliveryStageTip: Int = R.string.product_listing_delivery_stage_tip
}
