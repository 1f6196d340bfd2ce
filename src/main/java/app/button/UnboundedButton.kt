/*
 * Draws a clickable Material Surface using Button's colours, elevation and button role, then lays
 * the content out in a centred Row inside contentPadding. The colours and the elevation are
 * resolved from the given ButtonColors and ButtonElevation against enabled. The same
 * interactionSource drives both the click ripple and the pressed or hovered elevation.
 */
package app.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * Material's Button without its minimum size: the button is as small as its content and padding.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UnboundedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    shape: Shape = MaterialTheme.shapes.small,
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
) {
    // The content colour is read once and then split. The Surface gets it at full alpha, and its
    // alpha goes to LocalContentAlpha below, so a colour at, say, 0.38 alpha fades text and icons
    // through the content alpha instead of being baked into the colour.
    val contentColor = colors.contentColor(enabled).value
    // The onClick overload of Surface, the experimental API opted into above, handles the click,
    // the ripple and the enabled flag. A null elevation gives 0.dp, which is a flat button.
    Surface(
        onClick = onClick,
        modifier = modifier.semantics { role = Role.Button },
        enabled = enabled,
        shape = shape,
        color = colors.backgroundColor(enabled).value,
        contentColor = contentColor.copy(alpha = 1f),
        border = border,
        elevation = elevation?.elevation(enabled, interactionSource)?.value ?: 0.dp,
        interactionSource = interactionSource,
    ) {
        CompositionLocalProvider(LocalContentAlpha provides contentColor.alpha) {
            // Text inside defaults to the theme's button style unless the content sets its own
            // style.
            ProvideTextStyle(MaterialTheme.typography.button) {
                // Content is centred on both axes, so it stays in the middle when a modifier makes
                // the button larger than its content.
                Row(
                    Modifier.padding(contentPadding),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                    content = content,
                )
            }
        }
    }
}
