package app.layout

/**
 * Column count of a grid whose columns adapt to the container: the container's size class (the
 * window size classes' 600/840 dp breakpoints) picks the minimum column width, and as many columns
 * as fit at that width, with [spacing] between them, are used (at least one).
 */
object AdaptiveGridColumns {
    class Columns(val count: Int)

    fun calculate(
        containerWidth: Float,
        minSmall: Float,
        minMedium: Float,
        minLarge: Float,
        spacing: Float,
    ): Columns {
        val minColumnWidth = when {
            containerWidth < 600f -> minSmall
            containerWidth < 840f -> minMedium
            else -> minLarge
        }
        val count = ((containerWidth + spacing) / (minColumnWidth + spacing)).toInt()
        return Columns(count.coerceAtLeast(1))
    }
}
