/*
 * Loads the details of an order abort request, then lets the current user agree to, reject or
 * recall it, with the screen reading Compose state and collecting one-off events. Each action
 * raises the loading flag, calls AbortActionService and refreshes the details on success. Agreeing
 * or rejecting then sends a route to the chat with the other party. Failures go to shared error
 * handling, which may reload the page before showing a toast. setAbortId must be called before
 * initPageData, because every service call uses the stored id.
 */
package app.dalvovia

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.category.ListPage
import app.common.model.UserRole
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.MiscError
import app.network.OkResponse
import app.order.abort2.AbortActionService
import app.repository2.LoginManager
import app.tracking.EventTracker
import com.netease.huajia.orders_base.model.UserForOrder
import com.netease.huajia.product_order_detail.model.abort.OrderAbortDetailPayload
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import com.netease.huajia.R
import workflow.model.NoticeType

class OrderAbortDetailViewModel : ViewModel() {
    private val uiState = mutableStateOf(OrderAbortDetailUIState())
    /**
     * Holds up to five unread events and drops the oldest when that is full, so emit never
     * suspends.
     */
    private val events = MutableSharedFlow<ChatEvent>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val eventFlow = events.asSharedFlow()

    /**
     * Starts empty and is replaced by the id from each loaded payload, so later calls use the
     * server's value.
     */
    private var abortId = ""

    private val payloadState = mutableStateOf<OrderAbortDetailPayload?>(null)

    fun getPayload(): OrderAbortDetailPayload? = payloadState.value

    fun setPayload(payload: OrderAbortDetailPayload) {
        payloadState.value = payload
    }

    fun getUiState(): OrderAbortDetailUIState = uiState.value

    private fun setUiState(state: OrderAbortDetailUIState) {
        uiState.value = state
    }

    fun setAbortId(abortId: String) {
        this.abortId = abortId
    }

    suspend fun initPageData() {
        // Only success and alert results change the state here; success stores the payload before
        // the page is marked loaded.
        when (val result = AbortActionService.getAbortDetail(abortId)) {
            is OkResponse -> {
                val data = result.data
                applyPayload(data)
                setUiState(getUiState().copy(loadableState = LoadState.LOADED))
            }

            is AlertResult -> {
                setUiState(
                    getUiState().copy(
                        loadableState = LoadState.ERROR_CAN_BE_RETRIED,
                        loadableErrMsg = result.message
                    )
                )
            }
        }
    }

    private fun applyPayload(abortData: OrderAbortDetailPayload) {
        abortId = abortData.abortDetail.abortId
        setPayload(abortData)
    }

    /**
     * 成功提交之后 通知流转
     */
    private suspend fun notifyAbortEvent() {
        // Without a payload or order there is nobody to route to, and no event is sent.
        val targetUser = getTargetUser() ?: return
        sendEvent(ChatEvent.RouteToChatPage(targetUser.nimAccountId))
    }

    private suspend fun refreshPageData() {
        // Clears the loading flag itself, so it is already off when its caller goes on to
        // notifyAbortEvent.
        setLoading(true)
        when (val result = AbortActionService.getAbortDetail(abortId)) {
            is OkResponse -> {
                val data = result.data
                applyPayload(data)
            }

            is AlertResult -> {
                // 刷新失败
                sendEvent(ChatEvent.SendToast(result.message))
            }
        }
        setLoading(false)
    }

    private suspend fun handleOperationApiError(errorResult: FailureResult<*>) {
        // A reload happens only for a MiscError whose extra is a String matching a NoticeType id
        // equal to STATUS_CHANGED. In every case, including after a reload, the error message is
        // shown as a toast.
        if (errorResult is MiscError) {
            val extra = errorResult.extra as? String
            val noticeType = extra?.let { value -> NoticeType.values().find { it.id == value } }
            when (noticeType) {
                NoticeType.STATUS_CHANGED -> {
                    refreshPageData()
                }

                else -> {

                }
            }
        }
        sendEvent(ChatEvent.SendToast(errorResult.message))
    }

