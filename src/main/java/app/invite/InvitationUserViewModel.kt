/*
 * Holds the state for attaching users to a custom tag: the chosen tag, two paged user lists built
 * for that tag (users already linked to it and keyword search results), and the current selection.
 * selectTag stores the tag and rebuilds both pagers. toggleUserSelection fills the selection, and
 * addUsersToTag sends it, clearing state through reset on success. addUserTag first creates a tag
 * by name and selects it when the server returns a matching one. The caller's showLoadingDialog is
 * shown before each network call and hidden after it.
 */
package app.invite

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.common.showToast
import app.followlist.FollowListApi
import app.invite.api.ZalvaTroApi
import app.model4.ItemKind
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs.createConfig
import app.repository2.LoginManager
import com.netease.huajia.R
import api.search.UserSearchApi as SearchApi
import com.netease.huajia.cooperated_buyer_base.model.LocalZalvaTro
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.netease.huajia.project_invite.model.CustomTagUser
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource.Companion.pageOf
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class InvitationUserViewModel(
    private val showLoadingDialog: (Boolean) -> Unit,
    private val requiresSelection: Boolean
) : ViewModel() {
    /**
     * Only written here, set to false after a tag is created; nothing in this class sets it to
     * true.
     */
    val submitting = mutableStateOf(false)
    private val loading = mutableStateOf(false)
    /**
     * Backed by Compose state so the UI can observe it. It is set true in selectTag and cleared
     * only by reset, not when paging finishes.
     */
    var isLoading: Boolean
        get() = loading.value
        private set(value) {
            loading.value = value
        }

    val searchKeyword = mutableStateOf("")
    /**
     * Null until a tag is first selected; loadSearchResults replaces it with a new flow each time.
     */
    val searchResults = mutableStateOf<Flow<PagingData<CustomTagUser>>?>(null)

    val selectedUsers = mutableStateListOf<CustomTagUser>()

    // 标签关联的现有用户列表
    val followerResults = mutableStateOf<Flow<PagingData<CustomTagUser>>?>(null)

    // 状态管理
    val dialogOpen = mutableStateOf(false)
    /**
     * Needed by addUsersToTag and checked by loadFollowers. It is cleared after a successful
     * submit and in reset.
     */
    private var selectedTag: RemoteZalvaTro? = null
    private var maxSelectableCount: Int? = null // null 表示不限制选择数量

    fun selectTag(remoteZalvaTro: RemoteZalvaTro, maxSelectableCount: Int?) {
        // Must be assigned before loadFollowers runs, because loadFollowers builds no pager unless
        // selectedTag has an id.
        this.selectedTag = remoteZalvaTro
        // 开始加载
        isLoading = true
        loadFollowers(remoteZalvaTro) // 加载关联的现有用户
        loadSearchResults(remoteZalvaTro) // 加载可搜索的用户列表
        this.maxSelectableCount = maxSelectableCount
    }

    /**
     * On OkResponse the tag returned with exactly this name is selected. An AlertResult shows its
     * message instead, and the dialog is hidden after either outcome.
     */
    fun addUserTag(name: String, context: Context, maxSelectableCount: Int?) {
        showLoadingDialog(true)
        viewModelScope.launch {
            when (val response = ZalvaTroApi.batchAddLabels(
                tagType = ItemKind.CUSTOM, tag = LocalZalvaTro(name)
            )) {
                is OkResponse -> {
                    submitting.value = false
                    // If none of the new tags has this exact name, nothing is selected and the
                    // current pagers stay as they are.
                    response.data!!.newTags.find { it.name == name }?.let {
                        selectTag(it, maxSelectableCount)
                    }
                }

                is AlertResult -> {
                    showToast(context, response.message)
                }
            }
            showLoadingDialog(false)
        }
    }

    /**
     * With an empty selection, onSuccess is never called. If requiresSelection is set, state is
     * reset silently; otherwise the offline-created message is shown and state is kept.
     */
    fun addUsersToTag(context: Context, onSuccess: () -> Unit) {
        // 检查是否有选中用户
        if (selectedUsers.isEmpty()) {
            if (requiresSelection) {
                reset()
                return
            } else {
                showToast(context, context.getString(R.string.project_invite_offline_created))
                return
            }
        }

        showLoadingDialog(true)
        // With no tag selected, the dialog is shown and hidden again and nothing is sent.
        if (selectedTag == null) {
            showLoadingDialog(false)
            return
        }
        viewModelScope.launch {
            when (val response = ZalvaTroApi.addBuyersToLabel(
                tagType = ItemKind.CUSTOM,
                tag = selectedTag!!,
                addUids = selectedUsers.map { it.uid }
            )) {
                is OkResponse -> {
                    // The selection is cleared before onSuccess, so the callback sees an empty
                    // list. reset then also clears the keyword and the limit.
                    selectedUsers.clear()
                    selectedTag = null
                    onSuccess()
                    reset()
                }

                is AlertResult -> {
                    showToast(context, response.message)
                }
            }
            showLoadingDialog(false)
        }

    }

    /**
     * Leaves the followerResults and searchResults flows and dialogOpen unchanged.
     */
    fun reset() {
        isLoading = false
        selectedUsers.clear()
        selectedTag = null
        searchKeyword.value = ""
        maxSelectableCount = null
    }

    fun loadFollowers(tag: RemoteZalvaTro) {
        // Checks the stored selectedTag rather than the tag argument, so calling this before a tag
        // is selected does nothing.
        if (selectedTag?.id != null) {
            followerResults.value = Pager(
                config = createConfig(12),
                pagingSourceFactory = { createFollowerPagingSource(tag) },
            ).flow.cachedIn(viewModelScope)
        }
    }

    fun loadSearchResults(tag: RemoteZalvaTro) {
        // The search source reads searchKeyword at each page fetch instead of capturing it, so
        // clearing it here makes the first pages unfiltered.
        searchKeyword.value = ""
        searchResults.value = Pager(
            config = createConfig(6),
            pagingSourceFactory = { createSearchPagingSource(this@InvitationUserViewModel, tag) },
        ).flow.cachedIn(viewModelScope)
    }


    /**
     * Asks for the logged-in user's followers limited to the tag's id, using an empty uid when no
     * one is logged in. Null data or a null follows list becomes an empty page.
     */
    private fun createFollowerPagingSource(tag: RemoteZalvaTro): PagingSource<Int, CustomTagUser> {
        return object : EmptyAwarePageSource<CustomTagUser>() {
            override suspend fun fetchPage(page: Int, size: Int): LoadResult<Int, CustomTagUser> {
                val response = FollowListApi.fetchFollowers(
                    uid = LoginManager.userId.orEmpty(),
                    page = page,
                    pageSize = size,
                    buyerTagId = tag.id
                )
                val data = response.unwrapResult().data
                val users = data?.follows?.map {
                    CustomTagUser(
                        uid = it.uid,
                        name = it.name,
                        avatar = it.avatar,
                        avatarFrame = it.avatarFrame,
                        badge = it.badge,
                        isInZalvaTro = it.isInZalvaTro,
                    )
                }.orEmpty()
                return users.pageOf(page)
            }
        }
    }

    /**
     * Maps search hits the same way as the follower source. It reads the keyword through viewModel
     * each time a page is loaded.
     */
    private fun createSearchPagingSource(viewModel: InvitationUserViewModel, tag: RemoteZalvaTro): PagingSource<Int, CustomTagUser> {
        return object : EmptyAwarePageSource<CustomTagUser>() {
            override suspend fun fetchPage(
                page: Int,
                size: Int,
            ): LoadResult<Int, CustomTagUser> {
                val response = SearchApi.searchUsers(
                    viewModel.searchKeyword.value,
                    page = page,
                    pageSize = size,
                    zalvaTroId = tag.id
                )
                val data = response.unwrapResult().data
                val users = data?.users?.map {
                    CustomTagUser(
                        uid = it.uid,
                        name = it.name,
                        avatar = it.avatar,
                        avatarFrame = it.avatarFrame,
                        badge = it.badge,
                        isInZalvaTro = it.isInZalvaTro,
                    )
                }.orEmpty()
                return users.pageOf(page)
            }
        }
    }

    /**
     * A null user is ignored, and removal matches by equality. Adding is refused once the count
     * reaches the limit: with a limit of 3, a fourth add shows a toast and two selected users
     * allow a third. Adding does not check whether the user is already in the list.
     */
    fun toggleUserSelection(toSelect: Boolean, user: CustomTagUser?, context: Context) {
        if (user == null) {
            return
        }
        if (!toSelect) {
            selectedUsers.remove(user)
        } else {
            if (maxSelectableCount != null && selectedUsers.size >= (maxSelectableCount
                    ?: Int.MAX_VALUE)
            ) {
                showToast(context, context.getString(R.string.project_invite_limit_reached))
            } else {
                selectedUsers.add(user)
            }
        }
    }
}
