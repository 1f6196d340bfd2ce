package app.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A dialog that shows its content in a sheet at the bottom of the screen while [show] is true.
 * Back (and, with [dismissOnClickOutside], a tap above the sheet) calls [onDismiss]; hiding it is
 * up to the caller; once a shown sheet is hidden, [onClosed] runs. The sheet always opens whole
 * ([skipPartiallyExpanded] is what callers ask for anyway).
 */
@Composable
fun BottomSheetDialog(
    show: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    dismissOnClickOutside: Boolean = true,
    dismissOnBackPress: Boolean = true,
    onClosed: () -> Unit = {},
    @Suppress("UNUSED_PARAMETER") skipPartiallyExpanded: Boolean = true,
    content: @Composable () -> Unit,
) {
    var wasShown by remember { mutableStateOf(false) }
    LaunchedEffect(show) {
        if (show) wasShown = true else if (wasShown) { wasShown = false; onClosed() }
    }
    if (!show) return
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = dismissOnClickOutside,
                    onClick = onDismiss,
                ),
            contentAlignment = Alignment.BottomCenter,
        ) {
            Surface(
                modifier
                    .fillMaxWidth()
                    // Taps on the sheet itself don't reach the outside area behind it.
                    .clickable(remember { MutableInteractionSource() }, null) {},
                shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
                color = Color.White,
            ) {
                content()
            }
        }
    }
}
