/*
 * Shows every dialog of the closet detail screen: a loading overlay, a description sheet, a "more"
 * menu, delete and make-public confirmations, an import-method picker, a total-price notice and a
 * share dialog. Most dialogs open and close through state flags on the view model's uiState. Two
 * confirmation flags live only in this composable. The more menu is built as data in an effect and
 * stored back into uiState, then drawn by MenuDialog. Its picks either flip these flags, emit
 * view-model events, or call view-model actions.
 */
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
import app.button2.AppButtonLarge
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.dialog.baseAlertDialog
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.dialog.MenuDialog
import app.dialog.MenuDialogMenuData
import androidx.compose.material.Divider as AppDivider
import common.CommonStrings
import app.theme.AppTheme
import closet.ui2.ClosetResIds as ClosetStrings
import closet.ui.ImportMethod
import closet.ui.ClosetImportMethodsSelectorDialog
import closet.vm.ClosetDetailViewModel
import closet.vm.UiEvent2
import com.netease.huajia.closet.model.ShowcasePublicStatus
import app.tracking.EventTracker
import screencapture.ScreenCaptureState
import kotlinx.coroutines.launch

/**
 * Reads uiState on each recomposition, so any flag change there shows or hides the matching
 * dialog. The closet detail may still be null, and every use guards for that.
 */
