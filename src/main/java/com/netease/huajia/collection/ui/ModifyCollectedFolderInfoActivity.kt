/*
 * Edits a collected folder's info, passing the parcelable launch arguments to the view model and
 * composing a top bar with a Save button, the description page and the description dialog. Save
 * asks the view model to update the folder, and the outcome arrives on the event flow that
 * onCreate collects. A SendToast event shows its message, and NoOpEvent returns
 * BooleanResult(true) with RESULT_OK and closes.
 */
package com.netease.huajia.collection.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import common.CommonStrings
import app.alert.AlertActivity
import app.button2.AppButtonDefaults
import app.button2.AppButtonSmall as appButtonSmall
import app.layout.AppScaffold
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.CollectionNav
import app.theme.AppTheme
import app.common.showToast
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import collection.ui.ModifyCollectedFolderDescDialog.showModifyDescDialog
import collection.ui.ModifyCollectedFolderDescPage.modifyDescPage
import collection.vm.ModifyCollectedFolderInfoViewModel
import collection.vm.UiEvent
import kotlinx.coroutines.launch

class ModifyCollectedFolderInfoActivity : AlertActivity() {
    private val viewModel: ModifyCollectedFolderInfoViewModel by viewModels()
    private val folderInfo: CollectionNav.ModifyCollectedFolderInfoArgs by lazy {
        readArgs()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the view model holds the folder info before the first
        // composition.
        viewModel.loadLaunchArgs(launchArgs = folderInfo)
        setContent { renderScreen() }
        // Each event is handled as it arrives, for as long as coroutineScope stays active.
        coroutineScope.launch {
            viewModel.eventFlow.collect {
                when (it) {
                    is UiEvent.SendToast -> {
                        showToast(it.msg)
                    }

                    // The folder info was saved: report success and close.
                    UiEvent.NoOpEvent -> {
                        val intent = Intent()
                        ActivityNavigator.putResult(intent, BooleanResult(true))
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    @Composable
    private fun renderScreen() {
        AppTheme {
            renderContent()
        }
    }

    @Composable
    private fun renderContent() {
        AppScaffold(
            topBar = {
                renderTopBar()
            },
            content = {
                renderFooter(it)
            },
        )
        // Composed next to the scaffold rather than inside its content slot, on every pass of
        // renderContent.
        showModifyDescDialog(viewModel)
    }

    @Composable
    private fun renderTopBar() {
        // Save only starts the update, and the screen closes later, when the view model emits
        // NoOpEvent.
        AppCommonTopAppBar(
            title = stringResource(R.string.collection_modify_folder_info),
            onNavigationClick = { navigateBack() },
            actions = {
                appButtonSmall(text = stringResource(CommonStrings.save), contentPadding = AppButtonDefaults.roundedXSmall, onClick = {
                    viewModel.updateFolderInfo()
                })
            },
        )
    }

    @Composable
    private fun renderFooter(padding: PaddingValues) {
        modifyDescPage(viewModel)
    }

    private fun navigateBack() {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED.
        finish()
    }

    private fun readArgs(): CollectionNav.ModifyCollectedFolderInfoArgs {
        // The arguments sit under the "_arg" extra key, and the !! throws if that extra is
        // missing, which the lazy property defers to its first read in onCreate.
        return intent.getParcelableExtra<CollectionNav.ModifyCollectedFolderInfoArgs>(
            "_arg"
        )!!
    }
}
