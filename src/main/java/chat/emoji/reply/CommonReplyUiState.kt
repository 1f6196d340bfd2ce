/*
 * Holds the Compose state for editing a list of common replies. loadCommonReply fills replies,
 * savedReplies and the limits from the server. beginEdit opens the sheet for adding
 * (modifyingReply null) or for editing one reply, upsertReply applies the entered text, and
 * saveModify sends the whole list back. modifyingReply links these steps: beginEdit sets it,
 * upsertReply uses it to choose between replacing and appending and then clears it, and
 * clearModifyState clears it too.
 */
package chat.emoji.reply

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import app.codec.BinaryCodec
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import im.chat.api.ChatDetailApi

class CommonReplyUiState {
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")
    val replies = mutableStateListOf<ReplyState>()
    var savedReplies: List<ReplyState> = emptyList()
        private set

    val tipText = mutableStateOf("")
    /**
     * Defaults of 1 and 5 apply until loadCommonReply sets the server limits, and loadCommonReply
     * falls back to the same values when the server omits them.
     */
    private val maxCountState = mutableIntStateOf(1)
    val maxCount: Int
        get() = maxCountState.intValue
    private val maxInputLenState = mutableIntStateOf(5)
    val maxInputLen: Int
        get() = maxInputLenState.intValue
    val modifyingReply = mutableStateOf<ReplyState?>(null)
    /**
     * Set by each upsertReply, so saveModify can still tell an edit from an add after
     * modifyingReply has been cleared.
     */
    private var lastUpsertWasEdit = false

    val isSaving = mutableStateOf(false)
    val saveSucceeded = mutableStateOf(false)
    private val sheetVisibleState = mutableStateOf(false)
    val isSheetVisible: Boolean
        get() = sheetVisibleState.value

    class ReplyState(
        val replyContent: String,
    ) {
        /**
         * Random per instance and left out of equals and hashCode, so withContent returns a reply
         * with a new tempId.
         */
        val tempId: String = BinaryCodec.randomHexString(16)

        fun withContent(content: String): ReplyState {
            return ReplyState(content)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReplyState) return false
            if (replyContent != other.replyContent) return false
            return true
        }

        override fun hashCode(): Int {
            return replyContent.hashCode()
        }

        override fun toString(): String {
            return "ReplyState(replyContent=$replyContent)"
        }
    }

    private fun setSheetVisible(visible: Boolean) {
        sheetVisibleState.value = visible
    }

    /**
     * For example "hi \n\n  there" becomes "hi\nthere", while spaces with no line break among them
     * are kept.
     */
    fun upsertReply(replyContent: String) {
        // Collapse runs of line breaks and surrounding whitespace into a single newline
        val content = replyContent.replace(whitespacePattern, "\n")
        // indexOf uses content equality, so it finds the first reply with the same text as
        // modifyingReply. A null modifyingReply gives -1 and the text is appended.
        val idx = replies.indexOf(modifyingReply.value)
        lastUpsertWasEdit = idx != -1
        if (idx != -1) {
            replies[idx] = replies[idx].withContent(content)
        } else {
            replies.add(ReplyState(content))
        }
        modifyingReply.value = null
    }

    fun clearModifyState() {
        setSheetVisible(false)
        modifyingReply.value = null
    }

    suspend fun loadCommonReply() {
        when (val res = ChatDetailApi.getCommonReplyList()) {
            is OkResponse -> {
                val body = res.data!!
                // A null commonReplyList gives an empty list, and each string becomes a ReplyState
                // with its own tempId.
                val replyList = body.commonReplyList?.map { ReplyState(it) }.orEmpty()
                savedReplies = replyList
                replies.clear()
                replies.addAll(savedReplies)
                tipText.value = body.guideDesc.orEmpty()
                setMaxCount(body.maxNumberOfReplies ?: 1)
                setMaxInputLen(body.replyContentLengthMaxCodePoint ?: 5)
                loadState.value = LoadState.LOADED
            }

            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = res.message
            }
        }
    }

    suspend fun saveModify(context: Context, isSingleAddReply: Boolean) {
        isSaving.value = true
        // Sends only the text of each reply, in list order; tempIds are not sent.
        when (val res = ChatDetailApi.editCommonReplyList(replies.map { it.replyContent })) {
            is ApiResponse2 -> {
                // Stores a copy of the list, so later edits to replies do not show up in
                // savedReplies.
                savedReplies = replies.toList()
                // With isSingleAddReply, an append gives the add-success message and a replacement
                // gives the changes-saved message; otherwise a generic success message is shown.
                val toastMsg = if (isSingleAddReply) {
                    // Uses whether the last upsertReply replaced an existing reply, since
                    // upsertReply clears modifyingReply.
                    if (modifyingReply.value == null && !lastUpsertWasEdit) "常用语保存成功" else "更改已保存成功"
                } else "保存成功"
                context.showToast(toastMsg)
                saveSucceeded.value = true
            }

            is FailureResult -> {
                context.showToast(res.message)
            }
        }
        isSaving.value = false
    }

    fun setMaxCount(count: Int) {
        maxCountState.intValue = count
    }

    fun setMaxInputLen(len: Int) {
        maxInputLenState.intValue = len
    }

    fun beginEdit(
        currentModifyReply: ReplyState?,
        context: Context,
    ) {
        // Only adding is capped: with maxCount 3 and three replies, a null currentModifyReply
        // shows the limit toast and returns, while editing an existing reply still opens the
        // sheet.
        if (currentModifyReply == null && replies.size >= maxCount) {
            context.showToast(
                "最多可创建${maxCount}个常用语，请删除部分后再试"
            )
            return
        }
        modifyingReply.value = currentModifyReply
        setSheetVisible(true)
    }
}
