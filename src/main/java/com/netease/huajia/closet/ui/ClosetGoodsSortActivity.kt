/*
 * Hosts a Compose screen where the goods in one closet are reordered and the new order is saved.
 * The view model holds the UI state, which the page, the dialog block and the activity's own
 * handlers all read and change. Leaving, by the toolbar or the system back, first checks for
 * unsaved edits and may show a save-or-discard dialog. A quick-sort pick reloads the list, but
 * asks first if edits exist. When the view model reports a successful save, the activity returns
 * an OK result with a true flag and finishes.
 */
package com.netease.huajia.closet.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.alert.AlertActivity
import dialog.basicAlertDialog
import app.dialog.SortPageClosingConfirmDialog as closingConfirmDialog
import app.dialog.showLoadingDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.ClosetRouter.ClosetGoodsSortArgs
import closet.ui.ClosetGoodsSortPage
import app.closet.dialog.ClosetGoodsSortDialog as GoodsSortDialog
import app.closet.dialog.SortOption
import common.CommonStrings
import app.theme.AppTheme as HuajiaActivity
import app.common.showToast
import closet.vm.ClosetGoodsSortEvent
import closet.vm.ClosetGoodsSortUIState as ClosetGoodsSortUiState
import closet.vm.ClosetGoodsSortViewModel

class ClosetGoodsSortActivity : AlertActivity() {

    private val viewModel by viewModels<ClosetGoodsSortViewModel>()

    /**
     * The arguments come from the launching intent. The non-null assertion throws in onCreate,
     * where they are first read, if the intent carries none.
     */
    private val args: ClosetGoodsSortArgs by lazy { ActivityNavigator.getArgs(intent)!! }

    /**
     * Lazy, so the view model is created before the state is read. Every block shares this one
     * state object.
     */
    private val state: ClosetGoodsSortUiState by lazy { viewModel.uiState }

    @Composable
    private fun EventBlock() {
        // The constant key starts collection once. It is cancelled when EventBlock leaves
        // composition.
        LaunchedEffect(Unit) {
            viewModel.events.collect {
                when (it) {
                    is ClosetGoodsSortEvent.ShowToast -> {
                        showToast(it.message)
                    }
                }
            }
        }
    }

    // Shows the leave confirmation when the current order differs from the saved one
    private fun hasUnsavedChanges(): Boolean {
        // The comparison is by element and by order. Swapping two goods counts as a change, and
        // swapping them back clears it.
        if (state.goodsList.toList() != state.originalGoodsList.value) {
            state.showBackConfirmDialog.value = true
            return true
        }

        return false
    }

    private fun onBackClick() {
        if (!hasUnsavedChanges()) {
            finish()
        }
    }

    @Composable
    private fun DialogBlock() {
        showLoadingDialog(state.showLoadingDialog.value)
        // Saving submits the list and closes the dialog. Not saving finishes at once and drops the
        // edits.
        closingConfirmDialog(show = state.showBackConfirmDialog.value, doSave = { onDismissDialog() }, doNotSave = { onCancelDialog() })
        // This uses remember, not rememberSaveable, so a pending option is lost if the activity is
        // recreated.
        var selectedOption by remember { mutableStateOf<SortOption?>(null) }
        GoodsSortDialog(visible = state.showQuickSortDialog.value, setShouldShowToFalse = { onDismissPicker() }, sortOptions = ClosetGoodsSortUiState.sortOptions, onConfirmClicked = { sortOption ->
            // With unsaved changes the option waits for confirmation before it is applied
            if (state.goodsList.toList() != state.originalGoodsList.value) {
                selectedOption = sortOption
                state.showQuickSortDialog.value = false
            } else {
                // The reload runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed.
                lifecycleScope.launch {
                    viewModel.loadGoodsList(false, sortOption.type.id)
                }
                state.showQuickSortDialog.value = false
            }
        })
        // Both buttons reset the option to null, which removes this dialog on the next
        // recomposition.
        selectedOption?.run {
            val desc = AnnotatedString("原来的排序将会被清空，请确认是否要${title}顺序${description}排序？")
            basicAlertDialog(title = "${title}排序吗？", message = desc, cancelText = stringResource(CommonStrings.cancel), onDismissClick = { selectedOption = null }, confirmText = "确认", onConfirmClick = {
                lifecycleScope.launch {
                    viewModel.loadGoodsList(false, type.id)
                }
                selectedOption = null
            })
        }
    }

    private fun onDismissDialog() {
        // The activity does not finish here. Finishing waits for updateSortSuccessful to turn
        // true.
        viewModel.submitGoodsList()
        state.showBackConfirmDialog.value = false
    }

    private fun onCancelDialog() {
        finish()
    }

    private fun onDismissPicker() {
        state.showQuickSortDialog.value = false
    }

    @Suppress("OVERRIDE_DEPRECATION")
    @Deprecated("Deprecated in Java", ReplaceWith("super.onBackPressed()"))
    override fun onBackPressed() {
        if (!hasUnsavedChanges()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so the page's first composition already has the closet id and
        // sort type.
        viewModel.setSortArgs(args.closetId, args.sortTypeId)
        setContent {
            HuajiaActivity {
                ClosetGoodsSortPage(onBackClicked = { onBackClick() })
                DialogBlock()
                EventBlock()
                // Reading the value here restarts the effect each time it changes. The effect
                // re-checks it because it also runs when the value is false.
                val result = state.updateSortSuccessful.value
                LaunchedEffect(result) {
                    if (state.updateSortSuccessful.value) {
                        val intent = Intent()
                        ActivityNavigator.putResult(intent, BooleanResult(true))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

}
