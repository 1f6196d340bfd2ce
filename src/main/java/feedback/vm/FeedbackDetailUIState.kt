/*
 * Holds the observable Compose state for the feedback detail screen: the page load state with its
 * error text, and flags for two dialogs.
 */
package feedback.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState

data class FeedbackDetailUIState(
    val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val loadErrorMsg: MutableState<String> = mutableStateOf(""),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showSetFeedbackResolvedConfirmDialog: MutableState<Boolean> = mutableStateOf(false),
)
