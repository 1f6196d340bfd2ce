/*
 * Composes every picker and confirmation of the product listing form in one place. Each dialog is
 * shown or hidden by its own flag in the view model's page state, so a form row only sets a flag.
 * Each dialog opens on the view model's current value, writes the pick back into the matching
 * state holder, and clears its flag through its dismiss callback. Option lists come from the
 * parameter config; while that config is null those lists are empty and the delivery stage editor
 * is not composed. The time pickers sit in a private helper that shares the same page state, and
 * the submit and exit confirmations come last.
 */
package app.productlisting.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.order.file.OrderRole
import app.payment.PaymentStrings
import app.priceinput.showConfirmForExit
import calendar.commonTimeSelectDialog
import com.netease.huajia.product_listing.ProductListingViewModel
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo
import delivery.ui.DeliveryStageEditingDialog
import product.listing.dialog.DeliveryStageTipDialog
import product.listing.dialog.ProductDimensionCustomDialog
import product.listing.dialog.ProductFileFormatSelectorDialog
import product.listing.dialog.ProductSaleAgeScopeSelectorDialog
import product.listing.dialog.ProductSaleRangeSelectorDialog
import product.listing.dialog.ProductTypeSelectorDialog
import product.listing.dialog.SubmitRollConfirmDialog
import product.listing.dialog.saleMethodSelector
import product.listing.dialog.showAuthorizationScopeDialog
import product.listing.dialog.showDimensionSelector
import product.listing.dialog.stockAutoChangedTips
import products.ui.ProductCopyrightExplainDialog

/**
 * The listing form's dialogs, one for each flag its rows raise in [ProductListingViewModel.pageState], each pick
 * applied to the member its row shows; hosted by the listing and the management detail beside their pickers.
 */
