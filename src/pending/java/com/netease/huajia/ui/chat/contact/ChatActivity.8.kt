/*
 * Drives a chat screen's message list from a view model whose calls return observable resources.
 * Each handler reacts to loading, success and error states by showing or hiding a loading
 * indicator, updating the message adapter, or showing a toast. The first page, older history pages
 * and jumps to one message all feed the same adapter; the jump path can empty it and rebuild it
 * from an anchor message. Order reviews, price negotiations and draw drafts turn custom message
 * data into view-model requests or router launches. Each call adds a new observer tied to this
 * activity's lifecycle.
 */
package com.netease.huajia.ui.chat.contact

import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import account.AccountManager
import app.ui.base.BaseActivity
import com.netease.huajia.api.NetworkMonitor
import com.netease.huajia.core.model.nim.IMUploadStorageData
import com.netease.huajia.ui.chat.custommsg.CustomAttachment
import com.netease.huajia.ui.chat.custommsg.model.CustomMessage
import com.netease.huajia.ui.chat.custommsg.model.DrawDraftMessage
import com.netease.huajia.ui.chat.custommsg.model.DrawDraftMsgData
import com.netease.huajia.ui.chat.custommsg.model.OrderInfoForMsg
import com.netease.huajia.ui.chat.custommsg.model.PriceNegotiationMsgData
import com.netease.huajia.ui.chat.custommsg.model.getOriginalUri
import com.netease.huajia.ui.chat.custommsg.model.getPreviewUri
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import app.ui.base.BaseBottomSheet
import input.ChatInputPanel
import negotiation.PriceStatus
import closet.vm.OrderType
import payment.NegotiationPayDialog
import paymethod.PayMethodConverter
import resource.Status
import resources.R
import review.ReviewType
import router.DeadlineRequest
import router.DrawDraftRouter
import router.ReviewRouter
import upload.UploadStorage

class ChatActivity : BaseActivity() {
    private lateinit var deadlineLauncher: ActivityResultLauncher<DeadlineRequest>
    private lateinit var drawDraftLauncher: ActivityResultLauncher<DrawDraftRouter.LaunchArgs>
    private lateinit var messageAdapter: ChatMessageAdapter
    /**
     * Becomes true once observeInitialMessages handles its first successful result, even when that
     * result carries no data.
     */
    private var initialLoaded = false
    private lateinit var chatInput: ChatInputPanel
    private var bottomSheet: BaseBottomSheet? = null
    private var pendingMessage: IMMessage? = null
    private val viewModel: ChatViewModel by viewModels()
    /**
     * Built when the activity object is constructed, with the activity as its context;
     * scrollToMessage and loadMessagesUntilLatest both call X1 on it.
     */
    private val layoutManager = LinearLayoutManager(this)

    companion object

