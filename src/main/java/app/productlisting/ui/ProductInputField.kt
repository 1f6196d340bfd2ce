/*
 * Each item reads its current value straight from ProductListingViewModel and writes edits back in
 * its callback, so the view model holds all form state. Most items only delegate to a selector
 * composable. The logic kept here is input clamping for the description and stock, early-return
 * visibility checks, and replacing the price state as a whole copy.
 */
package app.productlisting.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.text.AnnotatedString
import app.image.AppImageAdder
import kotlinx.coroutines.launch
import app.composable.custom.AppTipRow
import app.dialog.ParamSelectDialog
import app.status3.toDialogParamData
import com.netease.huajia.product_listing.ProductListingViewModel
import form.FormNameValueRow
import form.FormPriceInputRow
import form.FormSwitchRow
import form.FormTextInputRow
import app.order.file.PayType
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.isAuction

// The form's items, each bound to the view model's fields; the page lays them out per step.

@Composable
fun ProductNameInputItem(viewModel: ProductListingViewModel) {
    // The title is stored exactly as typed, with no length cap, unlike the description below.
    FormTextInputRow(title = "商品名称", text = viewModel.title.value, hint = "请输入商品名称") { viewModel.title.value = it }
}

@Composable
fun ProductIntroInputItem(viewModel: ProductListingViewModel) {
    FormTextInputRow(title = "商品介绍", text = viewModel.description.value, hint = "请输入商品介绍") {
        // Over-long input is cut, not rejected: with a limit of 500, pasting 520 characters keeps
        // the first 500.
        viewModel.description.value = it.take(viewModel.maxDescriptionLength)
    }
}

// The goods' images (at most 20): a tap opens the viewer, the add tile raises the photo-picking dialog.
@Composable
fun ProductImagesInputItem(viewModel: ProductListingViewModel) {
    val scope = rememberCoroutineScope()
    // A local file path is preferred over the uploaded url, so a freshly picked image shows before
    // it is uploaded. Adding hides the soft keyboard before raising the picking dialog.
    AppImageAdder(
        values = viewModel.productImages.mapNotNull { it.localMedia?.filePath ?: it.media?.url },
        title = AnnotatedString("商品图片"),
        onImageClick = { scope.launch { viewModel.openImageViewer("image_viewer_page_from_product", it) } },
        onAdd = {
            viewModel.pageState.showSoftKeyBoard.value = false
            viewModel.pageState.showPhotoPickingMethodDialog.value = true
        },
        onDelete = { viewModel.productImages.removeAt(it) },
        maxCount = 20,
    )
}

@Composable
fun ProductPriceInputItem(viewModel: ProductListingViewModel) {
    val state = viewModel.priceUiState
    // priceUiState is replaced by a copy rather than mutated in place. allowDecimalNums = 2 allows
    // prices down to the cent.
    FormPriceInputRow(title = "商品价格", priceText = state.productPriceText, allowDecimalNums = 2) {
        viewModel.priceUiState = state.copy(productPriceText = it)
    }
    // Step one's check asks the delivery days of every type but the 24-hour one, so they are typed in here.
    if (viewModel.productType != ProductType.TwentyFourHours) {
        FormTextInputRow(title = "交付天数", text = viewModel.deliveryDays.value?.toString() ?: "", hint = "请输入交付天数") {
            // Empty or non-numeric text becomes null, which clears the days.
            viewModel.deliveryDays.value = it.toIntOrNull()
        }
    }
}

@Composable
fun ProductFeeShareItem(viewModel: ProductListingViewModel) {
    val state = viewModel.priceUiState
    // The whole switch is hidden unless the price state asks for the service fee block.
    if (!state.shouldShowServiceFeeBlock) return
    // On stores SELLER_PAY and off stores BUYER_PAY; the switch position is read back from
    // isSellerPaysServiceFee.
    FormSwitchRow(
        checked = state.isSellerPaysServiceFee,
        onSwitchChange = {
            viewModel.priceUiState = state.copy(serviceFeeType = if (it) PayType.SELLER_PAY else PayType.BUYER_PAY)
        },
        title = "服务费由卖家承担",
    )
}

@Composable
fun ProductServerTipItem(viewModel: ProductListingViewModel) {
    // A null or blank tip draws no row. The two items below use the same check for the big-amount
    // fee tip and the demand info text.
    viewModel.priceUiState.priceTips?.takeIf { it.isNotBlank() }?.let { AppTipRow(tip = it) }
}

@Composable
fun ProductServerTipItem2(viewModel: ProductListingViewModel) {
    viewModel.priceUiState.bigAmountServiceFeeTip?.takeIf { it.isNotBlank() }?.let { AppTipRow(tip = it) }
}

