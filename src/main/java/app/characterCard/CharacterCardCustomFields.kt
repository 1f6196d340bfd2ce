/*
 * Optional character card fields; any of them may be null.
 */
package app.characterCard

import com.netease.huajia.character_card_base.model.CharacterTag

data class CharacterCardCustomFields(
    val birthday: String?,
    val height: Int?,
    val tags: List<CharacterTag>?
)
