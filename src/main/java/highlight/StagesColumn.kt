/*
 * Renders a list of stages as a vertical timeline: each row has a narrow left gutter with a dot
 * and a connecting line, followed by the stage name and an optional percent. StagesColumn picks a
 * wrapper for each stage by its position in the list, and every wrapper ends in PercentStageItem.
 * PercentStageItem fills a StageItem row. StageItem reserves a 16dp by 40dp spacer whose draw
 * callback calls drawStageConnector with the row's first and last flags.
 */
package highlight

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme as AppTextTheme
import app.theme.AppTheme
import androidx.compose.material.Text

@Composable
fun StagesColumn(
    modifier: Modifier = Modifier,
    stages: List<Stage>,
    color: Color = AppTheme.colors.textSecondary
) {
    // An empty list draws nothing, not even the Column, so stages[0] below is never read on empty
    // input.
    if (stages.isEmpty()) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
    ) {
        // The when branches are checked in order, so index 0 is always First. With two stages,
        // index 1 matches size - 1, so no intermediate row appears.
        if (stages.size > 1) {
            stages.forEachIndexed { index, stage ->
                when (index) {
                    0 -> FirstStageItem(stage = stage, color)
                    stages.size - 1 -> LastStageItem(stage = stage, color)
                    else -> IntermediateStageItem(stage = stage, color)
                }
            }
        } else {
            // A lone stage gets isFirst with the connector hidden, so only its dot is drawn.
            SingleStageItem(stage = stages[0], color)
        }
    }
}

@Composable
private fun FirstStageItem(
    stage: Stage,
    color: Color
) {
    PercentStageItem(
        stage = stage, isFirst = true, isLast = false, color = color
    )
}

@Composable
private fun IntermediateStageItem(
    stage: Stage,
    color: Color
) {
    PercentStageItem(stage = stage, isFirst = false, isLast = false, color)
}

@Composable
private fun LastStageItem(
    stage: Stage,
    color: Color
) {
    PercentStageItem(stage = stage, isFirst = false, isLast = true, color = color)
}

@Composable
private fun SingleStageItem(
    stage: Stage,
    color: Color
) {
    PercentStageItem(
        stage = stage, isFirst = true, isLast = false, color = color, hideConnector = true
    )
}

@Composable
private fun PercentStageItem(
    stage: Stage, isFirst: Boolean, isLast: Boolean,

    color: Color = AppTheme.colors.textSecondary,
    hideConnector: Boolean = false
) {
    StageItem(isFirst = isFirst, isLast = isLast, hideConnector = hideConnector) {
        // A weight of 1 lets the name take the remaining row width, which pushes the percent text
        // to the row's end.
        val modifier = 1f
        Text(
            text = stage.name,
            modifier = Modifier.weight(modifier),
            color = AppTheme.colors.textPrimary,
            style = AppTextTheme.text.title
        )
        // The percent string is shown as given with "%" appended. A null percent leaves the name
        // alone in the row.
        if (stage.percent != null) {
            Text(
                text = stage.percent + "%", color = color, style = AppTextTheme.text.caption
            )
        }
    }
}

@Composable
fun StageItem(
    isFirst: Boolean,
    isLast: Boolean,
    hideConnector: Boolean = false,
    stageContent: @Composable RowScope.() -> Unit
) {
    val connectorWidth = 16.dp
    val connectorHeight = 40.dp
    // The connector always uses textSecondary, whatever color the caller passed for the percent
    // text.
    val color = AppTheme.colors.textSecondary
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(
            modifier = Modifier
                .width(connectorWidth)
                .height(connectorHeight)
                .drawWithContent {
                    drawStageConnector(
                        isFirst = isFirst,
                        height = connectorHeight,
                        isLast = isLast,
                        hideConnector = hideConnector,

                        color = color
                    )
                })
        // The content runs in RowScope after the gutter, which is why callers can use weight.
        stageContent()
    }
}

private fun DrawScope.drawStageConnector(
    isFirst: Boolean,
    height: Dp,
    isLast: Boolean,
    hideConnector: Boolean,
    color: Color
) {
    // With a height of 40dp, a first row starts its line at y = 20dp (the dot's centre) and other
    // rows start at y = 0.
    val start = Offset(
        x = 6.dp.toPx(), y = if (isFirst) height.toPx() / 2 else 0f
    )

    // The line ends at the full 40dp unless the row is last, where it ends at 20dp. The track
    // therefore runs from the first dot to the last.
    val end = Offset(
        x = 6.dp.toPx(), y = height.toPx().let { if (isLast) it / 2 else it })
    // hideConnector suppresses only the line; the dot below is still drawn.
    if (!hideConnector) drawLine(
        color = color, start = start, end = end, strokeWidth = 1.dp.toPx()
    )

    // The dot has a 3dp radius and is centred on the line's x of 6dp, halfway down the gutter.
    drawCircle(
        color = color, radius = 3.dp.toPx(), center = Offset(6.dp.toPx(), height.toPx() / 2)
    )
}
