/*
 * Holds the observable state of an apply-detail screen: the load status, the error text and the
 * loaded apply info.
 */
package app.projectdetail.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState
import com.netease.huajia.project_detail.model.BriroNoInfo

/**
 * Starts out loading, with an empty message and no info.
 */
data class ApplyDetailUIState(
    val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val loadableErrMsg: MutableState<String> = mutableStateOf(""),
    val applyInfo: MutableState<BriroNoInfo?> = mutableStateOf(null)
)
