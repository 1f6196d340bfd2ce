package album

import app.media2.UploadScene
import upload.UploadParams

/** Where a character card's cover is uploaded: a public image of the character card scene. */
object CharacterCardUploadConfig {
    val uploadScene = UploadParams(isPrivate = false, isImage = true, scene = UploadScene.CHARACTER_CARD)
}
