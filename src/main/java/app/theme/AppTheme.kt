/*
 * Gives composables one object to read the current Material colors and typography and the
 * LocalTextAlpha value from.
 */
package app.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object AppTheme {
  /**
   * Each getter reads the value in effect where it is called.
   */
  val colors: Colors
    @Composable @ReadOnlyComposable get() = MaterialTheme.colors

  val text: Typography
    @Composable @ReadOnlyComposable get() = MaterialTheme.typography

  val textAlphaOnBackground: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = LocalTextAlpha.current
}
