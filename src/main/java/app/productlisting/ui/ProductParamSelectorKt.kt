/*
 * Form rows for a product listing page, each backed by the same ProductListingViewModel that
 * viewModel() supplies by default. Each row reads its current value from view-model state and
 * hides itself when a view-model check fails. On click it only changes flags on pageState, usually
 * setting showSoftKeyBoard to false before setting a dialog flag to true, so no dialog is opened
 * directly here. Delivery stages are the one place where a row writes back to the view model,
 * through setFormLocked.
 */
package app.productlisting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.payment.PaymentStrings as PaymentStringIds
import app.route.ListingMode
import app.text.TimeFormatter
import app.theme.AppTheme
import com.netease.huajia.product_listing.ProductListingViewModel
import com.netease.huajia.products.model.isAuction
import product.listing.dialog.CustomerLimitType
import form.FormNameValueRow
import kotlinx.coroutines.launch

@Composable
fun SaleAgeLimitSelector(d: ProductListingViewModel = viewModel()) {
    // Returning early leaves no row at all, not an empty one.
    if (!d.shouldShowAgeLimit()) return
    FormNameValueRow(
        name = stringResource(app.listing.StringIds.saleAgeLimitTitle),
        value = d.ageLimit.value?.title ?: "",
        needArrow = !d.productType.isAuction,
        onClick = {
            d.pageState.showSoftKeyBoard.value = false
            d.pageState.showSaleAgeScopeSelectDialog.value = true
        })
}

@Composable
fun RefundFeeBearerSelector(d: ProductListingViewModel = viewModel()) {
    if (!d.isRefundFeeBearerSupported) return
    // The hint is the config's refund fee intro, or null when the config, its tips or the intro is
    // missing; the tip is shown only when this text is not blank.
    val hint =
        if (d.paramConfig.value?.tips?.refundFeeBearerIntro != null) d.paramConfig.value?.tips?.refundFeeBearerIntro else null
    FormNameValueRow(
        name = stringResource(PaymentStringIds.refundFeeBearerTitle),
        value = stringResource(d.feeBearer.value.titleResId),
        showTip = !hint.isNullOrBlank(),
        tip = hint ?: "",
        required = false,
        onClick = {
            d.pageState.showRefundFeeBearerSelectDialog.value = true
        })
}

@Composable
fun SaleRangeLimitSelector(d: ProductListingViewModel = viewModel()) {
    if (!d.canShowPurchaseOptions()) return
    // The first non-null source wins: the new-customer option, then the purchase limit, then a
    // badge label built from the badge name with "Lv." and the level appended only when a level
    // exists (name X, level 3 gives X followed by Lv.3). Any non-null isBadgeRequired value, true
    // or false, then shows the new-customer title; the fixed fallback is used only when every
    // source is null.
    val value = (
            d.newCustomerOption.value?.title
                ?: d.purchaseLimit.value?.title
                ?: d.requiredBadge.value?.let { "获得过" + it.name + (if (it.level != null) "Lv." + it.level else "") + "的买家" }
                ?: d.isBadgeRequired.value?.let { CustomerLimitType.NEW_CUSTOMER.title }
                ?: "不限")
    FormNameValueRow(
        name = stringResource(app.listing.StringIds.saleRangeLimitTitle),
        value = value,
        onClick = {
            d.pageState.showSoftKeyBoard.value = false
            d.pageState.showSaleRangeSelectorDialog.value = true
        })
}

@Composable
fun ArtworkAuthorizationScopeSelector(d: ProductListingViewModel = viewModel()) {
    Column(Modifier.background(AppTheme.colors.background)) {
        FormNameValueRow(
            name = stringResource(app.listing.StringIds.artworkAuthorizationScopeTitle),
            value = d.artworkAuthorizationScope.value?.title,
            needArrow = true,
            showTip = true,
            onTipClick = {
                if (d.isOverseas) return@FormNameValueRow
                d.pageState.showSoftKeyBoard.value = false
                d.pageState.showCopyRightExplainDialog.value = true
            },
            tip = (if (d.isOverseas) stringResource(app.listing.StringIds.artworkAuthorizationScopeHint) else ""),
            onClick = {
                d.pageState.showSoftKeyBoard.value = false
                d.pageState.showArtworkAuthorizationScopeSelectDialog.value = true
            })
    }
}

