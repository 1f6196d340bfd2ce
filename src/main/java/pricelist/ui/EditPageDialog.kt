package pricelist.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import app.common.formatCurrencyValue
import app.dialog.baseAlertDialog
import app.dialog.showLoadingDialog
import app.dialog.showPickingMethodSelector
import app.pricelist.PriceListEditViewModel

/**
 * 各项弹窗集合
 * */
@Composable
internal fun PriceListEditPageDialogUI(viewModel: PriceListEditViewModel) {

    // 加载弹窗
    showLoadingDialog(viewModel.pageState.showLoadingDialog.value, content = "")

    // 编辑标题弹窗
    PriceListEditTitleCustomDialog(
        visible = viewModel.pageState.showSetTitleDialog.value,
        initInputText = viewModel.selectedItem?.title ?: "",
        onFinishClicked = { title ->
            viewModel.selectedItem?.let { viewModel.updateItem(it.copy(title = title)) }
            viewModel.pageState.showSetTitleDialog.value = false
        },
        setShowToFalse = { viewModel.pageState.showSetTitleDialog.value = false }
    )

    // 选择价格弹窗
    PriceListEditPriceCustomDialog(
        showDialog = viewModel.pageState.showSetPriceDialog.value,
        minPrice = viewModel.selectedItem?.minPriceCents?.formatCurrencyValue() ?: "",
        maxPrice = viewModel.selectedItem?.maxPriceCents?.formatCurrencyValue() ?: "",
        onFinishClicked = { minn, maxx ->
            viewModel.selectedItem?.let { viewModel.updateItem(it.copy(minPriceCents = minn,maxPriceCents = maxx)) }
            viewModel.pageState.showSetPriceDialog.value = false
        },
        setShowToFalse = { viewModel.pageState.showSetPriceDialog.value = false },
        toast = { viewModel.toast(it) }
    )

    // 添加备注弹窗
    PriceListEditRemarkCustomDialog(
        visible = viewModel.pageState.showSetRemarkDialog.value,
        initInputText = viewModel.selectedItem?.remark ?: "",
        onFinishClicked = { remark ->
            viewModel.selectedItem?.let { viewModel.updateItem(it.copy(remark = remark)) }
            viewModel.pageState.showSetRemarkDialog.value = false
        },
        setShowToFalse = { viewModel.pageState.showSetRemarkDialog.value = false }
    )

    // 选图类型选择弹窗
    showPickingMethodSelector(
        visible = viewModel.pageState.showPhotoPickingMethodSelectorDialog.value,
        setShouldShowToFalse = { viewModel.pageState.showPhotoPickingMethodSelectorDialog.value = false },
        onAlbumClicked = { viewModel.pickingAlbumImage() },
        onWorksClicked = { viewModel.pickingWorksImage() },
        onSoldArtworkClicked = { viewModel.pickingSoldArtworks() }
    )

    // 确认退出弹窗
    baseAlertDialog(
        shouldShow = viewModel.pageState.showExitAlertDialog,
        title = "确认要退出吗？",
        text = AnnotatedString("退出后，当前编辑的内容将会丢失"),
        defaultButtonText = "确认",
        onDefaultButtonClicked = { viewModel.closePage() },
        dismissButtonText = "取消"
    )

}
