package com.netease.huajia.im_chat_detail.ui

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import im.customattachment.CustomAttachment
import base.ActivityBase
import chatdetail.R as ChatR
import com.netease.huajia.im_base.model.custommsg.CommonChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.ProjectChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.UnknownMessage
import com.netease.huajia.im_base.model.emoji.IxdeRix
import com.netease.huajia.im_chat_detail.model.CheckRemoveSessionPayload
import com.netease.huajia.product_deadline_api.model.DeadlinePayload
import com.netease.huajia.project_deadline_api.model.ProjectDeadlinePayload
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import common.R as CommonR
import databinding.ChatBinding
import imbase.R as ImBaseR
import kotlinx.coroutines.launch
import app.nav.UnitArg
import app.chatdetail.NegotiationPayFailureDialog
import negotiationpay.PriceNegotiationPayPreviewDialog
import app.pay3.PayChannel
import pay.ui.SelectedPayMethod
import app.config2.UserPermissions
import pricing.PriceStatus
import app.im.download.DownloadObserver
import resource.Resource
import resource.Status
import richtext.rememberHighlightedText
import theme.AppContentAlpha
import app.theme.AppTheme
import app.text2.UserName
import app.dialog.BasicAlertDialogFragment

class ChatActivity : ActivityBase() {
    private lateinit var actionLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var userSettingLauncher: ActivityResultLauncher<ChatRouter.IMUserSettingLaunchArgs>

    private lateinit var messageAdapter: MessageAdapter
    private var stateFlag: Boolean = false
    private lateinit var binding: ChatBinding
    private var t_3: NegotiationPayFailureDialog? = null
    private var currentMessage: IMMessage? = null

    private val navigatorHandler by lazy { NavigatorHandler(this) }
    private val inputCallback by lazy { InputCallback(this) }

    private fun onDeadlineResult(
        activity: ChatActivity,
        message: IMMessage,
        result: Resource<DeadlinePayload>
    ) {
        activity.handleDeadlineResult(message, result)
    }

    private fun fillUnsupportedContent(message: IMMessage): IMMessage {
        // Only custom messages whose attachment carries an UnknownMessage get their own display
        // text; every other type falls through to the generic unknown string.
        if (message.msgType == MsgTypeEnum.custom) {
            val customMessage = (message.attachment as? CustomAttachment)?.message
            if (customMessage is UnknownMessage) {
                message.content = customMessage.getDisplayText(coreActivity)
                return message
            }
        }
        message.content = getString(ImBaseR.string.unknownMessage)
        return message
    }

    private fun onMemeSend(activity: ChatActivity, ixdeRix: IxdeRix) {
        activity.sendMemeMessage(activity, ixdeRix)
    }

    private fun onRecallChecked(
        activity: ChatActivity,
        selectedMessage: IMMessage,
        canRecall: Boolean
    ) {
        // Only an allowed recall updates the message; a refusal just shows a toast and leaves the
        // message as it was.
        if (canRecall) {
            activity.updateMessage(selectedMessage)
        } else {
            activity.showToast(activity.getString(ChatR.string.recallNotAllowed))
        }
    }

    private fun showLoggedOutContent() {
        binding.loggedOutContent.visibility = View.VISIBLE
        binding.messageList.visibility = View.GONE
        updateBannerVisibility(false)
        // Message waiting still starts while the logged-out content is shown, so a later result
        // can replace this screen.
        uiScope.launch {
            awaitMessages()
        }
    }

    private fun observeNegotiation(
        negotiationId: String,
        onInvalid: () -> Unit
    ) {
        // Observing with the activity as owner stops delivery once the activity is destroyed; each
        // call adds another observer.
        chatViewModel.getNegotiationPayloads(negotiationId).observe(this) { result ->
            onNegotiationResult(this, onInvalid, result)
        }
    }

