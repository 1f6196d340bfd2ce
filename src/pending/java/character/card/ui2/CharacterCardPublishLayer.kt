/*
 * Shows a translucent pill with a visibility icon and a label for a character card, or nothing at
 * all. The icon is picked from the visibility first. Internal or missing visibility, or a null or
 * blank label, ends the composable early, so either case hides the whole pill.
 */
package character.card.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import character.CharacterVisibility
import character.card.R
import compose.withAlpha

@Composable
fun CharacterCardPublishLayer(
    visibility: CharacterVisibility?,
    label: String?,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(20.dp)
    val contentColor = AppTheme.colors.text.primary
    // The when returns from the function for INTERNAL and null, so iconRes is only assigned for
    // the three other kinds.
    val iconRes = when (visibility) {
        CharacterVisibility.PUBLIC -> R.drawable.ic_visibility_public
        CharacterVisibility.TRANSACTIONAL -> R.drawable.ic_visibility_transactional
        CharacterVisibility.PRIVATE -> R.drawable.ic_visibility_private
        CharacterVisibility.INTERNAL, null -> return
    }

    // After this check, label is smart-cast to a non-null String for the Text below.
    if (label.isNullOrBlank()) return

    // The background is drawn in the 20 dp shape and content is then clipped to it. Padding comes
    // last, so the 4 dp horizontal and 2 dp vertical space sits inside the pill.
    val contentModifier = modifier
        .background(
            color = AppTheme.colors.surface.inverse.withAlpha(0.5f),
            shape = shape
        )
        .clip(shape)
        .padding(4.dp, 2.dp)

    Row(
        modifier = contentModifier,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon and text share contentColor, with 2 dp between them from spacedBy.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = contentColor
        )
        Text(
            text = label,
            color = contentColor,
            style = AppTheme.text.label
        )
    }
}
