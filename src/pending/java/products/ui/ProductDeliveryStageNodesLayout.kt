/*
 * Renders a vertical timeline of delivery stages, one row per stage with a dot, the stage name and
 * its pay percentage. ProductDeliveryStageNodesLayout chooses a wrapper by index, and each wrapper
 * calls StageItem with a set of position flags. StageItem lays out the row and passes those flags
 * to drawStageConnector, which paints a line segment and a dot inside a narrow spacer. Because the
 * Column puts no gap between rows, the segments of adjacent rows meet at the row edges. Together
 * they form one unbroken line from the first dot to the last.
 */
package products.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.core.model.delivery.DeliveryStage

@Composable
private fun FirstStageItem(
    stage: DeliveryStage,
) {
    StageItem(stage, true, false)
}

@Composable
private fun IntermediateStageItem(
    stage: DeliveryStage,
) {
    StageItem(stage, false, false)
}

@Composable
private fun LastStageItem(
    stage: DeliveryStage,
) {
    StageItem(stage, false, true)
}

@Composable
fun ProductDeliveryStageNodesLayout(
    modifier: Modifier = Modifier,
    stages: List<DeliveryStage>,
    autoDelivery: Boolean? = false
) {
    // An empty list returns before the Column, so nothing at all is laid out.
    if (stages.isEmpty()) return
    Column(
        modifier = Modifier.fillMaxWidth().then(modifier)
    ) {
        if (stages.size > 1) {
            stages.forEachIndexed { index, stage ->
                when (index) {
                    0 -> {
                        FirstStageItem(stage)
                    }
                    // Index 0 is matched first, so with two stages the rows are simply first and
                    // last with no intermediate row.
                    stages.size - 1 -> {
                        LastStageItem(stage)
                    }
                    else -> {
                        IntermediateStageItem(stage)
                    }
                }
            }
        } else {
            // Only the single-stage path forwards autoDelivery, so the auto-delivery label never
            // appears when there are two or more stages.
            SingleStageItem(stages[0], autoDelivery)
        }
    }
}

@Composable
private fun SingleStageItem(
    stage: DeliveryStage,
    autoDelivery:Boolean?
) {
    StageItem(stage, true, false, true,autoDelivery)
}


@Composable
private fun StageItem(
    stage: DeliveryStage,
    isFirst: Boolean,
    isLast: Boolean,
    isSolo: Boolean = false,
    autoDelivery:Boolean? = false,
) {
    val dotRadius = 8.dp
    val itemStart = 16.dp
    // Row height is 24 + 8 * 2 = 40dp, and the connector geometry below is derived from it.
    val singleItemHeight = 24.dp + dotRadius * 2
    // One color is shared by the connector line, the dot and the auto-delivery label.
    val connectPathColor = MaterialTheme.colorScheme.l()
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(
            modifier = Modifier
                .width(itemStart)
                .height(singleItemHeight)
                .drawWithContent {
                    // The height is converted to pixels inside the draw block, where the draw
                    // scope's density is available.
                    drawStageConnector(
                        isFirst,
                        singleItemHeight.toPx(),
                        isLast,
                        isSolo,
                        connectPathColor,
                        this
                    )
                }
        )
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stage.name,
                style = AppTheme.text.body,
                color = MaterialTheme.colorScheme.i(),
            )
            // A null value is treated the same as false.
            if (autoDelivery == true){
                Text(
                    "（自动发货）",
                    color = connectPathColor,
                    style = AppTheme.text.body,
                )
            }
        }
        Text(
            "${stage.payPercentage}%",
            style = AppTheme.text.caption,
            color = MaterialTheme.colorScheme.l(),
        )
    }
}

// Draws the vertical connector segment and the stage dot; the spacer's own content is not drawn.
private fun drawStageConnector(
    isFirst: Boolean,
    itemHeight: Float,
    isLast: Boolean,
    isSolo: Boolean,
    color: Color,
    drawScope: ContentDrawScope
) {
    // For a 40dp row, the first stage's segment runs from 20dp to 40dp, an intermediate one from 0
    // to 40dp and the last from 0 to 20dp. Each segment therefore meets its neighbour at the
    // shared row edge.
    val startOffset = if (isFirst) {
        itemHeight / 2
    } else {
        0f
    }
    val endOffset = itemHeight / if (isLast) 2 else 1
    // A solo stage has no neighbour to connect to, so only its dot is drawn.
    if (!isSolo) {
        drawScope.drawLine(
            color = color,
            start = Offset(drawScope.run { 6.dp.toPx() }, startOffset),
            end = Offset(drawScope.run { 6.dp.toPx() }, endOffset),
            strokeWidth = drawScope.run { 1.dp.toPx() }

        )
    }

    // The dot is centred on the line's x of 6dp at half the row height, and it is drawn after the
    // line so it sits on top.
    drawScope.drawCircle(
        color = color,
        radius = drawScope.run { 3.dp.toPx() },
        center = Offset(drawScope.run { 6.dp.toPx() }, itemHeight / 2)
    )
}
