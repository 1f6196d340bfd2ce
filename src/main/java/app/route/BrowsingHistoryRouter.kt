/*
 * Opens the browsing-history screen by its class name, with UnitArg because it takes no input.
 */
package app.route

import android.content.Context
import app.nav.ActivityNavigator
import app.nav.UnitArg

object BrowsingHistoryRouter {

    fun startBrowsingHistory(context: Context) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.browsing_history.ui.BrowsingHistoryActivity",
            UnitArg
        )
    }
}
