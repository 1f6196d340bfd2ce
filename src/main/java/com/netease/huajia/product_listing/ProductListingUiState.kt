/*
 * Gathers the UI state of the product listing screen into one holder: the current page step, the
 * loading status and error, soft keyboard visibility, and a visibility flag for each dialog the
 * screen can open. Most fields are Compose MutableState, so writing to them recomposes whatever
 * reads them. showSoftKeyBoard is a LiveData instead, so it must be observed rather than read in
 * composition. The plain vars loadingError and walletBindTioDialogShown are not observable, so
 * changing only them redraws nothing. A new instance starts on STEP_ONE with loadingState LOADING,
 * while isLoading and every boolean dialog flag start false, so no dialog shows at first.
 */
package com.netease.huajia.product_listing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import app.loadable.LoadState
import product.listing.ProductListingStep

/**
 * Default arguments are evaluated on each construction, so every new instance gets its own state
 * holders. copy() passes the existing holder references along, so a copy shares the same
 * MutableState and LiveData objects as the original, and writing through either one changes both.
 * The holders are vals, so callers change state by setting .value on them rather than by replacing
 * the fields.
 */
data class ProductListingUiState constructor(
    val pageStep: MutableState<ProductListingStep> = mutableStateOf(ProductListingStep.STEP_ONE),
    val isLoading: MutableState<Boolean> = mutableStateOf(false),
    val loadingState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    var loadingError: String? = null,
    val showSoftKeyBoard: MutableLiveData<Boolean> = MutableLiveData(false),
    val showCategoryTagsSelectDialog: MutableState<Boolean> = mutableStateOf(false),
    val showStyleTagsSelectDialog: MutableState<Boolean> = mutableStateOf(false),
    val showDimensionSelectDialog: MutableState<Boolean> = mutableStateOf(false),
    val showFileFormatSelectDialog: MutableState<Boolean> = mutableStateOf(false),
    val showDimensionCustomDialog: MutableState<Boolean> = mutableStateOf(false),
    val showCopyrightNoticeDialog: MutableState<Boolean> = mutableStateOf(false),
    val showUploadArtworkTypeSelectDialog: MutableState<Boolean> = mutableStateOf(false),
    val showArtworkAuthorizationScopeSelectDialog: MutableState<Boolean> = mutableStateOf(false),
    val showCopyRightExplainDialog: MutableState<Boolean> = mutableStateOf(false),
    val showStockChangedDialog: MutableState<Boolean> = mutableStateOf(false),
    val showPhotoPickingMethodDialog: MutableState<Boolean> = mutableStateOf(false),
    val showAudioPickingMethodDialog: MutableState<Boolean> = mutableStateOf(false),
    val shouldStockFieldAutoRequestFocus: MutableState<Boolean> = mutableStateOf(false),
    val showDeliveryStageTipDialog: MutableState<Boolean> = mutableStateOf(false),
    val showDeliveryStageEditingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showScheduleEditDialog: MutableState<Boolean> = mutableStateOf(false),
    val showOnSaleCountLimitTipsDialog: MutableState<Boolean> = mutableStateOf(false),
    val showOverLimitAutoUnpublishDialog: MutableState<ProductListingViewModel.OverLimitAutoUnpublishDialogState> = mutableStateOf(
        ProductListingViewModel.OverLimitAutoUnpublishDialogState(false, null, null)),
    val showDeliveryStageChangedTipDialog: MutableState<Boolean> = mutableStateOf(false),
    val showSaleAgeScopeSelectDialog: MutableState<Boolean> = mutableStateOf(false),
    val showSaleRangeSelectorDialog: MutableState<Boolean> = mutableStateOf(false),
    val showProductTypeTipDialog: MutableState<Boolean> = mutableStateOf(false),
    val showProductTypeSelectorDialog: MutableState<Boolean> = mutableStateOf(false),
    val showRollTimeSelectorDialog: MutableState<Boolean> = mutableStateOf(false),
    val showSubmitRollConfirmDialog: MutableState<Boolean> = mutableStateOf(false),
    val showSaleMethodSelectorDialog: MutableState<Boolean> = mutableStateOf(false),
    val showRefundFeeBearerSelectDialog: MutableState<Boolean> = mutableStateOf(false),
    val showStockAutoChangedTipsDialog: MutableState<Boolean> = mutableStateOf(false),
    val showExitConfirmDialog: MutableState<Boolean> = mutableStateOf(false),
    val walletBindTip: MutableState<String> = mutableStateOf(""),
    val showWalletBindTipDialog: MutableState<Boolean> = mutableStateOf(false),
    var walletBindTioDialogShown: Boolean = false,
    val confirmDialogVisible: MutableState<Boolean> = mutableStateOf(false),
    val showAuctionTimeSelectDialog: MutableState<Boolean> = mutableStateOf(false),
)
