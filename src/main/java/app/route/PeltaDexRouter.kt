/*
 * Opens an activity by its class-name string through ActivityNavigator, with UnitArg as the
 * argument.
 */
package app.route

import android.content.Context
import app.nav.ActivityNavigator
import app.nav.UnitArg

object PeltaDexRouter {
    fun openPeltaDex(context: Context) {
        ActivityNavigator.navigate(context, "com.netease.huajia.my_roll.ui.PeltaDexActivity", UnitArg)
    }
}
