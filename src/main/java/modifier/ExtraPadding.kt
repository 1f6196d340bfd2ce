package modifier

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Pads by [dp] on every side, beyond what the element shows (the about page's footer link). */
fun Modifier.extraPadding(dp: Int): Modifier = padding(dp.dp)
