/*
 * Holds the state of a user's following and follower lists and offers one paged flow for each.
 * Each Pager builds a new PagingSource on every invalidation, and that source reads currentUid and
 * selectedFilter at that moment. Set those values before the flow is first collected or before a
 * refresh. The following source reports counts through applyExtraLabels, which renames the filter
 * tabs.
 */
package followings

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.common.showToast
import app.layout.Tab
import app.paging.PagingConfigs
import app.repository2.UserRepository
import app.route.FollowListRoutes
import app.util2.AppContext
import com.netease.huajia.R
import com.netease.huajia.core.model.follow.FollowingExtra
import com.netease.huajia.follow_list.model.FollowUser
import filter.follow.FollowFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class FollowListViewModel : ViewModel() {
    val currentUid = mutableStateOf("")

    /**
     * Titles are read from string resources once, when the ViewModel is built.
     */
    val tabs = listOf(
        Tab(
            FollowListRoutes.FollowTab.FOLLOWING.id,
            AppContext.appContext.getString(R.string.followingTabTitle),
        ),
        Tab(
            FollowListRoutes.FollowTab.FOLLOWER.id,
            AppContext.appContext.getString(R.string.followerTabTitle),
        ),
    )
    val selectedTab = mutableStateOf(tabs[0])

    val isFollowUserLoading = mutableStateOf(false)
    val pendingUserId = mutableStateOf<String?>(null)

    val filterOptions = mutableStateOf(
        listOf(FollowFilter.ALL, FollowFilter.SPECIAL).map { Tab(it.id, it.showName) },
    )
    /**
     * Only this tab's id is used to build a source, so renaming the labels later does not affect
     * matching.
     */
    val selectedFilter = mutableStateOf(filterOptions.value[0])

    /**
     * Built lazily on first access. cachedIn keeps loaded pages in viewModelScope, so new
     * collectors reuse them, and the paging stops when the ViewModel is cleared.
     */
    val followingPagingFlow: Flow<PagingData<FollowUser>> by lazy {
        createFollowingFlow(
            this,
        )
    }

    val followersPagingFlow: Flow<PagingData<FollowUser>> by lazy {
        createFollowersFlow(
            this,
        )
    }

    /**
     * Sets the loading flag at once. A coroutine then awaits the repository call, toasts its
     * message and clears both the loading flag and pendingUserId.
     */
    fun followUser(context: Context, userId: String, isToFollow: Boolean) {
        this.isFollowUserLoading.value = true
        this.viewModelScope.launch {
            val response = UserRepository.followUser(userId = userId, isToFollow = isToFollow)
            context.showToast(response.message)
            this@FollowListViewModel.isFollowUserLoading.value = false
            this@FollowListViewModel.pendingUserId.value = null
        }
    }

    companion object
}

private fun createFollowingFlow(viewModel: FollowListViewModel): Flow<PagingData<FollowUser>> {
    val pagingFlow = Pager(
        config = PagingConfigs.createConfig(10),
        pagingSourceFactory = {
            createFollowingSource(viewModel)
        },
    ).flow
    return pagingFlow.cachedIn(viewModel.viewModelScope)
}

private fun createFollowingSource(viewModel: FollowListViewModel): PagingSource<Int, FollowUser> {
    val userId = viewModel.currentUid.value
    // Maps the selected tab back to its FollowFilter by id. If nothing matches, followStatus is
    // null.
    val followStatus = FollowFilter.values().find { it.id == viewModel.selectedFilter.value.id }?.followStatus
    return FollowingsPagingSource(
        uid = userId,
        followStatus = followStatus,
    ) { extra ->
        applyExtraLabels(viewModel, extra)
    }
}

private fun createFollowersFlow(viewModel: FollowListViewModel): Flow<PagingData<FollowUser>> {
    val pagingFlow = Pager(
        config = PagingConfigs.createConfig(10),
        pagingSourceFactory = {
            createFollowersSource(viewModel)
        },
    ).flow
    return pagingFlow.cachedIn(viewModel.viewModelScope)
}

private fun createFollowersSource(viewModel: FollowListViewModel): PagingSource<Int, FollowUser> {
    val userId = viewModel.currentUid.value
    return FollowersPagingSource(uid = userId)
}

private fun applyExtraLabels(viewModel: FollowListViewModel, extra: FollowingExtra?) {
    extra?.let {
        viewModel.filterOptions.value = viewModel.filterOptions.value.map { tab ->
            val follow = FollowFilter.values().find { item -> item.id == tab.id }
            val label = when (follow) {
                null -> ""
                FollowFilter.ALL -> "${follow.showName}\u202F${extra.totalFollowingCount}"
                FollowFilter.SPECIAL -> "${follow.showName}\u202F${extra.specialFollowingCount}"
            }
            tab.copy(
                name = label,
            )
        }
    }
}
