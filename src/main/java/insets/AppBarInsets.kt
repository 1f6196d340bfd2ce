package insets

import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.ui.Modifier

/** Keeps an app bar's content below the status bar, for screens that draw behind it. */
fun Modifier.appBarWindowInsets(): Modifier = this.statusBarsPadding()
