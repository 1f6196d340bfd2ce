/*
 * Lets the user edit the labels and remark attached to one buyer, identified by the uid in the
 * launch arguments. onCreate registers the label-management launcher, initialises the view model
 * from the launch arguments and builds a Compose screen whose content loads labels through the
 * view model's label state. hasModified compares the view model's edits against the launch
 * arguments and, when they differ, raises the editing flag that opens the closing-confirm dialog
 * instead of finishing. Saving goes through setLabelsAndRemark, whose success callback finishes
 * the activity, while management results rewrite the label list and selection and push them to
 * RenviVexRepository.
 */
package com.netease.huajia.cooperated_buyer_label.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.alert.AlertActivity
import app.button2.AppButtonLarge
import app.dialog.SortPageClosingConfirmDialog
import app.dialog.showLoadingDialog
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.route.ModifyLabelAndRemarkLauncher
import app.theme.AppTheme
import app.tracking.EventTracker
import app.ui.spacer.FilledWeakSpacer
import appbar.AppCommonTopAppBar
import buyer.label.ModifyLabelAndDescViewModel
import zalvatro.ui.ModifyLabelAndRemarkPage
import zalvatro.ui.ModifyLabelDialog
import com.netease.huajia.cooperated_buyer_base.model.LocalZalvaTro
import daltevex.RenviVexRepository
import kotlinx.coroutines.launch
import res.BaseMessageData
import app.nav.ActivityNavigator
import app.nav.UnitArg
import common.CommonStrings

class ModifyLabelAndRemarkActivity : AlertActivity() {

    /**
     * Read lazily because intent is only usable once the activity exists. The !! makes a launch
     * without these arguments throw on first access, which is viewModel.init in onCreate.
     */
    private val launchArgs by lazy {
        ActivityNavigator.getArgs<ModifyLabelAndRemarkLauncher.ModifyLabelAndRemarkLaunchArgs>(intent)!!
    }

    private val viewModel by viewModels<ModifyLabelAndDescViewModel>()

    /**
     * Passed to registerForActivityResult in onCreate as both the contract and the result
     * callback. A null result leaves all state untouched.
     */
    private inner class LabelResultCallback :
        ManagementLabelActivity.ManagementResultContract() {
        override fun onResult(result: ManagementLabelActivity.ManagementResult?) {
            if (result != null) {
                // The full label list is replaced with what the management screen saved, so
                // deleted labels disappear and renamed ones take their new values.
                viewModel.labelState.remoteLabels = result.savedLabels
                viewModel.labelState.labelItems.clear()
                viewModel.labelState.labelItems.addAll(result.savedLabels)
                // Keep only the selected labels that still exist after management
                val set = viewModel.labelItems.map {
                    it.id
                }.toSet()
                // Example: selected ids {1, 3} and saved labels with ids {1, 2} leave only label 1
                // selected. That item is taken from the saved list, so it carries the saved
                // version.
                val newSelectedLabels = result.savedLabels.filter { item ->
                    item.id in set
                }
                viewModel.labelItems.clear()
                viewModel.labelItems.addAll(newSelectedLabels)

                // Writes the current remark and the pruned selection to the local store right
                // away, without waiting for the save button.
                RenviVexRepository.upsertLocalBuyer(
                    launchArgs.uid,
                    remark = viewModel.description.value,
                    labels = viewModel.labelItems
                )
            }
        }
    }
    private val callback by lazy {
        LabelResultCallback()
    }
    /**
     * Assigned in onCreate before setContent, so the management click handler can use it.
     */
    private lateinit var managementLauncher: ActivityResultLauncher<UnitArg>

    private fun confirmClose() {
        finish()
    }

    /**
     * Returns false when the remark and the ordered list of selected labels both equal the launch
     * values, with a null launch list counting as empty. Otherwise it also sets the editing flag,
     * which opens the closing-confirm dialog, so callers only need to finish in the unmodified
     * case.
     */
    private fun hasModified(): Boolean {
        if (viewModel.description.value == launchArgs.remark &&
            viewModel.labelItems.toList() == launchArgs.selectedLabels.orEmpty()
        ) {
            return false
        } else {
            viewModel.labelState.editing.value = true
            return true
        }
    }

    private fun closeWindow() {
        // When there are edits, hasModified has already raised the confirm dialog, so nothing more
        // happens here.
        if (hasModified().not()) {
            finish()
        }
    }

    /**
     * Used as the success callback of setLabelsAndRemark, so a successful save closes the screen.
     */
    private fun addLabel() {
        finish()
    }

    @Composable
    private fun DialogPanel() {
        showLoadingDialog(viewModel.labelState.saving.value)
        // Shown while submitting is true. A confirmed name is appended to the full label list, and
        // that list is saved through labelState.saveLabels in the activity's coroutine scope.
        ModifyLabelDialog(
            show = viewModel.submitting.value,
            isRemark = false,
            initialText = "",
            onConfirmClicked = { newLabelItem ->
                coroutineScope.launch {
                    viewModel.labelState.saveLabels(
                        self(),
                        true,
                        viewModel.labelState.labelItems + LocalZalvaTro(newLabelItem)
                    )
                }
            },
            setShowToFalse = { viewModel.submitting.value = false }
        )
        // Visible while editing is true. Saving clears the flag and reports the event, and the
        // screen closes only when setLabelsAndRemark succeeds. Discarding closes at once.
        SortPageClosingConfirmDialog(
            show = viewModel.labelState.editing.value,
            doSave = {
                viewModel.setLabelsAndRemark(self(), { addLabel() })
                viewModel.labelState.editing.value = false
                EventTracker.reportEvent(null, "home_serve_partners_remark_click")
            },
            doNotSave = {
                confirmClose()
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens here, before the activity is started, as the Activity Result API
        // requires.
        managementLauncher = registerForActivityResult(callback, callback)
        // Runs before setContent so the first composition reads state seeded from the launch
        // arguments.
        viewModel.init(launchArgs)
        setContent {
            AppTheme {
                AppScaffold(
                    topBar = {
                        AppCommonTopAppBar(
                            title = stringResource(BaseMessageData.pageTitle),
                            onNavigationClick = { closeWindow() }
                        )
                    },
                    bottomBar = {
                        Column {
                            FilledWeakSpacer()
                            Box(Modifier.padding(12.dp), Alignment.CenterStart) {
                                AppButtonLarge(
                                    text = stringResource(CommonStrings.addRemarkButton),
                                    onClick = {
                                        viewModel.setLabelsAndRemark(self(), { addLabel() })
                                        EventTracker.reportEvent(null, "home_serve_partners_remark_click")

                                    }
                                )
                            }
                        }
                    }
                ) { paddingValues ->
                    AppLoadable(
                        state = viewModel.labelState.loadState,
                        errorWithRetryText = viewModel.labelState.errorMessage.value,
                        performLoad = { viewModel.labelState.loadLabels() }) {
                        ModifyLabelAndRemarkPage(
                            viewModel,
                            modifier = Modifier.padding(paddingValues),
                            onManagementClicked = {
                                managementLauncher.launch(UnitArg)
                            }
                        )
                    }
                }
                DialogPanel()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // When there are edits, super is not called, so the back press is consumed and the confirm
        // dialog raised by hasModified decides whether to close.
        if (hasModified().not()) {
            finish()
            super.onBackPressed()
        }

    }
}
