package album

import app.media2.UploadScene
import upload.UploadParams

/**
 * Shared upload settings for character card images: multiple files at once, with no draft check.
 */
object CharacterCardConfigHolder {
    val config = UploadParams(
        needCheckInDraft = false,
        needMultiple = true,
        uploadScene = UploadScene.CHARACTER_CARD
    )
}
