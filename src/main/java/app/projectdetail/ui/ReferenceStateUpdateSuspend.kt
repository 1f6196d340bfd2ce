/*
 * Sends the view model a route event that opens the pinned message list for the reference state's
 * chat id.
 */
package app.projectdetail.ui

import app.projectdetail.vm.PublishedProjectDetailViewModel
import app.projectdetail.vm.ProjectRoute

internal suspend fun ReferenceStateUpdateSuspend(viewModel: PublishedProjectDetailViewModel) {
    viewModel.handleEvent(ProjectRoute.RouteToMsgPinList(viewModel.getOrderReferenceState().chatId))
}