    private fun dismissPayPreviewDialog() {
        val fragment =
            supportFragmentManager.findFragmentByTag("PriceNegotiationPayPreviewDialog")
        // The tag must match the one passed to show in showPayPreviewDialog, otherwise the lookup
        // finds nothing and the dialog stays open.
        if (fragment is DialogFragment && fragment.isAdded) {
            // dismissAllowingStateLoss lets this run after the activity state is saved without
            // throwing, at the cost of the dismissal not being restored.
            fragment.dismissAllowingStateLoss()
        }
    }

    private fun onMemeCollect(activity: ChatActivity, ixdeRix: IxdeRix) {
        activity.chatViewModel.collectMeme(ixdeRix.id)
    }

    private fun productDeadlineConfirmDialog(
        changeDeadlineMsgData: CommonChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        // Title and both button labels come from string resources, unlike the project dialog,
        // whose title is inline text.
        val (title, cancelBtn, confirmBtn) = Triple(
            getString(ChatR.string.deadlineTitle),
            getString(CommonR.string.cancel),
            getString(CommonR.string.confirm)
        )

        BasicAlertDialogFragment(
            title,
            "",
            { ProductDeadlineContent(changeDeadlineMsgData) },
            positiveText = cancelBtn,
            onPositiveClicked = {
                onProductDeadlinePositive(this, changeDeadlineMsgData, clickedMessage)
            },
            negativeText = confirmBtn,
            onNegativeClicked = {
                onProductDeadlineNegative(this, changeDeadlineMsgData, clickedMessage)
            }
        ).show(supportFragmentManager)
    }

    private fun showPayFailureDialog() {
        // The failure dialog is created once and reused, so repeated failures show the same
        // instance instead of stacking new ones.
        if (t_3 == null) {
            t_3 = NegotiationPayFailureDialog(
                onHasPayed = { onPayFailureDialogPaid(this) },
                onContinuePay = {
                    onPayFailureDialogContinue(this)
                },
                onCancelNegotiation = { onPayFailureDialogCancel(this) }
            )
        }
        // Showing only when isVisible is false keeps a second show call from adding the same
        // fragment while it is already on screen.
        if (t_3?.isVisible == false) {
            t_3?.show(supportFragmentManager)
        }

    }

    private fun onNegotiationResult(
        activity: ChatActivity,
        onInvalid: () -> Unit,
        result: Resource<NegotiationPayloads>
    ) {
        when (result.status) {
            Status.LOADING -> {
                activity.chatViewModel.loading.value = true
            }

            Status.SUCCESS -> {
                // needPay is read through !!, so a SUCCESS result with null data throws here
                // rather than skipping the dialog; later checks in this branch use ?. only on
                // extra.
                if (result.data!!.needPay) {
                    activity.showPayPreviewDialog(result.data!!)
                }
                if (result.data?.extra != null) {
                    // onInvalid runs only when extra is present and the price status is INVALID; a
                    // missing extra skips both the invalid callback and the toast.
                    if (result.data!!.priceDetails?.status == PriceStatus.INVALID) {
                        onInvalid()
                    }
                    activity.toast(result.data!!.extra?.toastText)
                }
                // Loading is cleared on SUCCESS and ERROR alike, so every LOADING emission is
                // paired with a reset once the request settles.
                activity.chatViewModel.loading.value = false
            }

            Status.ERROR -> {
                activity.toast(result.message)
                activity.chatViewModel.loading.value = false
            }
        }
    }

    private fun highlightMessageAt(position: Int) {
        // Posting to the list defers the lookup until after the next layout pass, so the view
        // holder at the target position exists once scrolling has finished.
        binding.messageList.post {
            highlightItemAt(this, position)
        }
    }

    private fun onMemeDelete(activity: ChatActivity, ixdeRix: IxdeRix) {
        activity.chatViewModel.deleteMeme(ixdeRix.id)
    }

