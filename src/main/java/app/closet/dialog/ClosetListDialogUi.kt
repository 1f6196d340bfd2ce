/*
 * Draws the closet list's dialogs from ClosetListUIState. Confirming the create dialog stores the
 * name in createBoxName before calling onCreateBoxDialog, so that callback can read it, while
 * dismissing only clears showCreateDialog.
 */
package app.closet.dialog

import androidx.compose.runtime.Composable
import app.dialog.showLoadingDialog
import closet.vm.ClosetListUIState

@Composable
internal fun ClosetListDialogUi(
    uiState: ClosetListUIState,
    onCreateBoxDialog: () -> Unit,
) {
    // Dialogs
    CreateClosetDialog(
        visible = uiState.showCreateDialog.value,
        onDismiss = { uiState.showCreateDialog.value = false },
        onConfirm = { name ->
            uiState.createBoxName.value = name
            onCreateBoxDialog()
        },
    )

    showLoadingDialog(boolean = uiState.showLoadingDialog.value)
}
