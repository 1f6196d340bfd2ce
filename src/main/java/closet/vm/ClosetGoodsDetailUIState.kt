/*
 * Holds the Compose-observable state for a closet goods detail screen. Every field except goodsId
 * and pageContent is a snapshot state object, so the view model writes to its value and the UI
 * recomposes when it reads the change.
 */
package closet.vm

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState
import closet.ui.ClosetInfoTab
import com.netease.huajia.closet.model.ClosetGoodsDetailPayloads
import com.netease.huajia.closet_base.model.ClosetGoodsDetail

/**
 * goodsId is a plain var, so setting it causes no recomposition. loadableState stays LOADING until
 * the first load result arrives, and pageContent fixes the tab order.
 */
data class ClosetGoodsDetailUIState(
    var goodsId: String? = null,
    val currentImageIndex: MutableIntState = mutableIntStateOf(0),
    val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val errorMsg: MutableState<String> = mutableStateOf(""),
    val pageContent: List<ClosetInfoTab> =
        listOf(ClosetInfoTab.BASIC_INFO, ClosetInfoTab.DESCRIPTION, ClosetInfoTab.SELL_INFO),
    val goodsDetail: MutableState<ClosetGoodsDetail?> = mutableStateOf(null),
    val closetInfo: MutableState<ClosetGoodsDetailPayloads.ClosetInfo?> = mutableStateOf(null),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false)
)
