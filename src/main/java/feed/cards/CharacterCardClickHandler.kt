/*
 * Click callback for a character card: invoke forwards the card to openCharacterCard, which opens
 * its detail page by card.id using the stored context.
 */
package feed.cards

import android.content.Context
import app.route.CharacterCardNavigator
import com.netease.huajia.character_card_base.model.CharacterCard

internal class CharacterCardClickHandler(
    private val context: Context,
) : (CharacterCard) -> Unit {

    fun openCharacterCard(card: CharacterCard) {
        CharacterCardNavigator.openDetail(context, card.id)
    }

    override fun invoke(p1: CharacterCard) = openCharacterCard(p1)
}
