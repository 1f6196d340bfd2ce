package album

import app.media2.UploadScene
import upload.UploadParams

/**
 * Shared upload settings for character card images: public images of the character card scene.
 */
object CharacterCardConfigHolder {
    val config = UploadParams(
        isPrivate = false,
        isImage = true,
        scene = UploadScene.CHARACTER_CARD
    )
}
