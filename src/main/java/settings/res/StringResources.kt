package settings.res

import com.netease.huajia.R

/** The account security page's texts. */
object StringResources {
    val accountSecurityTitle = R.string.settings_account_security
    val mobileItemTitle = R.string.account_security_mobile
    val loginPasswordItemTitle = R.string.account_security_login_password
    val passwordSetLabel = R.string.account_security_password_set
    val passwordNotSetLabel = R.string.account_security_password_not_set
    val deviceManagementItemTitle = R.string.account_security_devices
    val accountCancellationItemTitle = R.string.account_security_cancellation
}
