package app.button2

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Sizes of the app's square controls (AppCheckBox). */
object AppSquareDimens {
    /** The check box icon's side. */
    val padding: Dp = 20.dp
}
