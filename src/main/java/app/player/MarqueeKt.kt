/*
 * Marquee shows a single line of content that scrolls horizontally when it is wider than its
 * container. During layout it measures the content at its natural width; if it fits, it is
 * re-measured to fill the width and no animation runs. If it overflows, layout stores a
 * TextLayoutInfo, which starts the effect that shifts offset one pixel per frame, while layout
 * adds a trailing second copy and gradient edges over the clipped area. The caller's
 * marqueeAnimationState drives the effect: PAUSE or STOP halts scrolling, and the effect sets STOP
 * itself once the iterations have run.
 */
package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

@Composable
fun Marquee(
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    spacing: Dp = 25.dp,
    marqueeAnimationState: MutableState<PlayState>,
    iterations: Int = 3,
    content: @Composable (Modifier) -> Unit
) {
    // Horizontal shift of the main copy in pixels, zero or negative; saveable, so position
    // survives recreation and a PAUSE resumes from the same point.
    var offset by rememberSaveable { mutableStateOf(0) }
    var textLayoutInfo: TextLayoutInfo? by remember { mutableStateOf<TextLayoutInfo?>(null) }
    // Counts passes starting at 1, so with iterations = 3 the content scrolls through twice before
    // stopping.
    var loopCount by rememberSaveable { mutableStateOf(1) }

    // 5dp converted to pixels; layout adds it above and below the content.
    val topBottomPadding = (5.dp.value * LocalDensity.current.density).roundToInt()
    val textSpacing = (LocalDensity.current.density * spacing.value).roundToInt()

    // Restarts when layout reports a new width pair or the play state changes; TextLayoutInfo is a
    // data class, so writing an equal value does not relaunch it.
    LaunchedEffect(textLayoutInfo, marqueeAnimationState.value) {
        textLayoutInfo?.let { textInfo ->
            if (textInfo.textWidth <= textInfo.containerWidth) return@LaunchedEffect
            if (textInfo.containerWidth == 0) return@LaunchedEffect
            if (marqueeAnimationState.value == PlayState.STOP) return@LaunchedEffect
            if (marqueeAnimationState.value == PlayState.PAUSE) return@LaunchedEffect
            // After a completed run, a new play request starts counting again instead of exiting
            // at once.
            if (loopCount >= iterations) loopCount = 1
            // Scroll one pixel per frame until all iterations have run
            while (loopCount < iterations &&
                marqueeAnimationState.value != PlayState.STOP &&
                marqueeAnimationState.value != PlayState.PAUSE
            ) {
                // One step per frame, so scroll speed follows the display refresh rate.
                withFrameNanos {
                    --offset
                    // Example: a 300px text with 50px spacing gives textWidth 350; after 350
                    // frames the second copy sits at x = 0, so resetting offset to 0 shows no
                    // jump.
                    if (offset <= -textInfo.textWidth) {
                        ++loopCount
                        offset = 0
                        if (loopCount >= iterations)
                            // Telling the caller STOP also ends the while loop and restarts the
                            // effect, which then returns early.
                            marqueeAnimationState.value = PlayState.STOP
                    }
                }
            }
        }
    }

    SubcomposeLayout(
        modifier = modifier.clipToBounds()
    ) { constraints ->
        var mainPlaceable = subcompose(MarqueeSlot.MainText) {
                content(Modifier)
        }.first().measure(constraints.copy(maxWidth = Int.MAX_VALUE))
         var edgesGradientPlaceable: Placeable? = null
         var secondPlacable: Pair<Placeable, Int>? = null

        if (mainPlaceable.width <= constraints.maxWidth) {
            mainPlaceable = subcompose(MarqueeSlot.SecondaryText) {
                content(Modifier.fillMaxWidth())
            }.first().measure(constraints)
            // Clearing layout info stops any scrolling because the effect has nothing to act on.
            textLayoutInfo = null
        } else {
            // Spacing is included so one pass moves exactly one copy plus its gap.
            textLayoutInfo = TextLayoutInfo(mainPlaceable.width + textSpacing, constraints.maxWidth)

            val xPos = mainPlaceable.width + offset + textSpacing
            // Example: width 300, spacing 50, container 200: the second copy is placed once offset
            // drops below -150, when the gap reaches the right edge.
            if (constraints.maxWidth - xPos > 0) {
                val secondPlaceable = subcompose(MarqueeSlot.SecondaryText) {
                        content(Modifier)
                }.first().measure(constraints.copy(maxWidth = Int.MAX_VALUE))
                secondPlacable = secondPlaceable to xPos
            }
            edgesGradientPlaceable = subcompose(MarqueeSlot.EdgesGradient) { Gradient(color) }
                .first()
                .measure(constraints.copy(maxHeight = mainPlaceable.height + topBottomPadding * 2))
        }

        layout(constraints.maxWidth, mainPlaceable.height + topBottomPadding * 2) {
            mainPlaceable.placeRelative(offset, topBottomPadding)
            secondPlacable?.let { (placeable, xOffset) ->
                placeable.placeRelative(xOffset, topBottomPadding)
            }
            // Placed last so the faded edges draw over both copies.
            edgesGradientPlaceable?.placeRelative(0, 0)
        }
    }
}

@Composable
private fun Gradient(color: Color) {
    // The weighted spacer takes the space left between the two edges, pushing the second edge to
    // the far end.
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        GradientEdge(color, Color.Transparent)
        Spacer(modifier = Modifier.weight(1f))
        GradientEdge(Color.Transparent, color)
    }
}

@Composable
private fun GradientEdge(
    color1: Color,
    color2: Color
) {
    // A 14dp strip that stays solid for its first 40% and then fades to the second color.
    Box(
        modifier = Modifier
            .width(14.dp)
            .fillMaxHeight()
            .background(
                Brush.horizontalGradient(
                    colorStops = *arrayOf(
                        0f to color1,
                        0.4f to color1,
                        1f to color2
                    )
                )
            )
    )
}
