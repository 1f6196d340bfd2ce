/*
 * Holds the Compose state for a price-list viewing screen: initial load status and error text, the
 * price list items, user name and artist, share and capture data, and dialog flags. Most fields
 * are MutableState, so writes trigger recomposition; shareUrl and priceListImageList are plain
 * vars, so changing only them does not.
 */
package app.pricelist

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState
import com.netease.huajia.route.PriceListRouter

/**
 * Defaults: LOADING status, empty lists and strings, null artist, share URL and tip, and every
 * dialog hidden.
 */
data class PriceListViewUIState(
    val showShareDialog: MutableState<Boolean> = mutableStateOf(false),
    var pageFrontDataInitialLoadable: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    var pageFrontDataInitialErrMsg: MutableState<String> = mutableStateOf(""),
    val priceLists: MutableState<List<PriceListRouter.PriceListItem>> = mutableStateOf(emptyList()),
    val userName: MutableState<String> = mutableStateOf(""),
    val artist: MutableState<PriceListRouter.PriceListDetailPayloads.Artist?> = mutableStateOf(null),
    var shareUrl: String? = null,
    var priceListImageList: List<String> = emptyList(),
    val showScreenCaptureDialog: MutableState<Boolean> = mutableStateOf(false),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showRealNameAuthDialog: MutableState<Boolean> = mutableStateOf(false),
    val showUserInfoFloatBar: MutableState<Boolean> = mutableStateOf(false),
    val tipToShowNotEligibleDialog: MutableState<String?> = mutableStateOf(null),
    val isCapturing: MutableState<Boolean> = mutableStateOf(false),
)
