package app.dialog

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Sizes shared by the bottom sheets' content (written from ParamSelectContent and PhotoPickerPage, their callers). */
object SheetDimens {
    val contentBottomPadding: Dp = 16.dp
    val maxHeight: Dp = 640.dp
    val gridSpacing: Dp = 2.dp
}
