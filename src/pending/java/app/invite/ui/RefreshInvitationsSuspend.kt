/*
 * Suspending wrapper that refreshes the invitation state held by the view model.
 */
package app.invite.ui

import app.invite.ProjectDemanderBridgeViewModel

suspend fun refreshInvitationsSuspend(
    vm: ProjectDemanderBridgeViewModel,
) {
    vm.invitationState.refresh()
}
