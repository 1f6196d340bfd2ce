/*
 * Per-tab screen state kept in Compose MutableState so the UI recomposes on change; a new instance
 * starts at LOADING with no error, refresh or dialog.
 */
package feedback.vm

import app.loadable.LoadState

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class FeedbackListUIState(
    val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val loadErrorMsg: MutableState<String> = mutableStateOf(""),
    val isRefreshList: MutableState<Boolean> = mutableStateOf(false),
    val showCannotCreateFeedbackTipDialog: MutableState<Boolean> = mutableStateOf(false),
)
