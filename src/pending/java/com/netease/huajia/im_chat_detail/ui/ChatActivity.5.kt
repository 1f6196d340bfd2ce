package com.netease.huajia.im_chat_detail.ui

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.recyclerview.widget.LinearLayoutManager
import app.alert.AlertActivity
import app.chatdetail.ChatMyCharacterSettingDialog
import cardmodel.CharacterCardStatus
import chat.audit.ChatViewModel
import chatinput.ChatInputBar
import chatinput.InputMorePanels
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import com.netease.huajia.im_base.model.custommsg.receiverAccount
import com.netease.huajia.im_base.model.custommsg.senderAccount
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment
import composable.dialog.PhotoPickingMethodSelectorDialog
import app.route.CreateElbeTroNavigator
import ext.exhaustive
import chat.inputmore.InputMoreKey
import chat.inputmore.InputMoreModule
import messaging.ImMessageHub
import negotiation.PriceState
import paymethod.PayMethodType
import app.pay2.PayProvider
import resource.Resource
import resource.Status
import app.nav.ArtworksPickingArgs
import app.nav.UnitArg
import route.appLinkHelper
import app.theme.AppTheme
import app.common.showToast
import app.tracking.EventTracker
import upload.UploadStorage

class ChatActivity : AlertActivity() {

    private val chatViewModel by viewModels<ChatViewModel>()

    private var isFirstLoad = true

    private var pendingMessage: IMMessage? = null

    private lateinit var messageAdapter: MessageAdapter
    private val layoutManager = LinearLayoutManager(this)

    private lateinit var worksPickingLauncher: ActivityResultLauncher<ArtworksPickingArgs>
    private lateinit var productSenderLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var projectSenderLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var collectionFolderSenderLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var userSettingLauncher: ActivityResultLauncher<ChatRouter.UserSettingArgs>

    private fun handleNegotiationResult(message: IMMessage, resource: Resource<NegotiationPayloads>) {
        when (resource.status) {
            Status.LOADING -> chatViewModel.isLoading.value = true
            Status.SUCCESS -> {
                // A successful response with no extra payload changes nothing in the message and
                // shows no toast; only the loading flag is cleared.
                if (resource.data!!.extra != null) {
                    // Only a price that came back INVALID rewrites the negotiation message in the
                    // list; other states leave it as shown.
                    if (resource.data!!.priceDetails?.state == PriceState.INVALID) {
                        updateNegotiationMessage(message)
                    }
                    showToast(resource.data!!.extra?.toast)
                }
                chatViewModel.isLoading.value = false
            }
            Status.ERROR -> {
                showToast(resource.message)
                chatViewModel.isLoading.value = false
            }
        }
    }

    private fun refreshMessageItem(message: IMMessage) {
        messageAdapter.updateMessage(message)
    }

    private fun onInputMoreItemClicked(inputMoreItem: InputMoreModule) {
        // Reported before dispatch, so every tap is counted whether or not the chosen action can
        // run.
        EventTracker.reportEvent(
            this,
            "im_drawers_entrance_click",
            stringFields = mapOf("button" to getString(inputMoreItem.title)),
        )
        when (inputMoreItem.clickKey) {
            InputMoreKey.PICTURE -> {
                PhotoPickingMethodSelectorDialog(
                    onPickImages = { pickImages() },
                    onTakePicture = { takePicture() },
                ).showIn(supportFragmentManager)
            }
            InputMoreKey.MY_CHARACTER_CARD -> {
                ChatMyCharacterSettingDialog {
                    // Copied before the dialog logic runs because the selection is cleared below,
                    // after either path has taken the cards.
                    val cards = chatViewModel.selectedCharacterCards.toList()
                    // Published cards that carry work info go through the view model's confirmation instead
                    if (cards.any { card ->
                            when (card.status) {
                                CharacterCardStatus.PUBLISHED -> card.publishedWork != null
                                else -> false
                            }
                        }
                    ) {
                        chatViewModel.confirmCharacterCards(cards)
                    } else {
                        sendCharacterCards(cards)
                    }
                    // Clearing runs on both branches, so the next dialog starts with an empty
                    // selection.
                    chatViewModel.selectedCharacterCards.clear()
                }.showIn(supportFragmentManager)
            }
            InputMoreKey.FILE -> {
                pickFile()
            }
            InputMoreKey.DRAW -> {
                ChatDrawDraftListDialog.show(supportFragmentManager) {
                    createDrawDraft()
                }
            }
            InputMoreKey.DONATE -> {
                // Without cooperation data the donate item does nothing.
                chatViewModel.cooperation?.let {
                    CreateElbeTroNavigator.openCreateOrder(
                        hostActivity,
                        it.orderId,
                        it.orderType,
                        CreateElbeTroNavigator.From.IM,
                    )
                }
            }
            InputMoreKey.WORK_FILE -> {
                worksPickingLauncher.launch(ArtworksPickingArgs())
            }
            InputMoreKey.PRODUCT -> {
                productSenderLauncher.launch(UnitArg)
            }
            InputMoreKey.PROJECT -> {
                projectSenderLauncher.launch(UnitArg)
            }
            InputMoreKey.COLLECTION -> {
                collectionFolderSenderLauncher.launch(UnitArg)
            }
            InputMoreKey.GIFT -> {
                // Without a gift link the gift item does nothing.
                chatViewModel.giftLink?.let {
                    appLinkHelper.dispatchUri(hostActivity, it)
                }
            }
        }
    }

