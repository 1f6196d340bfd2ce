package app.ui.timeline

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** Which side of the row's content a timeline dot stands on. */
enum class DotPosition {
    BEFORE,
    AFTER,
}

/**
 * One dot of a vertical timeline: a filled circle of [size] with [gap] on the side away from
 * [position]. [onPositioned] gets the dot's centre in its parent, for [timelineBackground].
 */
@Composable
fun TimelineDot(size: Dp, gap: Dp, position: DotPosition, onPositioned: (Offset) -> Unit) {
    val color = AppTheme.colors.primary
    val spacing = if (position == DotPosition.BEFORE) Modifier.padding(end = gap) else Modifier.padding(start = gap)
    Canvas(
        modifier = spacing
            .size(size)
            .onGloballyPositioned { onPositioned(it.boundsInParent().center) }
    ) {
        drawCircle(color = color, radius = this.size.minDimension / 4)
    }
}

/**
 * Draws the timeline's line in [lineColor] from [start] down to [end] (the first and the last
 * dot's centres), over [background]; [anchor] is the last dot again, where the line stops.
 */
fun Modifier.timelineBackground(
    anchor: Offset,
    start: Offset,
    end: Offset,
    lineColor: Color,
    background: Color,
): Modifier = drawBehind {
    drawRect(background)
    if (start != end) {
        drawLine(lineColor, Offset(start.x, start.y), Offset(start.x, anchor.y.coerceAtLeast(end.y)), strokeWidth = 1.dp.toPx())
    }
}
