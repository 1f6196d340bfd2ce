package app.ui.spacer

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** An 8dp gap: below in a column ([vertical]), else beside in a row (written from its caller, the applied-artist selector). */
@Composable
fun GapSpacer(vertical: Boolean = true) {
    Spacer(if (vertical) Modifier.height(8.dp) else Modifier.width(8.dp))
}
