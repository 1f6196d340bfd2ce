/*
 * Holds the home feed's state: two tabs, each with its own paged post flow, plus banner data,
 * loading and error state, scroll and playback state, and like actions. Each tab's flow loads
 * pages through HomePostListSource keyed by the tab id, caches them, then drops posts whose ids
 * are in PostRepository.hiddenPostIds or whose authors are in the blocked user ids, filtering
 * again whenever either set changes. Banner data arrives through initFrontData, which also sets
 * loadingState, or through loadBannerData, which leaves loadingState alone. refreshPage sets the
 * banner flag and then pushes a RefreshPage event to collectors of refreshRequests.
 */
package ai

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import app.util2.AppContext
import composable.app.banner.BannerState
import block.repository.BlockRepository
import com.netease.huajia.api.ApiException
import com.netease.huajia.core.model.banner.Banner
import com.netease.huajia.home_post.model.HomePostBannersPayload
import com.netease.huajia.post.model.UserPost
import app.common.showToast
import home.post.api.HomePostRepository
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.layout.Tab
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.player.PlayState
import app.post.PostRepository
import com.netease.huajia.R

class HomePostViewModel : ViewModel() {
    val loadingState = MutableStateFlow(LoadState.LOADING)
    var errorMessage: String = ""
        private set

    val loadingFlag = mutableStateOf(false)
    val tabs: List<Tab> = listOf(
        Tab(id = "hot", name = AppContext.appContext.getString(R.string.tab_hot)),
        Tab(id = "newest", name = AppContext.appContext.getString(R.string.tab_newest))
    )
    val selectedTab = mutableStateOf(tabs[0])

    // 建立分頁 Flow，並濾除已隱藏的貼文與已封鎖使用者的貼文
    private fun createPagingFlow(tab: Tab): Flow<PagingData<UserPost>> {
        val pager = Pager(config = PagingConfigs.createConfig(6)) {
            createPagingSource(tab)
        }
        
        // Caching before the filters lets a change to the hidden or blocked ids filter pages
        // already loaded again instead of reloading them from the server.
        val cachedFlow = pager.flow.cachedIn(viewModelScope)
        val hiddenFiltered = cachedFlow.combine(PostRepository.hiddenPostIds) { pagingData, hiddenIds ->
            pagingData.filter { item -> !hiddenIds.contains(item.postId) }
        }
        val blockedFiltered = hiddenFiltered.combine(BlockRepository.getBlockedUserIds()) { pagingData, blockedIds ->
            pagingData.filter { item -> !blockedIds.contains(item.user.uid) }
        }
        // Caching again shares one filtered stream among all collectors for the life of
        // viewModelScope.
        return blockedFiltered.cachedIn(viewModelScope)
    }

    private fun createPagingSource(tab: Tab): PagingSource<String, UserPost> =
        HomePostListSource(orderBy = tab.id)
    
    /**
     * Built once at construction, in the same order as tabs, so pagingFlows[i] belongs to tabs[i].
     */
    val pagingFlows: List<Flow<PagingData<UserPost>>> = tabs.map { tab ->
        createPagingFlow(tab)
    }

    private fun showMessage(message: String?) {
        if (message != null) {
            AppContext.appContext.showToast(message)
        }
    }

    // 請求刷新頁面時設為 true
    val bannerBlockedLive = MutableLiveData<Boolean>(false)

    var scrollPosition by mutableIntStateOf(0)
    var visibleCount by mutableIntStateOf(0)

    val banners = MutableLiveData<List<Banner>>()
    val bannerInterval = mutableLongStateOf(2_000L)
    private fun applyBannerPayload(postPayload: HomePostBannersPayload) {
        banners.value = postPayload.banners
        val seconds = postPayload.loopIntervalTimeSeconds
        // For example, 3 seconds gives 3000 ms, 0 is raised to the 1000 ms floor, and a missing
        // value keeps the 2000 ms default.
        bannerInterval.longValue = if (seconds == null) 2_000L else maxOf(seconds * 1000L, 1_000L)
    }

    val loadState = mutableStateOf(BannerState.RUNNING)


    /**
     * Unlike initFrontData, this leaves loadingState untouched and ignores alert results; a null
     * payload on success throws at the !!.
     */
    suspend fun loadBannerData(): Unit {
        when (val response = HomePostRepository.fetchBanners()) {
            is OkResponse -> applyBannerPayload(response.data!!)
            is AlertResult -> Unit
        }
    }

    /**
     * Runs in the caller's coroutine, so it returns after the request; an ApiException is shown as
     * a toast instead of propagating.
     */
    suspend fun postLike(postId:String){
        try {
            val response = PostRepository.postLike(postId=postId)
            val postLikeResp = response.data

            // 顯示點讚使用
            showMessage(postLikeResp?.extraInfo)
        } catch (e: ApiException) {
            e.printStackTrace()
            showMessage(e.message)
        }
    }

    suspend fun postUnLike(postId:String){
        // Unlike postLike, the request is launched in viewModelScope, so this returns before it
        // finishes.
        viewModelScope.launch {
            try {
                PostRepository.postUnLike(postId=postId)
            } catch (e: ApiException) {
                e.printStackTrace()
                showMessage(e.message)
            }
        }
    }
    

    val hasMoreFlow = MutableStateFlow(false)

    // 刷新指定位置頁面的請求
    val refreshRequests = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    suspend fun refreshPage(position: Int) {
        bannerBlockedLive.value = true
        refreshRequests.emit(
            RefreshPage(
                position = position,
            )
        )
    }

    val frontState: MutableState<PlayState> = mutableStateOf(PlayState.RUNNING)

    var initialLoading by mutableStateOf(true)

    suspend fun initFrontData() {
        when (val response = HomePostRepository.fetchBanners()) {
            is OkResponse -> {
                applyBannerPayload(response.data!!)
                loadingState.value = LoadState.LOADED
            }

            is AlertResult -> {
                loadingState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage = response.message
            }
        }
    }
}
