/*
 * Renders a pill-shaped outlined button by passing a throttled click handler, a primary-coloured 1
 * dp border and outlined-button colours to UnboundedButton, with the label drawn as centred button
 * text.
 */
package app.button2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button.UnboundedButton
import app.interaction.rememberThrottledClick
import app.theme.AppTheme

/**
 * The app's hollow button: [text] in the primary colour inside a 1 dp primary outline on a
 * transparent background, with repeated taps within half a second dropped.
 */
@Composable
fun AppHollowButton(
    text: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = AppButtonDefaults.roundedXSmall,
    onClick: () -> Unit,
) {
    // Read once so the outline and the content colour come from the same theme primary and cannot
    // drift apart.
    val color = MaterialTheme.colors.primary
    // RoundedCornerShape(50) takes a percentage of the shorter side, so both ends stay fully round
    // at any height.
    UnboundedButton(
        onClick = rememberThrottledClick(onClick),
        modifier = modifier,
        elevation = AppButtonDefaults.elevation,
        shape = RoundedCornerShape(50),
        border = BorderStroke(1.dp, color),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = color),
        contentPadding = contentPadding,
    ) {
        Text(text = text, style = AppTheme.text.button, textAlign = TextAlign.Center)
    }
}
