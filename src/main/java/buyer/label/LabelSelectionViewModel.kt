/*
 * Holds the UI state of a label picker. selectLabel opens the sheet with a chosen label, which may
 * be null, and clearSelection closes it and drops the choice. The other flags track the dialogs
 * and a label waiting for confirmation.
 */
package buyer.label

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.model4.ParcelableItem

class LabelSelectionViewModel : ViewModel() {
    val labelState = BaseLabelUiState()
    var sheetVisible by mutableStateOf(false)
        private set
    val selectedLabel = mutableStateOf<ParcelableItem?>(null)
    val labelDialogVisible = mutableStateOf(false)
    val confirmVisible = mutableStateOf(false)
    val pendingLabel = mutableStateOf<ParcelableItem?>(null)


    fun clearSelection() {
        sheetVisible = false
        selectedLabel.value = null
    }

    fun selectLabel(label: ParcelableItem?) {
        sheetVisible = true
        selectedLabel.value = label
    }
}
