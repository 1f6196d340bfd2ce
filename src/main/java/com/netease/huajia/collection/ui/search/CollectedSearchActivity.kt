/*
 * Hosts the collected-folder search page and opens a folder's detail screen when a folder is
 * clicked. The launcher for that screen is registered in onCreate, and its result callback edits
 * the view model's toastState so that changes made on the detail screen appear in the search state
 * on return. onCreate also starts the folder permission check for the tab from the intent, then
 * sets the Compose content, which shows a loading dialog while isLoading is true.
 */
package com.netease.huajia.collection.ui.search

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.dialog.showLoadingDialog
import app.nav.ActivityNavigator
import app.route.CollectionNav
import app.theme.AppTheme
import collection.ui.search.CollectedSearchPage
import collection.vm.CollectedSearchViewModel
import kotlinx.coroutines.launch

class CollectedSearchActivity : AlertActivity() {
    private val viewModel by viewModels<CollectedSearchViewModel>()

    private lateinit var collectedFolderDetailLauncher: ActivityResultLauncher<CollectionNav.CollectedFolderDetailArgs>

    /**
     * The args are read from the intent on first use, which is the permission check launched in
     * onCreate. The cast throws if the intent carries args of another type.
     */
    private val stateHolder by lazy {
        (ActivityNavigator.getArgs<CollectionNav.CollectedSearchArgs>(intent) as CollectionNav.CollectedSearchArgs)
    }

    // Carries deletions and follow-state changes made on the folder detail screen back into the search state
    private val folderDetailContract by lazy {
        object : CollectionNav.CollectedFolderDetailRoute() {
            override fun onResult(result: CollectionNav.CollectedFolderDetailResults?) {
                result?.let {
                    if (result.isFolderDeleted) {
                        viewModel.toastState.deletedFolderIds.let {
                            // The set is copied and assigned back rather than changed in place, so
                            // the stored value is replaced. Adding an id that is already present
                            // changes nothing.
                            val set = it.value.toMutableSet()
                            set.add(result.folderId)
                            it.value = set
                        }
                    }
                    result.hasFollowed?.let {
                        val list = mutableListOf<String>()
                        viewModel.toastState.cacheCancelledProducts.value.let {
                            list.addAll(it)
                        }
                        // cacheCancelledProducts lists the folders whose follow was cancelled. For
                        // example, with [a] and folder b, hasFollowed false gives [a, b], and a
                        // later true gives [a]. A null hasFollowed leaves the list unchanged.
                        if (it) {
                            list.remove(result.folderId)
                        } else {
                            if (!list.contains(result.folderId)) {
                                list.add(result.folderId)
                            }
                        }
                        viewModel.toastState.cacheCancelledProducts.value = list
                    }
                }
            }

        }
    }

    @Composable
    private fun Content() {
        AppTheme {
            Screen()
        }
    }

    @Composable
    private fun Screen() {
        CollectedSearchPage(
            onBackClicked = ::onBackClicked,
            viewModel = viewModel,
            onQueryChange = ::onFolderClicked
        )
        showLoadingDialog(viewModel.isLoading.value)
    }

    private fun onBackClicked() {
        onBackPressed()
    }

    private fun onFolderClicked(folderId: String) {
        collectedFolderDetailLauncher.launch(
            CollectionNav.CollectedFolderDetailArgs(folderId)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run in onCreate, before the activity starts, because AndroidX rejects later
        // registration. The same object serves as both the contract and the callback.
        collectedFolderDetailLauncher = registerForActivityResult(folderDetailContract, folderDetailContract)
        coroutineScope.launch {
            viewModel.checkFolderPermission(stateHolder.tab)
        }
        setContent {
            Content()
        }
    }
}
