package closet.ui

import androidx.compose.runtime.State
import closet.vm.ClosetDetailUiState

class ClosetDetailSyncState(
    private val uiState: ClosetDetailUiState,
    private val visible: State<Boolean>,
) {
    suspend operator fun invoke() {
        uiState.showTopBarTitle.value = visible.value
    }
}
