/*
 * Draws a compact character card framed by a 4dp-rounded border, with a marker pinned to the
 * top-end corner and, on the character's birthday, a badge at the top-start corner. The birthday
 * string goes through BirthdayUtils.passThrough before BirthdayUtils.isBirthdayToday decides
 * whether the badge appears.
 */
package search

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.netease.huajia.media_manager.model.Media
import character.card.ui2.CharacterCardItem
import com.netease.huajia.character_card_base.model.CharacterCardMarker
import character.card.ui2.ImageLayoutMode
import character.card.ui2.characterCardBirthdayBadge
import character.BirthdayUtils
import app.theme.AppTheme

@Composable
fun CharacterCardMessageBase(
    name: String,
    cover: Media,
    birthday: String? = null,
) {
    val formatBirthday = BirthdayUtils.passThrough(birthday)
    // A null result from passThrough short-circuits the check, so no badge is shown.
    val isBirthday = formatBirthday != null && BirthdayUtils.isBirthdayToday(formatBirthday)

    // Box stacks children in call order, so the marker and badge draw over the card.
    Box(
        modifier = Modifier.border(1.dp, AppTheme.colors.border.primary, RoundedCornerShape(4.dp)),
    ) {
        // The card's own border is off; the surrounding Box draws the single 1dp border.
        CharacterCardItem(
            name = name,
            media = cover,
            imageLayoutMode = ImageLayoutMode.FIXED_RATIO,
            showBorder = false,
            isCompact = true,
        )
        // 右上角的角标
        CharacterCardMarker(
            RoundedCornerShape(topStart = 0.dp, topEnd = 4.dp, bottomEnd = 0.dp, bottomStart = 4.dp),
            Modifier.align(Alignment.TopEnd),
        )
        if (isBirthday) {
            characterCardBirthdayBadge(
                isPrivate = false,
                text = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 6.5.dp, top = 6.dp),
                isImage = false,
                isSystem = false,
                onClick = {},
            )
        }
    }
}
