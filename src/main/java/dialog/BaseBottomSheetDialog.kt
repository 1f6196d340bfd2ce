package dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.dialog.BottomSheetDialog

/**
 * A bottom sheet shown while [visibleProvider] holds true (written from its caller, the order-file
 * selector): dismissing it sets the state false, and [onClose] runs once it has closed.
 */
@Composable
fun BaseBottomSheetDialog(
    visibleProvider: MutableState<Boolean>,
    cancelOnTouchOutside: Boolean = true,
    onClose: () -> Unit,
    content: @Composable () -> Unit,
) {
    BottomSheetDialog(
        show = visibleProvider.value,
        onDismiss = { visibleProvider.value = false },
        dismissOnClickOutside = cancelOnTouchOutside,
        onClosed = onClose,
        content = content,
    )
}
