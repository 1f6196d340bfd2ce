package app.ui.popup

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** The corner of the popup that stays at its anchor while it grows out of it. */
enum class PopupOrigin(val alignment: Alignment) {
    TOP_L2R(Alignment.TopStart),
    TOP_R2L(Alignment.TopEnd),
    BOTTOM_L2R(Alignment.BottomStart),
    BOTTOM_R2L(Alignment.BottomEnd),
}

/**
 * A popup body that grows out of its [origin] corner while [shouldShow] is set, moved by
 * [offsetX]/[offsetY] and kept [margin] clear of the anchor; [footer] follows the [content].
 * [onDismissRequest] is for the caller's back and outside-tap handling.
 */
@Composable
fun ExpandablePopup(
    shouldShow: MutableState<Boolean>,
    origin: PopupOrigin,
    offsetX: Dp,
    offsetY: Dp,
    margin: Dp,
    content: @Composable () -> Unit,
    footer: @Composable () -> Unit,
    onDismissRequest: () -> Unit,
) {
    AnimatedVisibility(
        visible = shouldShow.value,
        enter = expandIn(expandFrom = origin.alignment),
        exit = shrinkOut(shrinkTowards = origin.alignment),
    ) {
        Box(modifier = Modifier.offset(offsetX, offsetY).padding(horizontal = margin)) {
            Column {
                content()
                footer()
            }
        }
    }
}
