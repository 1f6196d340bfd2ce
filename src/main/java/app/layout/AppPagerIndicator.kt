/*
 * Draws page dots for a pager: a Row of inactive dots, with one active dot stacked over it in a
 * start-aligned Box. The active dot's x offset is computed from pagerState inside the offset
 * lambda, stepping one dot width plus spacing per page, the same pitch spacedBy gives the Row.
 */
package app.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.graphics.Color
import kotlin.math.abs

@Composable
fun AppPagerIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    pageCount: Int = pagerState.pageCount,
    pageIndexMapping: (Int) -> Int = { it},
    activeColor: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
    inactiveColor: Color = activeColor.copy(alpha = ContentAlpha.disabled),
    dotSize: Dp = 8.dp,
    dotHeight: Dp = dotSize,
    spacing: Dp = dotSize,
    shape: Shape = CircleShape
) {

    // The pitch uses dotSize, the width, only; dotHeight never moves the active dot.
    val spacingPx = LocalDensity.current.run { spacing.roundToPx() }
    val indicatorWidth = LocalDensity.current.run { dotSize.roundToPx() }

    // Start alignment makes an x offset of 0 land exactly on the first inactive dot.
    Box(modifier = modifier, contentAlignment = Alignment.CenterStart) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            repeat(pageCount) {
                Box(
                    modifier = Modifier
                        .size(dotSize, dotHeight)
                        .background(color = inactiveColor, shape = shape)
                )
            }
        }

        Box(
            modifier = Modifier
                .offset {
                    // Moves the active dot between the current and the next page by the scroll fraction.
                    val currentPage = pageIndexMapping(pagerState.currentPage)
                    val currentPagePositionOffset = pagerState.currentPageOffsetFraction
                    val nextPagePositionOffset = Math.signum(currentPagePositionOffset).toInt()
                    val nextPage = pageIndexMapping(pagerState.currentPage + nextPagePositionOffset)

                    // Interpolates between dot indices: page 2 with fraction 0.25 gives nextPage 3
                    // and 2.25, while fraction -0.25 gives nextPage 1 and 1.75. At rest signum is
                    // 0, so the dot sits on currentPage.
                    var positionBasedOffset = ((nextPage - currentPage) * abs(currentPagePositionOffset)) + currentPage
                    // The upper bound is floored at zero so coerceIn, which throws when min
                    // exceeds max, still works when pageCount is 0.
                    positionBasedOffset = positionBasedOffset.coerceIn(0f, (pageCount - 1).coerceAtLeast(0).toFloat())

                    // With 8dp dots and 8dp spacing at density 2, the pitch is 32px, so position
                    // 2.25 gives x 72.
                    IntOffset(x = ((spacingPx + indicatorWidth) * positionBasedOffset).toInt(), y = 0)
                }
                .size(dotSize, dotHeight)
                .background(color = activeColor, shape = shape)
        )
    }
}
