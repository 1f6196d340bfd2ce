/*
 * Media events for picking files, album items or camera media, each carrying a selection that may
 * be null.
 */
package app.projectdetail.vm

import app.media2.MediaSelection

sealed interface MediaEvent {
    data class PickingFileEvent(val medias : List<MediaSelection>?) : MediaEvent

    data class PickingAlbumEvent(val medias : List<MediaSelection>?) : MediaEvent

    data class OpenCameraEvent(val medias : List<MediaSelection>?) : MediaEvent

    /**
     * Carries only a session id, with no media.
     */
    data class OpenMsgPinListEvent(val sessionId: String) : MediaEvent
}
