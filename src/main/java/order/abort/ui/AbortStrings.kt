/*
 * Holds the string resource ids of the order abort dialogs as plain Int fields, which callers
 * resolve to text themselves.
 */
package order.abort.ui

import com.netease.huajia.R

/** Texts of the order abort dialogs. */
object AbortStrings {
    val abortNeedCheckConfirm: Int = R.string.abort_need_check_confirm
    val negotiationBlocked: Int = R.string.received_detail_negotiation_blocked
    val abortBlocked: Int = R.string.received_detail_abort_blocked
    val agreeAbortTitle: Int = R.string.commission_abort_agree_title
    val agreeAbortMessage: Int = R.string.commission_abort_agree_message
    val agreeAbortConfirm: Int = R.string.commission_abort_agree
    val rejectAbortTitle: Int = R.string.commission_abort_reject_title
    /**
     * Reject, recall and cancel reuse the app's shared strings, so editing those texts changes
     * them everywhere they appear, not just here.
     */
    val rejectAbortConfirm: Int = R.string.reject
    val cancelAbortTitle: Int = R.string.commission_abort_cancel_title
    val cancelAbortConfirm: Int = R.string.recall
    val abortConfirmCancel: Int = R.string.cancel
    val recallAbortSuccess: Int = R.string.commission_abort_recalled
    /**
     * The service fee label of the abort form.
     */
    val serviceFeeTitle: Int = R.string.abort_form_service_fee
}
