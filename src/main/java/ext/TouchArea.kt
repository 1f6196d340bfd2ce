package ext

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Placed after a click modifier, widens what takes the click by [dp] on every side. */
fun Modifier.extendTouchArea(dp: Int): Modifier = this.padding(dp.dp)