@Composable
fun ProductListingDialogs(viewModel: ProductListingViewModel, onExit: () -> Unit) {
    // Both are read on each recomposition; the config can be null, so every read from it below is
    // null-safe.
    val state = viewModel.pageState
    val config = viewModel.paramConfig.value
    // A pick comes back as dialog data, so it is mapped back to the config entry whose valueText
    // equals the picked value; with no match or no config, ageLimit becomes null.
    ProductSaleAgeScopeSelectorDialog(
        visible = state.showSaleAgeScopeSelectDialog.value,
        type = viewModel.productType,
        param = viewModel.ageLimit.value,
        saleAgeRangeList = config?.saleAgeScopes.orEmpty(),
        onSelected = { picked -> viewModel.ageLimit.value = config?.saleAgeScopes?.firstOrNull { it.valueText == picked.value } },
        setShowToFalse = { state.showSaleAgeScopeSelectDialog.value = false },
    )
    // This dialog needs a product type, so with no type it is not composed at all; its flag can
    // then be set without anything showing.
    viewModel.productType?.let { type ->
        ProductSaleRangeSelectorDialog(
            show = state.showSaleRangeSelectorDialog.value,
            type = type,
            followerLimits = viewModel.newCustomerOptions.value,
            buyerLimits = viewModel.purchaseLimitOptions.value,
            badgeLimits = viewModel.badgeOptions.value,
            newCustomerLimit = viewModel.newCustomerLimit.value,
            followParam = viewModel.newCustomerOption.value,
            buyerParam = viewModel.purchaseLimit.value,
            badgeDetail = viewModel.requiredBadge.value,
            newCustomerEnabled = viewModel.isBadgeRequired.value,
            onConfirmClicked = { follow, buyer, badge, newCustomer ->
                viewModel.newCustomerOption.value = follow
                viewModel.purchaseLimit.value = buyer
                viewModel.requiredBadge.value = badge
                viewModel.isBadgeRequired.value = newCustomer
            },
            setShowToFalse = { state.showSaleRangeSelectorDialog.value = false },
        )
    }
    // The authorization scope goes through setArtworkAuthorizationScope instead of a direct write
    // to the state holder, as most picks here do.
    showAuthorizationScopeDialog(
        show = state.showArtworkAuthorizationScopeSelectDialog.value,
        param = viewModel.artworkAuthorizationScope.value,
        authorizationScopeList = config?.artworkAuthorizationScope.orEmpty(),
        onSelected = { viewModel.setArtworkAuthorizationScope(it) },
        setShowToFalse = { state.showArtworkAuthorizationScopeSelectDialog.value = false },
    )
    ProductCopyrightExplainDialog(state.showCopyRightExplainDialog.value) { state.showCopyRightExplainDialog.value = false }
    ProductFileFormatSelectorDialog(
        show = state.showFileFormatSelectDialog.value,
        selectedFileFormat = viewModel.deliveryFormats.value,
        fileFormatList = config?.fileFormat.orEmpty(),
        onSelected = { viewModel.deliveryFormats.value = it },
        setShowToFalse = { state.showFileFormatSelectDialog.value = false },
    )
    // Any pick clears customSizeSpec, so leaving the custom dimension drops the typed size.
    // Picking the custom entry then opens the custom dialog on top.
    showDimensionSelector(
        show = state.showDimensionSelectDialog.value,
        param = viewModel.sizeSpec.value,
        dimensionList = config?.dimension.orEmpty(),
        customDimension = viewModel.customSizeSpec.value.orEmpty(),
        onSelected = { picked ->
            viewModel.sizeSpec.value = config?.dimension?.firstOrNull { it.valueText == picked.value }
            viewModel.customSizeSpec.value = null
            // The dimension of value 0 is the custom one: its size is typed in.
            if (picked.value == "0") state.showDimensionCustomDialog.value = true
        },
        setShowToFalse = { state.showDimensionSelectDialog.value = false },
    )
    // It opens on customSizeSpec, which the selector has just cleared, so it starts empty each
    // time the custom dimension is picked.
    ProductDimensionCustomDialog(
        show = state.showDimensionCustomDialog.value,
        dimension = viewModel.customSizeSpec.value.orEmpty(),
        onFinishClicked = { viewModel.customSizeSpec.value = it },
        setShowToFalse = { state.showDimensionCustomDialog.value = false },
    )
    saleMethodSelector(
        show = state.showSaleMethodSelectorDialog.value,
        method = viewModel.saleMethod.value,
        saleMethodList = config?.saleMethods.orEmpty(),
        onSelected = { viewModel.selectSaleMethod(it, true) },
        setShowToFalse = { state.showSaleMethodSelectorDialog.value = false },
    )
    stockAutoChangedTips(state.showStockAutoChangedTipsDialog, viewModel.saleMethod.value) {}
    // The stage editor exists only when the config carries a multi-stage config. The price falls
    // back to actualSalaryCents when productPriceCents is null, and meetsMinPrice on that price
    // decides allowAdd.
    config?.multiDeliveryStageConfig?.let { stageConfig ->
        val priceCents = viewModel.priceUiState.productPriceCents ?: viewModel.priceUiState.actualSalaryCents
        // Dismissing only closes the dialog. Confirming replaces the whole deliveryStages list
        // with the edited one, then closes it.
        DeliveryStageEditingDialog(
            visible = state.showDeliveryStageEditingDialog.value,
            allowAdd = stageConfig.meetsMinPrice(priceCents),
            config = stageConfig,
            stages = viewModel.deliveryStages,
            onDismiss = { state.showDeliveryStageEditingDialog.value = false },
            onConfirm = {
                viewModel.deliveryStages = it
                state.showDeliveryStageEditingDialog.value = false
            },
            overPriceHint = "",
        )
    }
    DeliveryStageTipDialog(state.showDeliveryStageTipDialog.value) { state.showDeliveryStageTipDialog.value = false }
    // The empty map and no-op callback mean no new tags are shown here. Confirming selects the
    // type and then closes.
    ProductTypeSelectorDialog(
        show = state.showProductTypeSelectorDialog.value,
        selectorItems = viewModel.productTypeItems.value,
        showNewTagMap = emptyMap(),
        hideNewTag = {},
        tips = config?.productTypesIntroTips,
        setShouldShowToFalse = { state.showProductTypeSelectorDialog.value = false },
        onConfirmClicked = {
            viewModel.selectProductType(it)
            state.showProductTypeSelectorDialog.value = false
        },
    )
    ProductListingTimeDialogs(viewModel)
    // One option per OrderRole entry: the label comes from its title resource and the value is its
    // enum name. The current bearer is preselected by comparing names.
    val feeBearers = OrderRole.entries.map { DialogParamData(stringResource(it.titleResId), it.name) }
    // The pick is mapped back by name to an OrderRole. If the picked list is empty or no name
    // matches, feeBearer keeps its old value.
    ParamSelectDialog(
        show = state.showRefundFeeBearerSelectDialog.value,
        title = stringResource(PaymentStrings.refundFeeBearerTitle),
        paramList = feeBearers,
        selectedParamList = feeBearers.filter { it.value == viewModel.feeBearer.value.name },
        onSelectedListAlt = { picked -> OrderRole.entries.firstOrNull { it.name == picked.firstOrNull()?.value }?.let { viewModel.feeBearer.value = it } },
        setShouldShowToFalse = { state.showRefundFeeBearerSelectDialog.value = false },
    )
    // A finished type's 提交 asks first (it can't be edited once published).
    val context = LocalContext.current
    // The context is read here because LocalContext.current can only be read during composition,
    // not inside the confirm callback.
    SubmitRollConfirmDialog(state.confirmDialogVisible, viewModel.typeItemInfo(viewModel.productType)) {
        viewModel.submit(context, viewModel.listingType)
    }
    // The exit confirmation is composed only while its flag is set. Confirming clears the flag
    // before calling onExit.
    if (state.showExitConfirmDialog.value) {
        showConfirmForExit(setShouldShowToFalse = { state.showExitConfirmDialog.value = false }) {
            state.showExitConfirmDialog.value = false
            onExit()
        }
    }
}

