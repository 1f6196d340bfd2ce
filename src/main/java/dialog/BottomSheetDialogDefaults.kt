package dialog

import androidx.compose.ui.unit.dp

/** The bottom sheets' spacing under their content. Written from its caller (the reject-reason sheet). */
object BottomSheetDialogDefaults {
    val bottomPadding = 16.dp
}
