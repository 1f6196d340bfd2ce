/*
 * Keeps the chat message list behind a RecyclerView and turns each entry into a typed row.
 * Incoming batches are dropped by uuid if already present, then stored both in an ordered list and
 * in a uuid map. Each append or prepend recomputes card state over the whole list: negotiation,
 * order-abort and deadline-change cards take the status of their matching result or later card.
 * Time labels are then marked before the rows are notified. Single-message changes go through
 * updateMessage, which keeps the list and the map in step and can pass an UpdatePayloadType
 * payload so a holder redraws only part of its row.
 */
package com.netease.huajia.im_chat_detail.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.build.Identifiable2
import app.chat3.UploadTasksManager
import app.im.download.IMDownloadTasksManager
import app.im.setStatus
import app.repository2.LoginManager
import approval.ApprovalStatus
import chat.audit.IMTranslatorState
import chat.audit.withAuditInfo
import chat.viewholder.AnnotationImageMessageVH
import chat.viewholder.ArtworkMessageVH
import chat.viewholder.BuyerDonateOrderMessageViewHolder
import chat.viewholder.ChangeDeadlineCardMessageVH
import chat.viewholder.CharacterCardViewHolder
import chat.viewholder.CollectionFolderViewHolder
import chat.viewholder.CommissionInvitationMessageVH
import chat.viewholder.CommissionMessageVH
import chat.viewholder.CommissionOpenInformVH
import chat.viewholder.CommissionOpenMessageVH
import chat.viewholder.CommissionProcessMessageVH
import chat.viewholder.CommissionRecommendMessageVH
import chat.viewholder.DemandTableMessageViewHolder
import chat.viewholder.DonateOrderTipViewHolder
import chat.viewholder.DonateOrderViewHolder
import chat.viewholder.DrawDraftMessageVH
import chat.viewholder.FileMessageViewHolder
import chat.viewholder.GiftAssistantMessageVH
import chat.viewholder.GiftMessageVH
import chat.viewholder.GiftTipMessageViewHolder
import chat.viewholder.ImageMessageVH
import chat.viewholder.MemeViewHolder
import chat.viewholder.MessageViewHolder
import chat.viewholder.NewlySettledArtistViewHolder
import chat.viewholder.NotificationMessageVH
import chat.viewholder.OldProjectMessageVH
import chat.viewholder.OrderAbortMessageVH
import chat.viewholder.OrderMessageVH
import chat.viewholder.PriceNegotiationMessageVH
import chat.viewholder.PriceNegotiationResultViewHolder
import chat.viewholder.ProductChangeDeadlineCardVH
import chat.viewholder.ProductMessageVH
import chat.viewholder.ProductOrderPauseCountdownMessageVH
import chat.viewholder.ProjectChangeDeadlineCardVH
import chat.viewholder.QuoteMessageVH
import chat.viewholder.RecalledMessageVH
import chat.viewholder.SubscribeMessageVH
import chat.viewholder.TextMessageVH
import chat.viewholder.TipsMessageVH
import chatmessage.ChatMessageInfo
import chatmessage.MessageType
import chatmessage.toMessageStatus
import com.netease.huajia.im_base.model.custommsg.CommonChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.huajia.im_base.model.custommsg.LocalDataForOrderAbortMsg
import com.netease.huajia.im_base.model.custommsg.LocalDataForPriceMsg
import com.netease.huajia.im_base.model.custommsg.MemeMsgData
import com.netease.huajia.im_base.model.custommsg.OrderAbortMsgData
import com.netease.huajia.im_base.model.custommsg.OrderInfoForMsg
import com.netease.huajia.im_base.model.custommsg.OvsProductOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.PriceNegotiationMsgData
import com.netease.huajia.im_base.model.custommsg.PriceNegotiationResultMsgData
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessage
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessageDM
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMsgDataDM
import com.netease.huajia.im_base.model.custommsg.ProductOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.ProductPriceNegotiationMessage
import com.netease.huajia.im_base.model.custommsg.ProductPriceNegotiationResultMessage
import com.netease.huajia.im_base.model.custommsg.ProjectChangeDeadlineMessage
import com.netease.huajia.im_base.model.custommsg.ProjectChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.ProjectOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.ProjectPriceNegotiationMessage
import com.netease.huajia.im_base.model.custommsg.ProjectPriceNegotiationResultMessage
import com.netease.huajia.im_base.model.custommsg.hasUrl
import com.netease.huajia.im_chat_detail.model.MsgAuditInfo
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.AmountChangeType
import im.customattachment.CustomAttachment
import im.customattachment.hasDraftContent
import im.quote.CustomMessageParser
import res.ColorRes
import kotlin.math.ceil

/**
 * Every click handler passed in here is handed to the view holders unchanged: type-specific ones
 * in onCreateViewHolder, and resend plus the recall, quote, pin, translation and
 * onAddIxdeRixClicked actions to every holder. chatWithNimAccountId is compared with each
 * message's fromAccount to pick which user extra a row gets.
 */
