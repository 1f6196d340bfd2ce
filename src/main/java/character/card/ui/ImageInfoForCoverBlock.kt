/*
 * Pairs a media image with an optional album, which is null when none applies.
 */
package character.card.ui

import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.media_manager.model.Media

internal data class ImageInfoForCoverBlock(
    val image: Media,
    val album: CharacterCardAlbum?,
)
