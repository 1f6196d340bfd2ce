/*
 * Draws every dialog of the my-works screen from MyWorksViewModel state: a loading dialog, the
 * upload dialog fed with updateArtworkTags, delete and watermark confirmations, and a management
 * menu. A flag in uiState decides whether each dialog shows. The confirm buttons call back into
 * the view model through deleteWorks and watermarkWorks. The menu entries either leave for the
 * sort page or switch the uiState management mode, and each entry also hides the menu.
 */
package app.mywork.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.MenuDialog
import app.dialog.MenuDialogMenuData
import app.dialog.baseAlertDialog
import app.dialog.showLoadingDialog
import artwork.filter.tabs.UploadArtworkDialogBlock as UploadArtworkDialog
import lanvatro.ArtworkSelectionViewModel
import lanvatro.MyWorksViewModel
import com.netease.huajia.R as CommonR
import com.netease.huajia.R

@Composable
fun MyWorkDialogUI(
    routeToSortPage: () -> Unit,
    viewModel: MyWorksViewModel,
) {
    showLoadingDialog(viewModel.uiState.loadingDialogShown.value)
    UploadArtworkDialog(viewModel.updateArtworkTags)
    // The count is the size of the current selection when this runs, so three selected works put 3
    // into the delete message.
    DeleteConfirmDialog(shouldShow = viewModel.uiState.deleteConfirmDialogShown,
        count = viewModel.uiState.selectedWorkIds.value.size,
        onDeleteClicked = { viewModel.deleteWorks() })
    AddWatermarkConfirmDialog(shouldShow = viewModel.uiState.addWatermarkConfirmDialogShown,
        onAddClicked = { viewModel.watermarkWorks() })
    // The menu is shown while showManagementDialog is true, and both dismiss and each option set
    // it back to false, so picking any entry closes the menu.
    MenuDialog(isShow = viewModel.uiState.showManagementDialog.value,
        dismiss = {
            viewModel.uiState.showManagementDialog.value = false
        },
        options = listOfNotNull(MenuDialogMenuData(
            title = stringResource(R.string.TR_ArtistMy_ManageBatch),
            onClicked = {
                routeToSortPage()
                viewModel.uiState.showManagementDialog.value = false
            },
        ), MenuDialogMenuData(title = stringResource(R.string.TR_Common_Delete),
            onClicked = {
                viewModel.uiState.setManagementMode(ArtworkSelectionViewModel.ManagementMode.DELETE)
                viewModel.uiState.showManagementDialog.value = false
            },
        ), MenuDialogMenuData(title = stringResource(R.string.TR_Common_AddWatermark),
            onClicked = {
                viewModel.uiState.setManagementMode(ArtworkSelectionViewModel.ManagementMode.WATERMARK)
                viewModel.uiState.showManagementDialog.value = false
            },
        ), if (viewModel.uiState.hasEditTagPermission.value) {
            // This entry exists only with edit-tag permission; otherwise the branch yields null,
            // which listOfNotNull drops, leaving three entries instead of four.
            MenuDialogMenuData(
                title = stringResource(R.string.TR_Common_AddTag),
                onClicked = {
                    viewModel.uiState.setManagementMode(ArtworkSelectionViewModel.ManagementMode.ADD_TAG)
                    viewModel.uiState.showManagementDialog.value = false
                },
            )
        } else null))
}

/**
 * Asks before deleting the selected works, putting their count into the message text.
 */
@Composable
fun DeleteConfirmDialog(
    shouldShow: MutableState<Boolean>,
    count: Int,
    onDeleteClicked: () -> Unit,
) {
    // The caller's MutableState is passed as is, so baseAlertDialog works from the same flag the
    // view model sets; the cancel callback adds nothing to what baseAlertDialog does itself.
    baseAlertDialog(showState = shouldShow,
        content = AnnotatedString("确定要删除${count}个作品吗？"),
        positiveText = stringResource(CommonR.string.TR_Common_Confirm),
        onPositiveClick = onDeleteClicked,
        negativeText = stringResource(CommonR.string.TR_Common_Cancel), onNegativeClick = {})
}

/**
 * Asks once more before watermarking, because the message warns that the default watermark cannot
 * be removed once added.
 */
@Composable
fun AddWatermarkConfirmDialog(
    shouldShow: MutableState<Boolean>,
    onAddClicked: () -> Unit,
) {
    baseAlertDialog(showState = shouldShow,
        content = AnnotatedString("系统默认水印一旦添加不可再取消，请确认是否添加？"),
        positiveText = "确定添加",
        onPositiveClick = onAddClicked,
        negativeText = "我再想想", onNegativeClick = {})
}
