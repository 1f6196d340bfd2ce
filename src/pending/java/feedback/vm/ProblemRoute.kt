package feedback.vm

sealed class ProblemRoute {
    object BackRoute : ProblemRoute()
    object RefreshRoute : ProblemRoute()
    /**
     * startIndex picks the first problem image shown.
     */
    data class RouteToReviewProblemContentImages(val startIndex: Int) : ProblemRoute()
    data class SendToast(val msg: String) : ProblemRoute()
    object DismissRoute : ProblemRoute()
}
