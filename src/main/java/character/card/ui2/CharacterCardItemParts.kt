package character.card.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import character.CardVisibility
import character.card.res.CardDrawableRes
import color.ColorParser
import com.netease.huajia.media_manager.model.Media

/*
 * Parts of the character card's item that no file holds (written from CharacterCardItem, their caller).
 */

/** The cover's theme colour: its render colour, else the theme's primary (as an album's). */
@Composable
fun Media.themeColor(): Color = ColorParser.parseColorOrNull(placeholderColorHex)?.let { Color(it) } ?: MaterialTheme.colors.primary

/** The card's visibility as the server words it ([publicTypeDesc]), on a dark tag; nothing when it has no words. */
@Composable
fun PublicTypeTag(publicType: CardVisibility?, publicTypeDesc: String?, modifier: Modifier = Modifier) {
    if (publicType == null || publicTypeDesc.isNullOrBlank()) return
    Text(
        text = publicTypeDesc,
        modifier = modifier.clip(RoundedCornerShape(4.dp)).background(Color.Black.copy(alpha = 0.4f))
            .padding(horizontal = 4.dp, vertical = 1.dp),
        color = Color.White,
        style = MaterialTheme.typography.overline,
    )
}

/** The birthday badge, with the like mark and [text] (the like count) when given; taps reach [onClick] when [enabled]. */
@Composable
fun CharacterCardLikeLabel(
    liked: Boolean,
    text: String?,
    modifier: Modifier = Modifier,
    enabled: Boolean,
    showBackground: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier.clip(RoundedCornerShape(4.dp))
            .then(if (showBackground) Modifier.background(Color.Black.copy(alpha = 0.3f)) else Modifier)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painterResource(CardDrawableRes.birthdayBadge), contentDescription = null, tint = Color.Unspecified)
        if (!text.isNullOrEmpty()) {
            Icon(
                painterResource(if (liked) DrawableRes.iconLiked else DrawableRes.iconUnliked),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Color.White,
            )
            Text(text = text, color = Color.White, style = MaterialTheme.typography.caption)
        }
    }
}
