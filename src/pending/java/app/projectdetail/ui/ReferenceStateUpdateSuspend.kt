package app.projectdetail.ui

import app.projectdetail.vm.PublishedProjectDetailViewModel
import app.projectdetail.vm.ProjectRoute

internal suspend fun ReferenceStateUpdateSuspend(viewModel: PublishedProjectDetailViewModel) {
    viewModel.navigate(ProjectRoute.RouteToMsgPinList(viewModel.referenceState.pinListId))
}
