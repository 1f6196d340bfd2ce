/*
 * Builds the confirm-and-pay screen for a physical-goods order: shipping address, packages with
 * editable quantities, price breakdown, pay methods, agreements and a sticky pay bar.
 * RalvoTroPayPage wraps everything in AppScaffold, and AppLoadable runs loadOrderPreviewInfo and
 * mirrors its load state back into the view model. Every composable here takes its view model from
 * the default viewModel(), so they all read and write the same RalvoTroPayViewModel for the
 * current owner. A quantity edit is checked, written to the SKU item and followed by
 * updatePriceDetails, whose priceDetails feed both the price block and the bottom bar.
 */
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
import app.button2.AppButtonSmall
import app.common.formatCurrency
import app.button.ActionButtonType as OrderStrings
import app.common.showToast
import modifier.paddingDp
import compose.withAlpha
import form.IncrementDecrementBlock
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.media2.MediaSelection
import pay.ui.PayMethodLayout
import ralvibex.MeetShippingFreeConditionTip
import ralvibex.OrderPriceDetailBlock
import ralvibex.NorvoMexItem
import ralvibex.PhysicalPackageTitle
import ralvibex.ShippingAddressItem
import app.ralvotro.detail.RalvoTroPayViewModel
import app.ralvotro.detail.RalvoTroPayViewModel.AgreementState
import app.ralvotro.detail.RalvoTroPayViewModel.PriceDetails
import app.route.WebNavigator
import app.text.SpacePadder
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer
import app.ui.spacer.LineSpacer
import app.ui.divider.ListDivider as ThinLineSpacer
import app.ui.spacer.LineSpacer as VerticalLineSpacer
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.ShippingAddress
import com.netease.huajia.physical_goods.model.OrderPreviewInfoPayload
import com.netease.huajia.R

