/*
 * Loads the file messages of a one-to-one chat into Compose state. setup must run first to give
 * the peer account. initAllMessages then queries custom-type messages older than a far-future
 * anchor. It keeps only those whose attachment wraps a FileMessage and replaces the list with
 * them. loadState and errorText report the outcome: LOADED on success, or ERROR_CAN_BE_RETRIED
 * with the exception's detail when an IMApiException is thrown.
 */
package im.chat.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.ext2.awaitDefault
import app.im.download.queryMessageListByTypesHuajia
import app.loadable.LoadState
import com.netease.huajia.im.services.IMApiException
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.huajia.im_base.model.custommsg.FileMsgData
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import im.customattachment.CustomAttachment
import im.init.NimInitializerHolder
import media.download.DownloadProgressCache

class FileHistoryMessagesViewModel: ViewModel() {

    /**
     * Pairs a chat message with its decoded file data and download progress. Progress is always
     * null when built here.
     */
    data class FileMessageState(
        val imMessage: IMMessage,
        val fileMsgData: FileMsgData,
        val progressData: DownloadProgressCache.DownloadProgressData?
    )

    var loadState by mutableStateOf(LoadState.LOADING)

    var errorText by mutableStateOf("")

    var messages = mutableStateListOf<FileMessageState>()
        private set

    /**
     * Stays empty until setup is called, and initAllMessages builds its anchor from this value.
     */
    var accountChatWith = ""
        private set

    fun setup(accountChatWith: String) {
        this.accountChatWith = accountChatWith
    }

    suspend fun initAllMessages() {
        // The anchor's time, Long.MAX_VALUE / 2, lies past any real message, so querying in the
        // QUERY_OLD direction from it reaches back through the whole history.
        val anchor = MessageBuilder.createEmptyMessage(
            accountChatWith,
            SessionTypeEnum.P2P,
            Long.MAX_VALUE / 2
        )
        try {
            val messageService = NimInitializerHolder.getInstance().services.msgService
            awaitDefault {
                // Clearing before addAll makes each call replace the list rather than append to
                // it. If the query throws, the list has already been emptied.
                messages.clear()
                // mapNotNull drops any message whose attachment is not a CustomAttachment or whose
                // msg is not a FileMessage.
                messages.addAll(
                    messageService.queryMessageListByTypesHuajia(
                        types = listOf(MsgTypeEnum.custom),
                        anchor = anchor,
                        direction = QueryDirectionEnum.QUERY_OLD,
                        expectedCount = null,
                        reverse = true
                    ).mapNotNull { imMessage ->
                        val msgData = (imMessage.attachment as? CustomAttachment)?.let { customAttachment ->
                            (customAttachment.msg as? FileMessage)?.data
                        }
                        msgData?.let {
                            FileMessageState(imMessage, it, null)
                        }
                    }
                )
            }
        } catch (e: IMApiException) {
            // return skips the LOADED assignment below. Exceptions of other types propagate to the
            // caller.
            loadState = LoadState.ERROR_CAN_BE_RETRIED
            errorText = e.detailMessage
            return
        }
        loadState = LoadState.LOADED
    }

}
