/*
 * Holds the search screen's loading flag and paging flow as Compose state, and sends like and
 * unlike requests for feeds. initPagingData builds the pager once, with a paging source that reads
 * the keyword provider, and caches its flow in the given scope so collectors share loaded pages.
 * Like and unlike results only report failures, by passing the AlertResult message to sendToast.
 */
package search_topic

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.feed.FeedRepository
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import feed.group.FeedItemState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class FeedSearchUIState(
    private val scope: CoroutineScope,
    internal val searchKeywordProvider: () -> String,
    private val sendToast: (String) -> Unit
) {
    private val loadingFlag: MutableState<Boolean> = mutableStateOf(false)
    private val pagingData: MutableState<Flow<PagingData<FeedItemState>>?> =
        mutableStateOf(null)

    fun isLoading(): Boolean = loadingFlag.value

    fun setLoading(value: Boolean) {
        loadingFlag.value = value
    }

    fun getPagingData(): Flow<PagingData<FeedItemState>>? = pagingData.value

    fun setPagingData(value: Flow<PagingData<FeedItemState>>?) {
        pagingData.value = value
    }
    
    fun initPagingData() {
        // Guarded so repeated calls reuse the same cached flow; setting it to null first lets the
        // next call build a new pager.
        if (getPagingData() == null) {
            // createConfig receives 24 / 2 = 12.
            val newPager = Pager(
                config = PagingConfigs.createConfig(24 / 2),
                pagingSourceFactory = {
                    FeedSearchPagingSource(this@FeedSearchUIState)
                }
            )

            // cachedIn keeps loaded pages across recollection while scope is alive.
            val newPager2 = newPager.flow.cachedIn(scope)

            setPagingData(newPager2)
        }
    }
    
    fun likeFeed(feedId: String) {
        scope.launch {
            val result = FeedRepository.likeFeed(feedId = feedId, toLike = true)

            when (result) {
                is OkResponse -> {}
                is AlertResult -> sendToast(result.message)
            }
        }
    }

    fun dislikeFeed(feedId: String) {
        scope.launch {
            // Same repository call as likeFeed with toLike false; success is silent.
            val result = FeedRepository.likeFeed(feedId = feedId, toLike = false)

            when (result) {
                is OkResponse -> {}
                is AlertResult -> sendToast(result.message)
            }
        }
    }
}
