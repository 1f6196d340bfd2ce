/*
 * Loads the character-card messages of one peer-to-peer chat into Compose state. init sets the
 * peer account first. initAllMessages then queries that session's custom messages from the newest
 * backward on an IO context and keeps those whose attachment carries character-card data. On
 * success it publishes the list and LOADED; an IMApiException instead sets a retryable error with
 * its detail message.
 */
package im.chat.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.ext2.awaitIo
import app.im.download.queryMessageListByTypesHuajia
import app.loadable.LoadState
import com.netease.huajia.im.services.IMApiException
import com.netease.huajia.im_base.model.custommsg.CharacterCardMessage
import com.netease.huajia.im_base.model.custommsg.CharacterSettingMsgData
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import im.customattachment.CustomAttachment
import im.init.NimInitializerHolder

class CharacterCardHistoryMessagesViewModel : ViewModel() {
    companion object

    /**
     * This stays empty until init is called, and initAllMessages would then build its anchor for
     * an empty account.
     */
    private var accountChatWith = ""

    class CharacterCardUiState {
        /**
         * This starts as LOADING, so the state reads as loading until initAllMessages succeeds or
         * fails.
         */
        var loadState: LoadState by mutableStateOf(LoadState.LOADING)
        var errorMessage: String by mutableStateOf("")
        var messages: List<CharacterCardMessageState> by mutableStateOf(listOf<CharacterCardMessageState>())
    }

    data class CharacterCardMessageState(
        val imMessage: IMMessage,
        val characterCardMsgData: CharacterSettingMsgData
    )

    val state = CharacterCardUiState()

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
            val msgService = NimInitializerHolder.getInstance().services.msgService
            val messages = awaitIo {
                val newMsgs = msgService.queryMessageListByTypesHuajia(
                    types = listOf(MsgTypeEnum.custom),
                    anchor = anchor,
                    direction = QueryDirectionEnum.QUERY_OLD,
                    null,
                    reverse = true
                )
                // A message is dropped, not treated as an error, when it is not a
                // CustomAttachment, is not a CharacterCardMessage, or has null data.
                newMsgs.mapNotNull {
                    val customMsg = (it.attachment as? CustomAttachment)?.msg
                    val data = (customMsg as? CharacterCardMessage)?.data
                    if (data != null) {
                        CharacterCardMessageState(
                            it,
                            data
                        )
                    } else {
                        null
                    }
                }
            }
            // This is assigned only once the whole filtered list is built, so observers never see
            // a partial list.
            state.messages = messages
            state.loadState = LoadState.LOADED
        } catch (e: IMApiException) {
            state.loadState = LoadState.ERROR_CAN_BE_RETRIED
            state.errorMessage = e.detailMessage
        }
    }
}
