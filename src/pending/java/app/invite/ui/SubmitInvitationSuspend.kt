/*
 * Rejects every currently selected invitation with the given reason and phone number, then clears
 * canInform.
 */
package app.invite.ui

import android.content.Context
import app.invite.ProjectDemanderBridgeViewModel
import app.invite.ReceivedProjectInvitationsUIState

suspend fun submitInvitationSuspend(
    state: ReceivedProjectInvitationsUIState,
    context: Context,
    reason: String,
    mobile: String,
    vm: ProjectDemanderBridgeViewModel,
) {
    val selectedIds = state.selection.getSelectedIds()
    state.rejectInvitations(
        context = context,
        invitationIds = selectedIds,
        reason = reason,
        phoneNumber = mobile,
    )
    // Reached only after rejectInvitations returns, so an exception there leaves the flag
    // unchanged.
    vm.canInform.value = false
}
