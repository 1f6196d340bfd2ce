package app.button2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.Color
import app.button.UnboundedButton
import app.interaction.rememberThrottledClick

/**
 * A hollow button of [shape] and [border] on a transparent background, drawing [content] in
 * [contentColor]; [text] names the button (its [content] draws the words). Repeated taps within half a
 * second are dropped, as with [AppHollowButton]. Written from its caller (a theme group's header).
 */
@Composable
fun AppHollowBaseButton(
    shape: Shape,
    padding: PaddingValues,
    enabled: Boolean,
    border: BorderStroke?,
    onClick: () -> Unit,
    text: String,
    contentColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    UnboundedButton(
        onClick = rememberThrottledClick(onClick),
        modifier = modifier,
        enabled = enabled,
        elevation = AppButtonDefaults.elevation,
        shape = shape,
        border = border,
        colors = ButtonDefaults.outlinedButtonColors(contentColor = contentColor),
        contentPadding = padding,
        content = content,
    )
}
