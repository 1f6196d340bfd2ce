/*
 * Delegates to the loading state's showLoadingWithResetState with the given context.
 */
package app.invite.ui

import android.content.Context
import app.invite.ReceivedProjectInvitationsUIState

suspend fun resetStateSuspend(
    state: ReceivedProjectInvitationsUIState,
    context: Context,
) {
    state.loadingState.showLoadingWithResetState(context)
}
