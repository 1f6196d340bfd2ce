/*
 * Opens the my-works activity by passing its class name and an empty UnitArg to ActivityNavigator.
 */
package app.route

import android.content.Context
import app.nav.ActivityNavigator
import app.nav.UnitArg

object MyWorksNavigator {

    fun openMyWorks(context: Context) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.my_work.MyWorksActivity",
            UnitArg,
        )
    }
}
