/*
 * Copies the current value of the visible state into the UI state's showTopBarTitle flag each time
 * the object is invoked.
 */
package closet.ui

import androidx.compose.runtime.State
import closet.vm.ClosetDetailUIState

class ClosetDetailSyncState(
    private val uiState: ClosetDetailUIState,
    private val visible: State<Boolean>,
) {
    suspend operator fun invoke() {
        uiState.showTopBarTitle.value = visible.value
    }
}
