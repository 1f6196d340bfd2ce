/*
 * Loads a project's workstation payload into Compose state. It uses the commission endpoint when a
 * project id is given and otherwise the order endpoint by order id. On success it stores the
 * payload, sets showDonate to whether the logged-in account matches the commission demander's uid,
 * and marks the page loaded. On an alert it records the message and a retryable error.
 */
package app.projectdetail.vm

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.LoginManager
import commission.api.CommissionApi
import com.netease.huajia.project_detail.model.ProjectDetailPayload

class ProjectDetailViewModel : ViewModel() {
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")
    val payload = mutableStateOf<ProjectDetailPayload?>(null)
    val showDonate = mutableStateOf<Boolean?>(null)

    suspend fun loadPage(
        projectId: String?,
        orderId: String?
    ) {
        // A non-empty projectId wins even when orderId is also set. With both null or empty, no
        // request is made and every field keeps its current value.
        val result = when {
            !projectId.isNullOrEmpty() -> CommissionApi.getCommissionWorkstation(projectId)
            !orderId.isNullOrEmpty() -> CommissionApi.getOrderWorkstation(orderId)
            else -> null
        }

        when (result) {
            is OkResponse -> {
                payload.value = result.data!!
                showDonate.value = LoginManager.matchesAccount(uid = result.data!!.commission.demander.uid)
                loadState.value = LoadState.LOADED
            }

            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = result.message
            }

            null -> {}
        }
    }
}
