/*
 * Provides Compose spacers that separate content by a fixed gap and can be drawn as colored
 * dividers. The weak and group variants all go through one private builder, which sizes the gap
 * along one axis, optionally stretches it across the other, insets it and paints it. Line spacers
 * skip the builder and draw a small fixed-size tick.
 */
package app.ui.spacer

import androidx.compose.material.MaterialTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

private val WeakSpacing = 0.5.dp

private val GroupSpacing = 8.dp

private val LineThickness = 1.dp

private val LineLength = 6.dp

/**
 * Builds the modifier in order: the main-axis size, then the cross-axis fill, then padding, then
 * background. Padding comes before background, so a colored divider is painted inset by the
 * padding at both ends.
 */
@Composable
private fun AppSpacer(
    size: Dp,
    isVertical: Boolean = true,
    fillMax: Boolean = true,
    color: Color = Color.Unspecified,
    padding: Dp = 0.dp,
) {
    // For a vertical layout the gap is a height, for example 8.dp between stacked groups.
    // Otherwise it is a width.
    var modify = if (isVertical) Modifier.height(size) else Modifier.width(size)

    if (fillMax) {
        modify = if (isVertical) modify.fillMaxWidth()
        else modify.fillMaxHeight()
    }

    if (padding != 0.dp)
        modify = if (isVertical) modify.padding(horizontal = padding)
        else modify.padding(vertical = padding)

    // An unspecified color skips the background, so the plain weak and group spacers leave only
    // empty space.
    if (color != Color.Unspecified)
        modify = modify.background(color)

    Spacer(modify)
}

@Composable
fun WeakSpacer(
    isVertical: Boolean = true,
) = AppSpacer(WeakSpacing, isVertical, fillMax = false)

@Composable
fun FilledWeakSpacer(
    isVertical: Boolean = true,
    fillMax: Boolean = true,
    padding: Dp = 0.dp,
) = AppSpacer(WeakSpacing, isVertical, fillMax, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), padding)

@Composable
fun GroupSpacer(
    isVertical: Boolean = true,
) = AppSpacer(GroupSpacing, isVertical, fillMax = false)

@Composable
fun FilledGroupSpacer(
    isVertical: Boolean = true,
    fillMax: Boolean = true,
    padding: Dp = 0.dp,
) = AppSpacer(GroupSpacing, isVertical, fillMax, MaterialTheme.colors.background, padding)

/**
 * The tick is 1.dp wide and 6.dp tall in every layout. The caller's modifier comes first in the
 * chain, so it is applied outside this size.
 */
@Composable
fun LineSpacer(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled),
) = Spacer(modifier.size(LineThickness, LineLength).background(color))

@Composable
fun LineSpacerPrimary(
    modifier: Modifier = Modifier,
) = Spacer(modifier.size(LineThickness, LineLength).background(AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder)))
