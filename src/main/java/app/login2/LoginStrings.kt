package app.login2

import com.netease.huajia.R

/** String resources of the login module's screens and dialogs. */
object LoginStrings {
    val agreementDialogTitle: Int = R.string.agreement_dialog_title
    val rejectAgreementTip: Int = R.string.reject_agreement_tip
}
