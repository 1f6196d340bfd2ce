/*
 * Holds the Compose-observable state for a commission detail screen and the actions taken on it.
 * loadCommissionDetail fills the commission, invitation, apply-info and extra states from
 * ProjectRepository, and the other actions read the loaded commission id from that state. Network
 * actions toggle the shared processing flag around their calls. One-off messages and navigation
 * requests go out through eventFlow as FilterState values, while some failures are toasted
 * directly through the passed Context.
 */
package commission.detail.vm

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserPermissionApi
import app.collection.api2.CollectionApi
import com.netease.huajia.core.model.userpermission.UserPermissionCheckingPayload
import com.netease.huajia.projects.model.CommissionDetail
import com.netease.huajia.projects.model.CommissionDetailPayload
import com.netease.huajia.projects.model.CommissionInvitation
import commission.api.CommissionApi
import commissiondetail.StringIds
import app.common.showToast
import workflow.model.FeatureKey
import invitation.CandidateStatus
import invitationapi.InvitationApi
import invite.ui.RejectInvitedReasonSelectorDialogState
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.loadable.LoadState
import app.network.AlertResult
import app.network.FailureResult
import app.network.MiscError
import app.network.OkResponse
import app.network.ApiResponse2 as SuccessResult
import project.ProjectRepository
import app.repository2.UserRepository

class CommissionDetailViewModel : ViewModel() {
    val extra = mutableStateOf<CommissionDetailPayload.Extra?>(null)
    val commissionDetail = mutableStateOf<CommissionDetail?>(null)

    val invitation = mutableStateOf<CommissionInvitation?>(null)

    /**
     * Being lazy, this is computed once on first access and does not follow later changes to
     * invitation.
     */
    private val hasInvitation by lazy {
        invitation.value?.priceListItem != null
    }

    val applyInfo = mutableStateOf<CommissionDetailPayload.ApplyInfo?>(null)

    val isInvalid = mutableStateOf(false)

    val processing = mutableStateOf(false)

    val isExpanded = mutableStateOf(false)

    /**
     * Null until a detail loads; it then mirrors extra.collected and is later updated by collect.
     */
    val isExtraEnabled = mutableStateOf<Boolean?>(null)

    /**
     * Reject-reason dialog state; its configs are loaded at the start of every
     * loadCommissionDetail call.
     */
    val invitationHelper = RejectInvitedReasonSelectorDialogState()

    private suspend fun prepareHelper() {
        invitationHelper.loadCancelReasonConfigs()
    }

    suspend fun prepareInvitation(context: Context) {
        invitationHelper.show(context)
    }

