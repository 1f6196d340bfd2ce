/*
 * Loads the draw-draft messages of one peer-to-peer chat into Compose state. After init sets the
 * peer account, initAllMessages queries that session's custom messages from the newest backward on
 * an IO context. It keeps those whose attachment carries draw-draft data, replaces the snapshot
 * list on the main context and marks the load LOADED. An IMApiException instead sets a retryable
 * error with its detail message.
 */
package im.chat.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import app.ext2.awaitIo
import app.ext2.awaitMain
import app.im.download.queryMessageListByTypesHuajia
import app.loadable.LoadState
import com.netease.huajia.im.services.IMApiException
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import com.netease.huajia.im_base.model.custommsg.DrawDraftMsgData
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import im.customattachment.CustomAttachment
import im.init.NimInitializerHolder
import media.download.DownloadProgressCache

class DrawDraftHistoryMessagesViewModel : ViewModel() {
    private var accountChatWith = ""

    var loadState: LoadState by mutableStateOf(LoadState.LOADING)
    var errorMessage: String by mutableStateOf("")

    /**
     * progressData is null for every entry built by this loader, although the type allows a cached
     * download progress to be paired with the message.
     */
    data class DrawDraftMessageState(
        val imMessage: IMMessage,
        val drawDraftMsgData: DrawDraftMsgData,
        val progressData: DownloadProgressCache.DownloadProgressData?
    )


    /**
     * Only this class can replace the list reference, but callers still see in-place changes
     * through the snapshot list.
     */
    var messages: SnapshotStateList<DrawDraftMessageState> = mutableStateListOf()
        private set

    fun init(accountChatWith: String) {
        this.accountChatWith = accountChatWith
    }

    suspend fun initAllMessages() {
        // Anchor far in the future so the query starts from the newest message
        val anchor = MessageBuilder.createEmptyMessage(
            accountChatWith,
            SessionTypeEnum.P2P,
            Long.MAX_VALUE / 2
        )
        try {
            val pairs = awaitIo {
                val msgService = NimInitializerHolder.getInstance().services.msgService
                val newMsgs = msgService.queryMessageListByTypesHuajia(
                    types = listOf(MsgTypeEnum.custom),
                    anchor = anchor,
                    direction = QueryDirectionEnum.QUERY_OLD,
                    expectedCount = null,
                    reverse = false
                )
                newMsgs.mapNotNull {
                    val customMsg = (it.attachment as? CustomAttachment)?.msg
                    // Attachments that are not draw-draft messages, or that carry null data, map
                    // to null and are filtered out.
                    val data = (customMsg as? DrawDraftMessage)?.data
                    if (data != null) {
                        DrawDraftMessageState(it, data, null)
                    } else {
                        null
                    }
                }
            }
            // The clear and addAll run together in one main-context block, so the list is not
            // changed from the IO thread.
            awaitMain {
                messages.clear()
                messages.addAll(pairs)
            }
            // This is set only after the list swap finishes, so LOADED is never paired with the
            // old contents.
            loadState = LoadState.LOADED
        } catch (e: IMApiException) {
            // On failure the existing messages list is kept unchanged.
            loadState = LoadState.ERROR_CAN_BE_RETRIED
            errorMessage = e.detailMessage
        }
    }
}
