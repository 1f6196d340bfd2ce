/*
 * Backs a page with a received-invitations tab and an optional informs tab, each with its own
 * paged state built on this ViewModel's scope. initData checks the user's OPEN_INFORM permission
 * and adds the informs tab only when that check passes. Either way, it marks loading done.
 */
package app.invite

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserPermissionApi
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import workflow.model.FeatureKey

class ProjectDemanderBridgeViewModel : ViewModel() {
    val loadState = mutableStateOf(LoadState.LOADING)

    val errorMessage = mutableStateOf<String?>("")

    private val projectTypes = listOf(
        ReceivedProjectTab.RECEIVED_PROJECT,
        ReceivedProjectTab.INFORM
    )

    /**
     * Starts without INFORM, so that tab stays hidden until initData confirms the permission.
     */
    var selectedTypes by mutableStateOf(
        projectTypes.filter { it != ReceivedProjectTab.INFORM }
    )

    /**
     * Set once from the initial list, so it starts at RECEIVED_PROJECT and does not follow later
     * changes to selectedTypes.
     */
    val selectedType = mutableStateOf(selectedTypes[0])

    /**
     * Each state gets a lambda rather than the scope itself and calls it when it needs
     * viewModelScope, e.g. PriteNexState while building its pager.
     */
    val informState = PriteNexState { viewModelScope }

    val projectState = ReceivedProjectInvitationsUIState { viewModelScope }

    val canInform = mutableStateOf(false)

    val events = MutableSharedFlow<String>()

    // The page's names for what it reads and calls here (`ProjectDemanderBridgePage`; no file holds them):
    // the received list's state, its loading flag, the reject that asks for a reason, and the reload.
    val receivedState get() = projectState

    val loading get() = projectState.getLoadingState().visible

    suspend fun rejectInvitations(context: Context, invitationIds: List<String>) {
        // An empty id list skips the reason dialog; loading is cleared in both cases.
        if (invitationIds.isNotEmpty()) projectState.rejectReasonDialogState.show(context)
        loading.value = false
    }

    suspend fun reloadInvitations() = projectState.refresh()

    fun initData() {

        viewModelScope.launch {
            when (val res = UserPermissionApi.fetchUserPermission(scene = FeatureKey.OPEN_INFORM)) {
                is AlertResult -> {
                    // A failed permission request still ends loading, keeping only the received
                    // tab and exposing the error text.
                    loadState.value = LoadState.LOADED
                    errorMessage.value = res.message
                }
                is OkResponse -> {
                    // A null at any level of the response counts as not passed.
                    if (res.data?.permissions?.openInform?.passCheck == true) {
                        selectedTypes = projectTypes
                    }

                    loadState.value = LoadState.LOADED
                }
            }
        }
    }
}
