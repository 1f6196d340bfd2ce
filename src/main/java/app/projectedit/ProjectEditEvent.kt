/*
 * Events for the project edit screen, where cases with a payload are data classes and cases
 * without one are singleton objects.
 */
package app.projectedit

sealed class ProjectEditEvent {
    data class ProjectEditSuccess(
        val isChangedInvitePriceType: Boolean
    ) : ProjectEditEvent()
    data class RouteImageViewerPage(
        val clickIndex: Int
    ) : ProjectEditEvent()
    object DismissEvent : ProjectEditEvent()
    object ResetEvent : ProjectEditEvent()
    data class ShowToast(
        val msg: String
    ) : ProjectEditEvent()
}
