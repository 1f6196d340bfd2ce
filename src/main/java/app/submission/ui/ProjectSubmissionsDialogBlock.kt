/*
 * Draws the submissions screen's dialogs from view-model state: a loading dialog while submitting,
 * a sort-order picker, and a confirm dialog for recalling a submission. Each dialog is driven by a
 * view-model field, and every close or action path writes that field back.
 */
package app.submission.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.order.status.ProjectType
import project.submission.ProjectSubmissionsViewModel
import com.netease.huajia.R
import sortorder.SortOrderDialog

@Composable
fun ProjectSubmissionsDialog(
    viewModel: ProjectSubmissionsViewModel
) {
    val context = LocalContext.current
    val submissionInfo = viewModel.submissionInfo
    // Dismissing only resets isSubmitting to false.
    showLoadingDialog(viewModel.isSubmitting, "") { viewModel.isSubmitting = false }
    // The picker works on plain items, so the choice is matched back to its option by equality. An
    // unmatched item sets the selection to null. The list is then refreshed before the picker
    // closes.
    SortOrderDialog(viewModel.isLoading, { viewModel.isLoading = false }, viewModel.selectedSortOption?.item, viewModel.sortOptions.map { it.item }, onItemSelected = { item ->
        val option = viewModel.sortOptions.firstOrNull { it.item == item }
        viewModel.selectedSortOption = option
        viewModel.refreshList(true)
        viewModel.isLoading = false
    })

    // The dialog is built only while submissionInfo is non-null. Confirm, cancel and dismiss
    // therefore each clear it, and confirm starts the recall first.
    submissionInfo?.let { info ->
        // A missing project kind falls back to the normal title
        val title = stringResource(when (info.commission.publishSource) {
            ProjectType.PRICE_LIST -> R.string.titlePriceList
            ProjectType.TARGETED -> R.string.titleTargeted
            else -> R.string.titleNormal
        })
        basicAlertDialog(
            title = title,
            positiveText = stringResource(R.string.confirm),
            negativeText = stringResource(R.string.cancel),
            onPositiveClicked = {
                viewModel.recallSubmission(context, info)
                viewModel.submissionInfo = null
            },
            onDismiss = { viewModel.submissionInfo = null },
            onNegativeClicked = { viewModel.submissionInfo = null }
        )
    }
}
