package app.loading

import androidx.compose.runtime.mutableStateOf

/**
 * The loading dialog's flag of the received invitations (`ReceivedProjectInvitationsUIState`). No first-commit
 * file holds it: written from its callers (`hide()`, the page's dialog reads and sets `visible`).
 */
class LoadingState {
    val visible = mutableStateOf(false)

    fun hide() {
        visible.value = false
    }
}