/** The auction's start then end (within the type's duration config), the roll's draw time and the scheduled sale time. */
@Composable
private fun ProductListingTimeDialogs(viewModel: ProductListingViewModel) {
    val state = viewModel.pageState
    // Remembered once, so the ranges built from it stay fixed across recompositions instead of
    // moving with the clock.
    val now = remember { System.currentTimeMillis() }
    val auctionStart = viewModel.auctionStartTime.value
    // This local flag is not part of the page state because the end picker only opens as the
    // follow-up to confirming a start. It lives only as long as this composable does.
    val pickingAuctionEnd = remember { mutableStateOf(false) }
    // Hours range from the auction type's duration config: first is the shortest duration and last
    // is the longest.
    val hours = ProductTypeSelectorItemInfo.AuctionDurationHoursConfig.toHoursRange(
        viewModel.typeItemInfo(ProductType.Auction)?.auctionDurationHoursConfig
    )
    // The start picker opens on the current start or, if none, on now. It uses the same range as
    // the scheduled sale.
    commonTimeSelectDialog(
        isDialogOpen = state.showAuctionTimeSelectDialog.value,
        onDismissRequest = { state.showAuctionTimeSelectDialog.value = false },
        initialMillis = auctionStart ?: now,
        title = stringResource(app.listing.StringIds.auctionTimeTitle),
        range = viewModel.scheduledSaleTimeRange(now),
        onConfirm = {
            viewModel.auctionStartTime.value = it
            state.showAuctionTimeSelectDialog.value = false
            pickingAuctionEnd.value = true
        },
    )
    // The end picker exists only once a start is set. It opens at start plus the duration (or the
    // minimum hours) in milliseconds: with hours 24..72 and no duration, it opens 24 h after the
    // start.
    if (auctionStart != null) {
        // A confirmed end is stored as whole hours after the start using integer division, so an
        // end 25.5 h after the start saves 25.
        commonTimeSelectDialog(
            isDialogOpen = pickingAuctionEnd.value,
            onDismissRequest = { pickingAuctionEnd.value = false },
            initialMillis = auctionStart + (viewModel.auctionDuration.value ?: hours.first) * 3_600_000L,
            title = stringResource(app.listing.StringIds.auctionTimeTitle),
            range = (auctionStart + hours.first * 3_600_000L)..(auctionStart + hours.last * 3_600_000L),
            onConfirm = {
                viewModel.auctionDuration.value = ((it - auctionStart) / 3_600_000L).toInt()
                pickingAuctionEnd.value = false
            },
        )
    }
    // Computed once per composition from the remembered now. When no draw time is set, the picker
    // opens at the range's first value.
    val rollRange = viewModel.rollTimeRange(now)
    commonTimeSelectDialog(
        isDialogOpen = state.showRollTimeSelectorDialog.value,
        onDismissRequest = { state.showRollTimeSelectorDialog.value = false },
        initialMillis = viewModel.rollDrawTime.value ?: rollRange.first,
        title = stringResource(app.listing.StringIds.roll_time_title),
        range = rollRange,
        onConfirm = {
            viewModel.rollDrawTime.value = it
            state.showRollTimeSelectorDialog.value = false
        },
    )
    // The scheduled time is kept in seconds while the picker works in milliseconds, hence ×1000 on
    // the way in and ÷1000 on confirm: a stored 1,000 opens at 1,000,000 ms.
    commonTimeSelectDialog(
        isDialogOpen = state.showScheduleEditDialog.value,
        onDismissRequest = { state.showScheduleEditDialog.value = false },
        initialMillis = (viewModel.scheduledSaleTime.value ?: viewModel.scheduledSaleDefaultTimeSeconds()) * 1000,
        title = stringResource(app.listing.StringIds.SCHEDULE_TITLE),
        range = viewModel.scheduledSaleTimeRange(now),
        onConfirm = {
            viewModel.scheduledSaleTime.value = it / 1000
            state.showScheduleEditDialog.value = false
        },
    )
}
