/*
 * Loads one feedback's detail from FeedbackApi, exposes it as Compose state, and can mark the
 * feedback resolved and then reload it. feedbackId must be set before any call. initFeedbackDetail
 * drives the page's load state. refreshFeedbackDetail and setFeedbackResolved run in
 * viewModelScope behind the loading dialog and report failures as toast events. The status seen at
 * the first load is kept so isResolvedChanged can tell whether it has moved since then.
 */
package feedback.vm

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feedback.FeedbackApi
import app.loadable.LoadState
import app.network.OkResponse
import app.route.FeedbackNavigator.FeedbackTab
import com.netease.huajia.feedback.model.FeedbackInfo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class FeedbackDetailViewModel : ViewModel() {
    // UI状态
    val uiState = FeedbackDetailUIState()
    // 事件流
    val events = MutableSharedFlow<FeedbackRoute>(
        extraBufferCapacity = 3,

        //如果缓冲区已满，将删除最早的元素以为新元素腾出空间。
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // 对应反馈的id
    var feedbackId: String = ""
    // 反馈的基本信息
    val feedbackInfo = mutableStateOf<FeedbackInfo?>(null)
    // 反馈的问题类型
    val questionType = mutableStateOf(FeedbackTab.QUESTION)
    // 保存加载时的反馈状态
    private var savedResolvedState: FeedbackStatus? = null

    /**
     * Because events drops its oldest entry instead of suspending when the buffer is full, this
     * returns at once; if more than three toasts are waiting on a slow collector, the oldest are
     * lost.
     */
    private suspend fun emitToast(msg: String) {
        events.emit(FeedbackRoute.SendToast(msg))
    }

    /**
     * This is a suspend function, so the caller supplies the scope. On success the page becomes
     * LOADED; on failure it becomes ERROR_CAN_BE_RETRIED with the server message. The loading
     * dialog is never touched here.
     */
    suspend fun initFeedbackDetail() {
        when (val resp = FeedbackApi.getFeedbackDetail(feedbackId)) {
            is OkResponse -> {
                // data is asserted non-null, so an OkResponse without data throws here.
                feedbackInfo.value = resp.data!!.feedbackDetail
                // 把反馈的类型值赋给questionType字段
                if (resp.data!!.feedbackDetail.feedbackListTab != null) {
                    questionType.value = resp.data!!.feedbackDetail.feedbackListTab!!
                }
                // 保存反馈的状态
                savedResolvedState = resp.data!!.feedbackDetail.status
                // The baseline status is captured only on this path, so later refreshes replace
                // feedbackInfo but never the baseline.
                uiState.loadableState.value = LoadState.LOADED
            }
            else -> {
                uiState.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                uiState.loadErrorMsg.value = resp.message
            }
        }
    }

    fun refreshFeedbackDetail() {
        // 开始刷新反馈的基本信息,需要打开加载弹窗
        uiState.showLoadingDialog.value = true
        viewModelScope.launch {
            when (val resp = FeedbackApi.getFeedbackDetail(feedbackId)) {
                is OkResponse -> {
                    feedbackInfo.value = resp.data!!.feedbackDetail
                }
                else -> {
                    emitToast(resp.message)
                }
            }
            // 刷新反馈详情之后需要关闭加载弹窗
            uiState.showLoadingDialog.value = false
        }
    }

    // 标记反馈已解决的状态
    fun setFeedbackResolved() {
        uiState.showLoadingDialog.value = true
        viewModelScope.launch {
            val resp = FeedbackApi.finishFeedback(feedbackId)
            // The dialog is hidden before the result is handled because refreshFeedbackDetail
            // shows it again on success and hides it when its own request ends.
            uiState.showLoadingDialog.value = false
            when (resp) {
                is OkResponse -> {
                    //刷新页面的反馈数据
                    refreshFeedbackDetail()
                }
                else -> {
                    emitToast(resp.message)
                }
            }
        }
    }

    //检查解决的状态是否发生变化
    fun isResolvedChanged(): Boolean {
        // This stays false until a load has stored a non-null status. Once the refresh after
        // setFeedbackResolved brings a status different from the one saved at load, it returns
        // true.
        return savedResolvedState != null && feedbackInfo.value?.status != savedResolvedState
    }
}
