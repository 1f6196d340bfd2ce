package ralvotro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.composable.custom.AgreementCheckRow
import appbar.AppCommonTopAppBar
import app.button2.AppButton
import app.common.formatCurrency
import app.common.showToast
import app.common.toPriceString
import app.compose.paddingAll
import compose.withAlpha
import app.form.IncrementDecrementBlock
import app.layout.AppLoadableStateful
import app.layout.AppScaffold
import app.media2.MediaSelection
import app.pay.ui.PayMethods
import app.pay.ui.buildPayMethodsForUi
import app.pay2.PayProvider
import ralvibex.MeetShippingFreeConditionTip
import ralvibex.OrderPriceDetailBlock
import ralvibex.NorvoMexItem
import ralvibex.PhysicalPackageTitle
import ralvibex.ShippingAddressItem
import app.ralvibex.R as NorvoMexR
import app.ralvotro.detail.RalvoTroPayViewModel
import app.ralvotro.detail.RalvoTroPayViewModel.AgreementState
import app.ralvotro.detail.RalvoTroPayViewModel.PriceDetails
import app.route.WebNavigator
import app.text.SpacePadder
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer
import app.ui.spacer.LineSpacer
import app.ui.spacer.ThinLineSpacer
import app.ui.spacer.VerticalLineSpacer
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.ShippingAddress
import com.netease.huajia.physical_goods.model.OrderPreviewInfoPayload
import ralvotro.R

// <editor-fold defaultstate="collapsed" desc="TopBar">
@Composable
private fun TopBar(
    onBackClicked: () -> Unit,
    viewModel: RalvoTroPayViewModel = viewModel(),
) {
    AppCommonTopAppBar(
        title = stringResource(R.string.physical_goods_pay_title),
        onNavigationClick = onBackClicked,
    )
}
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Main Entry">
/**
 * 实物商品支付页面：展示收货地址、商品、价格明细、支付方式和协议
 */
