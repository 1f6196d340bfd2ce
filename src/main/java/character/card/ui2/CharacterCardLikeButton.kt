/*
 * Draws a rounded, clickable pill with a liked or unliked icon and an optional count text beside
 * it. The caller owns the liked state and the count string and receives taps through onClicked, so
 * the button itself holds no state.
 */
package character.card.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.res2.DrawableRes
import app.theme.AppTheme

@Composable
fun CharacterCardLikeButton(
    liked: Boolean,
    count: String?,
    iconSize: Dp,
    contentPadding: PaddingValues,
    cornerRadius: Dp,
    modifier: Modifier = Modifier,
    showBackground: Boolean = true,
    enabled: Boolean = true,
    onClicked: () -> Unit,
) {
    // Modifier order matters: clip comes first so the background is drawn inside the rounded
    // shape. Padding comes last so it sits inside both the background and the clickable area.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .clickableHuajia(
                "",
                enabled = enabled,
                onClick = onClicked,
            ).then(
                if (showBackground) Modifier
                    .background(AppTheme.colors.backgroundColors().likeButtonBackground())
                else Modifier
            )
            .padding(contentPadding),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has a null content description, so accessibility services treat it as
        // decorative and do not announce it.
        Icon(
            painter = painterResource(if (liked) DrawableRes.iconLiked else DrawableRes.iconUnliked),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = Color.b.e()
        )
        // A null or empty count leaves only the icon, and the 4.dp spacing then has nothing to
        // separate.
        if (!count.isNullOrEmpty()) {
            Text(
                text = count,
                color = AppTheme.colors.textColors().likeCount(),
                style = AppTheme.text.likeCountStyle()
            )
        }
    }
}