    @Composable
    private fun ProductDeadlineContent(data: CommonChangeDeadlineMsgData) {
        val text = rememberHighlightedText(data.content, data.highlights)
        Text(
            text,
            Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 0.dp),
            style = MaterialTheme.typography.b().copy(
                color = MaterialTheme.colors.i().copy(alpha = AppContentAlpha.secondary),
                textAlign = TextAlign.f()
            )
        )
    }

    private fun onPayFailureDialogPaid(activity: ChatActivity) {
        activity.onNegotiationPaid()
    }

    private fun fetchProjectDeadline(deadlineId: String, message: IMMessage) {
        // Each click adds its own observer; results are handled with the message that was clicked.
        chatViewModel.getProjectDeadline(deadlineId).observe(this) { result ->
            onProjectDeadlineResult(this, message, result)
        }
    }

    private fun highlightItemAt(
        activity: ChatActivity,
        scrollPosition: Int
    ) {
        // findViewHolderForAdapterPosition returns null when the row is not laid out, so
        // highlightItem can receive null.
        activity.messageAdapter.highlightItem(
            activity.binding.messageList.findViewHolderForAdapterPosition(
                scrollPosition
            )
        )
    }

    private fun onPickMedia(activity: ChatActivity) {
        activity.mediaPicker.launch()
    }

    private fun onProductDeadlinePositive(
        activity: ChatActivity,
        options: CommonChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        activity.fetchDeadline(options.deadlineId, clickedMessage)
    }

    private fun onPayFailureDialogContinue(activity: ChatActivity) {
        val billId = activity.chatViewModel.payBillId.value
        val payMethod = activity.chatViewModel.payMethodType.value

        // Retrying needs both the bill id and the pay method kept from the earlier attempt; if
        // either is missing, the continue action does nothing.
        if (billId != null &&
            payMethod != null
        ) {
            activity.observePayBill(
                billId,
                payMethod,
                if (payMethod == PayChannel.E_PAY_H5) activity.chatViewModel.selectedBankCardId.value else null
            )
        }
    }

    private fun onProjectDeadlineResult(
        activity: ChatActivity,
        clickedMessage: IMMessage,
        it: Resource<ProjectDeadlinePayload>
    ) {
        activity.handleProjectDeadlineResult(clickedMessage, it)
    }

    private fun initData() {
        // Observers are registered before loading starts, so updates coming from the loads below
        // are not missed.
        chatViewModel.registerObservers()
        chatViewModel.loadSessionInfo()

        chatViewModel.refresh()
        chatViewModel.loadMessages()
        chatViewModel.loadExtras()
        chatViewModel.checkRemoveSession { onCheckRemoveSession(this, it) }
        observeUnreadCount()
        // The store check runs only when the permission reports isEnabled as true; false and null
        // both skip it.
        if (UserPermissions.store.value.isEnabled() == true) {
            uiScope.launch {
                checkStoreState()
            }
        }
    }

    private fun showReplyDialog(activity: ChatActivity) {
        DownloadObserver.show(
            activity.supportFragmentManager,
            DownloadObserver.Args(activity.chatViewModel.replyState.replies),
            { replyContent -> sendReply(activity, replyContent) },
            { onReplyDialogDismissed(activity) }
        )
    }

    private fun onProductDeadlineNegative(
        activity: ChatActivity,
        options: CommonChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        activity.observeDeadline(options.deadlineId, clickedMessage)
    }

    private fun onPayFailureDialogCancel(activity: ChatActivity) {
        activity.observeChatSession()
    }

    private fun onCheckRemoveSession(activity: ChatActivity, it: CheckRemoveSessionPayload) {
        activity.handleCheckRemoveSession(it)
    }

    private fun sendReply(activity: ChatActivity, replyContent: String) {
        // Sending runs in uiScope, so the send is tied to the activity's UI scope rather than the
        // dialog that supplied the text.
        activity.uiScope.launch {
            activity.sendTextMessage(replyContent)
        }
    }

    private fun showPayPreviewDialog(negotiationOrderPayloads: NegotiationPayloads) {
        val bill = negotiationOrderPayloads.bill
        val payAccount = negotiationOrderPayloads.payAccount
        val payMethods = negotiationOrderPayloads.payMethods
        val description =
            negotiationOrderPayloads.extra?.bigAmountServiceFeeDesc
        val title = negotiationOrderPayloads.extra?.bigAmountServiceFeeTip
        val heading = negotiationOrderPayloads.extra?.msg

        PriceNegotiationPayPreviewDialog(
            coreActivity,
            bill,
            payMethods,
            payAccount,
            description,
            { onPayMethodSelected(negotiationOrderPayloads, this, it) },
            title,
            heading
        ).show(supportFragmentManager, "PriceNegotiationPayPreviewDialog")
    }

    /**
     * The launch args take the current values of the session id, user and bubble skin at the
     * moment of the call, not live values.
     */
    private fun createUserSettingArgs(): ChatRouter.IMUserSettingLaunchArgs {
        val account = chatViewModel.getChatAccount()
        val sessionId = chatViewModel.sessionId.value
        val user = chatViewModel.userState.value.user
        val skinData = chatViewModel.bubbleSkinState.value.bubbleSkinData
        return ChatRouter.IMUserSettingLaunchArgs(
            sessionId,
            account,
            user,
            skinData
        )
    }

    @Composable
    private fun TitleContent(activity: ChatActivity) {
        AppTheme {
            TitleUserName(activity)
        }
    }

    private fun onReplyDialogDismissed(activity: ChatActivity) {
        // After the reply dialog closes, the keyboard is shown again so typing can go on in the
        // input field.
        activity.binding.root.setImeVisible(true)
    }

    private fun projectDeadlineConfirmDialog(
        changeDeadlineMsgData: ProjectChangeDeadlineMsgData,
        clickedMessage: IMMessage
    ) {
        val cancelBtn = getString(CommonR.string.cancel)
        val confirmBtn = getString(CommonR.string.confirm)

        BasicAlertDialogFragment(
            "确认订单截稿时间",
            "",
            { ProjectDeadlineContent(changeDeadlineMsgData) },
            positiveText = cancelBtn,
            onPositiveClicked = {
                onProjectDeadlinePositive(this, changeDeadlineMsgData, clickedMessage)
            },
            negativeText = confirmBtn,
            onNegativeClicked = {
                onProjectDeadlineNegative(this, changeDeadlineMsgData, clickedMessage)
            }
        ).show(supportFragmentManager)
    }

    private fun onPayMethodSelected(
        negotiationOrderPayloads: NegotiationPayloads,
        context: ChatActivity,
        payMethod: SelectedPayMethod
    ) {
        val billId = negotiationOrderPayloads.bill?.id

        // Without a bill id no payment starts, whatever method was chosen.
        if (billId != null) {
            when (payMethod.payMethod.value) {
                // A null channel goes down the same observePayBill path as the explicit channels,
                // so the null value is passed through as is.
                null,
                PayChannel.E_PAY_H5,
                PayChannel.WECHAT,
                PayChannel.ALIPAY -> {
                    context.observePayBill(
                        billId,
                        payMethod.payMethod.value,
                        payMethod.bankCardId
                    )
                }

                // The negotiation channel pays with the whole payload instead of the bill id and
                // card.
                PayChannel.NEGOTIATION -> {
                    context.payNegotiationBill(negotiationOrderPayloads)
                }

                else -> {
                }
            }
        }
    }

    private fun checkCanRecall(
        message: IMMessage,
        callback: (Boolean) -> Unit
    ) {
        // The recall check result is passed to handleRecallCheck together with the callback given
        // here.
        chatViewModel.checkRecall(message).observe(this) { result ->
            handleRecallCheck(this, callback, result)
        }
    }

    @Composable
    private fun TitleUserName(activity: ChatActivity) {
        val userState = activity.chatViewModel.userState.collectAsState()
        val sessionId = activity.chatViewModel.sessionId.observeAsState()
        // remember keeps one derivedStateOf across recompositions; the title user is recomputed
        // only when userState or sessionId changes.
        val titleUser = remember {
            derivedStateOf { resolveTitleUser(userState, sessionId) }
        }
        UserName(
            titleUser.value,
            MaterialTheme.colors.i(),
            maxLines = 1,
            overflow = TextOverflow.b(),
            highlightColor = AppTheme.colors.accent
        )
    }

    companion object
}
