/*
 * Events for the submission flow: a toast message, a successful application, closing the screen,
 * and routing to a named page.
 */
package project.submission

sealed interface SubmissionEvent {
    data class ShowToast(val msg: String) : SubmissionEvent
    data class AppliedSuccessfulEvent(val routeToProjectDetail: Boolean) : SubmissionEvent
    object CloseEvent : SubmissionEvent
    data class RoutePageEvent(val page: String) : SubmissionEvent
}
