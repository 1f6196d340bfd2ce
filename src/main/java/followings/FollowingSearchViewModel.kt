/*
 * Drives a follow search screen with two paged lists: the logged-in account's followings by
 * default, and a search list once a keyword arrives. The first search only creates the search
 * flow. Later searches become RefreshSignal emissions on refreshEvents, limited to about once per
 * second. The search source reads searchKeyword when the Pager creates it, so each refresh uses
 * the newest keyword.
 */
package followings

import android.os.SystemClock
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import app.repository2.LoginManager
import com.netease.huajia.follow_list.model.FollowUser
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class FollowingSearchViewModel : ViewModel() {
    // 搜索关键字
    val searchKeyword = mutableStateOf<String?>(null)

    // 是否正在搜索
    val isSearching = mutableStateOf(false)

    // 搜索结果流
    var searchResults: Flow<PagingData<FollowUser>>? = null
        private set

    // 默认结果流
    val defaultResultsFlow: Flow<PagingData<FollowUser>> by lazy {
        createDefaultResultsFlow(this)
    }

    // 刷新作业，用于取消之前的刷新
    private var refreshJob: Job? = null
    // 上次刷新时间
    private var lastRefreshTime: Long? = null

    // Shared flow for refresh events
    val refreshEvents = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    // 搜索
    fun search(searchKeyword: String) {
        this.searchKeyword.value = searchKeyword
        // 未搜索
        if (!isSearching.value) {
            searchResults = createSearchResultsFlow(this)
            isSearching.value = true
            return
        }
        // Example: with a last refresh at 5000 ms and a call at 5400 ms, remainingTime is 600, so
        // the refresh is scheduled 1000 ms later. A null lastRefreshTime counts as 0.
        val currentTime = SystemClock.elapsedRealtime()
        // 距离可再次刷新的剩余时长
        val remainingTime = 1000L - (currentTime - (lastRefreshTime ?: 0L))
        if (remainingTime <= 0) {
            scheduleRefresh(0)
        } else {
            // 刷新延迟操作，睡眠1S后刷新
            scheduleRefresh(1000L)
        }
    }

    // 安排刷新
    private fun scheduleRefresh(delayTimeMillis: Long) {
        // 取消之前的刷新作业
        refreshJob?.cancel()
        // Cancelling the previous job during its delay drops that refresh and leaves
        // lastRefreshTime unchanged, so a quick run of searches ends in one refresh.
        // lastRefreshTime is stamped after every finished delay, whether or not a signal was
        // emitted.
        refreshJob = viewModelScope.launch {
            delay(delayTimeMillis)
            // 当前时间
            val currentTime = SystemClock.elapsedRealtime()
            // 距上次刷新已满1S时才触发刷新
            if (currentTime - (lastRefreshTime ?: 0L) >= 1000L) {
                // 单次触发刷新
                emitRefreshEvent()
            }
            // 更新上次刷新时间
            lastRefreshTime = SystemClock.elapsedRealtime()
        }
    }

    // 触发刷新
    private fun emitRefreshEvent() {
        // Emitting in its own coroutine lets the refresh job finish without waiting on collectors.
        // With replay 0, a signal sent while nothing collects is not kept.
        viewModelScope.launch {
            refreshEvents.emit(RefreshSignal)
        }
    }

    // 创建搜索结果流
    private fun createSearchResultsFlow(viewModel: FollowingSearchViewModel): Flow<PagingData<FollowUser>> {
        val pagingFlow = Pager(
            config = PagingConfigs.createConfig(10),
            pagingSourceFactory = { createSearchSource(viewModel) }
        ).flow
        return pagingFlow.cachedIn(viewModel.viewModelScope)
    }

    // 创建默认结果流
    private fun createDefaultResultsFlow(viewModel: FollowingSearchViewModel): Flow<PagingData<FollowUser>> {
        val pagingFlow = Pager(
            config = PagingConfigs.createConfig(10),
            pagingSourceFactory = { createDefaultSource() }
        ).flow
        return pagingFlow.cachedIn(viewModel.viewModelScope)
    }

    // 创建搜索源
    private fun createSearchSource(viewModel: FollowingSearchViewModel): PagingSource<Int, FollowUser> {
        // A null keyword is passed on as an empty string.
        return FollowingSearchPagingSource(viewModel.searchKeyword.value ?: "")
    }

    // 创建默认源
    private fun createDefaultSource(): PagingSource<Int, FollowUser> {
        // Passes only LoginManager.userAccount to the following source.
        return FollowingsPagingSource(LoginManager.userAccount)
    }

    companion object

}
