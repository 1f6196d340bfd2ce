/*
 * Holds a single stored composable, `lambda-1`, which draws an empty Box that fills the available
 * width; AppLoadable uses it as content.
 */
package app.home.presale

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FinishedComposableSingletons {
  val `lambda-1`: @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxWidth()) {
    }
  }
}
