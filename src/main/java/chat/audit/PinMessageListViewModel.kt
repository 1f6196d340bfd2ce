/*
 * Backs a screen that lists the pinned messages of one chat session: it pages them from a remote
 * API and hides those the user has just unpinned. The cached pager stream is combined with a flow
 * of locally unpinned messages, so each unpin filters the pages already loaded again without a
 * refetch. The paging source reads sessionId on every fetch, so setSession should run before
 * msgPins is collected. Unpin progress and results reach the UI through loading and one-shot toast
 * events.
 */
package chat.audit

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import app.im.download.isControlMessage
import app.network.AlertResult
import app.paging.PagingConfigs
import com.netease.huajia.im_base.model.MsgPin
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.chat.api.MessagePinApi
import app.chat.MessagePinApi as PinMessageListApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Pin 消息列表 ViewModel。
 * - 维护远端分页结果与本地已取消 Pin 的合并过滤展示。
 * - 支持取消 Pin 后立即从列表消失（前端过滤）并提示成功。
 */
class PinMessageListViewModel : ViewModel() {
    // 当前会话 ID
    private var sessionId: String = ""

    // 会话备注（用于展示）
    var chatNote: String? = null
        private set

    // 当前选中的 Pin 消息
    var selectedMessage: IMMessage? = null

    // 刷新中状态
    val refreshing = mutableStateOf(false)
    // 加载/取消等待状态
    val loading = mutableStateOf(false)
    // 一次性事件（Toast）
    val events = MutableSharedFlow<UiEvent>(replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    // 本地已取消的 Pin 列表，用于前端过滤
    private val pinnedList = mutableListOf<IMMessage>()
    /**
     * Holds a copy of pinnedList; each new value makes msgPins drop items whose msgId equals an
     * unpinned message's uuid.
     */
    private val pinnedFlow = MutableStateFlow<List<IMMessage>>(emptyList())
    // 对远端分页和本地已取消列表做合并过滤
    val msgPins: Flow<PagingData<MsgPin>> = combine(
        Pager(PagingConfigs.createConfig(12)) { PinMessagePagingSource() }.flow.cachedIn(viewModelScope),
        pinnedFlow
    ) { pagingData, pinned ->
        pagingData.filter { msg -> pinned.none { it.uuid == msg.msgId } }
    }.cachedIn(viewModelScope)

    /**
     * 初始化会话信息。
     */
    fun setSession(sessionId: String, chatNote: String?) {
        this.sessionId = sessionId
        this.chatNote = chatNote
    }

    /**
     * 取消当前选中 Pin 的请求。
     * - 成功后将消息加入本地过滤列表（立即隐藏）。
     * - 失败时提示错误信息。
     */
    fun unpinMsg() {
        viewModelScope.launch {
            // Read inside the coroutine, so with nothing selected it returns before loading is
            // set.
            val msg = selectedMessage ?: return@launch
            loading.value = true
            val result = MessagePinApi.unpinMessage(sessionId, msg.uuid)
            // Only AlertResult counts as failure; any other result is treated as success.
            if (result is AlertResult) {
                loading.value = false
                events.emit(UiEvent.ShowToast(result.message))
            } else {
                pinnedList.add(msg)
                // 更新本地过滤流，让列表立即消失该条
                pinnedFlow.value = pinnedList.toList()
                loading.value = false
                events.emit(UiEvent.ShowToast("已取消 Pin"))
            }
        }
    }

    /**
     * Inner, so each fetch uses this view model's current sessionId.
     */
    inner class PinMessagePagingSource : PagingKeyPageSource<MsgPin>() {
        /**
         * 拉取 Pin 消息列表并过滤控制类消息。
         */
        @Throws(UniquePagingSource.LoadPageError::class)
        override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, MsgPin> {
            val response = PinMessageListApi.getPinnedMessages(sessionId, page, pageSize)
            val success = unwrapResult(response)
            // Control messages are dropped here, so a page of 12 may show fewer items, while
            // pageOf still gets the full response; a null data throws.
            val filteredList = success.data!!.pinList.filter { !it.toIMMessage().isControlMessage() }
            return pageOf(filteredList, page, success.data!!)
        }
    }

    /**
     * 一次性 UI 事件。
     */
    sealed interface UiEvent {
        /**
         * Carries either the server's alert text or the fixed success text.
         */
        data class ShowToast(val message: String) : UiEvent
    }
}
