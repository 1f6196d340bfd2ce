/*
 * Defines a closed set of view events for routing, submit success and image viewing.
 */
package album

sealed interface ViewEvent {
    data class RoutePageEvent(val page: String) : ViewEvent
    data class SuccessfulSubmitEvent(val characterCardId: String?): ViewEvent
    data class ImageViewerEvent(val page: String, val clickIndex: Int): ViewEvent
}
