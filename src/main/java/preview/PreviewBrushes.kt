/*
 * Supplies a shared rainbow sweep-gradient painter and a composable flag that tells whether code
 * is running in inspection mode, such as an IDE preview.
 */
package preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BrushPainter
import androidx.compose.ui.platform.LocalInspectionMode

private fun createBrushPainter(): BrushPainter {
    // Seven stops spaced about one sixth apart; the first and last colors match, so the sweep has
    // no seam where 0 meets 1.
    val brush = Brush.sweepGradient(
        *arrayOf(
            0f to Color(0xFFFF8080),
            0.167f to Color(0xFFFFFF80),
            0.333f to Color(0xFF80FF80),
            0.5f to Color(0xFF80FFFF),
            0.667f to Color(0xFF8080FF),
            0.833f to Color(0xFFFF80FF),
            1f to Color(0xFFFF8080),
        )
    )
    return BrushPainter(brush)
}

/**
 * Built on first access and then reused.
 */
val brushPainter by lazy<BrushPainter> { createBrushPainter() }

val isInComposePreviewMode: Boolean
    @Composable
    get() {
        return LocalInspectionMode.current
    }
