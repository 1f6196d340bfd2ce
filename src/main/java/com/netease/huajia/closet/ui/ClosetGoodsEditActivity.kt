/*
 * Edits or creates closet goods: the launch args seed the view model, photo pick requests from the
 * view model open the media picker, and save submits, then returns true. A back press or the back
 * button finishes at once when no goods item has changes, and otherwise shows a confirm dialog
 * first.
 */
package com.netease.huajia.closet.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.mutableStateOf
import app.alert.AlertActivity
import app.closet.dialog.BackConfirmDialog
import app.closet.dialog.ClosetGoodsEditDialogBlock
import app.common.showToast
import app.media.picker.AppMediaPicker
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.ClosetRouter
import app.theme.AppTheme
import closet.ui.ClosetGoodsEditPage
import closet.vm.ClosetGoodsEditViewModel
import kotlinx.coroutines.launch

/**
 * The goods edit screen, opened by class name through [ClosetRouter.ClosetGoodsEditActivityBase]
 * (written from its callers and pieces, as no file holds it): a goods item's edit from its detail
 * ([ClosetRouter.ClosetGoodsModifyArgs]) or the goods a closet's add creates
 * ([ClosetRouter.ClosetGoodsCreateArgs]). A save returns true; leaving with changes asks first.
 */
class ClosetGoodsEditActivity : AlertActivity() {
    private val viewModel: ClosetGoodsEditViewModel by viewModels()
    private val showBackConfirm = mutableStateOf(false)
    /**
     * Lazy, so the picker and its reference to the view model are only made when onCreate
     * registers its launchers.
     */
    private val picker by lazy { AppMediaPicker(this, viewModel::onPicked) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The double-bang operator throws if the intent carries no goods args.
        viewModel.initialize(ActivityNavigator.getArgs<ClosetRouter.ClosetGoodsArgs>(intent)!!)
        // Sends the system back press through the same check as the top bar's back button.
        onBackPressedDispatcher.addCallback(this) { onBack() }
        picker.registerLaunchers(this)
        coroutineScope.launch {
            // A count of zero or below opens no picker; otherwise it caps how many photos can be
            // picked.
            viewModel.pickRequests.collect { count -> if (count > 0) picker.launchPhotoPicker(maxSelectableCount = count) }
        }
        setContent {
            AppTheme {
                ClosetGoodsEditPage(viewModel, onBackClicked = ::onBack, onFinishClicked = ::save)
                ClosetGoodsEditDialogBlock(viewModel)
                if (showBackConfirm.value) {
                    BackConfirmDialog(onConfirmClicked = ::finish, onDismiss = { showBackConfirm.value = false })
                }
            }
        }
    }

    private fun onBack() {
        // One changed goods item is enough to ask before leaving.
        if (viewModel.goodsList.any { it.hasChanges }) showBackConfirm.value = true else finish()
    }

    private fun save() {
        // Stops a second tap from starting another submit while one is running.
        if (viewModel.submitting.value) return
        coroutineScope.launch {
            // A null return means the submit worked; any other value is shown as a toast, and the
            // screen stays open.
            val refusal = viewModel.submit()
            if (refusal != null) {
                showToast(refusal)
                return@launch
            }
            setResult(RESULT_OK, Intent().apply { ActivityNavigator.putResult(this, BooleanResult(true)) })
            finish()
        }
    }
}
