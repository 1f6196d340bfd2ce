/*
 * Hosts the character-card reordering screen in Compose and controls how it is left. The page's
 * back button and the system back press both call shouldConfirmExit, which compares the view
 * model's sortable list with the loaded cards. If they differ, isBusy is set and the confirm
 * dialog appears instead of the screen closing. The save choice submits the cards; the other
 * choice finishes without saving. Once submitSucceeded turns true, the activity returns RESULT_OK
 * with a true BooleanResult, and toast events from the view model are shown as they arrive.
 */
package com.netease.huajia.character_card.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import album.CharacterCardSortViewModel
import album.UiEvent
import app.alert.AlertActivity
import app.dialog.SortPageClosingConfirmDialog as closingConfirmDialog
import app.dialog.showLoadingDialog
import app.theme.AppTheme
import character.card.ui.CharacterCardSortPage
import kotlinx.coroutines.flow.FlowCollector
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.common.showToast

class CharacterCardSortActivity : AlertActivity() {
    private val viewModel by viewModels<CharacterCardSortViewModel>()

    @Composable
    private fun DialogBlock() {
        val viewModel = this.viewModel

        showLoadingDialog(boolean = viewModel.isSubmitting.value)

        val isBusy = viewModel.isBusy
        // The dialog's visibility is isBusy itself, so setting that flag opens the dialog and
        // clearing it closes it.
        closingConfirmDialog(
            show = isBusy.value,
            doSave = ::dismissDialog,
            doNotSave = ::closeActivity,
        )
    }

    private fun dismissDialog() {
        // The activity stays open after this; it closes only when submitSucceeded later becomes
        // true.
        viewModel.submitCharacterCards()
        viewModel.isBusy.value = false
    }

    private fun closeActivity() {
        finish()
    }

    @Composable
    private fun EventBlock() {
        val activity = this
        val viewModel = activity.viewModel
        // Keyed on Unit, collection starts once when EventBlock enters composition, so
        // recomposition does not add a second collector.
        LaunchedEffect(Unit) {
            val eventCollector = ToastEventCollector(activity)
            viewModel.events.collect(eventCollector)
        }
    }

    // Shows the closing confirmation when the current order differs from the loaded one.
    private fun shouldConfirmExit(): Boolean {
        val viewModel = this.viewModel

        // The comparison is order-sensitive: [a, b, c] against [b, a, c] counts as changed, and
        // the same order counts as unchanged.
        val isOrderChanged = viewModel.sortableCards.toList() != viewModel.characterCards.value
        return if (isOrderChanged) {
            // Returning true also raises isBusy, which is what opens the dialog.
            viewModel.isBusy.value = true
            true
        } else {
            false
        }
    }

    @Composable
    private fun ScreenBlock() {
        CharacterCardSortPage(onBackClicked = ::onNavigateBack)

        DialogBlock()
        EventBlock()

        val submitSucceeded = viewModel.submitSucceeded.value
        // The inner check makes the effect finish only when the value changes to true, not when it
        // is false.
        LaunchedEffect(key1 = submitSucceeded) {
            if (viewModel.submitSucceeded.value) {
                val intent = Intent()
                val result = BooleanResult(true)
                ActivityNavigator.putResult(intent, result)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun onNavigateBack() {
        if (!shouldConfirmExit()) {
            finish()
        }
    }

    @Composable
    private fun ScreenContent() {
        AppTheme {
            ScreenBlock()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!shouldConfirmExit()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ScreenContent()
        }
    }

    /**
     * Turns each UiEvent into a toast, loading string resources through the activity first.
     */
    private class ToastEventCollector(
        private val activity: CharacterCardSortActivity,
    ) : FlowCollector<UiEvent> {
        override suspend fun emit(value: UiEvent) {
            when (value) {
                is UiEvent.SendToastMsg -> {
                    val msg = value.msg
                    activity.showToast(msg)
                }

                is UiEvent.SendToastRes -> {
                    val res = value.msgRes
                    val msg = activity.getString(res)
                    activity.showToast(msg)
                }
            }
        }
    }
}
