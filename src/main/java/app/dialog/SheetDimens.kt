package app.dialog

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Sizes shared by the bottom sheets' content (written from ParamSelectContent, its caller). */
object SheetDimens {
    val contentBottomPadding: Dp = 16.dp
}
