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
    showLoadingDialog(visible = viewModel.pageState.f().value, msg = "")

    // 编辑标题弹窗
    PriceListEditTitleCustomDialog(
        visible = viewModel.pageState.j().value,
        initInputText = viewModel.selectedItem?.title ?: "",
        onFinishClicked = { title ->
            viewModel.selectedItem?.let { viewModel.updateItem(it.copy(title = title)) }
            viewModel.pageState.j().value = false
        },
        setShowToFalse = { viewModel.pageState.j().value = false }
    )

    // 选择价格弹窗
    priceListEditPriceCustomDialog(
        isShow = viewModel.pageState.h().value,
        init1 = viewModel.selectedItem?.minPriceCents?.formatCurrencyValue() ?: "",
        init2 = viewModel.selectedItem?.maxPriceCents?.formatCurrencyValue() ?: "",
        confirm = { minn, maxx ->
            viewModel.selectedItem?.let { viewModel.updateItem(it.copy(minPriceCents = minn,maxPriceCents = maxx)) }
            viewModel.pageState.h().value = false
        },
        hide = { viewModel.pageState.h().value = false },
        onToast = { viewModel.showToast(it) }
    )

    // 添加备注弹窗
    PriceListEditRemarkCustomDialog(
        visible = viewModel.pageState.i().value,
        initInputText = viewModel.selectedItem?.remark ?: "",
        onFinishClicked = { remark ->
            viewModel.selectedItem?.let { viewModel.updateItem(it.copy(remark = remark)) }
            viewModel.pageState.i().value = false
        },
        setShowToFalse = { viewModel.pageState.i().value = false }
    )

    // 选图类型选择弹窗
    showPickingMethodSelector(
        visible = viewModel.pageState.g().value,
        onDismiss = { viewModel.pageState.g().value = false },
        onPickPdf = { viewModel.pickAlbumImage() },
        onCapturePhoto = { viewModel.pickWorksImage() },
        onChooseFromLibrary = { viewModel.pickSoldArtworks() }
    )

    // 确认退出弹窗
    baseAlertDialog(
        isShow = viewModel.pageState.e(),
        title = "确认要退出吗？",
        content = AnnotatedString("退出后，当前编辑的内容将会丢失"),
        confirmText = "确认",
        onConfirm = { viewModel.closePage() },
        cancelText = "取消"
    )

}
