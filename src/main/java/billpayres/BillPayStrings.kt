package billpayres

import com.netease.huajia.R

/** The dialog that sends the demander to pay a commission's bill. */
object BillPayStrings {
    val billPayDialogTitle: Int = R.string.bill_pay_dialog_title
    val billPayDialogMessage: Int = R.string.bill_pay_dialog_message
    val billPayDialogConfirm: Int = R.string.bill_pay_dialog_confirm
}
