package app.homefollow.vm

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.artworks.status.ArtworksRepository
import app.category.ListPage
import app.common.showToast
import app.content.ContentType
import app.feed.FeedRepository
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.paging.PagingConfigs
import com.netease.huajia.home_follow.model.CommunityMessageState
import community.follow.CommunityFollowRepository
import home.follow.HomeFollowMode
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import product.collection.ProductCollectionRepository

/**
 * Screen state for the followed-community feed: filter tabs, a paged feed per message type, a
 * refresh signal and the big/compact layout choice.
 */
class HomeFollowedCommunityViewModel : ViewModel() {

    var loadingState = MutableStateFlow(false)
        private set

    // 内容展示模式，大图 or 小图。
    val layoutMode = mutableStateOf(
        value = HomeFollowMode.localShowMode?.let { id ->
            LayoutMode.entries.firstOrNull { it.id == id }
        } ?: LayoutMode.BIG
    )

    val filterState = HomeFollowedCommunityUIState()

    /**
     * Built once from the initially selected message type. Collectors must re-read this property
     * after changeMessageType, because that replaces the flow rather than changing the old one.
     */
    var feedFlow: Flow<PagingData<CommunityMessageState>> = createFeedPager(
        communityMessageType = filterState.currentCommunityMessageType.value
    )
        private set

    /**
     * cachedIn(viewModelScope) keeps loaded pages across recomposition and configuration change.
     * Each call makes a new cache, so the previous pager's data is not reused.
     */
    private fun createFeedPager(communityMessageType: ContentType?): Flow<PagingData<CommunityMessageState>> =
        Pager(
            config = PagingConfigs.createConfig(12),
            pagingSourceFactory = { createPagerSource(communityMessageType, this@HomeFollowedCommunityViewModel) }
        ).flow.cachedIn(viewModelScope)

    // 刷新信号
    val refreshEvents = MutableSharedFlow<Any>(0, 3, BufferOverflow.DROP_OLDEST)

    // 点赞关注中的画作
    suspend fun artworkLike(artworkId: String, context: Context) {
        when (val res = ArtworksRepository.likeArtwork(artworkId, ListPage.DISCOVER_FOLLOWED)) {
            is FailureResult -> {
                context.showToast(res.message)
            }

            is ApiResponse2 -> {

            }
        }
    }

    // 取消点赞关注中的画作
    suspend fun artworkUnLike(artworkId: String, context: Context) {
        when (val res = ArtworksRepository.cancelLikingArtwork(artworkId)) {
            is FailureResult -> {
                context.showToast(res.message)
            }

            is ApiResponse2 -> {

            }
        }
    }

    // 点赞或取消点赞关注中的作品
    suspend fun feedLike(feedId: String, toLike: Boolean, context: Context) {
        when (val res = FeedRepository.likeFeed(feedId, toLike)) {
            is AlertResult -> {
                context.showToast(res.message)
            }
            is OkResponse -> {}
        }
    }

    suspend fun collectProduct(id: String, context: Context) {
        when (val response = ProductCollectionRepository.collectProduct(id)) {
            is AlertResult -> context.showToast(response.message)
            is OkResponse -> context.showToast("收藏成功")
        }
    }

    suspend fun cancelCollectProduct(id: String, context: Context) {
        when (val response = ProductCollectionRepository.cancelCollectProduct(id)) {
            is AlertResult -> context.showToast(response.message)
            is OkResponse -> {}
        }
    }

    fun fetchFilter() {
        viewModelScope.launch {
            when (val response = CommunityFollowRepository.fetchFilters()) {
                is OkResponse -> {
                    // Tabs without a message type are dropped, since a pager cannot be built for
                    // them. A null data field in an OK response throws here.
                    filterState.communityTabList.value = response.data!!.communityTabs.filter {
                        it.communityMessageType != null
                    }
                    filterState.initLoadableState.value = LoadState.LOADED
                }

                is AlertResult -> {
                    filterState.initLoadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                    filterState.initLoadableErrorMsg.value = response.message
                }
            }
        }
    }

    /**
     * Only swaps the flow. It does not update filterState.currentCommunityMessageType.
     */
    fun changeMessageType(communityMessageType: ContentType?) {
        feedFlow = createFeedPager(communityMessageType)
    }

    /**
     * The message type argument is not used. Every refresh emits the same RefreshEvent object.
     */
    fun sendRefreshEvent(communityMessageType: ContentType?) {
        viewModelScope.launch {
            refreshEvents.emit(DefaultHolder)
        }
    }

    // 切换显示模式

    fun toggleLayoutMode() {
        val newMode = when (layoutMode.value) {
            LayoutMode.BIG -> LayoutMode.COMPACT
            LayoutMode.COMPACT -> LayoutMode.BIG
        }
        layoutMode.value = newMode
        // Persists the new mode so the next ViewModel restores it. An unknown stored id falls back
        // to BIG.
        HomeFollowMode.localShowMode = layoutMode.value.id
    }

    /**
     * Called by the paging source with the index of each page it loads, so recentCount tracks the
     * latest loaded page.
     */
    private fun updatePageIndex(pageIndex: Int) {
        filterState.recentCount.value = pageIndex
    }

    private fun createPagerSource(communityMessageType: ContentType?, viewModel: HomeFollowedCommunityViewModel): PagingSource<String, CommunityMessageState> =
        HomeFollowedCommunitySource(communityMessageType) { pageIndex -> viewModel.updatePageIndex(pageIndex) }
}
