/*
 * Events for the feedback detail UI: show a toast, or view images starting from an index.
 */
package feedback.vm

sealed class FeedbackRoute {
    data class SendToast(val msg: String) : FeedbackRoute()
    data class RouteToReviewImages(val images: List<String>, val startIndex: Int) : FeedbackRoute()
}
