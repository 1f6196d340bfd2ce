/*
 * Hosts a screen for reordering the user's artworks and decides how it may close. The toolbar back
 * button and the system back button both go through one check: if the view model reports unsaved
 * changes, a confirm dialog opens instead of closing. Saving, whether from the complete button or
 * the dialog, calls applySort. The activity then waits for isSortApplied, returns a true result
 * and finishes.
 */
package com.netease.huajia.my_work.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.callback.ActivityCallbacks
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.dialog.SortPageClosingConfirmDialog
import app.dialog.showLoadingDialog
import app.mywork.ui.MyArtworksSortPage
import app.theme.AppTheme
import lanvatro.LanvaTroViewModel
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.UnitArg

class MyArtworksSortActivity : AlertActivity() {

    private val viewModel: LanvaTroViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                MyArtworksSortPage(
                    onBackClicked = {
                        if (!tryConsumeBack()) finish()
                    },
                    onCompleteClicked = {
                        if (!viewModel.hasUnsavedChanges) {
                            // 无修改，直接关闭
                            finish()
                        } else {
                            // Does not finish here; the activity closes only once the view model
                            // sets isSortApplied.
                            viewModel.applySort(this@MyArtworksSortActivity)
                        }
                    },
                )

                DialogBlock()
                EventBlock()

                // Keyed on the flag, so this effect runs again whenever the flag flips, and the
                // result is sent only when it becomes true.
                LaunchedEffect(viewModel.isSortApplied) {
                    if (viewModel.isSortApplied) {
                        val result = Intent()
                        ActivityNavigator.putResult(result, BooleanResult(true))
                        setResult(RESULT_OK, result)
                        finish()
                    }
                }
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        showLoadingDialog(viewModel.isLoading)

        SortPageClosingConfirmDialog(
            show = viewModel.isConfirmDialogVisible,
            doSave = {
                viewModel.applySort(this@MyArtworksSortActivity)
                viewModel.showConfirmDialog(false)
            },
            doNotSave = { finish() },
        )
    }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so collection starts once and is not restarted on recomposition.
        LaunchedEffect(Unit) {
            viewModel.events.collect { showToastOrEmpty(it) }
        }
    }

    /**
     * Returns true when it handled the back press by showing the dialog, so callers skip closing.
     */
    private fun tryConsumeBack(): Boolean {
        if (viewModel.hasUnsavedChanges) {
            viewModel.showConfirmDialog(true)
            return true
        }

        return false
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!tryConsumeBack()) super.onBackPressed()
    }

    companion object {
        /**
         * Launch contract for this screen: it takes no argument and yields a BooleanResult.
         */
        abstract class SortResultContract :
            ExtraArgContract<UnitArg, BooleanResult>(MyArtworksSortActivity::class.java.name),
            ActivityCallbacks<BooleanResult>
    }
}
