package modifier

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The same padding on every side, in dp. */
fun Modifier.paddingDp(all: Int): Modifier = padding(all.dp)
