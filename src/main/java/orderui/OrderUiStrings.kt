package orderui

import com.netease.huajia.R

/** The texts of the dialog asking whether a started payment was finished (written from its callers). */
object OrderUiStrings {
    val payResultMissingTip: Int = R.string.pay_confirm_question
    val payResultMissingHasPayed: Int = R.string.pay_confirm_paid
    val payResultMissingContinuePay: Int = R.string.go_pay
}
