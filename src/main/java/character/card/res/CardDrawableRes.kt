package character.card.res

import com.netease.huajia.R

/** Drawables of the character card's item (placeholders: the art is not in the tree). */
object CardDrawableRes {
    val bottomDecoration: Int = R.drawable.character_card_bottom_decoration
    val birthdayBadge: Int = R.drawable.character_card_birthday_badge
}
