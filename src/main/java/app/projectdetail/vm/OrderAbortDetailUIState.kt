/*
 * Immutable screen state for the order-abort detail view: load status with its error text, and one
 * visibility flag per dialog; the defaults describe a loading screen with every dialog hidden.
 */
package app.projectdetail.vm

import app.loadable.LoadState

data class OrderAbortDetailUIState(
    val loadableState: LoadState = LoadState.LOADING,
    val loadableErrMsg: String = "",
    val showLoadingDialog: Boolean = false,
    val showMoreDialog: Boolean = false,
    val showRecallAbortConfirmDialog: Boolean = false,
    val showRejectAbortConfirmDialog: Boolean = false,
    val showAgreeAbortConfirmDialog: Boolean = false,
    val showFeedbackHandleDialog:Boolean = false,
    /**
     * 订单已经有交付件了, 展示需要交付件的mini dialog
     */
    val showHasArtworksTipDialog:Boolean = false,
    val hasArtworksTip:String? = null,
)
