/*
 * Stores a composable lambda that renders OfficialTag with no arguments.
 */
package app.tag.ui

import androidx.compose.runtime.Composable
import app.tag.OfficialTag

object OfficialTagComposables {
  val content: @Composable () -> Unit = {
    OfficialTag()
  }
}
