/*
 * Turns a card detail into a CharacterCard that copies the id, name, cover, description and
 * birthday flag. Every other constructor argument is null, except one false.
 */
package character

import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.character_card_base.model.CharacterCardDetail

fun CharacterCardDetail.toCharacterCard(): CharacterCard {
    return CharacterCard(
        this.id,
        this.name,
        this.cover,
        this.description,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        false,
        null,
        null,
        null,
        null,
        null,
        this.isBirthdayToday
    )
}