@Composable
fun ClosetDetailDialogBlock(
    viewModel: ClosetDetailViewModel = viewModel(),
    captureState: ScreenCaptureState,
) {
    val uiState = viewModel.uiState
    val detail = uiState.closetDetail.value
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Called on every recomposition with the current flag, so the overlay follows
    // showLoadingDialog with no local state.
    showLoadingDialog(uiState.showLoadingDialog.value)

    ClosetDescriptionDetailDialog(
        show = uiState.showDescriptionDetailDialog.value,
        onDismiss = {
            uiState.showDescriptionDetailDialog.value = false
        },
        description = detail?.description,
    )

    // These flags are remembered only while this block stays composed. They start false, and each
    // dialog sets its own flag back to false.
    val deleteConfirmDialogShow = remember {
        mutableStateOf(false)
    }

    val importOrderDialogShow = remember {
        mutableStateOf(false)
    }

    // Before the detail loads, a placeholder status is used. Whether the public toggle appears
    // then depends on that placeholder's canUserToggle.
    val publicStatus = detail?.publicStatus ?: ShowcasePublicStatus.Other(null)

    // The list is rebuilt only when the goods count or public status changes. The click lambdas
    // keep the detail and publicStatus from that run. listOfNotNull drops entries whose takeIf
    // gave null. With totalGoodsCount 0, both goods entries go, leaving settings, the toggle if
    // canUserToggle holds, and delete: three or four items.
    LaunchedEffect(detail?.totalGoodsCount, detail?.publicStatus) {
        uiState.moreMenuDialogData.value = listOfNotNull<MenuDialogMenuData>(
            MenuDialogMenuData(
                title = "展柜信息设置",
            ) {
                // emit suspends, so it runs in the composition scope. The menu is closed at once
                // without waiting for the event to be collected.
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
                title = context.getString(if (publicStatus.isPublic) ClosetStrings.makePrivateMenuTitle else ClosetStrings.makePublicMenuTitle),
            ) {
                // Making the closet private applies at once. Making it public first opens the
                // importOrderDialogShow confirmation.
                if (publicStatus.isPublic) {
                    viewModel.setShowPublic(false, context)
                } else {
                    importOrderDialogShow.value = true
                }

                uiState.showMoreMenuDialog.value = false
            }.takeIf { publicStatus.canUserToggle },
            MenuDialogMenuData(
                title = "删除整个展柜",
            ) {
                // Deletion is never run from the menu directly; it only opens the confirmation
                // below.
                deleteConfirmDialogShow.value = true
                uiState.showMoreMenuDialog.value = false
            }
        )
    }

    // Draws whatever list the effect last stored, so the options show before any effect run are
    // the earlier uiState value.
    MenuDialog(
        isShow = uiState.showMoreMenuDialog.value,
        dismiss = { uiState.showMoreMenuDialog.value = false },
        options = uiState.moreMenuDialogData.value,
    )

    // Only the positive button deletes. Cancel or dismiss just clear the flag.
    if (deleteConfirmDialogShow.value) {
        basicAlertDialog(
            title = "确定删除整个展柜吗？",
            description = AnnotatedString("删除展柜后，将同时删除展柜里的全部商品。"),
            positiveText = stringResource(CommonStrings.confirm),
            onPositiveClicked = {
                viewModel.deleteCloset()
                deleteConfirmDialogShow.value = false
            },
            negativeText = stringResource(CommonStrings.cancel),
            onDismiss = {
                deleteConfirmDialogShow.value = false
            },
        )
    }

    // This is the make-public confirmation opened from the menu toggle. setShowPublic(true) runs
    // only on confirm.
    if (importOrderDialogShow.value) {
        basicAlertDialog(
            title = "",
            description = AnnotatedString(stringResource(ClosetStrings.makePublicConfirmText)),
            positiveText = stringResource(CommonStrings.confirm),
            onPositiveClicked = {
                viewModel.setShowPublic(true, context)
                importOrderDialogShow.value = false
            },
            negativeText = stringResource(CommonStrings.cancel),
            onDismiss = {
                importOrderDialogShow.value = false
            },
        )
    }

    // The picker closes its own flag first, then starts the chosen import. A tracking event is
    // sent after that with an origin label.
    ClosetImportMethodsSelectorDialog(
        shouldShow = uiState.showImportSelectorDialog.value,
        setShouldShowToFalse = {
            uiState.showImportSelectorDialog.value = false
        },
        closetName = uiState.closetDetail.value?.name ?: "",
        onConfirmClicked = { method ->
            uiState.showImportSelectorDialog.value = false
            when (method) {
                ImportMethod.FROM_ORDER -> viewModel.importFromOrder()
                ImportMethod.CREATE_SINGLE -> viewModel.createSingle()
                ImportMethod.IMPORT_MULTIPLE_FROM_ALBUM -> viewModel.importMultipleFromAlbum()
            }

            val origin = when (method) {
                // origin is a when expression with no else. A new ImportMethod value must get a
                // label here, or this will not compile. The two non-order methods share one label.
                ImportMethod.FROM_ORDER -> "订单导入"
                ImportMethod.CREATE_SINGLE,
                ImportMethod.IMPORT_MULTIPLE_FROM_ALBUM -> "自由导入"
            }
            EventTracker.reportEvent(
                context = context,
                eventId = "home_showcase_import_click",
                params = mapOf("origin" to origin)
            )
        }
    )

    // Receives the uiState holder itself rather than its value. Only the confirm button changes
    // the total-price status.
    baseAlertDialog(
        shouldShow = uiState.showTotalPriceShownTipDialog,
        title = "确认查看展柜总价",
        text = AnnotatedString("在展柜截图、分享时总价将不做隐藏，请知晓"),
        defaultButtonText = stringResource(CommonStrings.confirm),
        onDefaultButtonClicked = {
            viewModel.changeTotalPriceShownStatus(true)
        },
        dismissButtonText = stringResource(CommonStrings.cancel),
    )

    // Composed only while the flag is set. The screen capture state is passed through so the share
    // dialog can use it.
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
    // A non-null but empty description still opens the sheet. A null one shows nothing, even when
    // the show flag is true.
    if (description == null) {
        return
    }
    BottomSheetDialog(
        show = show,
        onDismiss = onDismiss,
    ) {
        // The top bar close action and the bottom button both call the same onDismiss. The text
        // uses weight with fill false and vertical scroll, so a long description scrolls inside
        // the leftover height instead of pushing the close button away.
        BottomSheetDialogScaffold(
            topBar = {
                dialogDefaultTopBar(title = "展柜简介", onClose = onDismiss)
            },
            bottomBar = {
                Column {
                    AppDivider()
                    AppButtonLarge(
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
                    color = AppTheme.colors.onSurface,
                    style = AppTheme.text.body2
                )
            },
        )
    }
}
