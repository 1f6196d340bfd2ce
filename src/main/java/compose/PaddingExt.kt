/*
 * Modifier shortcuts that pad all sides by a plain number taken as dp, and that attach a clickable
 * which is disabled and does nothing.
 */
package compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

fun Modifier.paddingAllFloat(all: Float): Modifier {
    return this.padding(all.dp)
}

fun Modifier.paddingAllInt(all: Int): Modifier {
    return this.padding(all.dp)
}

fun Modifier.clickableNoOp(): Modifier {
    return this.clickable(enabled = false, onClick = {})
}
