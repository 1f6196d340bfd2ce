/*
 * Shows one collected folder's detail page in Compose and sends its state back to the caller when
 * the user leaves. The folder id from the intent arguments initializes the view model, and the
 * page's callbacks read the current UI state to launch a product picker or a folder-info editor.
 * Each of those returns a Boolean result; on true, this activity either refreshes the folder
 * detail or sends a dismiss event. Deleting the folder and pressing back both end in
 * onBackPressed, which packs the id, the deleted flag and the follow state into the result.
 */
package com.netease.huajia.collection.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.CollectionNav
import app.theme.AppTheme
import app.tracking.EventTracker
import collection.ui.CollectedFolderDetailPage
import collection.vm.CollectedFolderDetailUIState
import collection.vm.CollectedFolderDetailViewModel
import collection.vm.CollectionEvent
import kotlinx.coroutines.launch

class CollectedFolderDetailActivity: AlertActivity() {

    private val viewModel: CollectedFolderDetailViewModel by viewModels()

    private val folderArgs by lazy {
        // The `!!` throws if the intent carries no such arguments; being lazy, the intent is first
        // read when onCreate initializes the view model.
        ActivityNavigator.getArgs<CollectionNav.CollectedFolderDetailArgs>(intent)!!
    }

    /**
     * Assigned in onCreate; launching before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var productPickerLauncher: ActivityResultLauncher<CollectedFolderProductPickerActivity.Companion.CollectedFolderProductPickerArgs>

    private lateinit var modifyFolderInfoLauncher: ActivityResultLauncher<CollectionNav.ModifyCollectedFolderInfoArgs>

    /**
     * One object acts as both the contract and the result callback when it is registered below.
     */
    private val productPickerContract by lazy {
        ProductPickerResultCallback()
    }

    private val modifyFolderInfoContract by lazy {
        ModifyFolderResultCallback()
    }

    override val shouldHandleOnResume: Boolean
        get() = false

    /**
     * The result is built from the state at exit time; hasFollowed stays null if the folder detail
     * never loaded.
     */
    override fun onBackPressed() {
        val intent = Intent()
        ActivityNavigator.putResult(
            intent,
            CollectionNav.CollectedFolderDetailResults(
                folderId = viewModel.uiState.folderId,
                isFolderDeleted = viewModel.uiState.folderHasDeleted,
                hasFollowed = viewModel.uiState.folderDetail?.isFollowed
            )
        )
        // The result is set before super finishes the activity, so the caller receives it.
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration runs at the start of onCreate, before the activity is started, as the
        // result API requires.
        productPickerLauncher = registerForActivityResult(productPickerContract, productPickerContract)
        modifyFolderInfoLauncher = registerForActivityResult(modifyFolderInfoContract, modifyFolderInfoContract)

        viewModel.initialize(CollectedFolderDetailUIState(folderId = folderArgs.folderId))

        setContent {
            AppTheme {
                // The lambdas read uiState on each click, so they pass the current folder id; a
                // missing detail gives an empty name and description.
                CollectedFolderDetailPage(
                    onBackClicked = {
                        onBackPressed()
                    },
                    onAddProductClicked = {
                        productPickerLauncher.launch(
                            CollectedFolderProductPickerActivity.Companion.CollectedFolderProductPickerArgs(
                                folderId = viewModel.uiState.folderId,
                            )
                        )
                    },
                    onModifyFolderInfoClicked = {
                        modifyFolderInfoLauncher.launch(
                            CollectionNav.ModifyCollectedFolderInfoArgs(
                                folderId = viewModel.uiState.folderId,
                                folderName = viewModel.uiState.folderDetail?.name ?: "",
                                folderDesc = viewModel.uiState.folderDetail?.description ?: ""
                            )
                        )
                    }
                )

                // Leave the page once the folder has been deleted
                LaunchedEffect(viewModel.uiState.folderHasDeleted) {
                    // The effect also runs on first composition, when the flag is false, so this
                    // check stops an early exit.
                    if (viewModel.uiState.folderHasDeleted) {
                        onBackPressed()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, including the return from the picker or editor.
        EventTracker.reportEvent(this, "trade_shopfolder_details_view")
    }

    inner class ModifyFolderResultCallback: CollectionNav.ModifyFolderInfoRoute() {
        override fun onResult(result: BooleanResult?) {
            // A null result or any value other than true leaves the page unchanged.
            if (result == null || result.value != true) {
                return
            }

            // The refresh runs in a coroutine, not directly inside the result callback.
            coroutineScope.launch {
                viewModel.refreshFolderDetail()
            }
        }
    }

    inner class ProductPickerResultCallback: CollectedFolderProductPickerActivity.Companion.PickerViewModelBase() {
        override fun onResult(result: BooleanResult?) {
            if (result == null || result.value != true) {
                return
            }
            coroutineScope.launch {
                // Only a confirmed pick reaches this point and sends the dismiss event to the view
                // model.
                viewModel.sendEvent(CollectionEvent.DismissEvent)
            }
        }
    }
}
