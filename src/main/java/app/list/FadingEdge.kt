/*
 * Draws fading edges over a scrollable container by painting gradient rectangles on top of its
 * content. Each edge fades in only when the scroll state says it can scroll towards that edge, so
 * a list at its start shows no start fade. The horizontal modifier fades left and right and the
 * vertical one fades top and bottom. Both use the Material surface colour when no colour is
 * passed. With enabledAnim, the fade size eases over 500 ms instead of jumping between zero and
 * full size.
 */
package app.list

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.material.MaterialTheme

fun Modifier.horizontalFadingEdge(
    scrollState: ScrollableState,
    fadingWidthDp: Dp,
    edgeColor: Color? = null,
    enabledAnim: Boolean = false,
): Modifier = composed {
    // When no edgeColor is given, the colour comes from MaterialTheme.colors.surface. The same colour is used for
    // both edges.
    val leftColor = edgeColor ?: MaterialTheme.colors.surface

    // The start fade appears only when scrollState.canScrollBackward is true. When it is false the width is 0.dp
    // and nothing is drawn.
    var targetFadeStartWidthDp = if (scrollState.canScrollBackward) fadingWidthDp else 0.dp
    // When animated, the width moves from its old value to the new target over 500 ms, so the fade
    // grows or shrinks instead of popping. The draw block below reads this animated value.
    if (enabledAnim) {
        targetFadeStartWidthDp = animateDpAsState(
            targetValue = targetFadeStartWidthDp,
            animationSpec = tween(500),
            label = "Fade start width",
        ).value
    }

    var targetFadeEndWidthDp = if (scrollState.canScrollForward) fadingWidthDp else 0.dp
    if (enabledAnim) {
        targetFadeEndWidthDp = animateDpAsState(
            targetValue = targetFadeEndWidthDp,
            animationSpec = tween(500),
            label = "Fade end width",
        ).value
    }
    // drawContent runs first so the gradients are painted over the children rather than under
    // them.
    drawWithContent {
        drawContent()

        // A zero width skips the rect. Otherwise the second stop is the fade width as a fraction
        // of the full width. For example, 16.dp at density 2 is 32 px, and on a 320 px wide box
        // the stop is 0.1. The colour therefore fades to transparent across the first tenth, and
        // the rest of the rect is transparent.
        if (targetFadeStartWidthDp != 0.dp) {
            drawRect(
                brush =
                Brush.linearGradient(
                    colorStops =
                    *Array(2) {
                        when (it) {
                            0 -> 0f to leftColor
                            else -> targetFadeStartWidthDp.toPx() / size.width to Color.Transparent
                        }
                    },
                    start = Offset(0f, size.height),
                    end = Offset(size.width, size.height),
                ),
                size = size,
            )
        }

        // This gradient runs from the right edge to the left, so stop 0 sits on the right edge and
        // the fraction is measured leftward from there.
        if (targetFadeEndWidthDp != 0.dp) {
            drawRect(
                brush =
                Brush.linearGradient(
                    colorStops =
                    *Array(2) {
                        when (it) {
                            0 -> 0f to leftColor
                            else -> targetFadeEndWidthDp.toPx() / size.width to Color.Transparent
                        }
                    },
                    start = Offset(size.width, size.height),
                    end = Offset(0f, size.height),
                ),
                size = size,
            )
        }
    }
}

fun Modifier.verticalFadingEdge(
    scrollState: ScrollableState,
    fadingHeightDp: Dp,
    edgeColor: Color? = null,
    enabledAnim: Boolean = false,
): Modifier = composed {
    val topColor = edgeColor ?: MaterialTheme.colors.surface

    // The top fade depends on scrollState.canScrollBackward and the bottom fade on scrollState.canScrollForward, the same as
    // the start and end fades in the horizontal version.
    var targetFadeTopHeightDp = if (scrollState.canScrollBackward) fadingHeightDp else 0.dp
    if (enabledAnim) {
        targetFadeTopHeightDp = animateDpAsState(
            targetValue = targetFadeTopHeightDp,
            animationSpec = tween(500),
            label = "Fade top height",
        ).value
    }

    var targetFadeBottomHeightDp = if (scrollState.canScrollForward) fadingHeightDp else 0.dp
    if (enabledAnim) {
        targetFadeBottomHeightDp = animateDpAsState(
            targetValue = targetFadeBottomHeightDp,
            animationSpec = tween(500),
            label = "Fade bottom height",
        ).value
    }
    drawWithContent {
        drawContent()

        // Here the stop is divided by size.height: a 24.dp fade at density 2 (48 px) on a 480 px
        // tall box gives a stop of 0.1 from the top.
        if (targetFadeTopHeightDp != 0.dp) {
            drawRect(
                brush = Brush.linearGradient(
                    colorStops = *Array(2) {
                        when (it) {
                            0 -> 0f to topColor
                            else -> targetFadeTopHeightDp.toPx() / size.height to Color.Transparent
                        }
                    },
                    start = Offset.Zero,
                    end = Offset(0f, size.height),
                ),
                size = size,
            )
        }

        // Starting at the bottom and ending at Offset.Zero flips the gradient, so the solid colour
        // sits on the bottom edge.
        if (targetFadeBottomHeightDp != 0.dp) {
            drawRect(
                brush = Brush.linearGradient(
                    colorStops = *Array(2) {
                        when (it) {
                            0 -> 0f to topColor
                            else -> targetFadeBottomHeightDp.toPx() / size.height to Color.Transparent
                        }
                    },
                    start = Offset(0f, size.height),
                    end = Offset.Zero,
                ),
                size = size,
            )
        }
    }
}
