/*
 * Fetches all of the user's closet items page by page. It keeps one list for display and a
 * separate snapshot list that the reorder UI changes, then sends the new id order to the server.
 * loadClosetList has to run first, because sortableItems starts empty. The updating and
 * sortUpdated flags let the UI follow a save.
 */
package closet.vm

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import showcase.api.ShowcaseApi
import com.netease.huajia.closet_base.model.ClosetItemForList
import app.common.showToast
import kotlinx.coroutines.launch
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse

class ClosetSortViewModel : ViewModel() {

    val loadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING)
    val errorMsg: MutableState<String> = mutableStateOf("")

    val closetItems: MutableState<List<ClosetItemForList>> = mutableStateOf(emptyList())
    /**
     * Holds the order the user is editing. closetItems takes over this list only after the server
     * accepts the new order.
     */
    val sortableItems: SnapshotStateList<ClosetItemForList> = mutableStateListOf()

    val sortUpdated: MutableState<Boolean> = mutableStateOf(false)

    val reorderMode: MutableState<Boolean> = mutableStateOf(false)

    val updating: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The caller supplies the coroutine. Pages are gathered into a local list first, so nothing is
     * published until the last page arrives.
     */
    suspend fun loadClosetList() {
        val total = mutableListOf<ClosetItemForList>()
        var page = 1
        // Fetch pages of 100 items until the server reports no more
        while (true) {
            // For example, 250 items are fetched as page 1 and page 2 of 100 each, then page 3 of
            // 50 with hasMore false.
            when (val list = ShowcaseApi.listUserShowcases(page, 100)) {
                is OkResponse -> {
                    // Throws if an OkResponse carries null data.
                    val payload = list.data!!
                    total.addAll(payload.closetList)
                    if (payload.hasMore) {
                        page += 1
                    } else {
                        closetItems.value = total
                        sortableItems += total
                        loadState.value = LoadState.LOADED
                        break
                    }
                }
                is AlertResult -> {
                    // Pages fetched before the failure are dropped, and the state shows a
                    // retryable error.
                    errorMsg.value = list.message
                    loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    break
                }
            }
        }
    }

    fun updateClosetListSort(context: Context) {
        // Set before launch, so the UI can block input at once. It is reset after either outcome.
        updating.value = true
        viewModelScope.launch {
            // The ids follow the current on-screen order of sortableItems.
            val ids = sortableItems.map { it.id }
            when (val response = ShowcaseApi.reorderShowcases(ids)) {
                is OkResponse -> {
                    // closetItems now refers to the same list object as sortableItems.
                    closetItems.value = sortableItems
                    sortUpdated.value = true
                }
                is AlertResult -> {
                    // On failure, sortableItems keeps the new order while closetItems stays
                    // unchanged.
                    context.showToast(response.message)
                }
            }
            updating.value = false
        }
    }

    companion object
}
