/*
 * Opens the ProductNorriNor activity through ActivityNavigator by class name, passing UnitArg
 * because it takes no arguments.
 */
package app.route

import android.content.Context
import app.nav.ActivityNavigator
import app.nav.UnitArg

object ProductNorriNorRouter {
    fun openProductNorriNor(context: Context) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.product_channel_audit.ui.ProductNorriNorActivity",
            UnitArg,
        )
    }
}
