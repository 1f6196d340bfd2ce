/*
 * Shares home overlay state through Compose state: the selected feed tab and a composable to show,
 * both null until something sets them.
 */
package home.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

internal class HomeOverlayViewModel : ViewModel() {
    val selectedFeedTab: MutableState<FeedTab?> = mutableStateOf(null)
    val overlayContent: MutableState<(@Composable () -> Unit)?> = mutableStateOf(null)
}
