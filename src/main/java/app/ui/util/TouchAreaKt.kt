package app.ui.util

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Widens the touch area of the modifiers before it by [dp] on every side (the space is added
 * around the element, inside the click handling set before it).
 */
fun Modifier.expandTouchArea(dp: Int): Modifier = this.padding(dp.dp)
