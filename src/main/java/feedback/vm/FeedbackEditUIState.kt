/*
 * Holds the feedback edit screen's load status, messages and dialog flags as Compose states that
 * readers recompose on, starting in LOADING with empty texts and every dialog hidden.
 */
package feedback.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState

/**
 * copy() reuses these same MutableState objects, so a write through a copy also changes the
 * original.
 */
data class FeedbackEditUIState(
    val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val loadableErrMsg: MutableState<String> = mutableStateOf(""),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val pageErrorRetryText: MutableState<String> = mutableStateOf(""),
    val showProblemCategorySelectDialog: MutableState<Boolean> = mutableStateOf(false),
    val showSubmittingDialog: MutableState<Boolean> = mutableStateOf(false)
)
