/*
 * Base for per-direction gift state. It exposes the filter tabs and the selected tab as Compose
 * state through abstract getters, which subclasses implement with their own holders.
 */
package gift

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.layout.Tab

sealed class GiftUiState {
    private val items = mutableStateOf<List<Tab>>(emptyList())
    abstract fun getItems(): MutableState<List<Tab>>
    private val selectedItem = mutableStateOf<Tab?>(null)
    abstract fun getSelectedItem(): MutableState<Tab?>
}
