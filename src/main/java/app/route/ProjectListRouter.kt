/*
 * Opens the published project list or the received project list by class name. Neither activity
 * takes arguments.
 */
package app.route

import android.content.Context
import app.nav.ActivityNavigator
import app.nav.UnitArg

object ProjectListRouter {

    fun navigateToPublishedProjectList(context: Context) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.project_list.ui.PublishedProjectListActivity",
            args = UnitArg,
        )
    }

    /**
     * Unlike the published list, this class name has no ui package segment. The string must match
     * the received list activity's fully qualified name exactly.
     */
    fun navigateToReceivedProjectList(context: Context) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.project_list.ReceivedProjectListActivity",
            args = UnitArg,
        )
    }

}
