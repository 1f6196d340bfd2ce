/*
 * Draws a small labelled chip: a rounded Surface with a thin border holds a Row with an optional
 * leading icon followed by the text. The caller's modifier goes on the inner Row, not on the
 * Surface. Click handling is attached only when onClick is given, so a tag without it is purely
 * decorative.
 */
package app.tag

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
fun AppTag(
    modifier: Modifier = Modifier,
    tag:String,
    borderColor: Color,
    containerColor: Color = MaterialTheme.colors.surface,
    contentBackground: Color,
    textColor: Color,
    fontSize: TextUnit,
    horizontalPadding: Dp,
    verticalPadding: Dp,
    textStyle: TextStyle = AppTheme.text.overline,
    cornerRadius: Dp = 2.dp,
    spacing: Dp = 2.dp,
    leadingIcon: (@Composable ()->Unit)? = null,
    onClick: (()->Unit)? = null
) {
    // The border width is fixed at 0.5.dp whatever the other parameters are. The Surface clips to
    // the rounded shape, so contentBackground stays inside the corners.
    Surface(
        shape = RoundedCornerShape(cornerRadius),
        color = containerColor,
        border = BorderStroke(width = 0.5.dp, color = borderColor)
    ) {
        // Order matters here: caller modifier, then background, then click, then padding. This way
        // the background and the ripple cover the padded area, and the padding sits inside the
        // tappable region.
        Row(
            modifier = Modifier.then(modifier)
                .background(contentBackground)
                .let {
                    // When onClick is null the modifier chain passes through unchanged, so no
                    // click semantics or ripple are added.
                    onClick?.let { b ->
                        it.clickable(onClick = b)
                    }?:it
                }
                .padding(horizontal = horizontalPadding, vertical = verticalPadding),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The spacedBy gap only shows up between icon and text when an icon is present; a
            // text-only tag gets no extra space.
            leadingIcon?.let { it() }
            Text(
                text = tag,
                color = textColor,
                fontSize = fontSize,
                style = textStyle
            )
        }
    }
}
