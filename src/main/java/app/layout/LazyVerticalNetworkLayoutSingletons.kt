/*
 * Holds one shared empty composable lambda taking no arguments or receiver.
 */
package app.layout

import androidx.compose.runtime.Composable

object LazyVerticalNetworkLayoutSingletons {

  val lambda1: @Composable () -> Unit = {}
}
