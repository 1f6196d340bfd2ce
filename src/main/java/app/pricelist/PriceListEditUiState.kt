/*
 * Holds the Compose state for a price-list edit screen: load status and error text, the fetched
 * PriceListConfig, the chosen skin, and one visibility flag per dialog. Each value sits in a
 * MutableState, so composables reading it recompose when it is written.
 */
package app.pricelist

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState
import com.netease.huajia.core.model.config.PriceListConfig

/**
 * Starts in LOADING with no config or skin selected and every dialog hidden.
 */
data class PriceListEditUiState(
    val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    var loadableErrMsg: MutableState<String> = mutableStateOf(""),
    val priceListConfig: MutableState<PriceListConfig?> = mutableStateOf(null),
    val selectedPriceSkin: MutableState<PriceListConfig.PriceListSkin?> = mutableStateOf(null),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showSetTitleDialog: MutableState<Boolean> = mutableStateOf(false),
    val showSetPriceDialog: MutableState<Boolean> = mutableStateOf(false),
    val showSetRemarkDialog: MutableState<Boolean> = mutableStateOf(false),
    val showPhotoPickingMethodSelectorDialog: MutableState<Boolean> = mutableStateOf(false),
    val showExitAlertDialog: MutableState<Boolean> = mutableStateOf(false),
)