    /**
     * Hides the input panel when a touch ends; returning false leaves the event unconsumed, so the
     * view still gets its normal touch handling.
     */
    private fun onInputTouch(view: View, event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            hideInputPanel()
        }
        return false
    }

    // Keeps loading newer pages from the anchor until the latest message is reached.
    private fun loadMessagesUntilLatest(anchorMessage: IMMessage, list: MutableList<IMMessage>, i: Int = 10) {
        // Each request asks for up to 1000 messages newer than the anchor, and a page shorter than
        // 1000 counts as the last one. With i starting at 10 there are at most eleven requests, so
        // if all eleven pages come back full the failure toast shows and nothing is displayed.
        val liveData = viewModel.queryMessages(anchorMessage, QueryDirectionEnum.QUERY_NEW, 1000)
        liveData.observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    showLoading()
                }

                Status.SUCCESS -> {
                    val data = resource.data ?: emptyList()
                    // The same list object is passed down every recursive call, so pages build up
                    // in the order they arrive.
                    list.addAll(data)
                    if (data.size < 1000) {
                        val l = toAdapterItems(list)
                        // The adapter is emptied and refilled from the whole accumulated list, and
                        // position 0 is then passed to X1 and highlightMessage.
                        messageAdapter.clearMessages()
                        messageAdapter.addHistoryMessages(l)
                        layoutManager.X1(0)
                        hideLoading()
                        highlightMessage(0)
                    } else {
                        if (i > 0) {
                            // The last message of a full page becomes the anchor for the next
                            // request, and the remaining-attempt count drops by one.
                            loadMessagesUntilLatest(
                                data.last(), list, i - 1
                            )
                        } else {
                            toast(getString(R.string.load_messages_failed))
                            hideLoading()
                        }
                    }
                }

                // An error on any page drops the messages gathered so far and leaves the adapter
                // untouched.
                Status.ERROR -> {
                    toast(getString(R.string.load_messages_failed))
                    hideLoading()
                }

                else -> {}
            }
        }
    }

    private fun reloadFromMessage(anchorMessage: IMMessage) {
        // Seeds the accumulator with the anchor itself so it comes before every loaded page in the
        // list that replaces the adapter contents.
        loadMessagesUntilLatest(anchorMessage, mutableListOf(anchorMessage))
    }

    private fun openOrderReview(order: OrderInfoForMsg) {
        // The when covers both order kinds without an else, and the resulting OrderType is used
        // for both the review query and the editor arguments.
        val type = when (order) {
            is OrderInfoForMsg.ProductOrder -> OrderType.PRODUCT
            is OrderInfoForMsg.ProjectOrder -> OrderType.PROJECT
        }
        val liveData = viewModel.getOrderReviews(order.orderId, type)
        liveData.observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    showLoading()
                }

                Status.SUCCESS -> {
                    val payload = resource.data
                    // Picks the first review written by the current user; a null reviewer or a
                    // null isMe counts as not the user's.
                    val review =
                        payload?.reviews?.find { it.reviewer?.isMe == true }

                    val activity = this
                    // With no payload or no review of the user's own, the review editor opens. Its
                    // type is BUYER_REVIEW when the order's buyerUid is the current user and
                    // SELLER_REVIEW for anyone else. Otherwise the existing reviews open, keyed by
                    // orderId for product orders and by projectId for project orders.
                    if (payload == null || review == null) {
                        val buyerUid = when (order) {
                            is OrderInfoForMsg.ProductOrder -> order.buyerUid
                            is OrderInfoForMsg.ProjectOrder -> order.buyerUid
                        }
                        ReviewRouter.openReviewEditor(
                            baseActivity,
                            ReviewRouter.ReviewEditArgs(
                                order.orderId,
                                if (AccountManager.isCurrentUser(userId = buyerUid)) {
                                    ReviewType.BUYER_REVIEW
                                } else {
                                    ReviewType.SELLER_REVIEW
                                },
                                type,
                                null
                            )
                        )
                    } else {
                        if (order is OrderInfoForMsg.ProductOrder) {
                            ReviewRouter.openProductOrderReviews(
                                baseActivity,
                                order.orderId,
                                payload
                            )
                        } else if (order is OrderInfoForMsg.ProjectOrder) {
                            ReviewRouter.openProjectReviews(
                                baseActivity,
                                order.projectId,
                                payload
                            )
                        }
                    }
                    // activity is just this; loading is hidden after the router call on either
                    // branch.
                    activity.hideLoading()
                }

                Status.ERROR -> {
                    showToast(resource.message)
                    this.hideLoading()
                }

                else -> {}
            }
        }
    }

    private fun observeInitialMessages() {
        // Loads the conversation's first page, handling only the success and error states.
        viewModel.loadMessages().observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    resource.data?.let { msg ->
                        val data = toAdapterItems(msg)

                        // Passes the newest message sent by the contact's account, or null when
                        // the page holds none.
                        updateLastReceivedMessage(
                            data.findLast { it.message.fromAccount == viewModel.contactAccount() }?.message
                        )

                        messageAdapter.addMessages(data)
                        // Receipts are sent for the raw message list, not the adapter items, with
                        // the flag set to false.
                        viewModel.messageReceipts().send(msg, false)
                    }
                    // Runs even when data is null, so a successful empty result still scrolls and
                    // marks the initial load as done.
                    scrollToLatest()
                    initialLoaded = true
                }
                Status.ERROR -> {
                    toast(resource.message.toString())
                }
                else -> {}
            }
        }
    }

    private fun loadHistoryMessages() {
        // Pages older history before the adapter's first message. It returns without any request
        // or toast when the adapter is empty or the device is offline, and it shows no loading
        // indicator.
        val messages = messageAdapter.firstMessage() ?: return
        if (NetworkMonitor.isConnected()) {
            viewModel.loadHistoryMessages(messages).observe(this) { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        resource.data?.let { msg ->
                            val data = toAdapterItems(msg)
                            messageAdapter.addHistoryMessages(data)
                        }
                    }

                    Status.ERROR -> {
                        toast(resource.message.toString())
                    }

                    else -> {}
                }
            }
        }
    }

    private fun scrollToMessage(message: IMMessage) {
        showLoading()
        // A message already in the adapter is positioned with X1 and highlighted. Otherwise the
        // list is rebuilt starting from that message.
        val i = messageAdapter.indexOfMessage(message)
        if (i != -1) {
            layoutManager.X1(i)
            highlightMessage(i)
        } else {
            reloadFromMessage(message)
        }
        // reloadFromMessage only starts an asynchronous query, so this runs before its result
        // arrives; that query's own LOADING state shows the indicator again.
        hideLoading()
    }

    private fun onNegotiationAgree(data: PriceNegotiationMsgData, message: IMMessage) {
        val liveData = viewModel.agreeNegotiation(data.negotiationId)
        liveData.observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    showLoading()
                }

                Status.SUCCESS -> {
                    // A SUCCESS without data throws a NullPointerException here.
                    val payloads = resource.data!!
                    // When payment is needed, a pay dialog opens with the price, the converted pay
                    // methods, the account balance and the payment tips. Its callback toasts the
                    // extra message.
                    if (payloads.needPay) {
                        val payMethods = payloads.payMethods
                        val payAccount = payloads.payAccount
                        val quotation = payloads.extra

                        val dialog = NegotiationPayDialog(
                            baseActivity,
                            payloads.price,
                            payMethods?.let { PayMethodConverter.convert(it) },
                            payAccount?.balance,
                            quotation?.payTips,
                            { showToast(payloads.extra?.message) }
                        )
                        dialog.show(supportFragmentManager)
                    }

                    // This check runs whether or not payment was needed, so one response can both
                    // open the dialog and show a toast. A price status of INVALID marks the
                    // negotiation message as invalid.
                    if (payloads.extra != null) {
                        if ((payloads.priceDetails?.status == PriceStatus.INVALID)) {
                            updateInvalidNegotiation(message)
                        }
                        showToast(resource.data!!.extra?.message)
                    }
                    hideLoading()
                }

                Status.ERROR -> {
                    showToast(resource.message)
                    hideLoading()
                }

                else -> {}
            }
        }
    }

    private fun onNegotiationReject(data: PriceNegotiationMsgData, message: IMMessage) {
        // Works like onNegotiationAgree without the payment step; the same non-null assertion on
        // data applies.
        val liveData = viewModel.rejectNegotiation(data.negotiationId)
        liveData.observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    showLoading()
                }

                Status.SUCCESS -> {
                    if (resource.data!!.extra != null) {
                        if ((resource.data?.priceDetails?.status == PriceStatus.INVALID)) {
                            updateInvalidNegotiation(message)
                        }
                        showToast(resource.data!!.extra?.message)
                    }
                    hideLoading()
                }

                Status.ERROR -> {
                    showToast(resource.message)
                    hideLoading()
                }

                else -> {}
            }
        }
    }

    private fun openDrawDraft(message: IMMessage) {
        // Only a CustomAttachment carrying a DrawDraftMessage with non-null data gets through; any
        // other message returns without doing anything.
        val attachment: MsgAttachment? = message.attachment
        val customAttachment = attachment as? CustomAttachment ?: return
        val customMessage: CustomMessage? = customAttachment.customMessage
        val data: DrawDraftMsgData = (customMessage as? DrawDraftMessage)?.data ?: return
        // The local upload record is keyed by the message uuid; without one, the draft arguments
        // get a null path.
        val storageData: IMUploadStorageData? = UploadStorage.get(message.uuid)
        // Arguments are positional, so their order must match the DrawDraftArgs constructor: the
        // uuid and draft fields, preview and original URIs, the local path, and then the message
        // time before the expiry time.
        val args = DrawDraftRouter.DrawDraftArgs(
            message.uuid,
            data.draftId,
            data.name,
            DrawDraftRouter.Preview(getPreviewUri(message)),
            DrawDraftRouter.Original(getOriginalUri(message)),
            storageData?.path,
            data.format,
            data.remark,
            data.fileSize,
            message.time,
            data.expireTime
        )
        DrawDraftRouter.open(this, args)
    }
}