class MessageAdapter(
    private val chatWithNimAccountId: String,
    private val translatorState: IMTranslatorState,
    private val resendMsg: (IMMessage) -> Unit,
    private val onClickImage: (IMMessage) -> Unit,
    private val onClickProjectMsg: (id: String, url: String) -> Unit,
    private val onClickAutoReply: (id: String) -> Unit,
    private val onAgreePriceClicked: (price: String, changeType: AmountChangeType, message: IMMessage) -> Unit,
    private val onRejectPriceClicked: (price: String, changeType: AmountChangeType, message: IMMessage) -> Unit,
    private val onAgreeProjectPriceNegotiationClicked: (data: PriceNegotiationMsgData, message: IMMessage) -> Unit,
    private val onRejectProjectPriceNegotiationClicked: (data: PriceNegotiationMsgData, message: IMMessage) -> Unit,
    private val onChangeProductDeadlineClicked: (data: CommonChangeDeadlineMsgData, message: IMMessage) -> Unit,
    private val onChangeProjectDeadlineClicked: (data: ProjectChangeDeadlineMsgData, message: IMMessage) -> Unit,
    private val onRecallClicked: (IMMessage) -> Unit,
    private val onMemeClicked: (data: MemeMsgData) -> Unit,
    private val onQuoteClicked: (message: IMMessage) -> Unit,
    private val onQuotedMessageClicked: (messageUuid: String, quotedMsgUuid: String) -> Unit,
    private val onPinClicked: (message: IMMessage) -> Unit,
    private val onCancelPinClicked: (message: IMMessage) -> Unit,
    private val onTranslationClicked: (message: IMMessage) -> Unit,
    private val onCancelTranslationClicked: (message: IMMessage) -> Unit,
    private val onAddIxdeRixClicked: (message: IMMessage) -> Unit,
    private val onFileClicked: (message: IMMessage) -> Unit,
    private val onDrawDraftClicked: (message: IMMessage) -> Unit,
    private val onReviewClicked: (orderInfo: OrderInfoForMsg, isProduct: Boolean) -> Unit,
    private val onGiftClicked: (message: IMMessage) -> Unit,
    private val onGiftTipClicked: (message: IMMessage) -> Unit,
    private val onGiftAssistantClicked: (text: String, message: IMMessage) -> Unit,
) : RecyclerView.Adapter<MessageViewHolder>() {
    // Ordered rows in display order; index 0 is the top, which prependMessages fills with older
    // messages. Each entry's type decides its view holder, and showTime is set on it by
    // markTimeAnchors.
    private val messages = ArrayList<ChatMessageInfo>()
    // Set to the first message that gets a time label when the list is empty, or to the first of a
    // prepended batch; cleared by clearMessages.
    private var firstTimeAnchor: ChatMessageInfo? = null
    // Passed to every bind. Only updateLatestTime changes it and it never moves backwards;
    // clearMessages leaves it as is.
    private var latestTime = 0L
    // The most recent labelled message seen by appends, so the next appended batch measures its
    // five-minute gaps from it; cleared by clearMessages.
    private var lastTimeAnchor: ChatMessageInfo? = null
    // One parser instance is handed to every quote holder, so all quote rows share it.
    private val sharedHelper = CustomMessageParser()
    // Lookup by uuid for applyAuditInfo. Entries are added on append and prepend, replaced in
    // updateMessage, and removed in removeMessage and clearMessages.
    private val messagesByUuid = mutableMapOf<String, ChatMessageInfo>()
    // Computed on the first highlight from that row's context and reused for all later highlights.
    private var highlightColor: Int? = null

    // Posted on the highlighted row's view to take the background back to transparent once the
    // delay has passed.
    private class HighlightResetTask(
        private val holder: RecyclerView.ViewHolder,
    ) : Runnable {
        /**
         * The safe cast means a holder of another type is left untouched.
         */
        override fun run() {
            (holder as? MessageViewHolder)?.itemView?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    // Keeps only the entries whose uuid is not already in messages. Duplicates inside the incoming
    // list itself are not compared with each other. The result is always a fresh ArrayList, so
    // callers can add it to messages without sharing the input list.
    private fun filterNewMessages(list: List<ChatMessageInfo>): ArrayList<ChatMessageInfo> {
        return ArrayList(list).filter { newMessage ->
            messages.none { existingMessage ->
                existingMessage.message.uuid == newMessage.message.uuid
            }
        }.let { ArrayList(it) }
    }

    // Sets showTime on messages[start..end], where a gap of more than 5 * 60 * 1000 = 300000 ms
    // from the last labelled message starts a new label. When end is start - 1, which is what an
    // empty batch gives, both loops do nothing. Labels are only ever set here, never cleared.
    private fun markTimeAnchors(
        start: Int,
        end: Int,
        isAfter: Boolean,
    ) {
        // Appended messages continue from the stored lastTimeAnchor and update it. Example: anchor
        // at T, new messages at T+4 min, T+6 min and T+12 min. The gaps are 240000 (no label),
        // 360000 (label, anchor moves) and 360000 (label).
        if (isAfter) {
            var lastTimeAnchor = lastTimeAnchor
            for (i in start..end) {
                val message = messages[i]
                if (lastTimeAnchor == null) {
                    message.showTime = true
                    firstTimeAnchor = message
                    lastTimeAnchor = message
                    this.lastTimeAnchor = message
                } else {
                    // Newer minus anchor time; a gap of exactly 300000 ms does not get a label.
                    if (message.message.time - lastTimeAnchor.message.time > 5 * 60 * 1000) {
                        message.showTime = true
                        lastTimeAnchor = message
                        this.lastTimeAnchor = message
                    }
                }
            }
        } else {
            // Guards the index read for an empty batch, where end is -1.
            if (start <= end) {
                firstTimeAnchor = messages[start]
            }
            // A prepended batch is measured only against itself, starting with no anchor, so its
            // first message always gets a label. Example: batch times 0, 200000 and 400000 get
            // labels at 0 and 400000.
            var lastTimeAnchor: ChatMessageInfo? = null
            for (i in start..end) {
                val message = messages[i]
                if (lastTimeAnchor == null) {
                    message.showTime = true
                    lastTimeAnchor = message
                } else {
                    // The absolute gap is used, so the comparison works whichever direction the
                    // batch's times run.
                    if (Math.abs(lastTimeAnchor.message.time - message.message.time) > 5 * 60 * 1000) {
                        message.showTime = true
                        lastTimeAnchor = message
                    }
                }
            }
        }
    }

    // Two passes. The first collects the data of every product, product DM and project
    // deadline-change card in list order. The second updates each card still marked PENDING with
    // the status of the last collected entry that has the same deadlineId and a non-pending
    // status, wherever that entry sits in the list. The pending card's attachment is replaced by a
    // copy whose localData carries that status. Its own status field stays PENDING.
    private fun updateDeadlineCards() {
        val deadlineMessages = mutableListOf<CommonChangeDeadlineMsgData>()
        // Cards whose data is null are skipped, so they can never be the source of a status.
        messages.forEach { item ->
            var data: CommonChangeDeadlineMsgData? = null
            if (item.message.msgType == MsgTypeEnum.custom) {
                val attach = item.message.attachment as CustomAttachment
                val message = attach.msg
                if (message is ProductChangeDeadlineMessage) {
                    val messageData = message.data
                    data = messageData
                } else if (message is ProductChangeDeadlineMessageDM) {
                    val messageData = message.data
                    data = messageData
                } else if (message is ProjectChangeDeadlineMessage) {
                    val messageData = message.data
                    data = messageData
                }
            }
            data?.let {
                deadlineMessages.add(it)
            }
        }
        // This pass reads attachments with a safe cast and skips custom messages whose attachment
        // is of another type.
        messages.forEach { item ->
            if (item.message.msgType == MsgTypeEnum.custom) {
                val attach = (item.message.attachment as? CustomAttachment) ?: return@forEach
                val message = attach.msg
                if (message is ProductChangeDeadlineMessage || message is ProductChangeDeadlineMessageDM
                    || message is ProjectChangeDeadlineMessage
                ) {
                    val data: CommonChangeDeadlineMsgData? = when (message) {
                        is ProductChangeDeadlineMessage -> message.data
                        is ProductChangeDeadlineMessageDM -> message.data
                        is ProjectChangeDeadlineMessage -> message.data
                        else -> null
                    }
                    if (data == null) {
                        return@forEach
                    }
                    // Only pending cards are rewritten. A card that already has a final status
                    // keeps it even if a later card differs.
                    if (data.status != ApprovalStatus.PENDING) {
                        return@forEach
                    }
                    // The latest message of the same change request whose status differs from the pending one
                    val curData = deadlineMessages.lastOrNull {
                        it.deadlineId == data.deadlineId && it.status != data.status
                    }
                    // If no other-status entry exists for the deadlineId, the pending card is left
                    // exactly as it was.
                    if (curData != null) {
                        when (message) {
                            is ProductChangeDeadlineMessage -> {
                                // Each branch casts to its own data class because copy is defined
                                // per data class. The CommonChangeDeadlineMsgData type alone
                                // cannot rebuild the card.
                                item.message.attachment = attach.copy(
                                    msg = message.copy(
                                        data = (data as ProductChangeDeadlineMsgData).copy(
                                            localData = CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg(status = curData.status)
                                        )
                                    )
                                )
                            }

                            is ProductChangeDeadlineMessageDM -> {
                                item.message.attachment = attach.copy(
                                    msg = message.copy(
                                        data = (data as ProductChangeDeadlineMsgDataDM).copy(
                                            localData = CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg(status = curData.status)
                                        )
                                    )
                                )
                            }

                            is ProjectChangeDeadlineMessage -> {
                                item.message.attachment = attach.copy(
                                    msg = message.copy(
                                        data = (data as ProjectChangeDeadlineMsgData).copy(
                                            localData = CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg(status = curData.status)
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Called only from appendMessages. It collects file and draw-draft messages sent from the
    // logged-in account (LoginManager.yunxinAccountId) whose data has no URL (file) or no draft
    // content (draw draft). Those messages are handed to UploadTasksManager.failUnfinishedUploads.
    // Messages from the other side are never collected.
    private fun prepareSelfFileMessages() {
        val failedMessages = mutableListOf<IMMessage>()
        val resumeMessages = mutableListOf<IMMessage>()
        messages.map { item ->
            val message = item.message
            if (message.msgType == MsgTypeEnum.custom) {
                val attach = message.attachment as CustomAttachment
                val inner = attach.msg
                val isFile = inner is FileMessage
                val isDraw = inner is DrawDraftMessage
                // Both the message-kind check and the sender check must hold; other custom message
                // types are ignored.
                if ((isFile || isDraw) && message.fromAccount == LoginManager.yunxinAccountId) {
                    if (isFile) {
                        val txt = inner.data.hasUrl()
                        if (!txt) {
                            failedMessages.add(message)
                        }
                    } else if (isDraw) {
                        val txt = inner.data.hasDraftContent
                        if (!txt) {
                            failedMessages.add(message)
                        }
                    }
                }
            }
        }
        // An empty list is still passed when nothing qualifies.
        UploadTasksManager.failUnfinishedUploads(failedMessages)
        IMDownloadTasksManager.resume(resumeMessages)
    }

    // Runs the same two-pass match twice, once for product negotiations and once for project
    // negotiations. First every result message's data is gathered. Then each negotiation card
    // whose negotiationId equals a result's id gets localData built from that result's status
    // through toLocalStatus. The first matching result in list order wins. Unlike the deadline and
    // abort passes, this changes message.data in place instead of copying it.
    private fun updatePriceNegotiationResults() {
        val projectPriceNegotiationResultMessages = mutableListOf<PriceNegotiationResultMsgData.ProductMsgData>()
        // Holds product result data despite the list's name; only
        // ProductPriceNegotiationResultMessage entries are added.
        messages.forEach { item ->
            var data: PriceNegotiationResultMsgData.ProductMsgData? = null
            if (item.message.msgType == MsgTypeEnum.custom) {
                val attach = item.message.attachment as CustomAttachment
                val message = attach.msg
                if (message is ProductPriceNegotiationResultMessage) {
                    val messageData = message.data
                    data = messageData
                }
            }
            data?.let {
                projectPriceNegotiationResultMessages.add(it)
            }
        }
        // Product negotiation cards are matched only against product results gathered above.
        messages.forEach { item ->
            if (item.message.msgType == MsgTypeEnum.custom) {
                val attach = item.message.attachment as CustomAttachment
                val message = attach.msg
                if (message is ProductPriceNegotiationMessage) {
                    // firstOrNull: when several results share a negotiationId, the earliest one in
                    // the list decides the status.
                    val curData = projectPriceNegotiationResultMessages.firstOrNull {
                        message.data?.negotiationId == it.negotiationId
                    }
                    curData?.let {
                        // A card with null data is left unchanged even when a result matched.
                        message.data?.let {
                            it.localData = LocalDataForPriceMsg(status = curData.status.toLocalStatus())
                        }
                        // The same attachment object is assigned back; the change itself was made
                        // on message.data above.
                        item.message.attachment = attach
                    }
                }
            }
        }

        // Holds project result data despite the list's name; only
        // ProjectPriceNegotiationResultMessage entries are added.
        val orderPriceNegotiationResultMessages = mutableListOf<PriceNegotiationResultMsgData.ProjectMsgData>()
        messages.forEach { item ->
            var data: PriceNegotiationResultMsgData.ProjectMsgData? = null
            if (item.message.msgType == MsgTypeEnum.custom) {
                val attach = item.message.attachment as CustomAttachment
                val message = attach.msg
                if (message is ProjectPriceNegotiationResultMessage) {
                    val messageData = message.data
                    data = messageData
                }
            }
            data?.let {
                orderPriceNegotiationResultMessages.add(it)
            }
        }
        // Project negotiation cards are matched only against project results. A product result
        // never changes a project card, even if the ids are equal.
        messages.forEach { item ->
            if (item.message.msgType == MsgTypeEnum.custom) {
                val attach = item.message.attachment as CustomAttachment
                val message = attach.msg
                if (message is ProjectPriceNegotiationMessage) {
                    val curData = orderPriceNegotiationResultMessages.firstOrNull {
                        message.data?.negotiationId == it.negotiationId
                    }
                    curData?.let {
                        message.data?.let {
                            it.localData = LocalDataForPriceMsg(status = curData.status.toLocalStatus())
                        }
                        item.message.attachment = attach
                    }
                }
            }
        }
    }

    // Order-abort cards take the status of the last abort message in the list that has the same
    // abortId, and that message can be the card itself. Product abort data is used for both
    // ProductOrderAbortMessage and OvsProductOrderAbortMessage cards. Project abort cards use only
    // project abort data. Matching cards get a copied attachment whose localData keeps any
    // existing fields and sets only status.
    private fun updateOrderAborts() {
        val productOrderAbortMsgs = mutableListOf<OrderAbortMsgData.Product>()
        // Only ProductOrderAbortMessage data is collected here; Ovs cards are matched against it
        // but never add to it.
        messages.forEach { item ->
            var data: OrderAbortMsgData.Product? = null
            if (item.message.msgType == MsgTypeEnum.custom) {
                val attach = item.message.attachment as? CustomAttachment
                val message = attach?.msg
                if (message is ProductOrderAbortMessage) {
                    val messageData = message.data
                    data = messageData
                }
            }
            data?.let {
                productOrderAbortMsgs.add(it)
            }
        }
        // Each early return skips one message only: a non-custom attachment, another message type,
        // or null data.
        messages.forEach { item ->
            if (item.message.msgType == MsgTypeEnum.custom) {
                val attach = item.message.attachment as? CustomAttachment ?: return@forEach
                val message: ProductOrderAbortMessage = attach.msg as? ProductOrderAbortMessage ?: return@forEach
                val data = message.data ?: return@forEach
                // lastOrNull: with several messages for one abortId, the one nearest the end of
                // the list decides every card's status.
                val curData = productOrderAbortMsgs.lastOrNull {
                    data.abortId == it.abortId
                }
                curData?.let {
                    item.message.attachment = attach.copy(
                        msg = message.copy(
                            data = data.copy(
                                localData = (data.localData ?: LocalDataForOrderAbortMsg()).copy(status = curData.status)
                            )
                        )
                    )
                }
            }
        }
        // Ovs product abort cards read their status from the product abort list built above.
        messages.forEach { item ->
            if (item.message.msgType == MsgTypeEnum.custom) {
                val attach = item.message.attachment as? CustomAttachment ?: return@forEach
                val message: OvsProductOrderAbortMessage = attach.msg as? OvsProductOrderAbortMessage ?: return@forEach
                val data = message.data ?: return@forEach
                val curData = productOrderAbortMsgs.lastOrNull {
                    data.abortId == it.abortId
                }
                curData?.let {
                    item.message.attachment = attach.copy(
                        msg = message.copy(
                            data = data.copy(
                                localData = (data.localData ?: LocalDataForOrderAbortMsg()).copy(status = curData.status)
                            )
                        )
                    )
                }
            }
        }

        // Project aborts are collected separately, so product and project cards with the same
        // abortId do not affect each other.
        val orderAbortMsgs = mutableListOf<OrderAbortMsgData.Project>()
        messages.forEach { item ->
            var data: OrderAbortMsgData.Project? = null
            if (item.message.msgType == MsgTypeEnum.custom) {
                val attach = item.message.attachment as? CustomAttachment
                val message = attach?.msg
                if (message is ProjectOrderAbortMessage) {
                    val messageData = message.data
                    data = messageData
                }
            }
            data?.let {
                orderAbortMsgs.add(it)
            }
        }
        // Same rewrite as the product pass, limited to ProjectOrderAbortMessage cards.
        messages.forEach { item ->
            if (item.message.msgType == MsgTypeEnum.custom) {
                val attach = item.message.attachment as? CustomAttachment ?: return@forEach
                val message: ProjectOrderAbortMessage = attach.msg as? ProjectOrderAbortMessage ?: return@forEach
                val data = message.data ?: return@forEach
                val curData = orderAbortMsgs.lastOrNull {
                    data.abortId == it.abortId
                }
                curData?.let {
                    item.message.attachment = attach.copy(
                        msg = message.copy(
                            data = data.copy(
                                localData = (data.localData ?: LocalDataForOrderAbortMsg()).copy(status = curData.status)
                            )
                        )
                    )
                }
            }
        }
    }

    // Adds newer messages at the end. The card passes run over the whole list, so an earlier card
    // whose result arrives in this batch is updated too. The order is store, recompute cards, fail
    // unfinished uploads, then mark time labels from the old end onward. A full refresh is used
    // because earlier rows may have changed as well.
    fun appendMessages(list: List<ChatMessageInfo>) {
        val start = messages.size
        // Already-present uuids are dropped first, so the index range below covers only rows that
        // are really new.
        val newList = filterNewMessages(list)
        messages.addAll(newList)
        messagesByUuid.putAll(newList.associateBy { it.message.uuid })
        // Must run after the new messages are in messages, since every pass scans the whole list.
        updatePriceNegotiationResults()
        updateOrderAborts()
        updateDeadlineCards()
        prepareSelfFileMessages()
        // For an empty batch this is start - 1, which makes markTimeAnchors do nothing.
        val end = start + newList.size - 1
        markTimeAnchors(start, end, true)
        notifyDataSetChanged()
    }

    // Adds older messages at the top. Card states are recomputed over the whole list, so older
    // cards pick up results from newer messages, and the range insert keeps the existing rows in place.
    fun prependMessages(list: List<ChatMessageInfo>) {
        // Duplicates are dropped here, so newList.size is exactly the number of rows inserted at
        // the top.
        val newList = filterNewMessages(list)
        messages.addAll(0, newList)
        messagesByUuid.putAll(newList.associateBy { it.message.uuid })
        updatePriceNegotiationResults()
        updateOrderAborts()
        updateDeadlineCards()
        // Marks labels from 0 to the batch's last index; for an empty batch that range is 0..-1
        // and nothing is marked.
        markTimeAnchors(0, newList.size - 1, false)
        // Only an insertion is announced, so rows already on screen are not rebound. A card below
        // whose state changed in the passes above keeps its old drawing until it is bound again.
        notifyItemRangeInserted(0, newList.size)
    }

    // Sets the new status on the stored message object found by uuid, then replaces the row with
    // the given message. The row is rebound with the UPDATE_MESSAGE_STATUS payload. If the uuid is
    // unknown, both steps do nothing.
    fun updateMessageStatus(message: IMMessage) {
        messages.find { it.message.uuid == message.uuid }?.message?.let {
            setStatus(it, message.status)
        }
        updateMessage(message, UpdatePayloadType.UPDATE_MESSAGE_STATUS)
    }

    // Empties the list, the uuid map and both anchors, so the next append labels its first message
    // as if the chat were new.
    fun clearMessages() {
        messages.clear()
        messagesByUuid.clear()
        firstTimeAnchor = null
        lastTimeAnchor = null
        notifyDataSetChanged()
    }

    companion object {
        const val MAX_SPAN_COUNT = 8
    }

    // Uses the last match by uuid; returns -1 when the message is not in the list.
    fun findMessageIndex(imMessage: IMMessage): Int {
        return messages.indexOfLast {
            it.message.uuid == imMessage.uuid
        }
    }

    // Gives the row a 10% alpha tint of the highlight colour for 2000 ms. The alpha is ceil(255 *
    // 0.1) = ceil(25.5) = 26. A null holder, for example a row not laid out yet, is ignored.
    fun highlightItem(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder == null) {
            return
        }

        // The colour is resolved only once, so later highlights skip the resource lookup.
        if (highlightColor == null) {
            highlightColor = ColorUtils.setAlphaComponent(
                ContextCompat.getColor(viewHolder.itemView.context, ColorRes.highlight),
                ceil(255f * 0.1).toInt()
            )
        }

        viewHolder.itemView.run {
            setBackgroundColor(highlightColor!!)
            // The reset is posted on the row view itself, so it runs on that view's thread after
            // the delay.
            postDelayed(HighlightResetTask(viewHolder), 2000)
        }
    }

    // Rebinds the first row with the same uuid, without a payload. The return inside the inline
    // lambda leaves the whole function once a row is found; an unknown uuid does nothing.
    fun notifyMessageChanged(message: IMMessage) {
        messages.forEachIndexed { index, chatMessageInfo ->
            if (chatMessageInfo.message.uuid == message.uuid) {
                notifyItemChanged(index)
                return
            }
        }
    }

    // Partial-update payloads passed to notifyItemChanged. RecyclerView delivers them to the
    // payload bind below, and the holder receives them through bindData. id exposes the string key
    // through Identifiable2.
    enum class UpdatePayloadType(private val payloadId: String) : Identifiable2<String> {
        UPDATE_AVATAR_FRAME(payloadId = "update_avatar_frame"),
        UPDATE_FILE_PROGRESS(payloadId = "update_file_progress"),
        UPDATE_AUDIT_STATUS(payloadId = "update_audit_status"),
        UPDATE_MESSAGE_STATUS(payloadId = "update_message_status")
        ;

        override val id: String
            get() = payloadId
    }

    // Full bind, used when no payloads are pending; every holder also gets latestTime.
    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bindData(messages[position], latestTime)
    }

    // RecyclerView calls this one when a row changes. payloads is empty for a plain
    // notifyItemChanged, and the list is passed on to the holder unchanged.
    override fun onBindViewHolder(holder: MessageViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.bindData(messages[position], latestTime, payloads)
    }

    // viewType is the MessageType id returned by getItemViewType. It is mapped back to the enum
    // here, and LEFT/RIGHT pairs build the same holder class with senderIsMe false or true.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        LayoutInflater.from(parent.context)

        // A viewType with no matching MessageType, or a type not listed below, falls through to
        // TipsMessageVH.
        val viewHolder: MessageViewHolder = when (MessageType.values().firstOrNull { it.id == viewType }) {
            MessageType.TEXT_LEFT -> TextMessageVH(
                context = parent.context,
                senderIsMe = false,
                translatorState = translatorState
            )

            MessageType.TEXT_RIGHT -> TextMessageVH(
                context = parent.context,
                senderIsMe = true,
                translatorState = translatorState
            )

            MessageType.IMAGE_LEFT -> ImageMessageVH(
                context = parent.context,
                senderIsMe = false,
                callback = onClickImage
            )

            MessageType.IMAGE_RIGHT -> ImageMessageVH(
                context = parent.context,
                senderIsMe = true,
                callback = onClickImage
            )

            MessageType.PROJECT_LEFT -> OldProjectMessageVH(
                context = parent.context,
                senderIsMe = false,
                onClickProjectMsg = onClickProjectMsg
            )

            MessageType.PROJECT_RIGHT -> OldProjectMessageVH(
                context = parent.context,
                senderIsMe = true,
                onClickProjectMsg = onClickProjectMsg
            )

            MessageType.PRICE_NEGOTIATION_LEFT -> PriceNegotiationMessageVH(
                context = parent.context,
                senderIsMe = false,
                onAgreePriceClicked = onAgreePriceClicked,
                onRejectPriceClicked = onRejectPriceClicked,
                onAgreeProjectPriceNegotiationClicked = onAgreeProjectPriceNegotiationClicked,
                onRejectProjectPriceNegotiationClicked = onRejectProjectPriceNegotiationClicked
            )

            MessageType.PRICE_NEGOTIATION_RIGHT -> PriceNegotiationMessageVH(
                context = parent.context,
                senderIsMe = true,
                onAgreePriceClicked = onAgreePriceClicked,
                onRejectPriceClicked = onRejectPriceClicked,
                onAgreeProjectPriceNegotiationClicked = onAgreeProjectPriceNegotiationClicked,
                onRejectProjectPriceNegotiationClicked = onRejectProjectPriceNegotiationClicked
            )

            MessageType.PRICE_NEGOTIATION_RESULT_LEFT -> PriceNegotiationResultViewHolder(
                context = parent.context,
                senderIsMe = false
            )

            MessageType.PRICE_NEGOTIATION_RESULT_RIGHT -> PriceNegotiationResultViewHolder(
                context = parent.context,
                senderIsMe = true
            )

            MessageType.PRODUCT_ORDER_ABORT_LEFT -> OrderAbortMessageVH(
                context = parent.context,
                senderIsMe = false,
                translatorState = translatorState
            )

            MessageType.PRODUCT_ORDER_ABORT_RIGHT -> OrderAbortMessageVH(
                context = parent.context,
                senderIsMe = true,
                translatorState = translatorState
            )

            MessageType.ORDER_MESSAGE_LEFT -> OrderMessageVH(
                context = parent.context,
                senderIsMe = false,
                translatorState = translatorState,
                onReviewClicked = onReviewClicked
            )

            MessageType.ORDER_MESSAGE_RIGHT -> OrderMessageVH(
                context = parent.context,
                senderIsMe = true,
                translatorState = translatorState,
                onReviewClicked = onReviewClicked
            )

            MessageType.RECALL_TIPS -> RecalledMessageVH(
                context = parent.context
            )

            MessageType.CHARACTER_CARD_LEFT -> CharacterCardViewHolder(
                context = parent.context,
                senderIsMe = false
            )

            MessageType.CHARACTER_CARD_RIGHT -> CharacterCardViewHolder(
                context = parent.context,
                senderIsMe = true
            )

            MessageType.CHANGE_DEADLINE_CARD_LEFT -> ChangeDeadlineCardMessageVH(
                context = parent.context,
                senderIsMe = false,
                onChangeDeadlineStatusClicked = onChangeProductDeadlineClicked
            )

            MessageType.CHANGE_DEADLINE_CARD_RIGHT -> ChangeDeadlineCardMessageVH(
                context = parent.context,
                senderIsMe = true,
                onChangeDeadlineStatusClicked = onChangeProductDeadlineClicked
            )

            MessageType.CHANGE_DEADLINE_CARD_LEFT_DM -> ProductChangeDeadlineCardVH(
                context = parent.context,
                senderIsMe = false,
                onChangeDeadlineStatusClicked = onChangeProductDeadlineClicked,
                translatorState = translatorState
            )

            MessageType.CHANGE_DEADLINE_CARD_RIGHT_DM -> ProductChangeDeadlineCardVH(
                context = parent.context,
                senderIsMe = true,
                onChangeDeadlineStatusClicked = onChangeProductDeadlineClicked,
                translatorState = translatorState
            )

            MessageType.PROJECT_CHANGE_DEADLINE_CARD_LEFT -> ProjectChangeDeadlineCardVH(
                context = parent.context,
                senderIsMe = false,
                onChangeDeadlineStatusClicked = onChangeProjectDeadlineClicked
            )

            MessageType.PROJECT_CHANGE_DEADLINE_CARD_RIGHT -> ProjectChangeDeadlineCardVH(
                context = parent.context,
                senderIsMe = true,
                onChangeDeadlineStatusClicked = onChangeProjectDeadlineClicked
            )

            MessageType.MEME_LEFT -> MemeViewHolder(
                context = parent.context,
                senderIsMe = false,
                onMemeClicked = onMemeClicked
            )

            MessageType.MEME_RIGHT -> MemeViewHolder(
                context = parent.context,
                senderIsMe = true,
                onMemeClicked = onMemeClicked
            )

            MessageType.QUOTE_LEFT -> QuoteMessageVH(
                context = parent.context,
                senderIsMe = false,
                translatorState = translatorState,
                customAttachParser = sharedHelper,
                onQuotedMessageClicked = onQuotedMessageClicked
            )

            MessageType.QUOTE_RIGHT -> QuoteMessageVH(
                context = parent.context,
                senderIsMe = true,
                translatorState = translatorState,
                customAttachParser = sharedHelper,
                onQuotedMessageClicked = onQuotedMessageClicked
            )

            MessageType.SUBSCRIBE -> SubscribeMessageVH(parent.context)

            MessageType.ANNOTATION_IMAGE_LEFT -> AnnotationImageMessageVH(context = parent.context, senderIsMe = false)

            MessageType.ANNOTATION_IMAGE_RIGHT -> AnnotationImageMessageVH(context = parent.context, senderIsMe = true)

            MessageType.PROJECT_ORDER_ABORT_LEFT -> OrderAbortMessageVH(
                context = parent.context,
                senderIsMe = false,
                translatorState = translatorState
            )

            MessageType.PROJECT_ORDER_ABORT_RIGHT -> OrderAbortMessageVH(
                context = parent.context,
                senderIsMe = true,
                translatorState = translatorState
            )

            MessageType.DEMAND_TABLE_LEFT -> DemandTableMessageViewHolder(
                context = parent.context,
                senderIsMe = false
            )

            MessageType.DEMAND_TABLE_RIGHT -> DemandTableMessageViewHolder(
                context = parent.context,
                senderIsMe = true
            )

            MessageType.FILE_LEFT -> FileMessageViewHolder(
                context = parent.context,
                senderIsMe = false,
                onFileClicked = onFileClicked
            )

            MessageType.FILE_RIGHT -> FileMessageViewHolder(
                context = parent.context,
                senderIsMe = true,
                onFileClicked = onFileClicked
            )

            MessageType.COMMISSION_LEFT -> CommissionMessageVH(
                context = parent.context,
                senderIsMe = false
            )

            MessageType.COMMISSION_RIGHT -> CommissionMessageVH(
                context = parent.context,
                senderIsMe = true
            )

            MessageType.DRAW_DRAFT_LEFT -> DrawDraftMessageVH(
                context = parent.context,
                senderIsMe = false,
                onFileClicked = onDrawDraftClicked
            )

            MessageType.DRAW_DRAFT_RIGHT -> DrawDraftMessageVH(
                context = parent.context,
                senderIsMe = true,
                onFileClicked = onDrawDraftClicked
            )

            // Both pause-countdown sides share one holder that takes no sender flag.
            MessageType.PRODUCT_ORDER_PAUSE_COUNTDOWN_LEFT, MessageType.PRODUCT_ORDER_PAUSE_COUNTDOWN_RIGHT -> ProductOrderPauseCountdownMessageVH(
                context = parent.context
            )

            MessageType.COMMISSION_OPEN -> CommissionOpenMessageVH(context = parent.context)

            MessageType.NEW_SETTLE_ARTIST -> NewlySettledArtistViewHolder(context = parent.context)

            MessageType.DONATE_ORDER_LEFT -> DonateOrderViewHolder(
                context = parent.context,
                senderIsMe = false
            )

            MessageType.DONATE_ORDER_RIGHT -> DonateOrderViewHolder(
                context = parent.context,
                senderIsMe = true
            )

            MessageType.DONATE_ORDER_TIP -> DonateOrderTipViewHolder(
                context = parent.context
            )

            MessageType.BUYER_DONATE_ORDER_MESSAGE_LEFT -> BuyerDonateOrderMessageViewHolder(
                context = parent.context,
                senderIsMe = false
            )

            MessageType.BUYER_DONATE_ORDER_MESSAGE_RIGHT -> BuyerDonateOrderMessageViewHolder(
                context = parent.context,
                senderIsMe = true
            )

            MessageType.PRODUCT_LEFT -> ProductMessageVH(context = parent.context, senderIsMe = false)
            MessageType.PRODUCT_RIGHT -> ProductMessageVH(context = parent.context, senderIsMe = true)

            MessageType.COMMISSION_INVITATION_LEFT -> CommissionInvitationMessageVH(context = parent.context, senderIsMe = false)
            MessageType.COMMISSION_INVITATION_RIGHT -> CommissionInvitationMessageVH(context = parent.context, senderIsMe = true)

            MessageType.COLLECTION_FOLDER_LEFT -> CollectionFolderViewHolder(context = parent.context, senderIsMe = false)
            MessageType.COLLECTION_FOLDER_RIGHT -> CollectionFolderViewHolder(context = parent.context, senderIsMe = true)

            MessageType.ARTWORK_LEFT -> ArtworkMessageVH(context = parent.context, senderIsMe = false)
            MessageType.ARTWORK_RIGHT -> ArtworkMessageVH(context = parent.context, senderIsMe = true)

            MessageType.COMMISSION_RECOMMEND -> CommissionRecommendMessageVH(context = parent.context)

            MessageType.NOTIFICATION -> NotificationMessageVH(
                context = parent.context,
            )

            MessageType.GIFT_ASSISTANT -> GiftAssistantMessageVH(
                context = parent.context,
                onGiftClicked = onGiftAssistantClicked
            )

            MessageType.GIFT_LEFT -> GiftMessageVH(
                context = parent.context,
                senderIsMe = false,
                onGiftClicked = onGiftClicked
            )

            MessageType.GIFT_RIGHT -> GiftMessageVH(
                context = parent.context,
                senderIsMe = true,
                onGiftClicked = onGiftClicked
            )

            MessageType.GIFT_TIP -> GiftTipMessageViewHolder(
                context = parent.context,
                onGiftTipClicked = onGiftTipClicked
            )

            MessageType.COMMISSION_OPEN_INFORM -> CommissionOpenInformVH(context = parent.context)
            MessageType.COMMISSION_PROCESS_LIFT -> CommissionProcessMessageVH(context = parent.context, senderIsMe = false)
            MessageType.COMMISSION_PROCESS_RIGHT -> CommissionProcessMessageVH(context = parent.context, senderIsMe = true)
            else -> TipsMessageVH(
                context = parent.context
            )
        }

        // Done for every holder type, so every row can raise resend and the long-press actions
        // whatever its layout.
        viewHolder.setResendMsgClicked(resendMsg)
        viewHolder.setActionCallbacks(
            onRecallClicked,
            onQuoteClicked,
            onPinClicked,
            onCancelPinClicked,
            onTranslationClicked,
            onCancelTranslationClicked,
            onAddIxdeRixClicked
        )
        return viewHolder
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    // Returns the stored type's id, which onCreateViewHolder converts back to a MessageType.
    override fun getItemViewType(position: Int): Int {
        return messages[position].type.id
    }

    // Removes the first row with the uuid along with its map entry. The full refresh runs even
    // when nothing was found.
    fun removeMessage(message: IMMessage) {
        messages.find { it.message.uuid == message.uuid }?.let {
            messages.remove(it)
            messagesByUuid.remove(message.uuid)
        }
        notifyDataSetChanged()
    }

    // Returns the top row's message, which is the oldest loaded after prepends, or null when the
    // list is empty.
    fun getFirstMessage(): IMMessage? {
        return if (messages.size > 0) {
            messages[0].message
        } else {
            null
        }
    }

    // Does nothing unless both extras are given. Rows sent by chatWithNimAccountId get the
    // contact's extra; all other rows get the user's own extra.
    fun updateUserExtras(contactUserExtra: ChatMessageInfo.UserExtra?, mySelfUserExtra: ChatMessageInfo.UserExtra?) {
        contactUserExtra ?: return
        mySelfUserExtra ?: return

        // Entries are replaced with copies, so each ChatMessageInfo object changes identity.
        messages.forEachIndexed { index, message ->
            messages[index] = message.copy(
                userExtra = if (message.message.fromAccount == chatWithNimAccountId) contactUserExtra else mySelfUserExtra
            )
        }

        // Going through updateMessage also refreshes the uuid map with the copied entries and
        // rebinds each row with UPDATE_AVATAR_FRAME.
        messages.forEach { message ->
            updateMessage(message.message, UpdatePayloadType.UPDATE_AVATAR_FRAME)
        }
    }

    // Moves latestTime forward only and rebinds every row. Example: with latestTime 1000, a call
    // with 900 is ignored, while 1000 or more is stored and triggers the refresh.
    fun updateLatestTime(time: Long) {
        if (time < latestTime) {
            return
        }
        latestTime = time
        notifyDataSetChanged()
    }

    // For each uuid found in messagesByUuid, the result of withAuditInfo on that message replaces
    // its row through updateMessage with UPDATE_AUDIT_STATUS. Unknown uuids are skipped. The
    // returned list holds the updated messages in the map's iteration order.
    fun applyAuditInfo(msgUuidToAuditId: Map<String, MsgAuditInfo>): List<IMMessage> {
        return msgUuidToAuditId.mapNotNull { (msgUuid, auditInfo) ->
            messagesByUuid[msgUuid]?.message?.withAuditInfo(auditInfo)
        }.toList().also { messages ->
            messages.forEach {
                updateMessage(it, UpdatePayloadType.UPDATE_AUDIT_STATUS)
            }
        }
    }

    // Replaces the first row with the message's uuid, keeping its type, user extra and other
    // fields, and re-derives msgStatus from the message's own status. Rows not in the list are
    // ignored. Without a payload the whole row is rebound.
    fun updateMessage(message: IMMessage, payload: Any? = null) {
        val index = messages.indexOfFirst { it.message.uuid == message.uuid }
        if (index == -1) {
            return
        }
        // The copy must also be put in messagesByUuid, or applyAuditInfo would later start from
        // the replaced entry.
        messages[index] = messages[index].copy(
            msgStatus = message.status.toMessageStatus(),
            message = message
        )
        messagesByUuid[message.uuid] = messages[index]

        if (payload == null) {
            notifyItemChanged(index)
        } else {
            notifyItemChanged(index, payload)
        }
    }

    // Finds the recalled message with the SDK's isTheSame comparison. If a tips message is given,
    // it replaces that row as a RECALL_TIPS entry that keeps the original sender's user extra.
    // Otherwise the row is removed. Nothing happens when no row matches.
    fun handleRecall(recalledMessage: IMMessage, recalledTipsMessage: IMMessage?) {
        messages.firstOrNull { chatMessage ->
            chatMessage.message.isTheSame(recalledMessage)
        }?.let { matchedChatMessage ->
            messages.indexOf(matchedChatMessage).takeIf { it != -1 }?.also { index ->
                if (recalledTipsMessage != null) {
                    // A new ChatMessageInfo is built, so no other per-row field of the recalled
                    // entry, such as its time label, is carried over.
                    messages[index] = ChatMessageInfo(
                        message = recalledTipsMessage,
                        userExtra = matchedChatMessage.userExtra,
                        type = MessageType.RECALL_TIPS,
                        msgStatus = recalledTipsMessage.status.toMessageStatus()
                    )
                } else {
                    // Removing shifts every later index down by one; the full refresh below covers
                    // that.
                    messages.removeAt(index)
                }
                notifyDataSetChanged()
            }
        }
    }
}

// A negotiation result's status as the price message keeps it locally; a submitted one is undecided.
private fun im.customattachment.PriceNegotiationStatus?.toLocalStatus() = when (this) {
    // AGREED maps to AGREE and REJECTED maps to REJECT.
    im.customattachment.PriceNegotiationStatus.AGREED -> negotiation.NegotiationStatus.AGREE
    im.customattachment.PriceNegotiationStatus.REJECTED -> negotiation.NegotiationStatus.REJECT
    // RECALLED maps to INVALID. Any other status, and a null status, maps to null.
    im.customattachment.PriceNegotiationStatus.RECALLED -> negotiation.NegotiationStatus.INVALID
    else -> null
}
