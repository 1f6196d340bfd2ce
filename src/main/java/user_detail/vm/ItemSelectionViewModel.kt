/*
 * Holds sort order items and the chosen one as Compose state, plus two shared flows on which
 * refresh requests and item choices are emitted.
 */
package user_detail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import sortorder.SortOrderTypeItem

class ItemSelectionViewModel : ViewModel() {

    var items by mutableStateOf(listOf<SortOrderTypeItem>())
    var selected by mutableStateOf<SortOrderTypeItem?>(null)

    /**
     * One slot of extra buffer lets an emission wait for a slow collector, so tryEmit can succeed
     * without suspending.
     */
    val refreshes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val selections = MutableSharedFlow<SortOrderTypeItem>(extraBufferCapacity = 1)
}
