/*
 * Shows one user's collected folders as a paged Compose list inside a fragment that acts as one
 * page of a pager. The ViewModel gets the user id from the fragment arguments only when the page
 * is first selected or refreshed, and Page draws nothing while getFoldersResult gives null. Page
 * collects the paging flow, handles ViewModel events, reports exposed rows, and builds a list made
 * of a divider, folder rows, a footer and an empty label. Tapping a row opens a folder detail
 * screen through an activity-result launcher registered in onViewCreated, and its result is passed
 * back to the ViewModel to hide the folder or update its subscribed state.
 */
package com.netease.huajia.user_detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import coreui.CoreFragment
import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.netease.huajia.R
import app.dialog.BasicAlertDialogFragment
import app.dialog.showLoadingDialog
import app.exposure.ExposureObserverForLazyListState
import app.collection.ui.CollectedFolderItem
import com.netease.huajia.R as FolderR
import kotlinx.parcelize.Parcelize
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.repository2.LoginManager
import app.nav.ActivityArgs
import home.ui.PageSwitcherAdapter
import app.route.CollectionNav
import app.theme.AppTheme
import app.util2.AppContext
import user_detail.vm.UiEvent2
import user_detail.vm.UserCollectedFoldersUIState
import user_detail.vm.UserCollectedFoldersViewModel

class UserCollectedFoldersFragment : CoreFragment(), PageSwitcherAdapter.PageVisibilityListener {
    companion object {
        /**
         * The args property reads this bundle back under the same "_arg" key, so the two must stay
         * in step.
         */
        fun newArguments(userId: String): Bundle {
            return Bundle().apply {
                putParcelable("_arg", UserCollectedFolderArgs(userId = userId))
            }
        }

        @Parcelize
        data class UserCollectedFolderArgs(
            val userId: String,
        ) : ActivityArgs
    }

    private val viewModel by viewModels<UserCollectedFoldersViewModel>()
    /**
     * This is read lazily because arguments are attached after construction. Both !! throw if the
     * fragment was created without newArguments, on the first use of args in onSelectedChanged or
     * onPageRefresh.
     */
    private val args by lazy {
        val argument =
            arguments!!.getParcelable<UserCollectedFolderArgs>("_arg")
        argument!!
    }
    /**
     * One object serves as both the contract and the callback when the launcher is registered in
     * onViewCreated.
     */
    private val resultCallback by lazy { ResultCallback() }
    /**
     * This is assigned in onViewCreated, so navigateToFolder throws if it runs before then.
     */
    private lateinit var collectedFolderDetailLauncher: ActivityResultLauncher<CollectionNav.CollectedFolderDetailArgs>

