package app.dialog

import androidx.compose.ui.unit.dp

/**
 * Shared sizes for dialogs, kept in one place.
 */
object DialogDimens {
    val maxDialogWidth = 768.dp
    val borderWidth = 2.dp
    val minWidth = 280.dp
    /** The artwork picker sheet's grid gap. */
    val gridSpacing = 2.dp

    /** A sheet's side padding and the gap between its items (the publish deadline sheet). */
    val horizontalPadding = 16.dp
    val itemSpacing = 8.dp
}
