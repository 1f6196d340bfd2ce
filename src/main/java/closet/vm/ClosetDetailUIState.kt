/*
 * Holds the Compose-observable state of a closet detail screen: load status and error text, the
 * loaded ClosetDetail, and show flags for each dialog. Each field is its own MutableState, so a
 * write recomposes only the UI that reads that value.
 */
package closet.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.closet.model.ClosetDetail
import app.dialog.MenuDialogMenuData
import app.loadable.LoadState

/**
 * The defaults describe the first frame: loading, no detail yet, every dialog hidden, an empty
 * menu. A data class copy() shares these same MutableState holders, so writes through either
 * instance are seen by both.
 */
data class ClosetDetailUIState(
    val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val loadableErrMsg: MutableState<String> = mutableStateOf(""),
    val showTopBarTitle: MutableState<Boolean> = mutableStateOf(false),
    val showPullRefresh: MutableState<Boolean> = mutableStateOf(false),
    val closetDetail: MutableState<ClosetDetail?> = mutableStateOf(null),
    val showDescriptionDetailDialog: MutableState<Boolean> = mutableStateOf(false),
    val showMoreMenuDialog: MutableState<Boolean> = mutableStateOf(false),
    val moreMenuDialogData: MutableState<List<MenuDialogMenuData>> = mutableStateOf(emptyList()),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showImportSelectorDialog: MutableState<Boolean> = mutableStateOf(false),
    val isClosetDeleted: MutableState<Boolean> = mutableStateOf(false),
    val showTotalPriceShownTipDialog: MutableState<Boolean> = mutableStateOf(false),
    val showShareDialog: MutableState<Boolean> = mutableStateOf(false),
    val resultFlag: MutableState<Boolean> = mutableStateOf(false),
)
