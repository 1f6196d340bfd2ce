/*
 * Drives a user's community feed. initialize stores the user id and tabs, restores the last viewed
 * tab from the local database, then calls refreshCommunity. refreshCommunity builds a new paged
 * flow for the selected content type and raises the loading flag. Like, unlike and collect actions
 * call repositories and show a toast with the returned message on failure. Layout mode and scroll
 * position are kept as Compose state, and layout mode is also saved to a local preference.
 */
package user_detail.vm

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.artworks.status.ArtworksRepository
import app.category.ListPage
import app.common.showToast
import app.feed.FeedRepository
import app.homefollow.vm.LayoutMode
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.paging.PagingConfigs
import home.follow.HomeFollowMode
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import product.collection.ProductCollectionRepository
import com.netease.huajia.home_follow.model.CommunityMessageState
import com.netease.huajia.user_detail.db.UserDetailDb
import com.netease.huajia.user_detail.model.UserDetail

class UserCommunityViewModel : ViewModel() {
    /**
     * Stays empty until initialize runs, but refreshCommunity takes its user id as an argument
     * rather than reading this field.
     */
    var userId: String = ""
        private set

    /** 社区分页数据流，在 refreshCommunity 中设置 */
    var communityPagingFlow: Flow<PagingData<CommunityMessageState>>? = null
        /**
         * Null until the first refreshCommunity call, and each refresh replaces it, so collectors
         * must switch to the new instance.
         */
        private set

    /** 布局模式（大图/小图），根据本地偏好初始化 */
    val layoutMode = mutableStateOf<LayoutMode>(
        HomeFollowMode.localShowMode?.let { id ->
            LayoutMode.values().firstOrNull { m -> m.id == id }
        } ?: LayoutMode.BIG
    )

    /**
     * refreshCommunity raises the separate loadingDialog field below, not showLoadingDialog inside
     * this state.
     */
    val uiState = UserCommunityUIState()
    /**
     * No replay and three extra buffer slots with DROP_OLDEST, so emit never suspends; a fourth
     * pending trigger pushes out the oldest one.
     */
    val refreshChannel: MutableSharedFlow<Any> = MutableSharedFlow(0, 3, BufferOverflow.DROP_OLDEST)

    /** 加载中遮罩 */
    val loadingDialog = mutableStateOf(false)

    /** 列表滚动位置 */
    val scrollIndex = mutableIntStateOf(0)
    val scrollOffset = mutableIntStateOf(0)

    /**
     * 初始化用户社区页面，并触发首次数据加载
     * @param userId 用户 ID
     * @param communityTabs 社区 Tab 列表
     */
    fun initialize(
        userId: String,
        communityTabs: List<UserDetail.CommunityTab>
    ) {
        this.userId = userId
        this.uiState.communityTabList.value = communityTabs
        // 尝试恢复用户上次查看的 Tab
        val communityTab = UserDetailDb.touchCommunityTab(userId)
        // The stored tab is restored only if its type still appears in the passed tab list;
        // otherwise the current selection is left unchanged.
        if (communityTab != null) {
            val tab = communityTabs.firstOrNull { it.type == communityTab.tab.type }
            if (tab != null) {
                uiState.currentCommunityMessageType.value = tab.type
            }
        }
        // Runs after the tab restore so that the pager's source reads the restored type.
        refreshCommunity(userId)
    }

    /** 根据当前选中的 Tab（userId + 内容类型）刷新社区列表 */
    fun refreshCommunity(
        userId: String
    ) {
        communityPagingFlow = Pager(
            PagingConfigs.createConfig(12)
        ) {
            // The factory reads the selected type each time a source is created, so a later
            // invalidation picks up a changed tab without a new Pager.
            UserCommunityListSource(userId, uiState.currentCommunityMessageType.value)
        }.flow.cachedIn(viewModelScope)
        // Nothing in this class sets this back to false.
        loadingDialog.value = true
    }

    /** 点赞帖子，失败时弹 Toast */
    suspend fun likePost(postId: String, context: Context) {
        // A success result is silent; only an AlertResult shows its message.
        when (val response = FeedRepository.likeFeed(postId, true)) {
            is OkResponse -> {}
            is AlertResult -> {
                context.showToast(response.message)
            }
        }
    }

    /** 取消点赞帖子 */
    suspend fun unlikePost(postId: String, context: Context) {
        when (val response = FeedRepository.likeFeed(postId, false)) {
            is OkResponse -> {}
            is AlertResult -> {
                context.showToast(response.message)
            }
        }
    }

    suspend fun likeArtwork(artworkId: String, context: Context) {
        // The like call passes the user-home post tab as its list page.
        when (val response =
            ArtworksRepository.likeArtwork(artworkId, ListPage.USER_HOME_PAGE_POST_TAB)) {
            is ApiResponse2 -> {}
            is FailureResult -> {
                context.showToast(response.message)
            }
        }
    }

    suspend fun unlikeArtwork(artworkId: String, context: Context) {
        when (val response = ArtworksRepository.cancelLikingArtwork(artworkId)) {
            is ApiResponse2 -> {}
            is FailureResult -> {
                context.showToast(response.message)
            }
        }
    }

    /** 发送一次刷新 Trigger */
    suspend fun triggerRefresh() {
        // With no active collector, the trigger is dropped because the flow has no replay.
        refreshChannel.emit(Trigger)
    }

    /** 记录列表滚动位置 */
    fun setScrollIndex(index: Int) {
        scrollIndex.intValue = index
    }

    fun setScrollOffset(offset: Int) {
        scrollOffset.intValue = offset
    }

    /** 布局模式在 COMPACT/BIG 之间切换，并写入本地偏好 */
    fun toggleLayoutMode() {
        // The when has no else branch, so these two cases cover every LayoutMode and each call
        // flips between them.
        layoutMode.value = when (layoutMode.value) {
            LayoutMode.BIG -> LayoutMode.COMPACT
            LayoutMode.COMPACT -> LayoutMode.BIG
        }
        // The saved id is read when the layoutMode field is initialized, which falls back to BIG
        // if the id is missing or matches no mode.
        HomeFollowMode.localShowMode = layoutMode.value.id
    }

    suspend fun cancelCollectProduct(id: String, context: Context) {
        when (val response = ProductCollectionRepository.cancelCollectProduct(id)) {
            is OkResponse -> {}
            is AlertResult -> {
                context.showToast(response.message)
            }
        }
    }

    suspend fun collectProduct(id: String, context: Context) {
        when (val response = ProductCollectionRepository.collectProduct(id)) {
            is OkResponse -> {
                // Unlike the other actions, a success here also shows a fixed confirmation toast.
                context.showToast("收藏成功")
            }
            is AlertResult -> {
                context.showToast(response.message)
            }
        }
    }
}
