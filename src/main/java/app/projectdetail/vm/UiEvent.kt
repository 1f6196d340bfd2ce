/*
 * One-off UI events: a toast message, a page route, or opening the image viewer at the clicked
 * index.
 */
package app.projectdetail.vm

sealed interface UiEvent {

    data class ShowToast(val msg: String) : UiEvent

    data class RoutePageEvent(val page: DalvoViaViewModel.PageEvent) : UiEvent

    data class ImageViewerEvent(val clickIndex : Int) : UiEvent
}