@Composable
fun RalvoTroPayPage(
    onBackClicked: () -> Unit,
    onShippingInfoItemClicked: (ShippingAddress) -> Unit,
    viewModel: RalvoTroPayViewModel = viewModel(),
) {
    val context = LocalContext.current
    AppScaffold(
        modifier = Modifier.imePadding(),
        topBar = { TopBar(onBackClicked) },
        bottomBar = { BottomBar() },
    ) { innerPadding ->
        AppLoadableStateful(
            value = viewModel.loadState,
            errorMessage = viewModel.loadErrorMessage,
            onValueChange = { viewModel.loadState = it },
            onRetry = { viewModel.loadOrderPreviewInfo(context) },
        ) {
            val orderPreviewInfo = viewModel.orderPreviewInfo
            // Content is drawn only once the order preview has loaded; until then the page body
            // stays empty inside the loadable wrapper.
            if (orderPreviewInfo != null) {
                val scrollState = rememberScrollState()
                Column(
                    modifier = Modifier
                        .padding(innerPadding)
                        .verticalScroll(scrollState),
                ) {
                    // Shipping Address
                    GroupSpacer()
                    val shippingInfo = orderPreviewInfo.shippingInfo
                    ShippingAddressItem(
                        shippingInfo = shippingInfo,
                        onClick = { onShippingInfoItemClicked(shippingInfo) },
                    )
                    GroupSpacer()

                    // SKU Items
                    viewModel.packages.forEachIndexed { index, packageItem ->
                        val packageInfo = packageItem.packageInfo
                        PhysicalPackageTitle(
                            packageInfo.packageFrom,
                            null,
                            packageInfo.packageName,
                            Modifier.background(MaterialTheme.colorScheme.surface),
                        )
                        packageItem.skus.forEach { skuItem ->
                            val sku = skuItem.sku
                            PhysicalInfoBlock(
                                sku = sku,
                                goodsPicture = MediaSelection(media = Media(sku.goodsPicture)),
                                quantity = skuItem.quantity,
                                maxQuantity = sku.stock,
                                onQuantityChanged = { newQuantity ->
                                    val quantity = newQuantity ?: 0

                                    if (quantity < 1) {
                                        showToast(context, context.getString(R.string.physical_min_quantity, "1"))
                                    } else if (quantity > sku.stock) {
                                        val msg = if (sku.isStockLimited && sku.purchaseLimit != null &&
                                            sku.buyCountLimitMax <= sku.purchaseLimit!!
                                        ) {
                                            context.getString(R.string.physical_limit_max, sku.buyCountLimitMax.toString())
                                        } else {
                                            context.getString(R.string.physical_stock_limit, sku.stock.toString())
                                        }
                                        showToast(context, msg)
                                    } else {
                                        // Only an accepted quantity reaches this branch, so
                                        // rejected values (below 1 or above stock) leave the item
                                        // and the prices unchanged. The quantity is written before
                                        // updatePriceDetails so the recalculation sees the new
                                        // value.
                                        viewModel.balanceUsed = true
                                        skuItem.quantity = quantity
                                        viewModel.updatePriceDetails()
                                    }
                                },
                            )
                        }
                        // Divider lines go only between packages, not after the last one.
                        if (index != viewModel.packages.lastIndex) {
                            LineSpacer()
                        }
                    }

                    // Price Detail Block
                    viewModel.priceDetails?.let { priceDetails ->
                        LineSpacer()
                        val packages = viewModel.packages
                        // Counts every unit across all packages, e.g. two packages holding 2 and 3
                        // units give 5. A zero count leaves the count text null.
                        val goodsCount = packages.sumOf { packageItem -> packageItem.skus.sumOf { it.quantity } }
                        OrderPriceDetailBlock(
                            goodsTotalPrice = priceDetails.goodsTotalPrice,
                            effectiveShippingFee = priceDetails.effectiveShippingFee,
                            totalPrice = priceDetails.totalPrice,
                            goodsCountText = goodsCount.takeIf { it > 0 }?.let {
                                stringResource(NorvoMexR.string.physical_goods_count, it)
                            },
                            packageCountText = packages.size.takeIf { it > 0 }?.let {
                                stringResource(NorvoMexR.string.physical_package_count, it)
                            },
                            waivedShippingFee = if (priceDetails.isFreeShipping == true) priceDetails.shippingFee else null,
                            onBalanceClick = {
                                viewModel.balanceSheetState.isVisible = true
                            },
                        )
                    }

                    // Pay Methods
                    GroupSpacer()
                    PayMethods(
                        payMethods = buildPayMethodsForUi(orderPreviewInfo.payMethods, orderPreviewInfo.balanceInfo),
                        selectedPayMethod = viewModel.selectedPayMethod,
                        showTitle = true,
                        contentPadding = PaddingValues(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp),
                        itemPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                        onHelpClick = { PayProvider.showHelp(it) },
                        onPayMethodSelected = { payMethod ->
                            viewModel.selectedPayMethod = payMethod
                        },
                    )

                    // Agreement Block
                    Agreements(
                        state = viewModel.agreementState,
                        onScrollToEnd = {
                            scrollState.scrollTo(scrollState.maxValue)
                        },
                    )
                }
            }
        }
    }
}
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Bottom Bar">
@Composable
private fun BottomBar(
    viewModel: RalvoTroPayViewModel = viewModel(),
) {
    // The bottom bar stays hidden until price details exist, since the total and shipping tip
    // depend on them.
    val priceDetails = viewModel.priceDetails ?: return
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        ThinLineSpacer()

        // Shipping Fee Tip
        ShippingFreeTip(priceDetails)

        // Payment button (sticky)
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.physical_goods_pay_total),
                modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.secondary),
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = formatCurrency(priceDetails.totalPrice),
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                color = AppTheme.colors.text.highlight,
                style = AppTheme.typography.priceLarge,
            )
            AppButton(
                text = stringResource(R.string.physical_goods_pay_confirm),
                enabled = viewModel.selectedPayMethod != null,
                contentPadding = PaddingValues(horizontal = 23.dp, vertical = 9.dp),
                onClick = {
                    viewModel.startPayment(context)
                },
            )
        }
    }
}
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Composables">
@Composable
private fun PhysicalInfoBlock(
    sku: OrderPreviewInfoPayload.Sku,
    goodsPicture: MediaSelection,
    quantity: Int?,
    maxQuantity: Int,
    onQuantityChanged: (Int?) -> Unit,
) {
    NorvoMexItem(
        title = sku.name,
        picture = goodsPicture,
        descriptions = sku.getSpecDescriptions(),
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .paddingAll(12),
        tags = sku.tags,
        content = {
            // Unit price and quantity
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Text(
                        text = stringResource(R.string.physical_unit_price),
                        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 2.dp),
                        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.tertiary),
                        style = AppTheme.typography.caption,
                    )
                    Text(
                        text = formatCurrency(sku.price),
                        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        color = AppTheme.colors.text.highlight,
                        style = AppTheme.typography.priceMedium,
                    )
                }
                IncrementDecrementBlock(
                    value = quantity,
                    text = quantity?.toString() ?: "",
                    minValue = 1,
                    maxValue = maxQuantity,
                    enabled = true,
                    autoFocus = false,
                    onValueChanged = onQuantityChanged,
                )
            }
        },
    )
}

