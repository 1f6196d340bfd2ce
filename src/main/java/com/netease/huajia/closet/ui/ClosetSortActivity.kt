/*
 * Hosts a Compose screen for reordering closet items and returns a true result to the caller once
 * the new order is saved. Both the system back press and the page's own back action go through
 * hasUnsavedChanges, which raises reorderMode when the order has changed, and that flag shows the
 * confirm dialog. After saving, the effect keyed on sortUpdated sets the result and closes the
 * screen.
 */
package com.netease.huajia.closet.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.callback.ActivityCallbacks
import app.dialog.SortPageClosingConfirmDialog as closingConfirmDialog
import app.dialog.showLoadingDialog
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.UnitArg
import closet.ui.ClosetSortPage
import app.theme.AppTheme
import closet.vm.ClosetSortViewModel

class ClosetSortActivity : AlertActivity() {

    /**
     * Callers use this contract to launch the screen by class name with no argument and to read a
     * Boolean result.
     */
    abstract class ClosetSortActivityBase :
        ExtraArgContract<UnitArg, BooleanResult>(
            ClosetSortActivity::class.java.name
        ),
        ActivityCallbacks<BooleanResult>

    private val viewModel by viewModels<ClosetSortViewModel>()

    @Composable
    private fun DialogBlock() {
        /**
         * reorderMode is the dialog's visibility flag, so clearing it after a save closes the
         * dialog while the update runs; declining exits with no result set.
         */
        closingConfirmDialog(viewModel.reorderMode.value, doSave = {
            viewModel.updateClosetListSort(self())
            viewModel.reorderMode.value = false
        }, doNotSave = {
            finish()
        })


        showLoadingDialog(viewModel.updating.value)
    }

    // Shows the confirm dialog when the order differs from the original one.
    private fun hasUnsavedChanges(): Boolean {
        return if (viewModel.closetItems.value != viewModel.sortableItems) {
            // Because of this side effect, every call that finds changes also opens the dialog.
            viewModel.reorderMode.value = true
            true
        } else {
            false
        }
    }

    @Composable
    private fun screenContent() {

        ClosetSortPage(
            viewModel,
            backPressed = {
                if (!hasUnsavedChanges()) finish()
            }
        )
        DialogBlock()

        // The effect reruns whenever sortUpdated changes, and only its true value finishes the
        // screen.
        LaunchedEffect(viewModel.sortUpdated.value) {
            if (viewModel.sortUpdated.value) {
                val intent = Intent()
                ActivityNavigator.putResult(intent, BooleanResult(true))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The press is swallowed when there are changes, leaving the dialog to decide between
        // saving and leaving.
        if (!hasUnsavedChanges()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                screenContent()
            }
        }
    }
}