// <editor-fold defaultstate="collapsed" desc="TopBar">
@Composable
private fun TopBar(
    onBackClicked: () -> Unit,
    viewModel: RalvoTroPayViewModel = viewModel(),
) {
    // The title comes from a string resource, and the navigation icon only forwards the tap to the
    // caller's back handler.
    AppCommonTopAppBar(
        title = stringResource(R.string.confirm_order),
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
    onShippingInfoItemClicked: (ShippingAddress?) -> Unit,
    viewModel: RalvoTroPayViewModel = viewModel(),
) {
    // Captured once per composition and reused for loading, toasts, message formatting and
    // payment.
    val context = LocalContext.current
    // imePadding keeps the content and the sticky bottom bar above the keyboard while a quantity
    // field is being typed into; TopBar and BottomBar get no view model argument and rely on the
    // default resolving to the same instance.
    AppScaffold(
        modifier = Modifier.imePadding(),
        topBar = { TopBar(onBackClicked) },
        bottomBar = { BottomBar() },
    ) { innerPadding ->
        AppLoadable(
            state = viewModel.loadState,
            errorWithRetryText = viewModel.errorMessage,
            updateState = { viewModel.loadState = it },
            performLoad = { viewModel.loadOrderPreviewInfo(context) },
        ) {
            // The scrolling content is drawn only once a preview exists; while it is null, the
            // loaded area stays empty.
            val orderPreviewInfo = viewModel.orderPreview
            if (orderPreviewInfo != null) {
                // Hoisted here rather than inside Agreements so the agreement block can scroll
                // this whole column to its bottom.
                val scrollState = rememberScrollState()
                Column(
                    modifier = Modifier
                        .padding(innerPadding)
                        .verticalScroll(scrollState),
                ) {
                    // Shipping Address
                    GroupSpacer()
                    // The address may be null, and the same value (null included) is handed to the
                    // click callback so the caller can act on the current selection.
                    val shippingInfo = orderPreviewInfo.shippingAddress
                    ShippingAddressItem(
                        address = shippingInfo,
                        onClick = { onShippingInfoItemClicked(shippingInfo) },
                    )
                    GroupSpacer()

                    // SKU Items
                    viewModel.packages.forEachIndexed { index, packageItem ->
                        val packageInfo = packageItem.packageInfo
                        // Each package gets a header with its origin and name on a surface
                        // background; the second argument is passed as null.
                        PhysicalPackageTitle(
                            packageInfo.packageFrom,
                            null,
                            packageInfo.packageName,
                            Modifier.background(MaterialTheme.colorScheme.surface),
                        )
                        // One row per SKU; the callback below validates the typed value before
                        // anything is stored. A null value (for example a cleared field) counts as
                        // 0, so it triggers the minimum-count toast.
                        packageItem.skus.forEach { skuItem ->
                            val sku = skuItem.sku
                            PhysicalInfoBlock(
                                sku = sku,
                                goodsPicture = MediaSelection(media = Media(sku.imageUrl)),
                                quantity = skuItem.quantity,
                                maxQuantity = sku.effectiveCountLimit,
                                onQuantityChanged = { newQuantity ->
                                    val quantity = newQuantity ?: 0

                                    if (quantity < 1) {
                                        // Values below 1 are rejected with a toast, and
                                        // skuItem.quantity keeps its old value.
                                        showToast(context, context.getString(R.string.physical_sku_min_count, "1"))
                                    } else if (quantity > sku.effectiveCountLimit) {
                                        // Picks which limit to report when the count exceeds
                                        // effectiveCountLimit. The purchase cap is named when
                                        // stock is limited, known and not below the cap; otherwise
                                        // the stock is named. Example: cap 3 with stock 10 gives
                                        // the max-count message with "3"; cap 20 with stock 10
                                        // gives the exceeds-stock message with "10".
                                        val msg = if (sku.hasStockLimit && sku.stock != null &&
                                            sku.buyCountLimitMax <= sku.stock!!
                                        ) {
                                            context.getString(R.string.physical_sku_max_count, sku.buyCountLimitMax.toString())
                                        } else {
                                            context.getString(R.string.goods_count_exceeds_stock, sku.stock.toString())
                                        }
                                        showToast(context, msg)
                                    } else {
                                        // Only accepted values reach here; the quantity is stored
                                        // before updatePriceDetails is requested, so the
                                        // recomputation is triggered after the new count is in
                                        // place.
                                        skuItem.quantity = quantity
                                        viewModel.updatePriceDetails()
                                    }
                                },
                            )
                        }
                        // Spacers go between packages only, so none follows the last one.
                        if (index != viewModel.packages.lastIndex) {
                            LineSpacer()
                        }
                    }

                    // Price Detail Block
                    viewModel.priceDetails?.let { priceDetails ->
                        LineSpacer()
                        // Reads the package list again so the count reflects the quantities just
                        // edited.
                        val packages = viewModel.packages
                        // Total units across all packages. Example: packages holding 2 and 3 units
                        // give 5. When the sum is 0, the note is omitted.
                        val goodsCount = packages.sumOf { packageItem -> packageItem.skus.sumOf { it.quantity } }
                        // When shipping is free, the discount and the tip both equal the original
                        // shipping fee; otherwise the discount is 0 and the tip is null. A null
                        // isFreeShipping counts as not free. The freight line always shows the
                        // original fee, and a click only raises the confirm-dialog flag.
                        OrderPriceDetailBlock(
                            totalCents = priceDetails.totalPrice,
                            discountCents = if (priceDetails.isFreeShipping == true) priceDetails.originalShippingFeeCents else 0L,
                            freightCents = priceDetails.originalShippingFeeCents,
                            note = goodsCount.takeIf { it > 0 }?.let {
                                stringResource(OrderStrings.goodsQuantity, it)
                            },
                            tag = packages.size.takeIf { it > 0 }?.let {
                                stringResource(OrderStrings.packageCount, it)
                            },
                            tipCents = if (priceDetails.isFreeShipping == true) priceDetails.originalShippingFeeCents else null,
                            onClick = {
                                viewModel.dialogState.isConfirmShown = true
                            },
                        )
                    }

                    // Pay Methods
                    GroupSpacer()
                    // The selection lives in the view model; the pay button in the bottom bar
                    // stays disabled until it is non-null.
                    PayMethodLayout(
                        payMethods = orderPreviewInfo.payMethods,
                        selection = viewModel.selectedPayMethod,
                        expandable = true,
                        contentPadding = PaddingValues(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp),
                        itemPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                        onSelected = { payMethod ->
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
    // The whole bar, including the pay button, is hidden until price details exist.
    val priceDetails = viewModel.priceDetails ?: return
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        // Thin divider separating the sticky bar from the scrolling content.
        ThinLineSpacer()

        // Shipping Fee Tip
        ShippingFreeTip(priceDetails)

        // Payment button (sticky)
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label gets a small top padding to line up with the larger total amount beside
            // it.
            Text(
                text = stringResource(R.string.total),
                modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = MaterialTheme.typography.bodyMedium,
            )
            // The same totalPrice the price block shows, formatted from cents.
            Text(
                text = priceDetails.totalPrice.formatCurrency(),
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleLarge,
            )
            // The button is enabled only when a pay method is selected; a tap hands the context to
            // pay().
            AppButtonSmall(
                text = stringResource(R.string.physical_order_pay),
                enabled = viewModel.selectedPayMethod != null,
                contentPadding = PaddingValues(horizontal = 23.dp, vertical = 9.dp),
                onClick = {
                    viewModel.pay(context)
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
    // Card for one SKU: name, picture, spec lines and label, with a content row holding the unit
    // price and the quantity stepper.
    NorvoMexItem(
        title = sku.name,
        mediaSelection = goodsPicture,
        list = sku.specsDescriptions,
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .paddingDp(12),
        label = sku.goodsNumberLabel,
        content = {
            // Unit price and quantity
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the price take the free width and pushes the stepper to the
                // row's end.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Text(
                        text = stringResource(R.string.unit_price),
                        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 2.dp),
                        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Text(
                        text = sku.priceCents.formatCurrency(),
                        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // The stepper is bounded to 1..maxQuantity and shows empty text for a null
                // quantity. Every change is forwarded raw to onQuantityChanged, which does the
                // validation.
                IncrementDecrementBlock(
                    value = quantity,
                    text = quantity?.toString() ?: "",
                    minValue = 1,
                    maxValue = maxQuantity,
                    editable = true,
                    onCountChanged = onQuantityChanged,
                )
            }
        },
    )
}

/**
 * Shows no tip when there is no free-shipping threshold or the original shipping fee is already 0.
 * If free shipping applies, it shows the condition-met tip. Otherwise it shows how much more goods
 * value is needed.
 */
@Composable
private fun ShippingFreeTip(priceDetails: PriceDetails, modifier: Modifier = Modifier) {
    val threshold = priceDetails.freeShippingThresholdPriceCents
        ?: return
    if (priceDetails.originalShippingFeeCents == 0L) return
    if (priceDetails.isFreeShipping ?: false) {
        MeetShippingFreeConditionTip(priceDetails.originalShippingFeeCents)
    } else {
        // Example: threshold 9900 cents and goods total 6500 cents leave 3400 cents still needed.
        // A value of 0 or less shows nothing.
        val amountShort = threshold - priceDetails.goodsTotalPriceCents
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
                text = stringResource(R.string.physical_shopping_cart_shipping_free_label),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                style = MaterialTheme.typography.labelSmall,
            )
            VerticalLineSpacer(
                Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
                MaterialTheme.colorScheme.primary.withAlpha(0.15f),
            )
            Text(
                text = stringResource(R.string.physical_shipping_tip_prefix),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                style = MaterialTheme.typography.labelSmall,
            )
            // The missing amount is padded with narrow spaces so it sits between the prefix and
            // suffix texts.
            Text(
                text = SpacePadder.padWithNarrowSpaces(amountShort.formatCurrency()),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelSmall,
            )
            // The suffix takes the remaining width and is cut to one ellipsized line, so the tip
            // never wraps.
            Text(
                text = stringResource(R.string.physical_shipping_tip_suffix),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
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
    // Nothing is shown when the agreement list is empty.
    val agreements = state.agreements.value.takeIf { it.isNotEmpty() } ?: return
    val context = LocalContext.current
    // 监听 hasError 变化，自动滚动到底部
    val hasError = state.hasError
    // Keyed on hasError, so it reruns only when the flag changes. When the flag is true, the
    // column is scrolled to the agreements first and the flag is cleared afterwards, which lets a
    // later error set it to true again and repeat the scroll.
    LaunchedEffect(hasError) {
        if (hasError) {
            onScrollToEnd()
            state.hasError = false
        }
    }
    // The checkbox reflects isExpanded and a tap flips it; tapping an agreement opens its URL
    // through WebNavigator.
    AgreementCheckRow(
        agreements = agreements,
        checked = state.isExpanded,
        onCheckBoxClicked = { state.isExpanded = !state.isExpanded },
        onAgreementClicked = { WebNavigator.open(context, it.url) },
        modifier = modifier,
    )
}
// </editor-fold>
