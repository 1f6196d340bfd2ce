/*
 * Holds the state of one custom buyer tag's screen: its name, its user count, a paged list of its
 * users, a multi-select model and busy flags. setLaunchArgs must run before the pager loads or any
 * action runs, because the paging source and the remove and delete calls read launchArgs with !!.
 * Each remote action sets loadingState.removing, calls ZalvaTroApi on viewModelScope, shows a
 * toast on AlertResult and then clears the flag. On success, each action marks the screen as
 * refreshing. Removing users also emits Refresh on events so that collectors can reload the list.
 */
package app.invite

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.common.showToast
import app.invite.api.ZalvaTroApi
import app.model4.ItemKind
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.netease.huajia.project_invite.model.CustomTagUser
import com.netease.huajia.project_invite.model.CustomUserListPayload
import com.netease.huajia.project_invite.ui.CustomUserActivity
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource.Companion.pageOf
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class CustomUserViewModel : ViewModel() {

    /**
     * Stays null until setLaunchArgs is called, and selectedLabel returns null until then.
     */
    private var launchArgs: CustomUserActivity.CustomUserLaunchArgs? = null

    /**
     * Seeds the count and name from the launch args, and the first loaded page later overwrites
     * userCount with the server's total.
     */
    fun setLaunchArgs(launchArgs: CustomUserActivity.CustomUserLaunchArgs) {
        this.launchArgs = launchArgs
        userCount.value = launchArgs.tagUserCount
        tagName.value = launchArgs.tagName
    }

    sealed interface ViewEvent {
        object Refresh : ViewEvent
    }

    val tagName = mutableStateOf("")
    /**
     * Because of the extra buffer, emit never suspends. A slow collector keeps at most three
     * pending events, and older ones are dropped first.
     */
    val events = MutableSharedFlow<ViewEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val userCount = mutableStateOf(0)
    val selection = TagSelection()
    val loadingState = LoadingState()
    /**
     * Its callback writes into loadingState.removing, so its busy state shares that flag with the
     * actions below.
     */
    val userPager = InvitationUserViewModel({ loadingState.removing.value = it }, false)
    private val refreshing = mutableStateOf(false)
    val isRefreshing get() = refreshing.value

    fun setRefreshing(value: Boolean) {
        refreshing.value = value
    }

    /**
     * Loads 12 users per page for the current tag. cachedIn keeps the loaded pages for the life of
     * viewModelScope, so collectors share them.
     */
    val usersFlow: Flow<PagingData<CustomTagUser>> =
        Pager(
            config = PagingConfigs.createConfig(12),
            pagingSourceFactory = {
                object : PagingKeyPageSource<CustomTagUser>() {
                    override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, CustomTagUser> {
                        // Only the first page asks the server for the total count.
                        val isFirstPage = page == 1
                        val response = ZalvaTroApi.getCustomBuyerList(
                            tagId = launchArgs!!.tagId,
                            page = page,
                            pageSize = pageSize,
                            needReturnCount = isFirstPage,
                        )
                        // data is asserted non-null, so a response without data makes the load
                        // throw.
                        val payload = response.unwrapResult().data!!

                        // The total count is refreshed with the first page; in select-all mode newly loaded users are selected too
                        if (isFirstPage) userCount.value = payload.userCount ?: 0
                        // For example, with select-all on, loading page 2 with users u13 and u14
                        // adds both ids, and addUsers drops any that are already selected.
                        if (selection.allSelected.value)
                            selection.addUsers(payload.userList.map { it.uid })

                        return payload.userList.pageOf(page, payload)
                    }
                }
            }
        )
            .flow
            .cachedIn(viewModelScope)

    /**
     * Removes every currently selected user id from the current tag. On success, the list is
     * refreshed and selection mode is left, which clears the selection.
     */
    fun removeUsers(context: Context) {
        loadingState.removing.value = true
        viewModelScope.launch {
            when (val response = ZalvaTroApi.removeBuyersFromLabel(
                ItemKind.CUSTOM,
                selectedLabel()!!,
                selection.selectedUserIds.value
            )) {
                is OkResponse -> {
                    refreshPage()
                    selection.setSelectionMode(false)
                    setRefreshing(true)
                }

                is AlertResult -> showToast(context, response.message, false)
            }
            // Runs after either response branch, so the busy flag is cleared on success and on
            // alert alike.
            loadingState.removing.value = false
        }
    }

    /**
     * Builds the label from the current tagName, so a successful rename is reflected in later
     * remove and delete calls.
     */
    fun selectedLabel() = launchArgs?.let { RemoteZalvaTro(it.tagId, tagName.value) }

    /**
     * Sends a copy of tag that carries the new name. The local tagName changes only after an
     * OkResponse, so a failed rename leaves the shown name as it was.
     */
    fun renameUserTag(name: String, context: Context, tag: RemoteZalvaTro) {
        loadingState.removing.value = true
        viewModelScope.launch {
            val updated = ZalvaTroApi.updateLabel(
                ItemKind.CUSTOM,
                tag.copy(name = name)
            )
            when (updated) {
                is OkResponse -> {
                    tagName.value = name
                    userPager.submitting.value = false
                    setRefreshing(true)
                }

                is AlertResult -> showToast(context, updated.message, false)
            }
            loadingState.removing.value = false
        }
    }

    /**
     * onSuccess runs right after an OkResponse, before the removing flag is cleared.
     */
    fun deleteTag(context: Context, onSuccess: () -> Unit) {
        loadingState.removing.value = true
        viewModelScope.launch {
            when (val response =
                ZalvaTroApi.batchDeleteLabels(ItemKind.CUSTOM, selectedLabel()!!)) {
                is OkResponse -> {
                    setRefreshing(true)
                    onSuccess()
                }

                is AlertResult -> showToast(context, response.message, false)
            }
            loadingState.removing.value = false
        }
    }

    class LoadingState {
        val removing = mutableStateOf(false)
        val deleting = mutableStateOf(false)
        val renaming = mutableStateOf(false)
    }

    /**
     * Tracks which user ids are picked, whether select-all is on, and whether the list is in
     * selection mode.
     */
    class TagSelection {
        val selectedUserIds = mutableStateOf(emptyList<String>())
        val allSelected = mutableStateOf(false)
        val selectionMode = mutableStateOf(false)
        val isSelectionMode get() = selectionMode.value

        fun addUsers(userIds: List<String>) {
            // Takes the union and keeps first-seen order. For example, [a, b] plus [b, c] gives
            // [a, b, c].
            selectedUserIds.value = (selectedUserIds.value + userIds).toSet().toList()
        }

        fun updateAllSelected(userIds: List<String>) {
            // Select-all is true when every id in userIds is already selected, so an empty list
            // also gives true. For example, with {a, b} selected, [a, b] gives true and [a, c]
            // gives false.
            allSelected.value = (userIds - selectedUserIds.value.toSet()).isEmpty()
        }

        fun deselectUsers(userIds: List<String>) {
            // This leaves allSelected unchanged, so callers that need it updated call
            // updateAllSelected.
            selectedUserIds.value = selectedUserIds.value.filter { it !in userIds }
        }

        fun setSelectionMode(value: Boolean) {
            // Leaving selection mode drops the selection and turns off select-all. Entering it
            // keeps whatever is already selected.
            if (!value) {
                selectedUserIds.value = emptyList()
                allSelected.value = false
            }
            selectionMode.value = value
        }
    }

    /**
     * Marks the screen as refreshing at once. The Refresh event is emitted later, in a coroutine
     * on viewModelScope.
     */
    fun refreshPage() {
        setRefreshing(true)
        viewModelScope.launch {
            events.emit(ViewEvent.Refresh)
        }
    }
}