@Composable
private fun ShippingFreeTip(priceDetails: PriceDetails, modifier: Modifier = Modifier) {
    // Without a free-shipping threshold there is no condition to describe, so the tip is skipped
    // entirely.
    val threshold = priceDetails.freeShippingThreshold
        ?: return
    // A zero shipping fee leaves nothing to waive, so neither the waived nor the shortfall tip is
    // shown.
    if (priceDetails.shippingFee == 0L) return
    // A null isFreeShipping counts as not free, which leads to the shortfall branch.
    if (priceDetails.isFreeShipping ?: false) {
        MeetShippingFreeConditionTip(priceDetails.shippingFee)
    } else {
        // How much more the goods total must reach for free shipping, e.g. a threshold of 9900
        // with goods of 7500 leaves 2400 to show. At zero or below the threshold is already met,
        // so no tip is drawn.
        val amountShort = threshold - priceDetails.goodsTotalPrice
        if (amountShort <= 0) {
            return
        }
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primary.withAlpha(0.1f))
                .padding(horizontal = 12.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.physical_shipping_tip_title),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.tertiary),
                style = AppTheme.typography.tipTitle,
            )
            VerticalLineSpacer(
                Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
                MaterialTheme.colorScheme.primary.withAlpha(0.15f),
            )
            Text(
                text = stringResource(R.string.physical_shipping_tip_prefix),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.tertiary),
                style = AppTheme.typography.tipBody,
            )
            Text(
                text = SpacePadder.pad(amountShort.toPriceString()),
                color = MaterialTheme.colorScheme.primary,
                style = AppTheme.typography.tipHighlight,
            )
            Text(
                text = stringResource(R.string.physical_shipping_tip_suffix),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.tertiary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.tipBody,
            )
        }
    }
}
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Agreements">
/**
 * 协议块
 */
@Composable
private fun Agreements(
    state: AgreementState,
    onScrollToEnd: suspend () -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty agreement list renders nothing, and no scroll-on-error effect is registered.
    val agreements = state.agreements.value.takeIf { it.isNotEmpty() } ?: return
    val context = LocalContext.current
    // 监听 hasError 变化，自动滚动到底部
    val hasError = state.hasError
    // Keyed on hasError, so the effect restarts each time it changes. Resetting the flag to false
    // after scrolling lets a later error set it to true again and scroll once more; the false run
    // does nothing.
    LaunchedEffect(hasError) {
        if (hasError) {
            onScrollToEnd()
            state.hasError = false
        }
    }
    AgreementCheckRow(
        agreements = agreements,
        isChecked = state.isExpanded,
        onCheckedChange = { state.isExpanded = !state.isExpanded },
        onAgreementTextClick = { WebNavigator.open(context, it.url) },
        modifier = modifier,
    )
}
// </editor-fold>
