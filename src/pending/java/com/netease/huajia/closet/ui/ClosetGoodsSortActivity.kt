package com.netease.huajia.closet.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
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
import app.callback.ActivityCallbacks
import dialog.basicAlertDialog
import dialog.closingConfirmDialog
import app.dialog.showLoadingDialog
import kotlinx.coroutines.launch
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import closet.ui.ClosetGoodsSortPage
import app.closet.dialog.GoodsSortDialog
import app.closet.dialog.SortOption
import strings.CommonStrings
import theme.HuajiaActivity
import app.common.showToast
import viewmodel.ClosetGoodsSortEvent
import closet.vm.ClosetGoodsSortUiState
import closet.vm.ClosetGoodsSortViewModel

class ClosetGoodsSortActivity : AlertActivity() {

    companion object {

        data class ClosetGoodsSortArgs(val closetId: String, val sortTypeId: String?) : ActivityArgs {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(closetId)
                dest.writeString(sortTypeId)
            }

            companion object CREATOR : Parcelable.Creator<ClosetGoodsSortArgs> {
                override fun createFromParcel(parcel: Parcel): ClosetGoodsSortArgs {
                    // Fields are read in the same order writeToParcel writes them. A missing
                    // closetId throws here instead of building args with a null id.
                    return ClosetGoodsSortArgs(parcel.readString()!!, parcel.readString())
                }

                override fun newArray(size: Int): Array<ClosetGoodsSortArgs?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Callers launch this screen and get a BooleanResult that is true only after the new order
         * is saved.
         */
        abstract class ResultContract: ExtraArgContract<ClosetGoodsSortArgs, BooleanResult>(ClosetGoodsSortActivity::class.java.name), ActivityCallbacks<BooleanResult>

    }

    private val viewModel by viewModels<ClosetGoodsSortViewModel>()

    /**
     * This throws if the intent has no ClosetGoodsSortArgs. It is first read in onCreate, so a bad
     * launch fails at once.
     */
    private val args: ClosetGoodsSortArgs by lazy { ActivityNavigator.getArgs(intent)!! }

    private val state: ClosetGoodsSortUiState by lazy { viewModel.uiState }

    @Composable
    private fun EventBlock() {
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
        if (state.goodsList.orderKey() != state.originalGoodsList.value) {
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
        // Dismissing saves the order and keeps the screen open until updateSortSuccessful closes
        // it. Cancelling leaves without saving.
        closingConfirmDialog(isOpened = state.showBackConfirmDialog.value, onDismiss = { onDismissDialog() }, onCancel = { onCancelDialog() })
        // This holds an option the user picked while edits were unsaved. It stays non-null until
        // the user confirms or dismisses, so the manual order is not lost without a prompt.
        var selectedOption by remember { mutableStateOf<SortOption?>(null) }
        GoodsSortDialog(isShowing = state.showQuickSortDialog.value, onDismiss = { onDismissPicker() }, sortOptions = ClosetGoodsSortUiState.createSortOptions(), onOptionSelected = { sortOption ->
            // With unsaved changes the option waits for confirmation before it is applied
            if (state.goodsList.orderKey() != state.originalGoodsList.value) {
                selectedOption = sortOption
                state.showQuickSortDialog.value = false
            } else {
                coroutineScope.launch {
                    // With no unsaved edits the list reloads with the new sort type straight away.
                    viewModel.loadGoodsList(false, sortOption.type.id)
                }
                state.showQuickSortDialog.value = false
            }
        })
        // The confirm dialog shows only while an option is pending. Both its buttons clear the
        // option, which closes it.
        selectedOption?.run {
            val desc = AnnotatedString("原来的排序将会被清空，请确认是否要${title}顺序${orderText}排序？")
            basicAlertDialog(title = "${title}排序吗？", desc = desc, cancelText = stringResource(CommonStrings.cancel), onDismiss = { selectedOption = null }, okText = "确认", onConfirm = {
                coroutineScope.launch {
                    viewModel.loadGoodsList(false, type.id)
                }
                selectedOption = null
            })
        }
    }

    private fun onDismissDialog() {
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
        // This runs before setContent so the view model has the closet and sort type before the
        // page first composes.
        viewModel.setSortArgs(args.closetId, args.sortTypeId)
        setContent {
            HuajiaActivity {
                ClosetGoodsSortPage(onBack = { onBackClick() })
                DialogBlock()
                EventBlock()
                val result = state.updateSortSuccessful.value
                // The effect is keyed on the flag, so it runs again when a save succeeds. It
                // returns RESULT_OK with true and finishes.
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
