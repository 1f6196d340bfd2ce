package app.order.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState

/**
 * Pairs an observable load state, starting at LOADING, with a plain error message that Compose
 * does not observe.
 */
data class OrderSnapshotUIState(
    val loadableState: MutableState<LoadState>  = mutableStateOf(LoadState.LOADING),
    var loadableErrMsg: String = ""
)
