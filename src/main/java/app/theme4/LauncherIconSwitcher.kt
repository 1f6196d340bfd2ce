/*
 * Switches the app's launcher icon by enabling one activity alias and disabling every other alias
 * listed in the enum, then sending the user to the home screen. A brand and SDK check decides
 * whether switching is offered.
 */
package app.theme4

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import app.build.Identifiable2

object LauncherIconSwitcher {

    /**
     * Each id is a class name that is resolved against the app's own package through
     * ComponentName(context, id).
     */
    enum class LauncherIcon(private val iconId: String) : Identifiable2<String> {
        ORIGINAL("com.netease.huajia.splash.launcher.icon301500.default"),
        SF_2025("com.netease.huajia.splash.launcher.icon301500.sf2025"),
        SF_2024("com.netease.huajia.splash.launcher.icon301500.sf2024"),
        OBSIDIAN_GOLD("com.netease.huajia.splash.launcher.icon301500.obsidian_gold"),
        POLYCHROME("com.netease.huajia.splash.launcher.icon301500.polychrome"),
        SF_2026_RED("com.netease.huajia.splash.launcher.icon301500.sf2026_red"),
        SF_2026("com.netease.huajia.splash.launcher.icon301500.sf2026");

        override val id: String get() = iconId
    }

    /**
     * Any failure to start the home screen is swallowed, so a switch that has already changed
     * component states does not throw.
     */
    private fun goToHomeScreen(context: Context) = try {
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(homeIntent)
    } catch (_: ActivityNotFoundException) {
        // ignore
    } catch (_: SecurityException) {
        // ignore
    }

    fun switchLauncherIcon(
        context: Context,
        pm: PackageManager,
        alias: LauncherIcon
    ) {
        // The chosen alias is enabled before the others are disabled, so at least one alias stays
        // enabled throughout the loop.
        pm.setComponentEnabledSetting(
            ComponentName(context, alias.id),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )

        // DONT_KILL_APP keeps the running process alive while each component state changes.
        LauncherIcon.values().forEach {
            if (it.id != alias.id) {
                pm.setComponentEnabledSetting(
                    ComponentName(context, it.id),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
            }
        }
        goToHomeScreen(context)
    }

    val isLauncherIconSwitchSupported: Boolean
        get() {
            // Meizu devices need an SDK level above R (API 30), while other brands need Q (API 29)
            // or higher.
            if (Build.BRAND == "meizu") {
                return Build.VERSION.SDK_INT > Build.VERSION_CODES.R
            } else {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            }
        }
}
