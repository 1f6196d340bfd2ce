/*
 * Holds the received-gifts filter tabs, the selected filter, a cached paged list of gifts and a
 * GiftDetailShownState. The paging source factory reads the current selection each time a new
 * source is made. A filter change therefore reaches the list only when a new PagingSource is
 * created, such as after invalidation or a refresh. Declaration order matters: items must be set
 * before selectedItem reads its first entry.
 */
package gift

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.gift.dialog.GiftDetailShownState
import app.layout.Tab
import app.paging.PagingConfigs
import com.netease.huajia.welnodor.model.GiftInfo
import gift.receive.ReceiveFilter
import welnodor.source.ReceivedGiftListSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import com.netease.huajia.R

data class ReceivedGiftsUiState(
    private val context: Context,
    private val scope: CoroutineScope
) : GiftUiState() {
    override fun getItems(): MutableState<List<Tab>> {
        return items
    }

    override fun getSelectedItem(): MutableState<Tab?> {
        return selectedItem
    }

    private val items = mutableStateOf(
        listOf(
            Tab(
                id = ReceiveFilter.ALL.id, name =
                context.getString(R.string.all)
            ),
            Tab(
                id = ReceiveFilter.WAIT_RECEIVE.id,
                name = context.getString(R.string.wait_receive)
            ),
            Tab(
                id = ReceiveFilter.RECEIVED.id,
                name = context.getString(R.string.received)
            )
        )
    )
    /**
     * Starts on the first tab, the ALL filter.
     */
    private val selectedItem = mutableStateOf<Tab?>(items.value[0])



    /**
     * Maps the selected tab id back to its ReceiveFilter and passes that filter's giftStatus. With
     * no selection, or no matching id, the status is null.
     */
    private fun buildFilterState(uiState: ReceivedGiftsUiState): PagingSource<Int, GiftInfo> {
        val status = uiState.getSelectedItem().value?.id?.let { filterValue ->
            ReceiveFilter.values().firstOrNull { it.id == filterValue }?.giftStatus
        }
        return ReceivedGiftListSource(
            status
        )
    }

    /**
     * cachedIn shares the loaded pages among collectors for as long as scope lives, instead of
     * each collector loading its own.
     */
    private val giftsFlow =
        Pager(
            config = PagingConfigs.createConfig(6),
            pagingSourceFactory = {
                buildFilterState(this)
            }
        ).flow.cachedIn(scope)

    private val pager = GiftDetailShownState()

    fun getGiftsFlow(): Flow<PagingData<GiftInfo>> {
        return giftsFlow
    }


    fun getPager(): GiftDetailShownState {
        return pager
    }

}
