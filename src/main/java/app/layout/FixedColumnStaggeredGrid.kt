/*
 * Lays out a vertical staggered grid with a fixed column count whose column width follows the
 * available space, and publishes that width to the items through LocalGridSpacing. The box reads
 * the incoming width, the width of each column is derived from it, and the lazy grid is composed
 * inside the provider so items can read that width.
 */
package app.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// 列数固定，而列项的宽度适应可用空间
// 提供每一列可用的宽度
val LocalGridSpacing = staticCompositionLocalOf<Dp?> { null }

/**
 * count feeds StaggeredGridCells.Fixed and also divides the width, so it must be at least one.
 */
@Composable
fun FixedColumnStaggeredGrid(
    count: Int,
    modifier: Modifier = Modifier,
    state: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    horizontalSpacing: Dp = 0.dp,
    verticalSpacing: Dp = 0.dp,
    userScrollEnabled: Boolean = true,
    content: LazyStaggeredGridScope.() -> Unit
) {

    BoxWithConstraints(
        modifier,
        propagateMinConstraints = false
    ) {
        // Removes the start and end padding for the current layout direction and the count - 1
        // gaps between columns; e.g. 400dp with 16dp padding on each side, 8dp spacing and 3
        // columns gives 400 - 32 - 16 = 352dp.
        val shrinkWidth = maxWidth - contentPadding.calculateStartPadding(LocalLayoutDirection.current) - contentPadding.calculateEndPadding(LocalLayoutDirection.current) - horizontalSpacing * (count - 1)
        // Items read 352 / 3 ≈ 117.3dp here; this matches the drawn columns only while the grid
        // below gets the same contentPadding and horizontalSpacing.
        CompositionLocalProvider(
            LocalGridSpacing provides shrinkWidth / count,
        ) {
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(count),
                modifier = Modifier.matchParentSize(),
                state = state,
                contentPadding = contentPadding,
                userScrollEnabled = userScrollEnabled,
                verticalItemSpacing = verticalSpacing,
                horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
                content = content
            )
        }
    }
}
