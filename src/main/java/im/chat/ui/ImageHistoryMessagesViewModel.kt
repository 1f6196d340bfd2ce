/*
 * Loads the image history of a one-to-one chat and splits it for two filter tabs.
 * updateAccountChatWith must run before initAllMessages. initAllMessages queries plain image and
 * annotation-image messages, maps each one to ImageMessageState, stores the full list and the
 * annotation-only list, and writes each list's size into the matching tab subtitle. filterMessages
 * copies the list that matches selectedFilter into visibleMessages. initAllMessages does not call
 * it, so visibleMessages stays empty until filterMessages runs.
 */
package im.chat.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.build.Identifiable2
import app.ext2.awaitDefault
import app.im.download.queryMessageListByTypesHuajia
import app.layout.Tab
import app.loadable.LoadState
import com.netease.huajia.im.services.IMApiException
import com.netease.huajia.im_base.model.custommsg.AnnotationImageMessage
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import im.customattachment.CustomAttachment
import im.customattachment.CustomMessageType
import im.init.NimInitializerHolder

class ImageHistoryMessagesViewModel : ViewModel() {

    companion object

    /**
     * Empty until updateAccountChatWith is called; initAllMessages uses it as the session account
     * of the query anchor.
     */
    private var accountChatWith = ""

    val uiState = ImageHistoryUiState()

    /**
     * Each tab id equals an ImageFilterType id, which is how filterMessages and initAllMessages
     * map a tab back to its filter.
     */
    val filterItems = mutableStateOf(
        listOf(
            Tab(
                id = ImageFilterType.ALL.id,
                name = "全部",
            ),
            Tab(
                id = ImageFilterType.ANNOTATION.id,
                name = "标注图片",
            ),
        )
    )
    /**
     * Starts on the first tab, ALL.
     */
    val selectedFilter = mutableStateOf(filterItems.value[0])

    class ImageHistoryUiState {
        // Starts as LOADING; initAllMessages sets LOADED on success or ERROR_CAN_BE_RETRIED when
        // an IMApiException is caught.
        var loadState by mutableStateOf(LoadState.LOADING)
        // Written only in the error path, where it receives the exception's detailMessage.
        var currentAccount by mutableStateOf("")
        var allMessages by mutableStateOf<List<ImageMessageState>>(emptyList())
        var annotationMessages by mutableStateOf<List<ImageMessageState>>(emptyList())
        var visibleMessages by mutableStateOf<List<ImageMessageState>>(emptyList())
    }

    /**
     * url comes from the image attachment, then from the annotation data, and falls back to "";
     * path is set only for plain image attachments.
     */
    data class ImageMessageState(
        val imMessage: IMMessage,
        val url: String,
        val path: String?,
        val isAnnotationImage: Boolean,
    )

    enum class ImageFilterType(override val id: String) : Identifiable2<String> {
        ALL("0"),
        ANNOTATION("1"),
    }

    fun filterMessages() {
        // Maps the selected tab id to a filter type; an id that matches no ImageFilterType shows
        // an empty list.
        uiState.visibleMessages = when (selectedFilter.value.id.let { id -> ImageFilterType.values().find { it.id == id } }) {
            ImageFilterType.ALL -> uiState.allMessages
            ImageFilterType.ANNOTATION -> uiState.annotationMessages
            null -> {
                emptyList()
            }
        }
    }

    fun updateAccountChatWith(accountChatWith: String) {
        this.accountChatWith = accountChatWith
    }

    suspend fun initAllMessages() {
        // An empty P2P message for accountChatWith serves as the anchor, and QUERY_OLD walks back
        // through the conversation from it.
        val startMessage = MessageBuilder.createEmptyMessage(
            accountChatWith,
            SessionTypeEnum.P2P,
            4611686018427387903L
        )
        try {
            val service = NimInitializerHolder.getInstance().services.msgService
            val messages = awaitDefault {
                service.queryMessageListByTypesHuajia(
                    types = listOf(MsgTypeEnum.image, MsgTypeEnum.custom),
                    anchor = startMessage,
                    direction = QueryDirectionEnum.QUERY_OLD,
                    expectedCount = null,
                    reverse = true
                )
                    .filter {
                        // Keeps every image message and only those custom messages whose
                        // CustomAttachment payload has type ANNOTATION_IMAGE; all other custom
                        // messages are dropped.
                        it.msgType == MsgTypeEnum.image ||
                                (it.msgType == MsgTypeEnum.custom &&
                                        ((it.attachment as? CustomAttachment)?.msg?.type == CustomMessageType.ANNOTATION_IMAGE))
                    }
                    .map { msg ->
                        val imageAttachment = msg.attachment as? ImageAttachment
                        // A custom message of type ANNOTATION_IMAGE whose payload is not an
                        // AnnotationImageMessage, or whose data is null, stays in the list with
                        // url "" and is counted only under ALL.
                        val annotationAttachment = (msg.attachment as? CustomAttachment)?.msg as? AnnotationImageMessage
                        ImageMessageState(
                            imMessage = msg,
                            url = imageAttachment?.url ?: annotationAttachment?.data?.imageUrl ?: "",
                            path = imageAttachment?.path,
                            isAnnotationImage = annotationAttachment?.data != null,
                        )
                    }
            }
            uiState.allMessages = messages
            uiState.annotationMessages = uiState.allMessages.filter { it.isAnnotationImage }
            // For example, 12 messages of which 3 are annotated give the subtitles "12" for ALL
            // and "3" for ANNOTATION; a tab with an unknown id gets "".
            filterItems.value = filterItems.value.map {
                it.copy(
                    subtitle = when (it.id.let { id ->
                        ImageFilterType.values().find { type ->
                            type.id == id
                        }
                    }) {
                        ImageFilterType.ALL -> uiState.allMessages.size.toString()
                        ImageFilterType.ANNOTATION -> uiState.annotationMessages.size.toString()
                        null -> ""
                    },
                )
            }
            uiState.loadState = LoadState.LOADED
        } catch (e: IMApiException) {
            uiState.loadState = LoadState.ERROR_CAN_BE_RETRIED
            uiState.currentAccount = e.detailMessage
        }
    }
}
