/*
 * Closed set of navigation targets the project screen can emit, each carrying the arguments its
 * destination needs.
 */
package app.projectdetail.vm

import applylist.ApplyListPageLaunchArgs

sealed interface ProjectRoute {
    data class RouteToMsgPinList(val sessionId: String) : ProjectRoute

    data class RouteToProjectEdit(val isPayingOrPrepaid: Boolean) : ProjectRoute

    data class RouteApplyListPage(val launchArgs: ApplyListPageLaunchArgs) : ProjectRoute
}
