/*
 * Immutable snapshot of the review detail screen's load status, error text and loading-dialog
 * flag, which starts out as loading.
 */
package order_review.editing

import app.loadable.LoadState

data class OrderReviewDetailUIState(
    val loadableState: LoadState = LoadState.LOADING,
    val loadableErrMsg: String = "",
    val showLoadingDialog: Boolean = false
)
