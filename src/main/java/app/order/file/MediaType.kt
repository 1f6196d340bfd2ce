package app.order.file

import app.build.Identifiable2

/**
 * The category of an order file (`file_category`): pictures and documents, audio, 3D models.
 * Ids of the first two follow the order files' tabs (`media.MediaTab`); the 3D id is ours.
 */
enum class MediaType(override val id: String) : Identifiable2<String> {
    IMAGE_OR_FILE("image"),
    AUDIO("audio"),
    THREE_DIMENSIONAL("3d"),
}