@Composable
fun ProductServerTipItem3(viewModel: ProductListingViewModel) {
    viewModel.demandInfoText?.takeIf { it.isNotBlank() }?.let { AppTipRow(tip = it) }
}

@Composable
fun ProductTagSelectorItem(viewModel: ProductListingViewModel) {
    // The preference and refusal results row appears only when the view model says that section
    // applies.
    if (viewModel.shouldShowPreferenceSection()) PreferenceSettingResultsRow(viewModel)
}

@Composable
fun ProductCategoryItem(viewModel: ProductListingViewModel) {
    ProductTypeSelector(viewModel)
}

@Composable
fun FinishedModeBlock(viewModel: ProductListingViewModel) {
    // The finished and roll modes share the stock input and differ only in the second selector:
    // scheduled sale here, roll time below.
    StockInputItem(viewModel)
    ScheduledSaleSelector(viewModel)
}

@Composable
fun FinishedModeTipItem() {
    AppTipRow(tip = "成品商品：请确保库存与实际一致")
}

@Composable
fun RollModeBlock(viewModel: ProductListingViewModel) {
    StockInputItem(viewModel)
    ProductRollTimeSelector(viewModel)
}

@Composable
private fun StockInputItem(viewModel: ProductListingViewModel) {
    // The stock row is left out entirely when the view model says stock does not apply.
    if (!viewModel.shouldShowStockInput()) return
    FormTextInputRow(title = "库存", text = viewModel.stockCount.value?.toString() ?: "") {
        // Input is capped at maxStock(true): if that returns 99, typing 150 stores 99. Non-numeric
        // text passes null to setStock.
        viewModel.setStock(it.toIntOrNull()?.coerceAtMost(viewModel.maxStock(true)))
    }
}

@Composable
fun ProductDimensionInputBlock(viewModel: ProductListingViewModel) {
    DimensionSelector(viewModel)
}

@Composable
fun ProductRatioInputBlock(viewModel: ProductListingViewModel) {
    if (!viewModel.shouldShowSourceFile()) return
    // The dialog's open flag is remembered locally, so it resets whenever this item leaves
    // composition.
    val selectorVisible = remember { mutableStateOf(false) }
    FormNameValueRow(name = "源文件", value = viewModel.sourceFileParam.value?.title, hint = "请选择", onClick = { selectorVisible.value = true })
    // The picked colour mode is what the listing sends as its color_mode.
    val colorModes = viewModel.paramConfig.value?.colorMode.orEmpty()
    // Only the first picked entry is used, matched back to a colour mode by valueText. If nothing
    // matches, the current source file stays as it was.
    ParamSelectDialog(
        show = selectorVisible.value,
        title = "源文件",
        paramList = colorModes.map { it.toDialogParamData() },
        selectedParamList = listOfNotNull(viewModel.sourceFileParam.value).map { it.toDialogParamData() },
        onSelectedListAlt = { picked -> colorModes.firstOrNull { it.valueText == picked.firstOrNull()?.value }?.let { viewModel.sourceFileParam.value = it } },
        setShouldShowToFalse = { selectorVisible.value = false },
    )
}

@Composable
fun ProductFormInputBlock(viewModel: ProductListingViewModel) {
    FileFormatSelector(viewModel)
}

@Composable
fun ProductServiceInputBlock(viewModel: ProductListingViewModel) {
    PremiumServiceSelector(viewModel)
    // The service block shows the premium service selector followed by the auto reply setting.
    ProductAutoReply(viewModel)
}

@Composable
fun ProductContactInputBlock(viewModel: ProductListingViewModel) {
    SaleRangeLimitSelector(viewModel)
}

@Composable
fun ProductOtherInputBlock(viewModel: ProductListingViewModel) {
    UseTemplateSelector(viewModel)
    SaleAgeLimitSelector(viewModel)
    // The three selectors appear in this order: template, age limit, then refund fee bearer.
    RefundFeeBearerSelector(viewModel)
}

@Composable
fun ProductIpInputItem(viewModel: ProductListingViewModel) {
    ArtworkAuthorizationScopeSelector(viewModel)
}

@Composable
fun ProductDeliveryTimeItem(viewModel: ProductListingViewModel) {
    // The auction time selector appears only for auction product types.
    if (viewModel.productType.isAuction) AuctionTimeSelector(viewModel)
}

@Composable
fun ProductDeliveryModeItem(viewModel: ProductListingViewModel) {
    SaleMethodSelector(viewModel)
}

@Composable
fun ProductDeliveryFileItem(viewModel: ProductListingViewModel) {
    ProductAutoDelivery(viewModel)
}

@Composable
fun ProductDeliveryPeriodItem(viewModel: ProductListingViewModel) {
    DeliveryStageSelector(viewModel)
}