@Composable
fun FileFormatSelector(d: ProductListingViewModel = viewModel()) {
    if (!d.shouldShowDeliveryFormats()) return
    // Formats are joined with "/" in list order, so two formats A and B read "A/B", and an empty
    // list gives an empty value.
    val contents = d.deliveryFormats.value.map { it.title }
    FormNameValueRow(
        name = stringResource(app.listing.StringIds.fileFormatTitle),
        value = contents.joinToString("/"),
        onClick = {
            d.pageState.showSoftKeyBoard.value = false
            d.pageState.showFileFormatSelectDialog.value = true
        })
}

@Composable
fun DimensionSelector(d: ProductListingViewModel = viewModel()) {
    if (!d.shouldShowSizeSpec()) return
    // A non-blank custom size wins; blank or null custom text falls back to the preset spec's
    // title.
    FormNameValueRow(
        name = stringResource(app.listing.StringIds.dimensionTitle),
        value = d.customSizeSpec.value?.takeIf { it.isNotBlank() } ?: d.sizeSpec.value?.title,
        onClick = {
            d.pageState.showSoftKeyBoard.value = false
            d.pageState.showDimensionSelectDialog.value = true
        })
}

@Composable
fun AuctionTimeSelector(d: ProductListingViewModel = viewModel()) {
    val beginTime = d.auctionStartTime.value
    val duration = d.auctionDuration.value
    // The duration is taken as hours and converted to milliseconds, so a 24-hour auction ends
    // 86,400,000 ms after its start. If either value is null, the row gets a null value and only
    // the hint.
    val value =
        if (beginTime != null && duration != null) stringResource(app.listing.StringIds.auctionTimeRangeFormat,
            TimeFormatter.formatDateTime(beginTime, false, false, true, true),
            TimeFormatter.formatDateTime(beginTime + (duration * 3_600_000L), false, false, true, true)
        ) else null
    FormNameValueRow(
        name = stringResource(app.listing.StringIds.auctionTimeTitle),
        value = value,
        hint = stringResource(app.listing.StringIds.auctionTimeHint),
        onClick = {
            d.pageState.showSoftKeyBoard.value = false
            d.pageState.showAuctionTimeSelectDialog.value = true
        })
}

@Composable
fun ProductTypeSelector(d: ProductListingViewModel = viewModel()) {
    // The row appears only in edit mode, outside overseas listings, and when at least one item has
    // a type other than the current one.
    if (d.isOverseas) return
    if (d.listingType != ListingMode.EDIT) return
    if (d.productTypeItems.value.isEmpty()) return
    // Nothing to switch to when every item already has the current type
    if (d.productTypeItems.value.filter { it.type != d.productType }
            .isEmpty()) return
    val scope = rememberCoroutineScope()
    FormNameValueRow(
        name = "橱窗类型",
        value = d.selectedTypeItem.value?.title,
        needArrow = true,
        onClick = {
            d.pageState.showSoftKeyBoard.value = false
            scope.launch {
                // The flag is set inside a coroutine from this composition's scope, so it is
                // cancelled if the row leaves the composition before it runs.
                d.pageState.showProductTypeSelectorDialog.value = true
            }
        })
}

@Composable
fun DeliveryStageSelector(d: ProductListingViewModel = viewModel()) {
    if (!d.shouldShowDeliveryStages()) return
    // The effect is keyed on the stage list instance and runs again when that instance changes.
    // More than one stage locks the form: one stage leaves it unlocked, three lock it.
    LaunchedEffect(d.deliveryStages) { d.setFormLocked(d.deliveryStages.size > 1) }
    FormNameValueRow(
        name = "交付节点",
        value = d.deliveryStages.joinToString("-") { it.name },
        needArrow = true,
        showTip = true,
        onTipClick = {
            d.pageState.showSoftKeyBoard.value = false
            d.pageState.showDeliveryStageTipDialog.value = true
        },
        onClick = {
            d.pageState.showSoftKeyBoard.value = false
            d.pageState.showDeliveryStageEditingDialog.value = true
        }
    )
}

@Composable
fun SaleMethodSelector(d: ProductListingViewModel = viewModel()) {
    // Only finished products get a sale-method row.
    if (!d.isFinishedProduct()) return
    Column(Modifier.background(AppTheme.colors.background)) {
        FormNameValueRow(
            name = stringResource(app.listing.StringIds.saleMethodTitle),
            value = d.saleMethod.value?.title,
            onClick = {
                d.pageState.showSoftKeyBoard.value = false
                d.pageState.showSaleMethodSelectorDialog.value = true
            })
    }
}
