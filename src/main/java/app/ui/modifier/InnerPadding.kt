package app.ui.modifier

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Padding of [all] dp on every side, inside what the chain has drawn before it (the apply detail's info box:
 * `.border(...).background(...).innerPadding(12)`). Written from its callers.
 */
fun Modifier.innerPadding(all: Int): Modifier = padding(all.dp)
