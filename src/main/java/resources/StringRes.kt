package resources

import com.netease.huajia.R

/** The donate detail's texts (`donate/viewmodel/DonateDetailViewModel`, `DonatePayState`, `app/donate/ui`). */
object StringRes {
    val priceLabel: Int = R.string.donate_detail_price_label
    val checkingModeLabel: Int = R.string.donate_detail_income_label
    val cancelSucceeded: Int = R.string.donate_detail_cancel_succeeded
    val sellerPaysServiceFee: Int = R.string.donate_detail_seller_pays_service_fee
    val donate_recall_title: Int = R.string.donate_detail_recall_title
    val donate_launch: Int = R.string.donate_detail_launch
    val donate_confirm: Int = R.string.donate_detail_confirm
    val recordsTitle: Int = R.string.donate_detail_records_title
    val RELATED_ORDER_INFO_STR_SWITCH_ORDER: Int = R.string.donate_detail_switch_order
    val RELATED_ORDER_INFO_STR_CHECK_ORDER: Int = R.string.donate_detail_check_order
}
