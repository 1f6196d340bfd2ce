package app.closet.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel
import closet.vm.ClosetGoodsEditViewModel
import app.loadable.LoadState
import closet.channel.CustomPurchaseChannelField
import closet.channel.PurchaseChannelSection
import closet.res.ClosetStrings
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.dialog.showPickingMethodSelector
import kotlinx.coroutines.launch
import media.cover.UploadArtworkTypeSelectDialog
import paint.source.PlatformSource
import app.strings.CommonStrings

/**
 * Hosts every dialog of the goods edit screen, each shown or hidden by a state flag on the view
 * model or on the current item. Nothing renders until loading reaches LOADED and goodsList is
 * non-empty, so currentItem is read only after both checks pass.
 */
@Composable
fun ClosetGoodsEditDialogBlock(
    vm: ClosetGoodsEditViewModel = viewModel()
) {
    // 数据加载完成后才显示页面内容
    if (vm.loadState.value != LoadState.LOADED || vm.goodsList.isEmpty()) return

    // 获取当前正在编辑的商品项
    val currentItem = vm.currentItem

    // 初始化并记住Coroutine作用域，用于在组件内启动协程
    val scope = rememberCoroutineScope()

    // 如果正在提交数据，显示加载对话框
    showLoadingDialog(
        show = vm.submitting.value
    )

    // 处理购买日期选择器对话框显示状态
    BoughtTimeSelectorDialog(
        show = vm.previewing.value,         // 动态绑定显示状态到 `previewing` 属性
        onDismissRequest = { vm.previewing.value = false }, // 关闭对话框方法
        initialTime = currentItem.formData.firstPayTsSeconds?.let { it * 1000 },
        onTimeChange = {
            currentItem.updateFirstPayTsSeconds(it / 1000)
            vm.previewing.value = false
        }
    )

    // 处理封面选取方式选择器显示
    showPickingMethodSelector(
        show = currentItem.flags.channelDialogVisible.value,    // 动态绑定显示状态
        onDismissRequest = { currentItem.flags.channelDialogVisible.value = false }, // 关闭对话框方法
        drawTitle = true,
        onSelectAlbumAsCover = { scope.launch { vm.onPickCoverFromAlbum() } },
        onSelectWorkAsCover = { scope.launch { vm.onPickCoverFromWorks() } }
    )

    // 处理购买渠道选项子界面显示
    PurchaseChannelSection(
        showPurchaseChanelSelector = currentItem.flags.sellerDialogVisible.value,
        purchaseChannelOptions = currentItem.flags.purchaseChannelOptions.value,
        purchaseChanel = currentItem.formData.purchaseChannel,
        onDismiss = { currentItem.flags.sellerDialogVisible.value = false },
        updatePurchaseChannel = { selectedOption ->
            if (selectedOption.value == PlatformSource.CUSTOM.id.toString()) {
                // Picking the custom channel does not commit it yet. It only swaps the selector
                // for the free-text field, and the channel is stored once text is typed.
                currentItem.flags.imageDialogVisible.value = true
                // The selector is closed explicitly here, since this branch does not call
                // updatePurchaseChannel.
                currentItem.flags.sellerDialogVisible.value = false
            } else {
                // The custom name is cleared before a preset channel is stored, so a stale name
                // never stays attached to a non-custom channel. For example, typing a custom name
                // and then picking a preset drops that name.
                currentItem.updateCustomPurchaseChannelName(null)
                currentItem.updatePurchaseChannel(selectedOption)
            }
        }
    )

    // 处理购买渠道自定义输入子界面显示
    CustomPurchaseChannelField(
        visibility = currentItem.flags.imageDialogVisible.value,
        customPurchaseChannelName = currentItem.formData.customPurchaseChannelName,
        onTextChange = { newText ->
            val customOption = currentItem.flags.purchaseChannelOptions.value
                .firstOrNull { it.value == PlatformSource.CUSTOM.id.toString() }
            currentItem.updatePurchaseChannel(customOption)
            currentItem.updateCustomPurchaseChannelName(newText)
        },
        onDismiss = { currentItem.flags.imageDialogVisible.value = false }
    )

    // 显示上传作品类型选择器
    UploadArtworkTypeSelectDialog(
        showTypeSelector = vm.uploading.value,
        onDismissRequest = { vm.uploading.value = false },
        onPickAlbum = { scope.launch { vm.onPickCoverFromAlbum() } },
        onPickOrderFiles = { scope.launch { vm.onPickCoverFromOrderFiles() } }
    )

    // 处理最大选择警告弹窗显示
    vm.maxSelection.value?.let { index ->
        basicAlertDialog(
            title = stringResource(ClosetStrings.closet_product_add_max_count),
            content = AnnotatedString(stringResource(ClosetStrings.closet_product_add_max_count_desc)),
            onConfirmText = stringResource(CommonStrings.alert_confirm),
            onConfirmClick = { vm.deleteItem(index); vm.maxSelection.value = null },
            onDismissText = stringResource(CommonStrings.cancel),
            onDismissClick = { vm.maxSelection.value = null }
        )
    }
}
