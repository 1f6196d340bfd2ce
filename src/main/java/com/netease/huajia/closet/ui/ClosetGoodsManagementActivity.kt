/*
 * Hosts the closet goods management screen, starting its view model from the launch arguments and
 * drawing the Compose page inside the app theme. View-model state drives a loading dialog, a
 * back-confirmation dialog and the success exit, while a channel of events supplies toasts. A
 * successful submission returns RESULT_OK carrying a true boolean result and closes the screen.
 */
package com.netease.huajia.closet.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.closet.dialog.BackConfirmDialog
import app.common.showToast
import app.route.ClosetRouter.ClosetGoodsManagementArgs
import app.dialog.showLoadingDialog
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.theme.AppTheme
import closet.ui.ClosetGoodsManagementPage
import closet.vm.ClosetGoodsManagementViewModel
import product.listing.ViewEvent

class ClosetGoodsManagementActivity : AlertActivity() {

    private val viewModel: ClosetGoodsManagementViewModel by viewModels()

    // Launch arguments are delivered under the "_arg" extra
    private val args by lazy { intent.getParcelableExtra<ClosetGoodsManagementArgs>("_arg")!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation after a configuration change, against the
        // same view model instance retained by viewModels().
        viewModel.initialize(args.closetId, args.goodsSortTypeId)
        setContent {
            MainContent()
        }
    }

    @Composable
    private fun MainContent() {
        AppTheme {
            ActivityContent()
        }
    }

    @Composable
    private fun ActivityContent() {
        ClosetGoodsManagementPage(
            onBackClicked = { finish() },
        )
        EventBlock()

        showLoadingDialog(viewModel.selectionState.showLoadingDialog.value)

        // Dismissing only clears the flag, so the screen stays open; confirming finishes without
        // setting a result.
        if (viewModel.selectionState.showBackConfirmDialog.value) {
            BackConfirmDialog(
                onConfirmClicked = { finish() },
                onDismiss = { viewModel.selectionState.showBackConfirmDialog.value = false },
            )
        }

        // Keyed on the flag, so the effect restarts whenever it changes; the inner check skips
        // runs where it is false, and only a true value sets the result and finishes.
        LaunchedEffect(viewModel.selectionState.submitModificationSuccessful.value) {
            if (viewModel.selectionState.submitModificationSuccessful.value) {
                val intent = Intent()
                ActivityNavigator.putResult(intent, BooleanResult(true))
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so collection starts once when EventBlock enters composition and stops
        // when it leaves; every event other than ShowToast is ignored.
        LaunchedEffect(Unit) {
            viewModel.eventChannel.collect { viewEvent ->
                when (viewEvent) {
                    is ViewEvent.ShowToast -> {
                        this@ClosetGoodsManagementActivity.showToast(viewEvent.msg)
                    }
                    else -> {}
                }
            }
        }
    }

    // Ask for confirmation before leaving while goods are selected
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With no goods selected, the press falls through to the inherited back handling.
        if (viewModel.selectionState.selectedGoodsIds.isNotEmpty()) {
            viewModel.selectionState.showBackConfirmDialog.value = true
        } else {
            super.onBackPressed()
        }
    }
}
