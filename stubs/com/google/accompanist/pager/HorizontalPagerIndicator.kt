// Stand-in for accompanist-pager-indicators' HorizontalPagerIndicator (not served by Maven Central):
// a row of dots, one per page, the current page's drawn in activeColor.
package com.google.accompanist.pager

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun HorizontalPagerIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    pageCount: Int = pagerState.pageCount,
    pageIndexMapping: (Int) -> Int = { it },
    activeColor: Color = Color.White,
    inactiveColor: Color = activeColor.copy(alpha = 0.38f),
    indicatorSize: Dp = 8.dp,
    spacing: Dp = indicatorSize,
) {
    // The active dot jumps straight to the current page here, unlike accompanist, whose indicator
    // slides with the pager's scroll offset.
    val current = pageIndexMapping(pagerState.currentPage)
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(spacing)) {
        repeat(pageCount) { index ->
            Box(Modifier.size(indicatorSize).background(if (index == current) activeColor else inactiveColor, CircleShape))
        }
    }
}