    /**
     * Fills the screen states and returns a LoadState but does not write pageState, so the caller
     * must apply the result. The reject-reason configs load before the detail request on every
     * call, reloads included.
     */
    suspend fun loadCommissionDetail(id: String): LoadState {
        prepareHelper()
        val payload = ProjectRepository.getCommissionDetail(id, false)
        return when (payload) {
            is OkResponse -> {
                // An OkResponse is assumed to carry data; a null body throws here.
                val data = payload.data!!
                commissionDetail.value = data.commission
                invitation.value = data.invitedStatus
                applyInfo.value = data.applyInfo
                extra.value = data.extra
                val demander = data.commission.demander
                // Pushes the demander's follow status into the shared UserRepository so other
                // views of that user stay in step.
                UserRepository.updateFollowStatus(
                    uid = demander.uid,
                    followStatus = demander.followStatus
                )
                // A missing extra block leaves this null rather than false.
                this.isExtraEnabled.value = data.extra?.collected
                LoadState.LOADED
            }

            is MiscError -> {
                // An invalid commission is shown as loaded, not as an error.
                if (payload.extra?.toString() == "commission_invalid") {
                    isInvalid.value = true
                    LoadState.LOADED
                } else {
                    errorMessage = payload.message
                    LoadState.ERROR_CAN_BE_RETRIED
                }
            }

            else -> {
                errorMessage = payload.message
                LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    /**
     * Set on failed loads and never cleared, so it can hold a stale message after a later
     * successful load.
     */
    var errorMessage: String? = null
        private set

    var pageState = mutableStateOf<LoadState>(LoadState.LOADING)
        private set

    private var collectJob: Job? = null

    fun showLoading() {
        processing.value = true
    }

    fun hideLoading() {
        processing.value = false
    }

    /**
     * With no replay, messages emitted while nobody collects are lost. Once the five extra buffer
     * slots fill, the oldest pending event is dropped instead of suspending the sender.
     */
    private val eventChannel = MutableSharedFlow<FilterState>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val eventFlow = eventChannel.asSharedFlow()

    private suspend fun emitMessage(msg: String) {
        eventChannel.emit(
            FilterState.Message(msg)
        )
    }

    /**
     * Requires a loaded commission, since the id is read with !!. hideLoading runs after either
     * result, so processing is cleared once the request returns.
     */
    fun recommendArtist(artistId: String, context: Context) {
        showLoading()
        viewModelScope.launch {
            when (val resp = CommissionApi.createManualRecommendation(
                commissionId = commissionDetail.value!!.id,
                artistId = artistId,
            )) {
                is SuccessResult<*> -> {
                    emitMessage(context.getString(StringIds.stringIdBase24))
                }

                is FailureResult<*> -> {
                    emitMessage(resp.message)
                }
            }
            hideLoading()
        }
    }

    /**
     * On success the dialog is hidden and the whole detail is reloaded to refresh the invitation.
     * hideLoading comes after that reload, so processing stays true through it, and the reload's
     * LoadState is discarded.
     */
    suspend fun rejectInvited(
        invitedId: String,
        reasonType: String?,
        rejectReasonDescription: String,
    ) {
        showLoading()
        val resp =
            CommissionApi.rejectInvite(invitedId, reasonType, rejectReasonDescription)
        when (resp) {
            is OkResponse -> {
                invitationHelper.hide()
                emitMessage("已婉拒")
                loadCommissionDetail(commissionDetail.value!!.id)
            }

            is AlertResult<*> -> {
                emitMessage(resp.message)
            }
        }
        hideLoading()
    }

    fun routeToCustomRejectInviteReason() {
        viewModelScope.launch {
            eventChannel.emit(FilterState.RouteToCustomRejectInviteReason)
        }
    }

    /**
     * Only patches candidateStatus locally after the server accepts it. If no invitation is
     * loaded, the success is ignored.
     */
    fun updateInvitationCandidateStatus(
        context: Context,
        invitationId: String,
        candidateStatus: CandidateStatus
    ) {
        viewModelScope.launch {
            when (val resp =
                InvitationApi.markInvitationStatus(
                    listOf(invitationId),
                    candidateStatus
                )) {
                is SuccessResult<*> -> {
                    invitation.value?.let {
                        invitation.value = it.copy(candidateStatus = candidateStatus)
                    }
                }

                is FailureResult<*> -> {
                    context.showToast(resp.message)
                }
            }
        }

    }

    /**
     * Runs two checks in order: the commission's apply limit, then the user's permission for
     * FeatureKey.SOLVENOR. It returns true only when projectSubmission.passCheck is true. With no
     * loaded commission it returns false without touching processing.
     */
    suspend fun checkApplyPermission(): Boolean {
        val commissionId = commissionDetail.value?.id ?: return false
        showLoading()
        when (val limitResp = CommissionApi.checkApplyLimit(commissionId)) {
            is OkResponse<*> -> {}

            is AlertResult<*> -> {
                emitMessage(limitResp.message)
                hideLoading()
                return false
            }
        }
        val checkingResp =
            UserPermissionApi.fetchUserPermissions(listOf(FeatureKey.SOLVENOR))
        when (checkingResp) {
            is OkResponse<UserPermissionCheckingPayload> -> {
                val permission =
                    checkingResp.data!!.permissions.projectSubmission
                // A missing permission object or a null passCheck counts as denied. When msg is
                // also null, no message is emitted.
                return if (permission?.passCheck == true) {
                    hideLoading()
                    true
                } else {
                    permission?.msg?.let {
                        emitMessage(it)
                    }
                    hideLoading()
                    false
                }
            }

            is AlertResult<*> -> {
                emitMessage(checkingResp.message)
                hideLoading()
                return false
            }
        }
    }

    /**
     * While a previous follow or unfollow request is still running, the call is ignored, so rapid
     * taps send only one request. Following goes through CommissionApi and unfollowing through
     * CollectionApi.
     */
    fun collect(follow: Boolean, context: Context) {
        if (collectJob?.isActive == true) {
            return
        }
        collectJob = viewModelScope.launch {
            when (val resp = if (!follow) {
                CollectionApi.unfollowCommission(commissionDetail.value!!.id)
            } else {
                CommissionApi.followCommission(commissionDetail.value!!.id)
            }) {
                is SuccessResult<*> -> {
                    // The local flag changes only on success, and only following shows a
                    // confirmation message.
                    isExtraEnabled.value = follow
                    if (follow) {
                        emitMessage(
                            msg = context.getString(StringIds.stringIdBase14)
                        )
                    }
                }

                is FailureResult<*> -> {
                    context.showToast(resp.message)
                }
            }
        }
    }

    val isAvailable = mutableStateOf(false)

    companion object
}
