package dialog

import androidx.compose.runtime.Composable
import app.dialog.BottomSheetDialogDefaultTopBar

/** A bottom sheet's title row with its close button and no actions. */
@Composable
fun BottomSheetTitle(title: String, onClose: () -> Unit) = BottomSheetDialogDefaultTopBar(title, {}, onClose)
