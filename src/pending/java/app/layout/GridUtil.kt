/*
 * Works out how many equal columns fit across a grid and how wide each item then is, keeping items
 * near a preferred width between a minimum and a maximum. calculateColumns checks its inputs,
 * turns the width into fractional item counts with spanCount and picks a column count;
 * rememberGridColumns keeps that result across recompositions.
 */
package app.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.logging.TickLogger
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

object GridUtil {

    /**
     * n items with gaps between them take n*itemWidth + (n-1)*spacing, so adding one spacing to
     * both the width and the item gives the fractional n.
     */
    private fun Dp.spanCount(spacing: Dp, itemWidth: Dp): Float = (this + spacing) / (itemWidth + spacing)

    fun calculateColumns(
        gridLayoutWidthDp: Dp,
        minItemWidthDp: Dp,
        preferredItemWidthDp: Dp,
        maxItemWidthDp: Dp,
        itemSpacingDp: Dp
    ): ColumnCalculationResult {
        // The first failed check wins; it is logged and the grid falls back to one column spanning
        // the full width.
        when {
            gridLayoutWidthDp <= 0.dp -> "gridLayoutWidthDp($gridLayoutWidthDp) must be > 0"
            minItemWidthDp <= 0.dp -> "minItemWidthDp($minItemWidthDp) must be > 0"
            itemSpacingDp < 0.dp -> "itemSpacingDp($itemSpacingDp) must be >= 0"
            minItemWidthDp > preferredItemWidthDp -> "minItemWidthDp($minItemWidthDp) must be <= preferredItemWidthDp($preferredItemWidthDp)"
            preferredItemWidthDp > maxItemWidthDp -> "preferredItemWidthDp($preferredItemWidthDp) must be <= maxItemWidthDp($maxItemWidthDp)"
            else -> null
        }?.let { errorMessage ->
            TickLogger.error("invalid param: $errorMessage")
            return ColumnCalculationResult(1, gridLayoutWidthDp) // 返回安全默认值
        }

        val preferredSpan = gridLayoutWidthDp.spanCount(itemSpacingDp, preferredItemWidthDp).roundToInt()
        // The minimum width gives the largest count, floored so items stay at least that wide; the
        // maximum width gives the smallest count, ceiled.
        val lowerSpan = gridLayoutWidthDp.spanCount(itemSpacingDp, minItemWidthDp).let(::floor).toInt()
        val upperSpan = gridLayoutWidthDp.spanCount(itemSpacingDp, maxItemWidthDp).let(::ceil).toInt()
        val columns = when {
            // E.g. width 360, spacing 8, widths 100/120/160: the counts 3.41 floored, 2.19 ceiled
            // and 2.88 rounded all give 3, so 3 columns; this branch also keeps the range passed
            // to coerceIn valid.
            upperSpan <= lowerSpan -> preferredSpan.coerceIn(upperSpan, lowerSpan)
            else -> lowerSpan
        }.coerceAtLeast(1)
        // The gaps come off first: 360 - 16 = 344, split 3 ways, gives about 114.7dp.
        val itemWidth = (gridLayoutWidthDp - itemSpacingDp * (columns - 1)) / columns
        return ColumnCalculationResult(
            columns = columns,
            itemWidth = itemWidth
        )
    }

    data class ColumnCalculationResult(val columns: Int, val itemWidth: Dp)

    // 封装为Composable函数，自动处理remember
    @Composable
    fun rememberGridColumns(
        gridLayoutWidthDp: Dp,
        minItemWidthDp: Dp,
        preferredItemWidthDp: Dp,
        maxItemWidthDp: Dp,
        itemSpacingDp: Dp
    ): ColumnCalculationResult = remember(
        gridLayoutWidthDp,
        minItemWidthDp,
        preferredItemWidthDp,
        maxItemWidthDp,
        itemSpacingDp
    ) {
        /**
         * Every argument is a key, so a change to any of them recalculates the result.
         */
        calculateColumns(
            gridLayoutWidthDp = gridLayoutWidthDp,
            minItemWidthDp = minItemWidthDp,
            preferredItemWidthDp = preferredItemWidthDp,
            maxItemWidthDp = maxItemWidthDp,
            itemSpacingDp = itemSpacingDp
        )
    }
}
