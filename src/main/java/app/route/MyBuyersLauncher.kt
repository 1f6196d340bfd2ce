/*
 * Starts the my-buyers screen by class name, passing UnitArg because the screen takes no
 * arguments.
 */
package app.route

import android.content.Context
import app.nav.ActivityNavigator
import app.nav.UnitArg

object MyBuyersLauncher {
    fun launch(context: Context) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.cooperated_buyer.ui.MyBuyersActivity",
            args = UnitArg,
        )
    }
}
