/*
 * Holds the sent-gifts filter tabs, which reuse the ReceiveFilter ids, along with the selected
 * filter and a cached paged list from SentGiftListSource. Each new paging source reads the
 * selection when it is created, so a filter change shows only after a new source replaces the old
 * one. items must stay declared before selectedItem, which reads its first entry.
 */
package gift

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.layout.Tab
import app.paging.PagingConfigs
import com.netease.huajia.welnodor.model.GiftInfo
import gift.receive.ReceiveFilter
import welnodor.source.SentGiftListSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import com.netease.huajia.R

data class SentGiftsUiState(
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
            Tab(id = ReceiveFilter.ALL.id, name = context.getString(R.string.all)),
            Tab(
                id = ReceiveFilter.WAIT_RECEIVE.id,
                name = context.getString(R.string.wait_receive)
            ),
            Tab(id = ReceiveFilter.RECEIVED.id, name = context.getString(R.string.received))
        )
    )
    /**
     * Starts on the first tab, ALL.
     */
    private val selectedItem = mutableStateOf<Tab?>(items.value[0])


    /**
     * Turns the selected tab id into that filter's giftStatus, or null when nothing is selected or
     * no filter matches.
     */
    private fun buildFilterState(uiState: SentGiftsUiState): PagingSource<Int, GiftInfo> {
        val status = uiState.getSelectedItem().value?.id?.let { filterValue ->
            ReceiveFilter.values().firstOrNull { it.id == filterValue }?.giftStatus
        }
        return SentGiftListSource(status)
    }

    /**
     * cachedIn shares loaded pages among collectors while scope is active.
     */
    private val giftsFlow =
        Pager(
            config = PagingConfigs.createConfig(6),
            pagingSourceFactory = {
                buildFilterState(this)
            }
        ).flow.cachedIn(scope)

    fun getGiftsFlow(): Flow<PagingData<GiftInfo>> {
        return giftsFlow
    }
}
