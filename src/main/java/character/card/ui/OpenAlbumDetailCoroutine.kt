/*
 * Builds a coroutine block that sends the view model an event to open an album's detail screen
 * ready to add an image.
 */
package character.card.ui

import character.CharacterCardType
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import com.netease.huajia.character_card.ui.album.CharacterCardAlbumDetailActivity
import album.CharacterCardDetailViewModel
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import kotlinx.coroutines.CoroutineScope

/**
 * The image to be added is labelled with characterCardType, and toAddImage is true. The silent
 * variant differs only in these two arguments.
 */
internal fun openAlbumDetailCoroutine(
    viewModel: CharacterCardDetailViewModel,
    payload: CharacterCardDetailPayload,
    album: CharacterCardAlbum,
    characterCardType: CharacterCardType
): suspend CoroutineScope.() -> Unit = {
    viewModel.sendOpenAlbumEvent(
        CharacterCardAlbumDetailActivity.AlbumDetailArgs(
            characterCardDetailPayload = payload,
            album = album,
            toAddImage = true,
            characterAlbumImageLabelToAdd = characterCardType,
        )
    )
}
