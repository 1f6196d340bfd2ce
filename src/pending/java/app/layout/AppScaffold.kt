package app.layout

import androidx.compose.ui.graphics.Color

/**
 * Holds the background colour as a value with data class equality.
 */
data class AppScaffold(
  val background: Color
)
