/*
 * Events for the publishing page to act on: navigation targets, toasts, a character card picker
 * request, an image viewer opened at clickIndex, and an EmptyEvent carrying no data.
 */
package app.publish.invitation

import app.media2.MediaSelection
import com.netease.huajia.core.model.user.BasicUser

sealed class PublishEvent {
    data class RouteToPickerPriceList(val artist: BasicUser) : PublishEvent()
    data class RouteToProjectDetail(
        val projectId: String,
        val showBillPayDialogAfterPageLoaded: Boolean,
    ) : PublishEvent()

    data class RoutePageEvent(val page: String) : PublishEvent()
    data class ShowToast(val msg: String) : PublishEvent()

    /** Asks the page to open the character card picker. */
    object SelectCharacterCard : PublishEvent()

    data class ImageViewerEvent(
        val imageDataList: List<MediaSelection>,
        val clickIndex: Int
    ) : PublishEvent()
    object EmptyEvent : PublishEvent()
}
