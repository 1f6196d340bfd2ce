package popup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup

/** Where a tip opens beside its anchor: above it, running from the anchor's start to its end. */
enum class PopupDirection { TOP_L2R }

/**
 * The [anchor] and, while [visible] holds true, a tip bubble with [message] above it, moved by
 * [offsetX]/[offsetY]; a tap outside closes it.
 */
@Composable
fun TipsPopup(
    message: String,
    visible: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") direction: PopupDirection,
    @Suppress("UNUSED_PARAMETER") maxWidth: Dp?,
    offsetX: Dp,
    offsetY: Dp,
    anchor: @Composable () -> Unit,
) {
    Box {
        anchor()
        if (visible.value) {
            val offset = with(LocalDensity.current) { IntOffset(offsetX.roundToPx(), -offsetY.roundToPx()) }
            Popup(alignment = Alignment.TopStart, offset = offset, onDismissRequest = { visible.value = false }) {
                Text(
                    text = message,
                    modifier = Modifier.background(MaterialTheme.colors.onSurface).padding(8.dp),
                    color = MaterialTheme.colors.surface,
                    style = MaterialTheme.typography.caption,
                )
            }
        }
    }
}
