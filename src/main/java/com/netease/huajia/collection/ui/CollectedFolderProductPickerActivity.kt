/*
 * Hosts a folder picker page, where the optional folder id from the launch arguments seeds the
 * view model's UI state before content is set. When the view model's submitSuccess flag turns
 * true, the screen returns BooleanResult(true) with RESULT_OK and closes, while the back button
 * closes it with no result.
 */
package com.netease.huajia.collection.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.callback.ActivityCallbacks
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.theme.AppTheme
import collection.ui.CollectedFolderPickerPage
import collection.vm.CollectedFolderProductPickerViewModel
import collection.vm.CollectedFolderProductPickerUIState
import kotlinx.parcelize.Parcelize

class CollectedFolderProductPickerActivity : AlertActivity() {
    private val viewModel: CollectedFolderProductPickerViewModel by viewModels()

    private val args: CollectedFolderProductPickerArgs by lazy {
        // Read lazily on first use in onCreate, and the !! throws there if the activity was
        // started without these arguments.
        ActivityNavigator.getArgs<CollectedFolderProductPickerArgs>(intent)!!
    }

    companion object {
        @Parcelize
        data class CollectedFolderProductPickerArgs(val folderId: String?) : ActivityArgs

        // Launch contract for this activity; its result tells whether the pick was submitted.
        abstract class PickerViewModelBase :
            ExtraArgContract<CollectedFolderProductPickerArgs, BooleanResult>(
                CollectedFolderProductPickerActivity::class.java.name
            ),
            ActivityCallbacks<BooleanResult>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContent, so the first composition already sees the folder id, which may
        // be null.
        viewModel.initialize(
            CollectedFolderProductPickerUIState(
                folderId = args.folderId
            )
        )

        setContent { renderScreen() }
    }

    @Composable
    private fun renderScreen() {
        AppTheme {
            renderContent()
        }

        // Once the selection has been submitted, return a positive result and close.
        LaunchedEffect(viewModel.state.submitSuccess) {
            if (viewModel.state.submitSuccess) {
                val intent = Intent()
                ActivityNavigator.putResult(intent, BooleanResult(true))
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    @Composable
    private fun renderContent() {
        CollectedFolderPickerPage(
            onBackClicked = { finishActivity() },
        )
    }

    /**
     * No result is set here, so the caller receives RESULT_CANCELED.
     */
    private fun finishActivity() {
        finish()
    }
}
