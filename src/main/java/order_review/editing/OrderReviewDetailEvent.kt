/*
 * Sealed set of review detail screen events: go back, open the image viewer at a start index,
 * dismiss a dialog, show a toast.
 */
package order_review.editing

sealed interface OrderReviewDetailEvent {
    object ReturnToPrevious : OrderReviewDetailEvent
    data class RouteToImageViewerEditingUI(val startIndex: Int) : OrderReviewDetailEvent
    object DismissDialog : OrderReviewDetailEvent
    data class SendToast(val msg: String) : OrderReviewDetailEvent
}
