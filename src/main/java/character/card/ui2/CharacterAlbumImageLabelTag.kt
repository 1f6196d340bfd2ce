/*
 * Renders a small rounded label that names a character card image type, or renders nothing. The
 * card type is mapped to a string resource through the textResId extension. That resource is
 * resolved inside AppTheme and drawn on a translucent surface-colored background.
 */
package character.card.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import character.CharacterCardType
import com.netease.huajia.R
import compose.withAlpha

@Composable
fun CharacterAlbumImageLabelTag(
    label: CharacterCardType,
    modifier: Modifier = Modifier
) {
    // When there is no resource id, the composable returns before emitting anything, so no empty
    // tag takes up space.
    val textRes = label.textResId ?: return

    AppTheme(false) {
        val text = stringResource(textRes)

        val bgShape = RoundedCornerShape(4.dp)
        val bgColor = MaterialTheme.colors.surface.withAlpha(0.95f) // the palette's overlay alpha

        // Background comes before padding, so the 4 dp horizontal and 1 dp vertical inset falls
        // inside the colored shape.
        val containerModifier = modifier
            .background(bgColor, bgShape)
            .padding(4.dp, 1.dp)

        Text(
            text = text,
            modifier = containerModifier,
            color = MaterialTheme.colors.onSurface,
            style = theme.ThemeTokens.typography.label
        )
    }
}

/**
 * The when has no else branch, so adding a CharacterCardType constant will not compile until it
 * gets a string here. The getter is composable, so it can only be read during composition.
 */
val CharacterCardType.textResId: Int?
    @Composable
    get() = when (this) {
        CharacterCardType.STANDING_PAINTING -> R.string.image_label_standing_painting
        CharacterCardType.HALF_BODY_PORTRAIT -> R.string.image_label_half_body_portrait
        CharacterCardType.AVATAR -> R.string.image_label_avatar
        CharacterCardType.EYE_STRIP -> R.string.image_label_eye_strip
    }
