package settings.res

import com.netease.huajia.R

/** The account security page's texts, and the push notification settings' (its page, reminder choices and hour picker). */
object StringResources {
    val accountSecurityTitle = R.string.settings_account_security
    val mobileItemTitle = R.string.account_security_mobile
    val loginPasswordItemTitle = R.string.account_security_login_password
    val passwordSetLabel = R.string.account_security_password_set
    val passwordNotSetLabel = R.string.account_security_password_not_set
    val deviceManagementItemTitle = R.string.account_security_devices
    val accountCancellationItemTitle = R.string.account_security_cancellation
    val push_notify_settings_title = R.string.settings_notification
    val customRemindHourDesc = R.string.push_notify_custom_remind_hour
    val sortNone = R.string.push_notify_remind_none
    val sortSystemSuggested = R.string.push_notify_remind_system_suggested
    val sortCustom = R.string.push_notify_remind_custom
    val pickerTitle = R.string.push_notify_remind_picker_title
    val valuePrefix = R.string.push_notify_remind_picker_prefix
    val valueSuffix = R.string.push_notify_remind_picker_suffix
}
