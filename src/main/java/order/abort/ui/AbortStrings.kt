package order.abort.ui

import com.netease.huajia.R

/** Texts of the order abort dialogs. */
object AbortStrings {
    val abortNeedCheckConfirm: Int = R.string.abort_need_check_confirm
    val negotiationBlocked: Int = R.string.received_detail_negotiation_blocked
    val abortBlocked: Int = R.string.received_detail_abort_blocked
}
