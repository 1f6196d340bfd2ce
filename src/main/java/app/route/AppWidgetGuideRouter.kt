/*
 * Opens the widget guide screen through ActivityNavigator by class name, passing UnitArg as an
 * empty argument.
 */
package app.route

import android.content.Context
import app.nav.ActivityNavigator
import app.nav.UnitArg

object AppWidgetGuideRouter {
    fun openAppWidgetGuide(context: Context) {
        ActivityNavigator.navigate(context, "com.netease.huajia.app_widget.ui.AppWidgetGuideActivity", UnitArg)
    }
}
