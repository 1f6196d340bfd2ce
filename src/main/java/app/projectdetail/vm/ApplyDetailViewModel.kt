/*
 * Loads the details of one application for a project and publishes the outcome into observable UI
 * state. setArgs must run before loadApplyDetail, because loading needs the stored project id. On
 * success the info is stored and the state is marked loaded. On an alert the state is marked as
 * retryable and the alert's message is kept.
 */
package app.projectdetail.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.AlertResult
import app.network.OkResponse
import app.loadable.LoadState
import commission.api.CommissionApi
import kotlinx.coroutines.launch
import app.nav.StringArg

class ApplyDetailViewModel : ViewModel() {

    /**
     * Stays null until setArgs runs, and while it is null loadApplyDetail does nothing, so the
     * state stays LOADING.
     */
    private var projectId: String? = null

    val uiState = ApplyDetailUIState()


    fun setArgs(args: StringArg) {
        projectId = args.value
    }

    fun loadApplyDetail() {
        viewModelScope.launch {
            // Nothing to load until the arguments have been set
            val targetId = projectId ?: return@launch
            val result = CommissionApi.getApplyDetail(targetId)
            when (result) {
                is OkResponse -> {
                    uiState.loadableState.value = LoadState.LOADED
                    uiState.applyInfo.value = result.data!!.apply
                }
                is AlertResult -> {
                    uiState.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                    uiState.loadableErrMsg.value = result.message
                }
            }
        }
    }
}
