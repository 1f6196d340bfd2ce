package app.ui.ext

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Padding of [all] dp on every side (written from its callers, the character card's item). */
fun Modifier.padding(all: Int): Modifier = padding(all.dp)

/** These pixels in dp at the current density. */
@Composable
fun Int.pxToDp(): Dp = utils.pxToDp(this)
