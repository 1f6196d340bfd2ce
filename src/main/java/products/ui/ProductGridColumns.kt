/*
 * Keeps the product grid's minimum column widths and spacing, and passes them to
 * AdaptiveGridColumns.calculate to get the column layout for a given width in dp. The composable
 * wrapper caches that result for each width. The padding modifier reuses the same spacing above
 * the first row.
 */
package products.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.layout.AdaptiveGridColumns

object ProductGridColumns {

    /**
     * Kept as plain dp floats, because calculate takes Float values rather than Dp.
     */
    private val MinColumnWidthSmall = 140.dp.value
    private val MinColumnWidthMedium = 190.dp.value
    private val MinColumnWidthLarge = 250.dp.value
    private val GridSpacing = 8.dp.value

    val gridSpacing: Float
        get() = GridSpacing

    @Composable
    fun rememberProductGridColumns(gridLayoutWidthDp: Float): AdaptiveGridColumns.Columns =
        remember(gridLayoutWidthDp) { createGridColumns(gridLayoutWidthDp) }

    fun createGridColumns(gridLayoutWidthDp: Float): AdaptiveGridColumns.Columns =
        AdaptiveGridColumns.calculate(
            containerWidth = gridLayoutWidthDp,
            minSmall = MinColumnWidthSmall,
            minMedium = MinColumnWidthMedium,
            minLarge = MinColumnWidthLarge,
            spacing = GridSpacing,
        )
}

/** A product grid page's outer padding: the grid's spacing above its first row (the grid pads its own sides). */
fun Modifier.productGridPadding(): Modifier = padding(top = ProductGridColumns.gridSpacing.dp)
