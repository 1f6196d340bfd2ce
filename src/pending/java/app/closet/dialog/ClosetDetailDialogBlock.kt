package app.closet.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButton
import app.dialog.BottomSheetDialog
import app.dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.dialog.baseAlertDialog
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.dialog.menuDialogContent
import app.dialog.MenuDialogMenuData
import app.divider.AppDivider
import app.res.CommonStrings
import app.theme.AppTheme
import app.theme.ThemeDefaults
import closet.res.ClosetStrings
import closet.ui.GuideMode
import closet.ui.importMethodsSelectorDialog
import closet.vm.ClosetDetailViewModel
import closet.vm.UiEvent2
import com.netease.huajia.closet.model.ShowcasePublicStatus
import app.tracking.EventTracker
import screencapture.ScreenCaptureState
import kotlinx.coroutines.launch

@Composable
fun ClosetDetailDialogBlock(
    viewModel: ClosetDetailViewModel = viewModel(),
    captureState: ScreenCaptureState,
) {
    val uiState = viewModel.uiState
    val detail = uiState.closetDetail.value
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    showLoadingDialog(uiState.showLoadingDialog.value)

    ClosetDescriptionDetailDialog(
        show = uiState.showDescriptionDetailDialog.value,
        onDismiss = {
            uiState.showDescriptionDetailDialog.value = false
        },
        description = detail?.description,
    )

    val deleteConfirmDialogShow = remember {
        mutableStateOf(false)
    }

    val importOrderDialogShow = remember {
        mutableStateOf(false)
    }

    // With no detail loaded, the status falls back to Other(null), so the toggle entry follows
    // whatever that status reports for isPublic and canUserToggle.
    val publicStatus = detail?.publicStatus ?: ShowcasePublicStatus.Other(null)

    // Keyed on goods count and public status, so the menu list is rebuilt only when one of them
    // changes; other fields read inside the lambdas stay as they were at the last rebuild.
    LaunchedEffect(detail?.totalGoodsCount, detail?.publicStatus) {
        uiState.moreMenuDialogData.value = listOfNotNull<MenuDialogMenuData>(
            MenuDialogMenuData(
                title = "展柜信息设置",
            ) {
                // Events are emitted on the composition scope because emit may suspend, while the
                // menu is closed right away without waiting for the emit.
                scope.launch {
                    viewModel.events.emit(UiEvent2.Cancelled)
                }
                uiState.showMoreMenuDialog.value = false
            }.takeIf { true },
            MenuDialogMenuData(
                title = context.getString(ClosetStrings.goodsMenuTitle),
            ) {
                scope.launch {
                    viewModel.events.emit(UiEvent2.Dismissed)
                }
                uiState.showMoreMenuDialog.value = false
            }.takeIf { (detail?.totalGoodsCount ?: 0) > 0 },
            MenuDialogMenuData(
                title = "展示排序",
            ) {
                scope.launch {
                    viewModel.events.emit(UiEvent2.Confirmed)
                }
                uiState.showMoreMenuDialog.value = false
            }.takeIf { (detail?.totalGoodsCount ?: 0) > 0 },
            MenuDialogMenuData(
                title = context.getString(if (publicStatus.isPublic()) ClosetStrings.makePrivateMenuTitle else ClosetStrings.makePublicMenuTitle),
            ) {
                // Going private takes effect at once, but going public first opens a confirmation
                // dialog and only calls setShowPublic(true) after the user confirms.
                if (publicStatus.isPublic()) {
                    viewModel.setShowPublic(false, context)
                } else {
                    importOrderDialogShow.value = true
                }

                uiState.showMoreMenuDialog.value = false
            }.takeIf { publicStatus.canUserToggle },
            MenuDialogMenuData(
                title = "删除整个展柜",
            ) {
                // Deletion is never started from the menu directly; it only sets the flag for the
                // confirmation dialog below.
                deleteConfirmDialogShow.value = true
                uiState.showMoreMenuDialog.value = false
            }
        )
    }

    menuDialogContent(
        show = uiState.showMoreMenuDialog.value,
        onDismissRequest = { uiState.showMoreMenuDialog.value = false },
        menuDialogData = uiState.moreMenuDialogData.value,
        showCancelBtn = true,
    )

    // The confirm action deletes the whole closet, and the dialog text warns that all goods in it
    // go with it; both buttons clear the flag.
    if (deleteConfirmDialogShow.value) {
        basicAlertDialog(
            title = "确定删除整个展柜吗？",
            text = AnnotatedString("删除展柜后，将同时删除展柜里的全部商品。"),
            confirmText = stringResource(CommonStrings.confirm),
            onConfirm = {
                viewModel.deleteCloset()
                deleteConfirmDialogShow.value = false
            },
            dismissText = stringResource(CommonStrings.cancel),
            onDismissRequest = {
                deleteConfirmDialogShow.value = false
            },
        )
    }

    // This dialog confirms making the closet public; despite its name the flag is set only by the
    // visibility toggle.
    if (importOrderDialogShow.value) {
        basicAlertDialog(
            text = AnnotatedString(stringResource(ClosetStrings.makePublicConfirmText)),
            confirmText = stringResource(CommonStrings.confirm),
            onConfirm = {
                viewModel.setShowPublic(true, context)
                importOrderDialogShow.value = false
            },
            dismissText = stringResource(CommonStrings.cancel),
            onDismissRequest = {
                importOrderDialogShow.value = false
            },
        )
    }

    importMethodsSelectorDialog(
        show = uiState.showImportSelectorDialog.value,
        onDismissRequest = {
            uiState.showImportSelectorDialog.value = false
        },
        name = uiState.closetDetail.value?.name ?: "",
        onSelectMethod = { method ->
            uiState.showImportSelectorDialog.value = false
            when (method) {
                GuideMode.FROM_ORDER -> viewModel.importFromOrder()
                GuideMode.CREATE_SINGLE -> viewModel.createSingle()
                GuideMode.IMPORT_MULTIPLE_FROM_ALBUM -> viewModel.importMultipleFromAlbum()
            }

            val origin = when (method) {
                GuideMode.FROM_ORDER -> "订单导入"
                GuideMode.CREATE_SINGLE,
                GuideMode.IMPORT_MULTIPLE_FROM_ALBUM -> "自由导入"
            }
            EventTracker.reportEvent(
                context = context,
                name = "home_showcase_import_click",
                params = mapOf("origin" to origin)
            )
        }
    )

    // The dialog's visibility lives in the passed state; confirming turns the total price display
    // on, after the warning that the total will not be hidden in screenshots or shares.
    baseAlertDialog(
        state = uiState.showTotalPriceShownTipDialog,
        title = "确认查看展柜总价",
        text = AnnotatedString("在展柜截图、分享时总价将不做隐藏，请知晓"),
        confirmText = stringResource(CommonStrings.confirm),
        onConfirm = {
            viewModel.changeTotalPriceShownStatus(true)
        },
        dismissText = stringResource(CommonStrings.cancel),
    )

    // The share dialog is composed only while its flag is set, so its state is dropped each time
    // it closes.
    if (uiState.showShareDialog.value) {
        ClosetDetailShareDialog(captureState = captureState, viewModel = viewModel)
    }
}

// Shows nothing when the closet has no description.
@Composable
private fun ClosetDescriptionDetailDialog(
    show: Boolean,
    onDismiss: () -> Unit,
    description: String?,
) {
    // Returning early means the sheet is never composed without text, even when show is true.
    if (description == null) {
        return
    }
    BottomSheetDialog(
        show = show,
        onDismissRequest = onDismiss,
        fillMaxHeight = true,
        dragHandle = {},
    ) {
        BottomSheetDialogScaffold(
            topBar = {
                dialogDefaultTopBar(title = "展柜简介", onClose = onDismiss)
            },
            bottomBar = {
                Column {
                    AppDivider()
                    AppButton(
                        text = stringResource(CommonStrings.close),
                        modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp),
                        onClick = onDismiss,
                    )
                }
            },
            content = {
                Text(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState())
                        .padding(
                            start = 16.dp,
                            top = 12.dp,
                            end = 16.dp,
                            bottom = 40.dp
                        ),
                    text = description,
                    color = ThemeDefaults.text,
                    style = AppTheme.text.body
                )
            },
        )
    }
}
