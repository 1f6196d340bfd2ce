package orderui

import com.netease.huajia.R

/** The pay result dialogs' icons (pay/PaySuccessDialog, pay/PayResultMissingDialog). */
object AppIcons {
    val paySuccess: Int = R.drawable.ic_pay_result_success
    val payResultMissing: Int = R.drawable.ic_pay_result_missing
}
