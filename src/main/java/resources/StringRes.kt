/*
 * Forwards string resource IDs for the donate detail page, the donate creation form and the skin
 * choice, so their view models and pay state name texts without R. Field names mix several naming
 * styles and often differ from the resource names they point at.
 */
package resources

import com.netease.huajia.R

/** The donate detail's and donate form's texts (`donate/viewmodel`, `DonatePayState`, `app/donate/ui`). */
object StringRes {
    val priceLabel: Int = R.string.donate_detail_price_label
    /**
     * The checking-mode label forwards the income label resource, so that row shows income
     * wording.
     */
    val checkingModeLabel: Int = R.string.donate_detail_income_label
    val cancelSucceeded: Int = R.string.donate_detail_cancel_succeeded
    val sellerPaysServiceFee: Int = R.string.donate_detail_seller_pays_service_fee
    val donate_recall_title: Int = R.string.donate_detail_recall_title
    val donate_launch: Int = R.string.donate_detail_launch
    val donate_confirm: Int = R.string.donate_detail_confirm
    val recordsTitle: Int = R.string.donate_detail_records_title
    val RELATED_ORDER_INFO_STR_SWITCH_ORDER: Int = R.string.donate_detail_switch_order
    val RELATED_ORDER_INFO_STR_CHECK_ORDER: Int = R.string.donate_detail_check_order
    /**
     * From here to the submit confirmation, the fields serve the donate creation form; the last
     * two name the skin choice texts.
     */
    val create_donate_title: Int = R.string.create_donate_title
    val createDonate: Int = R.string.create_donate_submit
    val donate_submit_title: Int = R.string.create_donate_submit_title
    val donate_submit_confirm: Int = R.string.create_donate_submit_confirm
    val skinInfoTitle: Int = R.string.donate_choose_skin
    val skinWearing: Int = R.string.donate_skin_wearing
}
