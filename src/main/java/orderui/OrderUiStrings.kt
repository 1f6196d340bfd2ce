package orderui

import com.netease.huajia.R

/** The pay-result-missing dialog's texts (pay/PayResultMissingDialog). */
object OrderUiStrings {
    val payResultMissingTip: Int = R.string.pay_result_missing_tip
    val payResultMissingHasPayed: Int = R.string.pay_confirm_paid
    val payResultMissingContinuePay: Int = R.string.pay_result_missing_continue
}
