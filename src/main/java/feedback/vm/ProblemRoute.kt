/*
 * Events for a problem screen: back, refresh, dismiss, a toast, or viewing its content images from
 * an index.
 */
package feedback.vm

sealed class ProblemRoute {
    object BackRoute : ProblemRoute()
    object RefreshRoute : ProblemRoute()
    data class ReviewProblemContentImages(val startIndex: Int) : ProblemRoute()
    data class SendToastRoute(val msg: String) : ProblemRoute()
    object DismissRoute : ProblemRoute()
}
