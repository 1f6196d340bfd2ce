/*
 * Holds one shared empty composable lambda, exposed as emptyContent.
 */
package app.meme

import androidx.compose.runtime.Composable

public object MemePanelSingletons {
  private val emptyLambda: @Composable () -> Unit = {}

  public val emptyContent: @Composable () -> Unit
    get() = emptyLambda
}
