/*
 * Stores a composable lambda that renders FanTag with no arguments.
 */
package app.tag.ui

import androidx.compose.runtime.Composable
import app.tag.FanTag

object FanTagComposables {
  val content: @Composable () -> Unit = {
    FanTag()
  }
}