    private fun getTargetUser(): UserForOrder? {
        val payload = getPayload() ?: return null
        val orderInfo = payload.order ?: return null
        val seller = orderInfo.seller
        // If the logged-in account is the seller, the buyer is the counterpart; otherwise the
        // seller is.
        return if (isSellerOf(seller.uid)) {
            orderInfo.buyer
        } else {
            seller
        }
    }

    fun isSellerOf(sellerId: String): Boolean {
        return LoginManager.matchesAccount(uid = sellerId)
    }

    suspend fun sendEvent(event: ChatEvent) {
        events.emit(event)
    }

    suspend fun agreeAbort(checkIfArtworkExists: Boolean) {
        setLoading(true)
        when (val result = AbortActionService.agreeAbort(abortId, checkIfArtworkExists)) {
            is ApiResponse2 -> {
                refreshPageData()
                notifyAbortEvent()
            }

            is FailureResult<*> -> {
                // With the check on, this server marker shows the artwork tip dialog instead of a
                // toast. Loading is cleared here because the early return skips the final
                // setLoading.
                if (checkIfArtworkExists && result is MiscError &&
                    result.extra == "exist_current_step_work"
                ) {
                    showTip(true, result.message)
                    setLoading(false)
                    return
                }
                handleOperationApiError(result)
            }
        }
        setLoading(false)
    }

    suspend fun rejectAbort() {
        setLoading(true)
        when (val result = AbortActionService.rejectAbort(abortId)) {
            is ApiResponse2 -> {
                refreshPageData()
                notifyAbortEvent()
            }

            is FailureResult<*> -> {
                handleOperationApiError(result)
            }
        }
        setLoading(false)
    }

    suspend fun recallAbort(context: Context) {
        setLoading(true)
        when (val result = AbortActionService.cancelAbort(abortId)) {
            is ApiResponse2 -> {
                // The toast goes out before the reload, and recalling does not route to chat.
                sendEvent(ChatEvent.SendToast(context.getString(R.string.abort_recalled)))
                refreshPageData()
            }

            is FailureResult<*> -> {
                handleOperationApiError(result)
            }
        }
        setLoading(false)
    }

    fun setLoading(shouldShow: Boolean) {
        // Each setter copies the current state, so every other flag and message is kept.
        setUiState(getUiState().copy(showLoadingDialog = shouldShow))
    }

    fun setSubmitVisible(shouldShow: Boolean) {
        // Sets showAgreeAbortConfirmDialog.
        setUiState(getUiState().copy(showAgreeAbortConfirmDialog = shouldShow))
    }

    fun setConfirmVisible(shouldShow: Boolean) {
        // Sets showMoreDialog.
        setUiState(getUiState().copy(showMoreDialog = shouldShow))
    }

    fun setRecallVisible(shouldShow: Boolean) {
        setUiState(getUiState().copy(showRecallAbortConfirmDialog = shouldShow))
    }

    fun setRejectVisible(shouldShow: Boolean) {
        setUiState(getUiState().copy(showRejectAbortConfirmDialog = shouldShow))
    }

    fun setPageState(state: LoadState, errMsg: String = "") {
        setUiState(getUiState().copy(loadableState = state, loadableErrMsg = errMsg))
    }

    fun showTip(shouldShow: Boolean, tip: String? = null) {
        setUiState(getUiState().copy(showHasArtworksTipDialog = shouldShow, hasArtworksTip = tip))
    }

    /**
     * The creator role maps to whether the logged-in user is on that side. For example, with
     * creator BUYER and sellerId "42", the result is true only when the current account is not
     * "42". ADMIN and null always give false.
     */
    fun canActAs(creator: UserRole?, sellerId: String): Boolean {
        return when (creator) {
            UserRole.SELLER -> {
                isSellerOf(sellerId)
            }

            UserRole.BUYER -> {
                !isSellerOf(sellerId)
            }

            UserRole.ADMIN -> {
                false
            }

            null -> {
                false
            }
        }
    }

    suspend fun onEnter(context: Context) {
        EventTracker.logCuserviceIssueClick(context, ListPage.PRODUCT_ORDER_DETAIL)
        // The click is logged first, then a Dismiss event is queued for the screen.
        sendEvent(ChatEvent.Dismiss)
    }

    companion object
}
