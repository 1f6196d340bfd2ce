/*
 * Holds the state and actions for a screen that shows one order abort request and lets the user
 * agree to it, reject it or recall it. Compose state carries the dialog flags, the load state and
 * the loaded payload, and one-time UI events go out through a shared flow. Call setAbortId before
 * initPageData, because every AbortApi call reads abortId. Each operation shows the loading
 * dialog, calls AbortApi, refreshes the payload on success and sends failures to
 * handleOperationApiError.
 */
package app.projectdetail.vm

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
import app.repository2.LoginManager
import app.tracking.EventTracker
import commission.abort.AbortApi
import com.netease.huajia.orders_base.model.UserForOrder
import com.netease.huajia.project_detail.model.OrderAbortDetailPayload
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import order.abort.ui.AbortStrings
import workflow.model.NoticeType

class OrderAbortDetailViewModel: ViewModel() {

    private val _uiState = mutableStateOf(OrderAbortDetailUIState())
    val uiState: OrderAbortDetailUIState
        get() = _uiState.value

    /**
     * There is no replay, so a collector that subscribes late misses earlier events. Up to five
     * unread events are buffered, and the oldest is dropped when the buffer is full, so emit does
     * not suspend.
     */
    private val _event = MutableSharedFlow<ChatUiEvent>(
        replay = 0,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val event = _event.asSharedFlow()

    /**
     * Stays empty until setAbortId runs or a successful load stores the server's value.
     */
    private var abortId = ""

    private val payloadState = mutableStateOf<OrderAbortDetailPayload?>(null)
    val payload: OrderAbortDetailPayload?
        get() = payloadState.value

    fun setPayload(value: OrderAbortDetailPayload?) {
        payloadState.value = value
    }

    fun setAbortId(abortId: String) {
        this.abortId = abortId
    }

    companion object {
        /**
         * agreeAbort compares the MiscError extra against this code to decide whether to show the
         * tip dialog instead of a toast.
         */
        private const val EXIST_CURRENT_STEP_WORK_CODE = "exist_current_step_work"
    }

    fun isCurrentUser(sellerId: String): Boolean = LoginManager.matchesAccount(uid = sellerId)

    /**
     * A seller can act only on their own order, and a buyer only when the logged-in account is not
     * the seller. For example, BUYER with a sellerId that matches the current uid gives false, and
     * ADMIN or null also give false.
     */
    fun canOperateAbort(role: UserRole?, sellerId: String): Boolean {
        return when (role) {
            UserRole.SELLER -> {
                isCurrentUser(sellerId)
            }
            UserRole.BUYER -> {
                !isCurrentUser(sellerId)
            }
            UserRole.ADMIN, null -> false
        }
    }

    fun setShowFailDialog(show: Boolean) {
        _uiState.value = _uiState.value.copy(showFeedbackHandleDialog = show)
    }

    fun showTip(show: Boolean, tip: String? = null) {
        _uiState.value = _uiState.value.copy(showHasArtworksTipDialog = show, hasArtworksTip = tip)
    }

    fun setLoading(show: Boolean) {
        _uiState.value = _uiState.value.copy(showLoadingDialog = show)
    }

    fun setProcessing(show: Boolean) {
        _uiState.value = _uiState.value.copy(showMoreDialog = show)
    }

    fun setShowRecallDialog(show: Boolean) {
        _uiState.value = _uiState.value.copy(showRecallAbortConfirmDialog = show)
    }

    fun setShowRejectDialog(show: Boolean) {
        _uiState.value = _uiState.value.copy(showRejectAbortConfirmDialog = show)
    }

    fun setShowAgreeDialog(show: Boolean) {
        _uiState.value = _uiState.value.copy(showAgreeAbortConfirmDialog = show)
    }

    suspend fun emitEvent(event: ChatUiEvent) {
        _event.emit(event)
    }

    suspend fun trackPageEnter(context: Context) {
        // 客服埋点
        EventTracker.logCuserviceIssueClick(context, ListPage.PROJECT_ORDER_DETAIL)
        // After logging, it emits DismissEvent to the event collectors.
        emitEvent(ChatUiEvent.DismissEvent)
    }

    fun setPageState(state: LoadState, errMsg: String = "") {
        _uiState.value = _uiState.value.copy(loadableState = state, loadableErrMsg = errMsg)
    }

    /**
     * On success the payload is stored before the state changes to LOADED, so the content has data
     * when it shows. An AlertResult sets a retryable error state that carries the server message.
     */
    suspend fun initPageData() {
        when (val res = AbortApi.getAbortDetail(abortId)) {
            is OkResponse -> {
                parsePageData(res.data!!)
                _uiState.value = _uiState.value.copy(loadableState = LoadState.LOADED)
            }
            is AlertResult -> {
                _uiState.value = _uiState.value.copy(loadableState = LoadState.ERROR_CAN_BE_RETRIED, loadableErrMsg = res.message)
            }
        }
    }

    private fun parsePageData(data: OrderAbortDetailPayload) {
        // Takes the abortId from the server, and later operations use it.
        abortId = data.abortDetail.abortId
        setPayload(data)
    }

    /**
     * Unlike initPageData, this leaves loadableState unchanged and reports failure only as a
     * toast.
     */
    private suspend fun refreshPageData() {
        setLoading(true)
        val res = AbortApi.getAbortDetail(abortId)
        when (res) {
            is OkResponse -> {
                parsePageData(res.data!!)
            }
            is AlertResult -> {
                emitEvent(ChatUiEvent.SendToast(res.message))
            }
        }
        setLoading(false)
    }

    // 订单中当前用户的对方
    private fun resolveAbortUser(): UserForOrder? {
        // Returns null when the payload or its order is missing. When the current account is the
        // seller, it returns the buyer, otherwise the seller.
        val currentPayload = payload ?: return null
        val order = currentPayload.order ?: return null
        return if (isCurrentUser(order.seller.uid)) {
            order.buyer
        } else {
            order.seller
        }
    }

    private suspend fun sendUserNotice() {
        // Does nothing when there is no counterpart. Otherwise it routes to a chat with the
        // counterpart's nim account.
        val user = resolveAbortUser() ?: return
        emitEvent(ChatUiEvent.RouteToChatPage(user.nimAccountId))
    }

    /**
     * On success it refreshes the page and then opens a chat with the counterpart. Failures go to
     * handleOperationApiError unless the artwork case below applies.
     */
    suspend fun agreeAbort(hasArtworks: Boolean) {
        setLoading(true)
        val res = AbortApi.agreeAbort(abortId, hasArtworks)
        when (res) {
            is ApiResponse2 -> {
                refreshPageData()
                sendUserNotice()
            }
            is FailureResult<*> -> {
                // This applies only when hasArtworks is true and the server returns
                // EXIST_CURRENT_STEP_WORK_CODE. The server message then shows in the tip dialog,
                // and loading is cleared here because the early return skips the final setLoading.
                if (hasArtworks && res is MiscError<*>) {
                    if ((res.extra as? String) == EXIST_CURRENT_STEP_WORK_CODE) {
                        showTip(true, res.message)
                        setLoading(false)
                        return
                    }
                }
                handleOperationApiError(res)
            }
        }
        setLoading(false)
    }

    suspend fun rejectAbort() {
        setLoading(true)
        val res = AbortApi.rejectAbort(abortId)
        when (res) {
            is ApiResponse2 -> {
                refreshPageData()
                sendUserNotice()
            }
            is FailureResult<*> -> {
                handleOperationApiError(res)
            }
        }
        setLoading(false)
    }

    /**
     * The context is used only to resolve the success toast text. Unlike agree and reject, recall
     * does not route to a chat.
     */
    suspend fun recallAbort(context: Context) {
        setLoading(true)
        val res = AbortApi.cancelAbort(abortId)
        when (res) {
            is ApiResponse2 -> {
                emitEvent(ChatUiEvent.SendToast(context.getString(AbortStrings.recallAbortSuccess)))
                // 页面刷新
                refreshPageData()
            }
            is FailureResult<*> -> {
                handleOperationApiError(res)
            }
        }
        setLoading(false)
    }

    /**
     * Matches a MiscError's string extra to a NoticeType by id. STATUS_CHANGED refreshes the page
     * first, and every failure then toasts its message. An extra with no matching id only gives
     * the toast.
     */
    private suspend fun handleOperationApiError(res: FailureResult<*>) {
        if (res is MiscError<*>) {
            val noticeType = (res.extra as? String)?.let { value ->
                NoticeType.values().firstOrNull { it.id == value }
            }

            if (noticeType == NoticeType.STATUS_CHANGED) {
                refreshPageData()
            }
        }
        emitEvent(ChatUiEvent.SendToast(res.message))
    }
}
