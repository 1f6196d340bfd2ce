package buyer.achievement

import androidx.compose.ui.unit.dp

/** The sharing card's sizes. */
object SharingDialogDimens {
    val contentMaxWidth = 320.dp
}