    inner class ResultCallback : CollectionNav.CollectedFolderDetailRoute() {
        // A null result changes nothing. A deleted folder is hidden. A non-null hasFollowed is
        // stored per folder id, and FolderItem reads it back from collectedStatus ahead of the
        // server flag.
        override fun onResult(result: CollectionNav.CollectedFolderDetailResults?) {
            // user delete or follow in collected folder page
            result?.let {
                if (it.isFolderDeleted) {
                    viewModel.hideFolder(it.folderId)
                }
                it.hasFollowed?.let { followed ->
                    viewModel.updateCollectedState(it.folderId, followed)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(coreActivity).apply {
        setContent {
            AppTheme {
                Page()
            }
        }
    }

    @Composable
    private fun Page(viewModel: UserCollectedFoldersViewModel = viewModel()) {
        // Composition stops here until the ViewModel exposes a paging flow.
        val data = viewModel.getFoldersResult() ?: return
        val state = viewModel.getState()

        val items = data.collectAsLazyPagingItems()
        val listState = rememberLazyListState()
        // Keyed on Unit, so the collector starts once and lives while Page stays composed.
        // UiEventNone works as a reset: it reloads the paging data and jumps to the first row.
        LaunchedEffect(Unit) {
            viewModel.getEvents().collect { event ->
                when (event) {
                    is UiEvent2.SendToast -> {
                        toast(event.msg)
                    }

                    is UiEvent2.UiEventNone -> {
                        items.refresh()
                        listState.scrollToItem(0)
                    }
                }
            }
        }
        // Each exposed index is passed to openFolderAt, and the refresh load state is supplied
        // alongside the list state.
        ExposureObserverForLazyListState(
            lazyListState = listState,
            listContentType = 1,
            onExposedItem = { index -> openFolderAt(items, viewModel, this@UserCollectedFoldersFragment, index) },
            scrollState = items.loadState.refresh,
        )
        ListPageLoader(items) {
            FolderListContent(
                listState = listState,
                state = state,
                items = items,
                fragment = this@UserCollectedFoldersFragment,
                viewModel = viewModel
            )
        }
        showLoadingDialog(
            state.showLoadingDialog
        )
    }

    @Composable
    private fun FolderListContent(
        modifier: Modifier = Modifier,
        listState: LazyListState,
        state: UserCollectedFoldersUIState,
        items: LazyPagingItems<CollectedFolderForList>,
        fragment: UserCollectedFoldersFragment,
        viewModel: UserCollectedFoldersViewModel,
    ) {
        // The nested scroll interop connection lets the list hand scroll deltas to a surrounding
        // View-based scrolling parent.
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .nestedScroll(rememberNestedScrollInteropConnection()),
            state = listState,
        ) {
            buildFolderList(items, state, fragment, viewModel)
        }
    }

    private fun openFolderAt(
        items: LazyPagingItems<CollectedFolderForList>,
        viewModel: UserCollectedFoldersViewModel,
        fragment: UserCollectedFoldersFragment,
        index: Int,
    ) {
        // Indexes outside the loaded snapshot are ignored. peek reads an item without counting as
        // an access, so reporting does not pull in more pages.
        if (index >= 0 && index < items.itemSnapshotList.size) {
            viewModel.reportFolders(fragment.requireContext(), items.peek(index)?.id)
        }
    }

    private fun LazyListScope.buildFolderList(
        items: LazyPagingItems<CollectedFolderForList>,
        state: UserCollectedFoldersUIState,
        fragment: UserCollectedFoldersFragment,
        viewModel: UserCollectedFoldersViewModel,
    ) {
        // The divider is always the first entry, and its fixed key keeps its identity stable
        // across paging updates.
        item(
            key = "LGOOtTzFUSVVKvMvmOUGXLUNjOZgBbVh",
            contentType = 3
        ) {
            DividerItem()
        }
        // Row keys come from getFolderKey, which asserts the item is non-null, so every row index
        // must already be loaded.
        items(
            count = items.itemCount,
            key = { index -> getFolderKey(items, index) },
            contentType = { getFolderContentType(it) },
        ) { index ->
            FolderItem(items, state, fragment, viewModel, index)
        }

        // The footer appears only once at least one folder exists. It shows the paging load state
        // and offers a retry.
        if (items.itemCount > 0) {
            item(
                key = "mJPYdgcjTMntXMgaAEjgeTLnwiQijThH",
                contentType = 2
            ) {
                RetryItem(items)
            }
        }

        // NotLoading excludes both Loading and Error, so the empty label appears only after a
        // refresh finished with zero items. It does not flash during the first load or after a
        // failure.
        if (items.loadState.refresh is LoadState.NotLoading) {
            if (items.itemCount == 0) {
                item {
                    LabelItem()
                }
            }
        }
    }

    private fun getFolderKey(items: LazyPagingItems<CollectedFolderForList>, index: Int): Any {
        // peek is used so that computing a key never triggers a page load.
        return items.peek(index)!!.pagingItemId
    }

    /**
     * Every folder row shares content type 1, which is separate from the divider (3) and footer
     * (2), so Compose can reuse row slots.
     */
    private fun getFolderContentType(index: Int): Any {
        return 1
    }

    @Composable
    private fun LazyItemScope.FolderItem(
        items: LazyPagingItems<CollectedFolderForList>,
        state: UserCollectedFoldersUIState,
        fragment: UserCollectedFoldersFragment,
        viewModel: UserCollectedFoldersViewModel,
        index: Int,
    ) {
        // Indexing with get, unlike peek, tells paging the row was accessed, so rendering rows
        // near the end triggers the next page load.
        val item = items[index]!!
        // For isSubscribed, a local entry in collectedStatus wins over the server flag. If
        // collectedStatus[id] is false and hasCollected is true, the result is false. If there is
        // no entry and hasCollected is true, the result is true.
        CollectedFolderItem(
            modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
            folder = item,
            isOwner = state.creatorIsMe,
            hideProductCount = false,
            hideCoverLabel = false,
            isSubscribed = (state.collectedStatus[item.id] == true) || (state.collectedStatus[item.id] == null && item.hasCollected == true),
            onItemClicked = {
                navigateToFolder(fragment, item)
            },
            onSubscribeClicked = { isPrivate ->
                onFolderDeleteRequested(fragment, viewModel, item, isPrivate)
            },
        )
    }

    private fun navigateToFolder(
        fragment: UserCollectedFoldersFragment,
        item: CollectedFolderForList,
    ) {
        fragment.collectedFolderDetailLauncher.launch(CollectionNav.CollectedFolderDetailArgs(item.id))
    }

    private fun onFolderDeleteRequested(
        fragment: UserCollectedFoldersFragment,
        viewModel: UserCollectedFoldersViewModel,
        item: CollectedFolderForList,
        isPrivate: Boolean
    ) {
        // Nothing further happens when the login check redirects the user.
        if (LoginManager.redirectToLoginIfNeeded()) return
        // Private folders ask for confirmation first, and only the positive button reaches
        // deleteFolder and cancelCollect. Other folders are collected directly with no dialog.
        if (isPrivate) {
            BasicAlertDialogFragment(
                title = AppContext.getAppContext().getString(FolderR.string.cancel),
                description = "",
                positiveText = AppContext.getAppContext().getString(R.string.delete_message),
                onPositiveClicked = {
                    deleteFolder(viewModel, item)
                },
                negativeText = AppContext.getAppContext().getString(R.string.confirm),
            ).show(
                fragment.childFragmentManager
            )
        } else {
            viewModel.collect(item.id)
        }
    }

    private fun deleteFolder(
        viewModel: UserCollectedFoldersViewModel,
        item: CollectedFolderForList
    ) {
        viewModel.cancelCollect(item.id)
    }

    @Composable
    private fun RetryItem(items: LazyPagingItems<CollectedFolderForList>) {
        // The retry lambda re-attempts the failed page load shown in the footer.
        LazyVerticalFooterItem(loadState = items.loadState, performRetry = {
            items.retry()
        })
    }

    /**
     * The ViewModel is initialized on the first selection only. Later selections leave the
     * existing data untouched.
     */
    override fun onSelectedChanged(on: Boolean) {
        if (on) {
            if (!viewModel.isInitialized()) {
                viewModel.initialize(args.userId)
            }
        }
    }

    /**
     * Initialization is ensured first, because refreshListData needs the user id to have been set.
     */
    override fun onPageRefresh() {
        if (!viewModel.isInitialized()) {
            viewModel.initialize(args.userId)
        }
        viewModel.refreshListData()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Activity-result registration must happen before the fragment reaches STARTED, and
        // onViewCreated satisfies that.
        collectedFolderDetailLauncher = registerForActivityResult(resultCallback, resultCallback)
    }
}
