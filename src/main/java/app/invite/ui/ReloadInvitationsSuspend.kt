/*
 * Suspending wrapper that asks the invitations UI state to refresh.
 */
package app.invite.ui

import app.invite.ReceivedProjectInvitationsUIState

suspend fun reloadInvitationsSuspend(
    state: ReceivedProjectInvitationsUIState,
) {
    state.refresh()
}
