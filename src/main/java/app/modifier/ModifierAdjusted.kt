package app.modifier

import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.ui.Modifier

/**
 * Written (no first-commit file holds it): what `AppScaffold(adjustModifier = true)` applies to its
 * modifier, fitting the scaffold inside the system bars when [adjust] is set. No caller sets it yet.
 */
fun Modifier.adjusted(adjust: Boolean): Modifier = if (adjust) systemBarsPadding() else this
