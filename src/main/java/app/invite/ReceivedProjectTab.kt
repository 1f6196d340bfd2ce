/*
 * Two identifiable tabs, each with an id string and a tab name resource.
 */
package app.invite

import app.build.Identifiable2 as Identifiable
import com.netease.huajia.R

enum class ReceivedProjectTab(override val id: String, val tabNameRes: Int) :
    Identifiable<String> {
    RECEIVED_PROJECT(
        "received_project",
        tabNameRes = R.string.tab_received_project
    ),
    INFORM(
        "inform",
        tabNameRes = R.string.tab_inform
    );
}
