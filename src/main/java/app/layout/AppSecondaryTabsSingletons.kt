/*
 * Holds one shared empty composable lambda with a RowScope receiver.
 */
package app.layout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object AppSecondaryTabsSingletons {
  val lambda1: @Composable RowScope.() -> Unit = {}
}
