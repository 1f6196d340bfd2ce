/*
 * Drives every modal dialog of the apply list from fields of ApplyListViewModel: a loading
 * indicator, a confirm dialog for the current apply, three alerts for hiding and candidate
 * changes, and a sort picker. Each dialog appears while its field is non-null or true, and every
 * confirm, cancel or dismiss resets that field, so the view model alone opens and closes them.
 */
package apply.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import dialog.BasicAlertDialog as basicAlertDialog
import app.dialog.showLoadingDialog
import app.projectdetail.ui.showConfirmDialog
import app.projectdetail.vm.ApplyListViewModel
import app.tracking.EventTracker
import sortorder.SortOrderDialog
import common.CommonStrings

@Composable
fun ApplyListDialogBlock(
    applyListViewModel: ApplyListViewModel,
    onArtistSelected: ((String) -> Unit)? = null,
) {
    // Read during composition because the tracking call inside onItemSelected runs later, outside
    // composition.
    val context = LocalContext.current
    showLoadingDialog(applyListViewModel.isLoading)

    // Copied to a local so the non-null smart cast holds inside the lambdas, which keep this value
    // even after currentApply is cleared.
    val showingApplyArtist = applyListViewModel.currentApply
    if (showingApplyArtist != null) {
        // showDialog is fixed to true since the null check above decides visibility;
        // onArtistSelected, if given, receives the id before currentApply is cleared.
        showConfirmDialog(
            showDialog = true,
            setShouldShowToFalse = {
                applyListViewModel.currentApply = null
            },
            applyInfo = showingApplyArtist,
            onConfirmClicked = {
                onArtistSelected?.invoke(showingApplyArtist.id)
                applyListViewModel.currentApply = null
            },
        )
    }

    // Only confirm hides the apply, with toHide = true; cancel and dismissal just clear
    // detailApplyId.
    val hideApplyId = applyListViewModel.detailApplyId
    if (hideApplyId != null) {
        basicAlertDialog(
            title = "隐藏画师",
            message = AnnotatedString("已隐藏画师的应征信息可以在列表底部的已隐藏画师列表中找到"),
            confirmText = "确认",
            cancelText = stringResource(CommonStrings.cancel),
            onConfirm = {
                applyListViewModel.hideApply(hideApplyId, toHide = true)
                applyListViewModel.detailApplyId = null
            },
            onCancel = {
                applyListViewModel.detailApplyId = null
            },
            onDismissRequest = {
                applyListViewModel.detailApplyId = null
            },
        )
    }

    // Confirm removes the apply from the candidates with toCandidate = false.
    val candidateApplyId = applyListViewModel.applyId
    if (candidateApplyId != null) {
        basicAlertDialog(
            title = "取消候选",
            message = AnnotatedString("确定将该画师移除候选吗？"),
            confirmText = "确认",
            cancelText = "暂不",
            onConfirm = {
                applyListViewModel.candidateApply(candidateApplyId, toCandidate = false)
                applyListViewModel.applyId = null
            },
            onCancel = {
                applyListViewModel.applyId = null
            },
            onDismissRequest = {
                applyListViewModel.applyId = null
            },
        )
    }

    // searchKeyword holds the id of a hidden apply here; confirming makes it a candidate with
    // toCandidate = true.
    val setCandidateApplyId = applyListViewModel.searchKeyword
    if (setCandidateApplyId != null) {
        basicAlertDialog(
            title = "取消隐藏并设为候选？",
            message = AnnotatedString("设为候选画师后，该应征将不再隐藏"),
            confirmText = "设为候选",
            cancelText = "保持隐藏",
            onConfirm = {
                applyListViewModel.candidateApply(setCandidateApplyId, toCandidate = true)
                applyListViewModel.searchKeyword = null
            },
            onCancel = {
                applyListViewModel.searchKeyword = null
            },
            onDismissRequest = {
                applyListViewModel.searchKeyword = null
            },
        )
    }

    val showSiftDialog = applyListViewModel.isActionDone
    // Always composed, with visibility passed through visible. A picked item is matched back to
    // its option by sortDialogItem equality; if nothing matches, selectedSort becomes null and
    // sort_by is reported as an empty string. The list refresh runs before the dialog flag is
    // cleared.
    SortOrderDialog(
        visible = showSiftDialog,
        setShouldShowToFalse = {
            applyListViewModel.isActionDone = false
        },
        selectedItem = applyListViewModel.selectedSort?.sortDialogItem,
        selectableItems = applyListViewModel
            .sortOptions
            .map { it.sortDialogItem },
        onItemSelected = { item ->
            val selectedItem = applyListViewModel.sortOptions.find { it.sortDialogItem == item }
            applyListViewModel.selectedSort = selectedItem
            applyListViewModel.refreshApplyList(true)
            applyListViewModel.isActionDone = false
            EventTracker.reportEvent(
                context = context,
                eventId = "home_project_apply_sift_click",
                params = mapOf(
                    "sort_by" to (selectedItem?.sortType?.showName ?: "")
                ),
            )
        },
    )
}
