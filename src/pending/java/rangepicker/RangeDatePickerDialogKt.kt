/*
 * Shows RangeDateSelectorLayout inside BaseBottomSheetDialog. shouldShown and onDismiss go to the
 * sheet; every other argument, including the nullable start and end timestamps, goes straight to
 * the layout.
 */
package rangepicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.dialog.BaseBottomSheetDialog

@Composable
fun RangeDatePickerDialog(
    shouldShown: MutableState<Boolean>,
    title: String = "",
    startLabel: String = "", // 开始标签
    endLabel: String = "",
    alignment: Alignment = Alignment.START,
    selectedStart: Long?, // time stamp
    selectedEnd: Long?,  // time stamp
    onConfirmClicked: (Long?, Long?) -> Unit,
    onCloseClicked: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    BaseBottomSheetDialog(
        shouldShown = shouldShown,
        onDismiss = onDismiss
    ) {
        // The arguments are positional, so their order must match the parameter order of
        // RangeDateSelectorLayout.
        RangeDateSelectorLayout(
            title, startLabel, endLabel, alignment, selectedStart, selectedEnd, onConfirmClicked, onCloseClicked
        )
    }
}
