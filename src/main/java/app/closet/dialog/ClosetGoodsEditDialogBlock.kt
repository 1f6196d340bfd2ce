/*
 * Renders the modal dialogs of the closet goods edit screen, with every dialog's visibility driven
 * by mutable flags on ClosetGoodsEditViewModel or on its current goods item. Nothing is shown
 * until loading has finished and the goods list is non-empty. Each dialog's callbacks write the
 * result into the current item's form and clear the matching flag. Purchase channel choice takes
 * two steps: picking the custom option in the selector opens a text input, which then stores both
 * the custom channel and its typed name. A delete confirmation appears while deleteConfirmIndex
 * holds an index.
 */
package app.closet.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel
import closet.vm.ClosetGoodsEditViewModel
import app.loadable.LoadState
import app.closet.dialog2.PurchaseChannelSection
import closet.ui2.ClosetResIds as ClosetStrings
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.dialog.showPickingMethodSelector
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import paint.source.PlatformSource
import common.CommonStrings

@Composable
fun ClosetGoodsEditDialogBlock(
    vm: ClosetGoodsEditViewModel = viewModel()
) {
    // 数据加载完成后才显示页面内容
    if (vm.loadState.value != LoadState.LOADED || vm.goodsList.isEmpty()) return

    // 获取当前正在编辑的商品项
    val currentItem = vm.currentGoods

    // 如果正在提交数据，显示加载对话框
    showLoadingDialog(
        vm.submitting.value
    )

    // 处理购买日期选择器对话框显示状态
    BoughtTimeSelectorDialog(
        vm.showPurchaseTimePicker.value,
        { vm.showPurchaseTimePicker.value = false },
        currentItem.formState.firstPayTsSeconds?.let { it * 1000 },
    ) {
        // The picker works in milliseconds but the form stores seconds, so integer division drops
        // the sub-second part, for example 90500 ms becomes 90 s.
        currentItem.updateFirstPayTsSeconds(it / 1000)
        // Closes the picker only after the new time has been stored.
        vm.showPurchaseTimePicker.value = false
    }

    // 初始化并记住Coroutine作用域，用于在组件内启动协程
    val scope = rememberCoroutineScope()

    // 处理封面选取方式选择器显示
    showPickingMethodSelector(
        visible = vm.showCoverImagePicker.value,
        setShouldShowToFalse = { vm.showCoverImagePicker.value = false },
        onAlbumClicked = { scope.launch { vm.onPickCoverFromAlbum() } },
    )

    // 处理购买渠道选项子界面显示
    PurchaseChannelSection.PurchaseChannelSelectorDialog(
        show = currentItem.flags.sellerDialogVisible.value,
        channels = currentItem.flags.purchaseChannelOptions.value,
        preselectedChannel = currentItem.formState.purchaseChannel,
        setShouldShowToFalse = { currentItem.flags.sellerDialogVisible.value = false },
        onConfirmClicked = { selectedOption ->
            if (selectedOption.value == PlatformSource.CUSTOM.id.toString()) {
                // The custom channel is not committed here; it is set only once a name is
                // confirmed in CustomChannelInputDialog, which this flag shows.
                currentItem.flags.imageDialogVisible.value = true
                // Hides the selector so the input dialog is the only one left open.
                currentItem.flags.sellerDialogVisible.value = false
            } else {
                // Clears any earlier custom name so it does not stay attached to a preset channel.
                currentItem.updateCustomPurchaseChannelName(null)
                currentItem.updatePurchaseChannel(selectedOption)
            }
        }
    )

    // 处理购买渠道自定义输入子界面显示
    PurchaseChannelSection.CustomChannelInputDialog(
        show = currentItem.flags.imageDialogVisible.value,
        initValue = currentItem.formState.customPurchaseChannelName,
        onConfirmClicked = { newText ->
            val customOption = currentItem.flags.purchaseChannelOptions.value
                .firstOrNull { it.value == PlatformSource.CUSTOM.id.toString() }
            currentItem.updatePurchaseChannel(customOption)
            currentItem.updateCustomPurchaseChannelName(newText)
        },
        setShowToFalse = { currentItem.flags.imageDialogVisible.value = false }
    )

    // 处理删除物品确认弹窗显示
    vm.deleteConfirmIndex.value?.let { index ->
        basicAlertDialog(
            title = stringResource(ClosetStrings.closet_product_add_max_count),
            description = AnnotatedString(stringResource(ClosetStrings.closet_product_add_max_count_desc)),
            positiveText = stringResource(CommonStrings.confirm),
            onPositiveClicked = { vm.removeGoods(index); vm.deleteConfirmIndex.value = null },
            negativeText = stringResource(CommonStrings.cancel),
            onDismiss = { vm.deleteConfirmIndex.value = null }
        )
    }
}
