/*
 * Holds the auto-reply page state in Compose mutable state, so composables reading state recompose
 * when it changes. Every mutator copies the current snapshot with one field changed and writes it
 * back through updateState. applyLaunchArgs seeds the editable fields from launch arguments only
 * on its first call, so later calls leave user edits intact.
 */
package product.listing

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.route.ProductAutoReplyArgs

class ProductAutoReplyViewModel : ViewModel() {
    /**
     * The single source of truth; only updateState writes it.
     */
    private val uiState = mutableStateOf<ProductAutoReplyUIState>(ProductAutoReplyUIState())
    val state: ProductAutoReplyUIState
        get() = uiState.value

    private fun updateState(state: ProductAutoReplyUIState) {
        uiState.value = state
    }

    fun markConfirmCompleted() {
        updateState(this.state.copy(confirmCompleted = true))
    }

    fun applyLaunchArgs(launchArgs: ProductAutoReplyArgs) {
        // Launch arguments are applied only once
        if (state.launchArgs != null) return
        updateState(
            state = state.copy(
                launchArgs = launchArgs,
                isAutoReplyOpen = launchArgs.isAutoReplyOpen,
                autoReplyContent = launchArgs.autoReplyContent,
                isAutoSendDemandTableOpen = launchArgs.isAutoSendDemandTableOpen,
                demandActionUrl = launchArgs.demandActionUrl,
            )
        )
        // This can only hide the demand-table row, overriding the repository default; it never
        // turns it back on.
        if (!launchArgs.supportAutoSendDemandTable) {
            updateState(state.copy(showAutoSendDemandTable = false))
        }
    }

    fun setAutoReplyOpen(open: Boolean) {
        updateState(state.copy(isAutoReplyOpen = open))
    }

    fun setAutoSendDemandTableOpen(open: Boolean) {
        updateState(state.copy(isAutoSendDemandTableOpen = open))
    }

    fun setShowPageDialog(shouldShow: Boolean) {
        updateState(state.copy(showPageDialog = shouldShow))
    }

    fun setAutoReplyContent(content: String) {
        updateState(state.copy(autoReplyContent = content))
    }

    companion object

}