    @Composable
    private fun ChatInputArea() {
        AppTheme {
            ChatInputBar(
                viewModel = chatViewModel,
                sendButtonEnabled = chatViewModel.sendButtonEnabled,
                expressionReplyVisible = chatViewModel.expressionReplyVisible,
                privateSession = chatViewModel.privateSession,
                inputValue = chatViewModel.inputText.value,
                quotedMessage = chatViewModel.quotedMessage,
                inputMorePanel = InputMorePanels.rememberPanel(chatViewModel.inputMoreItems) {
                    onInputMoreItemClicked(it)
                },
                onInputValueChange = { chatViewModel.inputText.value = it },
                onInputMoreClick = { toggleInputMorePanel() },
                onMemeButtonClick = { toggleMemePanel() },
                onMemeClick = { sendMeme(it) },
                onIxdeRixClick = { sendIxdeRix(it) },
                onIxdeRixLongClick = { showIxdeRixOptions(it) },
                onIxdeRixDelete = { deleteIxdeRix(it) },
                onSendClick = { sendInputText() },
                onDonateEntranceClick = { openDonateEntrance() },
                onQuoteClose = { closeQuote() },
            )
            // Keyed on the quoted message value, so the effect reruns each time a quote is set or
            // cleared, and once on first composition.
            LaunchedEffect(chatViewModel.quotedMessage.value) {
                onQuotedMessageChanged()
            }
        }
    }

    private fun openDrawDraftDetail(message: IMMessage) {
        // Messages without a draw-draft custom attachment, or whose draft has no data, are ignored
        // without feedback.
        val drawDraftMessage = (message.attachment as? CustomAttachment)?.customMessage as? DrawDraftMessage ?: return
        val data = drawDraftMessage.data ?: return
        ChatRouter.openDrawDraftDetail(
            this,
            ChatRouter.DrawDraftArgs(
                message.uuid,
                data.draftId,
                data.name,
                ChatRouter.Sender(senderAccount(message)),
                ChatRouter.Receiver(receiverAccount(message)),
                UploadStorage.get(message.uuid)?.localPath,
                data.fileUrl,
                data.coverUrl,
                data.createdAt,
                message.time,
                data.updatedAt,
            )
        )
    }

    private fun sendQuoteReply(quoteMessage: IMMessage) {
        val message = chatViewModel.sendQuoteReply(
            hostActivity,
            quotedMessage = quoteMessage,
            onStatusChanged = { messageAdapter.updateMessage(it) },
        )
        // The message returned by the view model is appended at once, before its send finishes;
        // later status changes update the same item through the callback.
        messageAdapter.appendMessages(toMessageItems(listOf(message)))
        scrollToBottom()
        chatViewModel.sentMessageTracker.track(message)
        // Clearing the quote here also triggers the LaunchedEffect keyed on quotedMessage in the
        // input area.
        chatViewModel.quotedMessage.value = null
    }

    private fun payBill(billId: String, payMethodType: PayMethodType?, selectedBankCardId: String?) {
        chatViewModel.payBill(billId, payMethodType).observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> chatViewModel.isLoading.value = true
                Status.SUCCESS -> {
                    // The paid bill id and method are stored before the payment UI opens, so they
                    // are already set when the payment flow returns.
                    chatViewModel.payingBillId.q(resource.data!!.bill.id)
                    chatViewModel.payMethodType.q(payMethodType)
                    when (payMethodType) {
                        // WeChat pay reports no completion callback here, unlike Alipay and
                        // balance payments.
                        PayMethodType.WECHAT -> {
                            PayProvider.wxPay(resource.data!!.wxPay!!).pay(this)
                        }
                        PayMethodType.ALIPAY -> {
                            PayProvider.alipay(resource.data!!.alipay!!.orderInfo) {
                                onAlipayFinished()
                            }.pay(this)
                        }
                        PayMethodType.EPAY_BANK_CARD -> {
                            // The bank card is stored only for bank-card payments; if the response
                            // has no ePayH5 payload, nothing is launched but loading is still
                            // cleared.
                            chatViewModel.selectedBankCardId.q(selectedBankCardId)
                            resource.data!!.ePayH5?.let {
                                PayProvider.ePayH5(it, selectedBankCardId).pay(this)
                            }
                        }
                        PayMethodType.EPAY_BALANCE -> {
                            PayProvider.ePayBalance(resource.data!!.ePayBalance!!) {
                                refreshAfterPayment()
                            }.pay(this)
                        }
                        else -> Unit
                    }.exhaustive
                    // Loading is cleared as soon as the payment UI is launched, not when payment
                    // completes.
                    chatViewModel.isLoading.value = false
                }
                Status.ERROR -> {
                    showToast(resource.message)
                    chatViewModel.isLoading.value = false
                }
            }
        }
    }

    private fun sendTextMessage(content: String, resend: Boolean = false) {
        // Later status changes of this message arrive through the callback, after it has already
        // been appended below.
        val message = chatViewModel.sendTextMessage(content, resend) { onTextMessageUpdated(it) }
        messageAdapter.appendMessages(toMessageItems(listOf(message)))
        chatViewModel.sentMessageTracker.track(message)
        scrollToBottom()
        // The hub is notified after the message is shown and tracked locally.
        ImMessageHub.instance.onMessageSent(message)
    }

    companion object
}
