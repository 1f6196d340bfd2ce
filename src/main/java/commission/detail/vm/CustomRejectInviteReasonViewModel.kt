/*
 * Backs a screen that keeps a user's list of custom reject reasons, adding, editing and deleting
 * entries through CommissionApi calls. initialize must run first, because launchArgs and
 * rejectedReasons are lateinit and every other method reads them. The Compose state flags drive
 * the add dialog, the delete confirmation and a busy indicator. Toast messages go out once through
 * eventFlow. After a change call takes its success branch, refreshReasonList reloads the whole
 * list from the server, and it applies the same change locally only when that reload fails.
 */
package commission.detail.vm

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import commission.api.CommissionApi
import com.netease.huajia.commission_detail.network.CreateRejectReasonPayload
import com.netease.huajia.project_invite_base.model.RejectReasonPayloads
import com.netease.huajia.project_invite_base.model.RejectedReason
import commissiondetail.StringIds
import commission.api.CommissionApi as ProjectInviteApi
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class CustomRejectInviteReasonViewModel : ViewModel() {

    sealed interface ViewEvent {
        data class ShowToast(val msg: String) : ViewEvent
    }

    companion object

    val isSubmitting = mutableStateOf(false)
    val showLimitDialog = mutableStateOf(false)
    val showDeleteConfirm = mutableStateOf(false)
    val pendingDeleteReason = mutableStateOf<RejectedReason?>(null)
    val selectedReason = mutableStateOf<RejectedReason?>(null)
    val isBusy = mutableStateOf(false)

    lateinit var launchArgs: RejectReasonPayloads
    lateinit var rejectedReasons: MutableState<List<RejectedReason>>
    /**
     * emit never suspends here. If a collector falls more than five events behind, the oldest are
     * dropped, and with no replay, events emitted while nothing collects are lost.
     */
    private val eventChannel = MutableSharedFlow<ViewEvent>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventFlow = eventChannel.asSharedFlow()

    /**
     * Wraps the payload's list in a new state object, so a second call replaces the state that
     * observers were reading.
     */
    fun initialize(reasonPayloads: RejectReasonPayloads) {
        launchArgs = reasonPayloads
        rejectedReasons = mutableStateOf(reasonPayloads.artistRejectReasons)
    }

    fun requestAdd(context: Context) {
        // The limit is 10 when the payload gives none. With a null limit and 10 reasons, the user
        // gets a toast instead of the add dialog.
        val limit = launchArgs.maxRejectReasonCount ?: 10
        if (rejectedReasons.value.size >= limit) {
            viewModelScope.launch {
                eventChannel.emit(ViewEvent.ShowToast(context.getString(StringIds.custom_reject_msg_exceed_limit, limit)))
            }
        } else {
            showLimitDialog.value = true
        }
    }

    fun requestDelete(context: Context, reason: RejectedReason) {
        // Keeps at least one reason. With a single entry left, the user gets a toast and no
        // confirmation is shown.
        if (rejectedReasons.value.size <= 1) {
            viewModelScope.launch {
                eventChannel.emit(ViewEvent.ShowToast(context.getString(StringIds.custom_reject_msg_cannot_delete_last)))
            }
        } else {
            pendingDeleteReason.value = reason
            showDeleteConfirm.value = true
        }
    }

    fun addReason(context: Context, title: String, description: String) {
        // isBusy is set before the coroutine starts and is cleared after the when, whichever
        // branch ran.
        isBusy.value = true
        viewModelScope.launch {
            when (val result = CommissionApi.createCustomRejectReason(title, description)) {
                is OkResponse -> {
                    val response = result.data!!
                    refreshReasonList {
                        appendReason(title, response, description)
                    }
                    // The add dialog closes only on success, so an alert leaves it open with the
                    // user's input.
                    showLimitDialog.value = false
                    eventChannel.emit(ViewEvent.ShowToast(context.getString(StringIds.toastAddSucceeded)))
                }
                is AlertResult -> eventChannel.emit(ViewEvent.ShowToast(result.message))
            }
            isBusy.value = false
        }
    }

    fun updateCustomReason(rejectedReason: RejectedReason, oldTitle: String?) {
        // Edits whatever selectedReason holds and ignores the rejectedReason argument for this
        // lookup. It returns silently when nothing is selected or the selection is not found by
        // equality in the current list.
        val target = selectedReason.value ?: return
        val index = rejectedReasons.value.indexOf(target)
        if (index < 0) return
        isBusy.value = true
        viewModelScope.launch {
            // The found position is sent to the server and reused later for the local replacement.
            when (val result = CommissionApi.updateCustomRejectReason(index, rejectedReason.title, rejectedReason.description.orEmpty(), oldTitle.orEmpty())) {
                is ApiResponse2 -> {
                    refreshReasonList {
                        replaceReason(index, rejectedReason)
                    }
                }
                is FailureResult -> eventChannel.emit(ViewEvent.ShowToast(result.message))
            }
            isBusy.value = false
        }
    }

    fun deleteReason(reason: RejectedReason) {
        // Found by equality; the position goes to the server together with the title.
        val index = rejectedReasons.value.indexOf(reason)
        if (index < 0) return
        isBusy.value = true
        viewModelScope.launch {
            when (val result = CommissionApi.deleteCustomRejectReason(index, reason.title)) {
                is OkResponse -> {
                    refreshReasonList {
                        removeReason(reason)
                    }
                }
                is AlertResult -> eventChannel.emit(ViewEvent.ShowToast(result.message))
            }
            isBusy.value = false
        }
    }

    // Reloads the list from the server; applies the local change instead if that request fails.
    private suspend fun refreshReasonList(fallback: () -> Unit) {
        // Any result other than OkResponse runs the fallback, so the local list reflects this
        // change without the server's other updates.
        when (val result = ProjectInviteApi.fetchRejectReasons()) {
            is OkResponse -> rejectedReasons.value = result.data!!.artistRejectReasons
            else -> fallback()
        }
    }

    private fun appendReason(title: String, response: CreateRejectReasonPayload, description: String) {
        val newReason = RejectedReason(
            title = title,
            type = response.type,
            description = description
        )
        // Assigns a new list, so the state sees a new value.
        rejectedReasons.value = rejectedReasons.value + newReason
    }

    private fun replaceReason(index: Int, newReason: RejectedReason) {
        // For example, with index 2 in a list of 4, the element is removed and the new one is
        // inserted at 2, so the size and order stay the same.
        val updated = rejectedReasons.value.toMutableList().apply {
            removeAt(index)
            add(index, newReason)
        }
        rejectedReasons.value = updated
    }

    private fun removeReason(reason: RejectedReason) {
        // Compares by identity, so only that exact instance is removed, even though deleteReason
        // located it by equality.
        rejectedReasons.value = rejectedReasons.value.filterNot { it === reason }
    }
}
