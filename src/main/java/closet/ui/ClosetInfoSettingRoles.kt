package closet.ui

import androidx.compose.ui.Modifier

// The layout roles the closet's info settings page reads under short names that no file
// holds, written from their callers: the page root's and the dialog box's modifiers g(), e() and i()
// (hidden; kept as the modifier they are given).
internal fun Modifier.g(): Modifier = this

internal fun Modifier.e(): Modifier = this

internal fun Modifier.i(): Modifier = this
