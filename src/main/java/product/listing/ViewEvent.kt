/*
 * One-off events a listing screen emits, covering refresh, preview, navigation to the translation,
 * tag selector or premium-service pages, toasts, image viewing and file picking, each carrying the
 * data its handler needs.
 */
package product.listing

import app.media2.MediaManagement as MediaSelection
import app.route.TagSelectorArgs

sealed class ViewEvent {

    object PlainEvent : ViewEvent()

    data object Refresh : ViewEvent()

    data object Preview : ViewEvent()

    data class RouteToTranslationPage(val target: DisplayText) : ViewEvent()

    data class RouteToTagSelectorPage(val launchArgs: TagSelectorArgs) : ViewEvent()

    data object RouteToPremiumServiceSettingPage : ViewEvent()

    data class RoutePageEvent(val page: String) : ViewEvent()

    data class ShowToast(val msg: String, val cancelPrevious: Boolean) : ViewEvent()

    data class ImageViewerEvent(val page: String, val clickIndex: Int) : ViewEvent()

    data class PickingFileEvent(private val medias: List<MediaSelection>?) : ViewEvent()
}
