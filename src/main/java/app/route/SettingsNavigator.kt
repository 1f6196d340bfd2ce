/*
 * Starts the settings-related screens by class name through ActivityNavigator, each with UnitArg
 * since none of them takes arguments. Every opener but one calls navigate directly. The logon
 * device screen goes through galveTixManagementIntent, which builds an Intent that
 * openGalveTixManagement then starts, so an Intent is also on hand for callers that need one.
 */
package app.route

import android.content.Context
import android.content.Intent
import app.nav.ActivityNavigator
import app.nav.UnitArg

object SettingsNavigator {
    /**
     * Fully qualified activity names; ActivityNavigator resolves the target screen from these
     * strings, so a renamed or moved activity needs its entry here changed too.
     */
    private const val SETTINGS_ACTIVITY = "com.netease.huajia.home_mine.SettingsActivity"
    private const val ACCOUNT_SECURITY_ACTIVITY = "com.netease.huajia.settings.ui.account.AccountSecurityActivity"
    private const val ABOUT_US_ACTIVITY = "com.netease.huajia.settings.ui.about.AboutUsActivity"
    /**
     * Points at SybeViaActivity and is used by openSybeVia.
     */
    private const val PERSONAL_RECOMMEND_ACTIVITY = "com.netease.huajia.settings.ui.personal_recommend.SybeViaActivity"
    private const val BLOCKED_USERS_ACTIVITY = "com.netease.huajia.settings.ui.block.BlockedUsersActivity"
    /**
     * Used only by galveTixManagementIntent, not by a navigate call.
     */
    private const val LOGON_DEVICES_ACTIVITY = "com.netease.huajia.settings.ui.logon_device.GalveTixManagementActivity"
    private const val PUSH_NOTIFY_SETTINGS_ACTIVITY = "com.netease.huajia.settings.ui.notify.PushNotifySettingsActivity"
    private const val LAUNCHER_ICON_SWITCH_ACTIVITY = "com.netease.huajia.settings.ui.app_icon.LauncherIconSwitchActivity"
    private const val MESSAGE_NOTIFY_ACTIVITY = "com.netease.huajia.settings.ui.notify.MessageNotifyPreferencesActivity"
    private const val PAY_SETTINGS_ACTIVITY = "com.netease.huajia.settings.ui.account.PaySettingActivity"

    /**
     * UnitArg stands for no arguments, the same for every screen opened with navigate here.
     */
    fun openSettings(context: Context) {
        ActivityNavigator.navigate(context, SETTINGS_ACTIVITY, UnitArg)
    }

    fun openLauncherIconSwitch(context: Context) {
        ActivityNavigator.navigate(context, LAUNCHER_ICON_SWITCH_ACTIVITY, UnitArg)
    }

    fun openAccountSecurity(context: Context) {
        ActivityNavigator.navigate(context, ACCOUNT_SECURITY_ACTIVITY, UnitArg)
    }

    fun openPaySettings(context: Context) {
        ActivityNavigator.navigate(context, PAY_SETTINGS_ACTIVITY, UnitArg)
    }

    fun openAboutUs(context: Context) {
        ActivityNavigator.navigate(context, ABOUT_US_ACTIVITY, UnitArg)
    }

    fun openSybeVia(context: Context) {
        ActivityNavigator.navigate(context, PERSONAL_RECOMMEND_ACTIVITY, UnitArg)
    }

    fun openBlockedUsers(context: Context) {
        ActivityNavigator.navigate(context, BLOCKED_USERS_ACTIVITY, UnitArg)
    }

    /**
     * Unlike its siblings, this goes through an explicit Intent built by
     * galveTixManagementIntent, so callers that need the Intent itself and this method reach
     * the same screen.
     */
    fun openGalveTixManagement(context: Context) {
        ActivityNavigator.startActivity(context, galveTixManagementIntent(context))
    }

    fun openPushNotifySettings(context: Context) {
        ActivityNavigator.navigate(context, PUSH_NOTIFY_SETTINGS_ACTIVITY, UnitArg)
    }

    fun openMessageNotifyPreferences(context: Context) {
        ActivityNavigator.navigate(context, MESSAGE_NOTIFY_ACTIVITY, UnitArg)
    }

    /**
     * Builds the Intent for the logon device activity with UnitArg as its arguments, without
     * starting it.
     */
    fun galveTixManagementIntent(context: Context): Intent {
        return ActivityNavigator.createExtraIntent(context, LOGON_DEVICES_ACTIVITY, UnitArg)
    }
}
