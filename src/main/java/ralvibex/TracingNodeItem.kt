/*
 * Draws one row of a shipping trace as a small dot beside the node's texts, and reports the dot's
 * centre upward so the caller can draw the connecting line. The isFirst flag alone switches the
 * dot's colour and the texts' emphasis.
 */
package ralvibex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.physical_base.model.ShippingTracing
import compose.withAlpha

/**
 * One node of a shipping trace: a point (the newest node's in the primary colour) and the node's status, text and
 * time. [onStateChange] gets the point's centre in root coordinates, where the trace's line runs through.
 * Written from its caller, the shipping trace page.
 */
@Composable
fun TracingNodeItem(
    node: ShippingTracing.TracingNode,
    isFirst: Boolean,
    onStateChange: (Offset) -> Unit,
) {
    // Status and content share this colour: the first node gets the primary text alpha and every
    // other node the secondary one.
    val textColor = MaterialTheme.colors.onSurface.withAlpha(
        if (isFirst) AppTheme.textAlphaOnBackground.primary else AppTheme.textAlphaOnBackground.secondary
    )
    Row {
        // Because onGloballyPositioned comes after padding and size, the coordinates it receives
        // are those of the 8 dp dot itself, not of the padded box.
        Box(
            modifier = Modifier
                .padding(top = 5.dp, end = 8.dp)
                .size(8.dp)
                .background(
                    if (isFirst) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder),
                    CircleShape,
                )
                .onGloballyPositioned {
                    // The centre is the top-left corner in root plus half the size; for example, a
                    // dot measured at 8 by 8 pixels placed at (30, 200) reports (34, 204). It is
                    // called again after each relayout.
                    onStateChange(it.positionInRoot() + Offset(it.size.width / 2f, it.size.height / 2f))
                }
        )
        Column {
            node.statusDesc?.let { Text(text = it, color = textColor, style = AppTheme.text.body1) }
            node.content?.let { Text(text = it, color = textColor, style = AppTheme.text.caption) }
            // The time uses the tertiary alpha whatever isFirst is, so it stays fainter than the
            // other lines.
            node.timeDesc?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                    style = AppTheme.text.caption,
                )
            }
        }
    }
}
