/*
 * Hosts the label management page in a scaffold with a top bar and draws three dialogs beside it.
 * The visibility flags of those dialogs and the selected or pending label all live in one
 * LabelSelectionViewModel. The page and the dialogs edit the same labelItems list in place.
 * Leaving through the top bar's navigation button finishes without setting a result. Saving goes
 * through finishWithSavedLabels, which returns labelState.remoteLabels as a ManagementResult.
 */
package com.netease.huajia.cooperated_buyer_label.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import app.callback.ActivityCallbacks
import app.dialog.basicAlertDialog
import app.layout.AppScaffold
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.nav.UnitArg
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import buyer.label.LabelSelectionViewModel
import com.netease.huajia.R
import com.netease.huajia.cooperated_buyer_base.model.LocalZalvaTro
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import common.CommonStrings
import kotlinx.parcelize.Parcelize
import zalvatro.ui.ManagementLabelPage
import zalvatro.ui.ModifyLabelDialog

/**
 * The artist's buyer labels, opened for a result from the label and remark editor's "管理". No file held it: written
 * from that caller (its contract and result) as the host of `ManagementLabelPage` and the flags its view model keeps
 * (the name sheet, the delete confirmation, the limit notice). Changes stay on the page until saved; a save hands the
 * saved labels back.
 */
class ManagementLabelActivity : AlertActivity() {

    /**
     * Parcelize lets this result travel inside the result Intent.
     */
    @Parcelize
    data class ManagementResult(val savedLabels: List<RemoteZalvaTro>) : ActivityResult

    /**
     * Names this activity by its fully qualified class name as a string. It takes no argument
     * (UnitArg) and has ManagementResult as its result type.
     */
    abstract class ManagementResultContract : ExtraArgContract<UnitArg, ManagementResult>(
        "com.netease.huajia.cooperated_buyer_label.ui.ManagementLabelActivity",
    ), ActivityCallbacks<ManagementResult>

    /**
     * viewModels scopes the model to this activity, so the page and Dialogs read and change the
     * same state, and that state survives configuration changes.
     */
    private val viewModel by viewModels<LabelSelectionViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // The navigation click calls finish without setResult, so the caller receives
                // Android's default RESULT_CANCELED and no labels.
                AppScaffold(
                    topBar = {
                        AppCommonTopAppBar(
                            title = stringResource(R.string.buyer_label_manage_title),
                            onNavigationClick = { finish() }
                        )
                    }
                ) { paddingValues ->
                    Box(Modifier.padding(paddingValues)) {
                        // The page's save path is the only route that returns saved labels to the
                        // caller.
                        ManagementLabelPage(viewModel, finishPage = { finishWithSavedLabels() })
                    }
                }
                Dialogs()
            }
        }
    }

    @Composable
    private fun Dialogs() {
        // This is the list the page shows. The add, set and remove calls below change it directly
        // rather than working on a copy.
        val labels = viewModel.labelState.labelItems
        // The sheet names a new label (none selected) or renames the selected one.
        val selected = viewModel.selectedLabel.value
        // Confirming with nothing selected appends a new LocalZalvaTro with the typed name.
        // Closing the sheet always calls clearSelection on the view model.
        ModifyLabelDialog(
            show = viewModel.sheetVisible,
            isRemark = false,
            initialText = selected?.name,
            onConfirmClicked = { name ->
                val index = labels.indexOf(selected)
                when {
                    selected == null -> labels.add(LocalZalvaTro(name))
                    // A RemoteZalvaTro is copied with the new name, so its id is kept; any other
                    // label is replaced by a fresh LocalZalvaTro. If the selected label is no
                    // longer in the list, indexOf returns -1, neither branch matches, and the
                    // typed name is dropped.
                    index >= 0 -> labels[index] = if (selected is RemoteZalvaTro) selected.copy(name = name) else LocalZalvaTro(name)
                }
            },
            setShowToFalse = { viewModel.clearSelection() }
        )
        // The confirmation appears only when the flag is set and a pending label exists.
        // Confirming removes the first list element equal to that label and hides the dialog;
        // dismissing only hides it.
        val pending = viewModel.pendingLabel.value
        if (viewModel.confirmVisible.value && pending != null) {
            basicAlertDialog(
                title = stringResource(R.string.buyer_label_delete_confirm, pending.name),
                onDismiss = { viewModel.confirmVisible.value = false },
                positiveText = stringResource(CommonStrings.delete),
                onPositiveClicked = {
                    labels.remove(pending)
                    viewModel.confirmVisible.value = false
                },
                negativeText = stringResource(CommonStrings.cancel),
            )
        }
        // The notice shows labelLimit, or 0 when the limit is null. Only onDismiss clears the
        // flag; no positive click handler is passed.
        if (viewModel.labelDialogVisible.value) {
            basicAlertDialog(
                title = stringResource(R.string.buyer_label_limit_reached, viewModel.labelState.labelLimit ?: 0),
                onDismiss = { viewModel.labelDialogVisible.value = false },
                positiveText = stringResource(CommonStrings.confirm),
            )
        }
    }

    /**
     * setResult has to come before finish for the caller to receive the Intent. The result carries
     * labelState.remoteLabels as they stand at the moment of saving.
     */
    private fun finishWithSavedLabels() {
        val intent = Intent()
        ActivityNavigator.putResult(intent, ManagementResult(viewModel.labelState.remoteLabels))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
