/*
 * Holds the observable state of a reject-reason selector dialog: its visibility, the list of
 * reasons and two numeric settings. Each value is backed by Compose state, so composables that
 * read it recompose when it changes. show fetches the reason settings from the commission API only
 * while the reason list is empty, stores them, then makes the dialog visible. The isVisible setter
 * is private, so visibility changes only through show and hide.
 */
package invite.ui

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import commission.api.CommissionApi
import com.netease.huajia.project_invite_base.model.RejectReasonPayloads
import com.netease.huajia.project_invite_base.model.RejectedReason
import app.common.showToast
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse

class RejectInvitedReasonSelectorDialogState {

    private val _isVisibleState = mutableStateOf(false)
    var isVisible: Boolean
        get() = _isVisibleState.value
        private set(value) {
            _isVisibleState.value = value
        }

    private val _reasonsState = mutableStateOf<List<RejectedReason>>(listOf())
    var reasons: List<RejectedReason>
        get() = _reasonsState.value
        set(value) {
            _reasonsState.value = value
        }

    /**
     * Stays at 500 unless a successful load supplies maxReasonTextLength.
     */
    private val _countState = mutableIntStateOf(500)
    var count: Int
        get() = _countState.intValue
        set(value) {
            _countState.intValue = value
        }

    /**
     * Stays null until a successful load supplies maxRejectReasonCount.
     */
    private val _limitState = mutableStateOf<Int?>(null)
    var limit: Int?
        get() = _limitState.value
        set(value) {
            _limitState.value = value
        }

    fun hide() {
        isVisible = false
    }

    /**
     * Only an OkResponse updates the state; any other result leaves the current values unchanged
     * and is returned to the caller.
     */
    suspend fun loadCancelReasonConfigs(): ApiResult<RejectReasonPayloads> {
        val result = CommissionApi.fetchRejectReasons()
        if (result is OkResponse) {
            result.data!!.let {
                reasons = it.artistRejectReasons
                // A missing field keeps the previous value instead of resetting it.
                it.maxReasonTextLength?.let { c -> count = c }
                it.maxRejectReasonCount?.let { l -> limit = l }
            }
        }
        return result
    }

    suspend fun show(context: Context) {
        // Reasons already loaded skip the network call, so repeated opens reuse the cached list.
        if (reasons.isEmpty()) {
            val result = loadCancelReasonConfigs()
            when (result) {
                is AlertResult -> {
                    context.showToast(msg = result.message)
                }

                is OkResponse -> {}
            }
        }
        // Reached whatever the load returned, so after an alert the dialog still opens with an
        // empty list, and the next show tries the fetch again.
        isVisible = true
    }

    companion object
}
