/*
 * Gathers the login screens' and dialogs' string resource ids as plain Int properties read from
 * R.string; callers resolve and format the text.
 */
package app.login2

import com.netease.huajia.R

/** String resources of the login module's screens and dialogs. */
object LoginStrings {
    val agreementDialogTitle: Int = R.string.agreement_dialog_title
    val rejectAgreementTip: Int = R.string.reject_agreement_tip
    /**
     * defaultTitle, supportButton and contentText read the login_account_limit resources, so their
     * names don't match their resources' names.
     */
    val defaultTitle: Int = R.string.login_account_limit_title
    val supportButton: Int = R.string.login_account_limit_support
    val contentText: Int = R.string.login_account_limit_content
    val findPasswordLink: Int = R.string.login_find_password
    val changeAccountLink: Int = R.string.login_change_account
    val sendSmsTitle: Int = R.string.login_send_sms_title
    val sendSmsSubtitle: Int = R.string.login_send_sms_subtitle
    val sendSmsHint: Int = R.string.login_send_sms_hint
    val sendSms: Int = R.string.login_send_sms
    val smsSentConfirm: Int = R.string.login_sms_sent_confirm
    val passwordLogin: Int = R.string.login_switch_to_password
}
