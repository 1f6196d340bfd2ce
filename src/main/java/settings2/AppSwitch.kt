/*
 * Draws a pill-shaped toggle whose round thumb slides between the two ends of a coloured track.
 * The caller owns the state: a tap only reports the negated value through onCheckedChange, so the
 * switch moves only when the caller passes a new checked. An animated float drives a derived
 * alignment that positions the thumb inside a full-size inner box.
 */
package settings2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * borderWidth is a corner percentage rather than a width, so the default of 50 rounds each end of
 * the 45 by 27 dp track into a half circle.
 */
@Composable
fun AppSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit) = {},
    width: Dp = 45.dp,
    height: Dp = 27.dp,
    checkedTrackColor: Color = MaterialTheme.colors.primary,
    uncheckedTrackColor: Color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
    borderWidth: Int = 50,
    thumbPadding: Dp = 1.dp,
    thumbColor: Color = AppTheme.colors.onPrimary,
) {
    // Horizontal bias of the thumb: -1 at the start, 1 at the end
    val thumbOffset by animateFloatAsState(if (checked) 1f else -1f, label = "")
    // Each animation frame feeds the current float into a BiasAlignment, so halfway through a
    // toggle the value 0 centres the thumb.
    val thumbOffsetTarget by remember { derivedStateOf { BiasAlignment(thumbOffset, 0f) } }
    // Unlike the thumb position, the track colour switches at once, with no animation.
    val trackColor = if (checked) checkedTrackColor else uncheckedTrackColor
    // The click has indication set to null, so a tap shows no ripple.
    Box(
        modifier = Modifier
            .size(width, height)
            .clip(RoundedCornerShape(borderWidth))
            .background(trackColor, RoundedCornerShape(borderWidth))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    onCheckedChange(!checked)
                }
            ),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = thumbOffsetTarget,
        ) {
            // fillMaxHeight with aspectRatio 1 gives a square as tall as the track, and the
            // padding then shrinks it, so 27 dp with 1 dp padding leaves a 25 dp thumb.
            Canvas(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .padding(thumbPadding)
            ) {
                // With no radius or centre given, the circle fills the padded square.
                drawCircle(
                    color = thumbColor,
                )
            }
        }

    }
}
