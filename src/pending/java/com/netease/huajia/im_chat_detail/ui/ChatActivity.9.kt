package com.netease.huajia.im_chat_detail.ui

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.LinearLayoutManager
import app.util2.AppContext
import app.alert.AlertActivity
import app.chatdetail.CharacterCardSendConfirmDialog
import chatdetail.R
import chatwidget.ChatTipsBar
import chatwidget.formattedStringForMentions
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_base.model.custommsg.ProjectChangeDeadlineMsgData
import com.netease.huajia.im_base.model.emoji.MemeEmojiType
import com.netease.huajia.im_base.model.emoji.MemeItemHJ
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import config.AppConfig
import core.R as CR
import databinding.ActivityChatBinding
import app.dialog.BasicAlertDialogFragment
import app.dialog.showLoadingDialog
import app.gift.dialog.GiftDetailDialogBlock
import goods.GoodsStatusTab
import launch.ActivityContract
import app.repository2.LoginManager
import im.emoji.MemeItem
import chatmessage.ChatMessageInfo
import chatmessage.MessageType
import model.toSendStatus
import im.init.NimInitializerHolder
import app.pay2.BalanceChecker
import payment.PayMethodType
import im.recall.MsgRepository
import resource.Resource
import resource.ResourceStatus
import router.RouteRequest
import router.appLinkHelper
import router.dispatchUri
import theme.AppAlpha
import app.theme.AppTheme
import app.chat3.ChatTipStore
import app.common.showToast
import chat.audit.ChatViewModel

// This file shows part of the class ChatActivity: its composable screen parts,
// the message and deadline handlers, and the login and revoke helpers.
// Members used here and declared in other parts of the class:
//   private fun handleDeadlineDialogAction(deadlineId: String, message: IMMessage)
//   private fun sendCharacterCards(characterCards: List<CharacterCard>)
//   private fun toCustomMessageInfo(msg: IMMessage): ChatMessageInfo
//   private fun payBill(billId: String, payMethodType: PayMethodType, selectedBankCardId: String?)
//   private fun onImLoginSuccess()
//   private fun toUnsupportedMessage(message: IMMessage): IMMessage
//   private fun confirmDeadlineChange(deadlineId: String, message: IMMessage)
//   private fun handleSessionState(activity: ChatActivity, resource: Resource<*>)
//   private fun OrderChatFooter(activity: ChatActivity)
//   private fun appendMessage(activity: ChatActivity, message: IMMessage)
class ChatActivity : AlertActivity() {
    private lateinit var routeLauncher: ActivityResultLauncher<RouteRequest>

    private lateinit var contractLauncher: ActivityResultLauncher<ActivityContract.Args>

    private lateinit var chatRouterLauncher: ActivityResultLauncher<ChatRouter.LaunchArgs>

    private val chatViewModel: ChatViewModel by viewModels()

    /**
     * The layout manager is built with this activity as context at field initialization, before
     * onCreate runs.
     */
    private val layoutManager = LinearLayoutManager(this)

    /**
     * Lazy, so the callback is created only on first use rather than during construction.
     */
    private val resultCallback by lazy { createLifecycleObserver(this) }

    private lateinit var binding: ActivityChatBinding

    private var isFirstLoad = false
    private lateinit var messageAdapter: ChatMessageAdapter

    private var pendingMessage: IMMessage? = null

    @Composable
    private fun composeMainContent(activity: ChatActivity) {
        AppTheme(content = { composeHeader(activity) })
    }

    @Composable
    private fun composeDeadlineConfirmDialog(data: ProjectChangeDeadlineMsgData) {
        val formattedText = formattedStringForMentions(data.content, data.highlights)
        androidx.compose.material.Text(
            text = formattedText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 0.dp),
            style = MaterialTheme.typography.b().copy(
                color = MaterialTheme.colors.i().copy(alpha = AppAlpha.medium),
                textAlign = TextAlign.f(),
            ),
        )
    }

    private fun payNegotiationBill(negotiationPreviewInfo: NegotiationPayloads) {
        // Both the bill and the pay account are required; if either is missing nothing is paid and
        // no message is shown.
        val negotiationPayBill = negotiationPreviewInfo.bill ?: return
        val payAccount = negotiationPreviewInfo.payAccount ?: return
        val billId = negotiationPayBill.getId()
        val remainingAmount = negotiationPayBill.remainingAmount

        // When the balance check fails, payment stops here, before payBill is called.
        if (!BalanceChecker.checkBalance(this, payAccount, remainingAmount)) {
            return
        }

        // Balance is the only method used here, so no bank card id is passed.
        payBill(billId, PayMethodType.E_PAY_BALANCE, null)
    }

    private fun handleLoadResult(
        activity: ChatActivity,
        l: (Boolean) -> Unit,
        a: Resource<Boolean?>,
    ) {
        // Every branch but LOADING clears the loading flag before calling back, so the loading
        // dialog is never left up once a result arrives; a SUCCESS with null data is reported as
        // false.
        when (a.status) {
            ResourceStatus.LOADING -> activity.chatViewModel.isLoading.value = true
            ResourceStatus.ERROR -> {
                activity.chatViewModel.isLoading.value = false
                l.invoke(false)
            }
            ResourceStatus.SUCCESS -> {
                activity.chatViewModel.isLoading.value = false
                l.invoke(a.data ?: false)
            }
        }
    }

    private fun resolveBasicUser(f2: State<ChatMessageInfo.UserExtra>, f2s: State<String?>): BasicUser {
        // A missing user falls back to the default user; a non-blank display name then overrides
        // only the name, leaving the other fields as they are.
        val msgInfobasicUser = f2.value.user ?: BasicUser.getDefaultLazy()
        val displayName = f2s.value
        return if (displayName.isNullOrBlank()) msgInfobasicUser else msgInfobasicUser.copy(name = displayName)
    }

    @Composable
    private fun composeHeader(activity: ChatActivity) {
        showLoadingDialog(activity.chatViewModel.isLoading.value, "")
        val chatViewModel = activity.chatViewModel
        GiftDetailDialogBlock(chatViewModel.giftDialogState)

        val characterCards = activity.chatViewModel.characterCardList
        // Only the first card that has sender tips text drives the dialog; the remaining cards are
        // still sent on confirm.
        val tipsDialogText = characterCards.firstOrNull { it.imSenderTipsDialogText != null }?.imSenderTipsDialogText

        if (tipsDialogText != null) {
            CharacterCardSendConfirmDialog(
                dialogContent = tipsDialogText,
                onConfirm = { resetCharacterCards(activity, characterCards) },
                onDismiss = { clearCharacterCards(activity) },
            )
        }
    }

    private fun onProjectDeadlineConfirm(activity: ChatActivity, data: ProjectChangeDeadlineMsgData, message: IMMessage) {
        activity.confirmDeadlineChange(data.deadlineId, message)
    }

    private fun onDeadlineDialogAction(activity: ChatActivity, data: ProjectChangeDeadlineMsgData, message: IMMessage) {
        activity.handleDeadlineDialogAction(data.deadlineId, message)
    }

    private fun resetCharacterCards(activity: ChatActivity, characterCards: List<CharacterCard>) {
        activity.sendCharacterCards(characterCards)
        // The card flow is cleared and the list emptied after sending, so the confirm dialog
        // disappears and the same cards are not sent twice.
        activity.chatViewModel.getCharacterCardFlow().clear()
        activity.chatViewModel.updateCharacterCards(emptyList())
    }

    private fun clearCharacterCards(activity: ChatActivity) {
        // Dismissing discards the selected cards without sending them.
        activity.chatViewModel.updateCharacterCards(emptyList())
    }

    @Composable
    private fun composeFooter(activity: ChatActivity) {
        AppTheme(content = {OrderChatFooter(activity)})
    }

    private fun createLifecycleObserver(activity: ChatActivity): ResultCallback {
        return ResultCallback(activity)
    }

    private fun toChatItems(list: List<IMMessage>): List<ChatMessageInfo> {
        // Duplicate entries with the same uuid collapse to the first occurrence, so a message that
        // is both reloaded and pushed yields one row; order of first appearance is kept.
        val msg = list.distinctBy { it.uuid }.map{ it ->
            val status = toSendStatus(it.status)
            // Side is decided only by sender: messages from the opposite account render on the
            // left with the opposite user, every other sender, including unknown ones, renders on
            // the right as self.
            if (it.fromAccount == chatViewModel.getOppositeAccount()){
                val user = chatViewModel.oppositeUser.value
                when(it.msgType){
                    MsgTypeEnum.text -> {
                        ChatMessageInfo(messageType = MessageType.TEXT_LEFT, user = user, status = status, model = it)
                    }
                    MsgTypeEnum.image -> {
                        ChatMessageInfo(messageType = MessageType.IMAGE_LEFT, user = user, status = status, model = it)
                    }
                    // Custom messages bypass the side and user chosen here; toCustomMessageInfo
                    // builds the whole row from the message itself.
                    MsgTypeEnum.custom -> {
                        toCustomMessageInfo(it)
                    }
                    MsgTypeEnum.tip -> {
                        ChatMessageInfo(messageType = MessageType.TIP, user = user, status = status, model = it)
                    }
                    else -> {
                        ChatMessageInfo(messageType = MessageType.TEXT_LEFT, user = user, isUnsupported = true, status = status, model = toUnsupportedMessage(it))
                    }
                }
            }else{
                val user = chatViewModel.selfUser.value
                when(it.msgType){
                    MsgTypeEnum.text-> {
                        ChatMessageInfo(messageType = MessageType.TEXT_RIGHT, user = user, status = status, model = it)
                    }
                    MsgTypeEnum.image -> {
                        ChatMessageInfo(messageType = MessageType.IMAGE_RIGHT, user = user, status = status, model = it)
                    }
                    MsgTypeEnum.custom -> {
                        toCustomMessageInfo(it)
                    }
                    MsgTypeEnum.tip -> {
                        ChatMessageInfo(messageType = MessageType.TIP, user = user, status = status, model = it)
                    }
                    else -> {
                        ChatMessageInfo(messageType = MessageType.TEXT_RIGHT, user = user, isUnsupported = true, status = status, model = toUnsupportedMessage(it))
                    }
                }
            }
        }
        return msg
    }

    private fun markGiftReceived(message: IMMessage) {
        // The flag lives in the local extension, so a repeat call returns early and skips the
        // store write and the adapter refresh.
        if (message.getLocalExtension()?.get("gift_received") == true) return
        // This replaces the whole local extension map with a single entry; any other local keys on
        // the message are dropped.
        message.setLocalExtension(mapOf("gift_received" to true))
        NIMClient.getService(MsgService::class.java).updateIMMessage(message)
        messageAdapter.notifyMessageChanged(message)
    }

    private fun handleMemeClick(meme: MemeItem): Boolean {
        // Memes of other classes carry no lock data and fall through as unhandled.
        if (meme !is MemeItemHJ) return false

        // A locked meme is blocked only when the member status is not ING; a null self user also
        // counts as not ING and is blocked.
        if ((meme.locked == true) && (chatViewModel.selfUser.value.user?.memberStatus != GoodsStatusTab.ING)) {

            val title = if (meme.type == MemeEmojiType.Custom) {
                getString(R.string.meme_lock_description_custom)
            } else {
                getString(R.string.meme_lock_description_standard)
            }

            val negative = getString(CR.string.cancel)
            val positive = getString(CR.string.ok)

            val dialog = BasicAlertDialogFragment(
                title = title,
                description = "",
                onPositiveClicked = { openConfiguredUrl(this) },
                positiveText = positive,
                negativeText = negative,
            )
            dialog.show(supportFragmentManager)
            // Returning true tells the caller the click was consumed by the lock dialog, so the
            // meme must not be sent.
            return true
        }

        return false
    }

    private fun revokeMessage2(e: IMMessage) {
        NimInitializerHolder.getInstance().chatService.messageService.revokeMessage(e).setCallback(
            object : RequestCallbackWrapper<Void?>(){
                override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                    // 200 means the revoke succeeded; 508 gets its own explanatory dialog and
                    // every other code falls back to a generic toast.
                    if(code == 200){

                        val exemsg = MsgRepository.updateRecentAndNotify2(
                            chatViewModel.getOppositeAccount(), e, true
                        )?:return

                        messageAdapter.updateMessage(e,exemsg)
                    }else if (code == 508){
                        val dialog = BasicAlertDialogFragment(
                            title = AppContext.appContext.getString(R.string.revoke_wrong_tip2),
                            description = "",
                            positiveText = AppContext.appContext.getString(CR.string.got_it)
                        )

                        dialog.show(supportFragmentManager)
                    }else{
                        showToast("撤回失败")
                    }
                }
            }
        )
    }

    private fun onMessageSelected(message: IMMessage) {
        chatViewModel.getGiftTracker().handle(message) { gift ->
            appendMessage(this@ChatActivity, gift)
        }
    }

    private fun observeChatSession() {
        // The display name value is used as the session key; when it is null or empty, no session
        // observer is registered.
        val accountId = chatViewModel.getDisplayName().value
        if (accountId.isNullOrEmpty()) return

        chatViewModel.sessionLiveData(accountId).observe(this) { resource ->
            handleSessionState(this, resource)
        }
    }

    private suspend fun tryLoginNim() {
        NimInitializerHolder.getInstance().auth.login2(
            token = LoginManager.getSession()?.yunxinCredentials
        )

        // Status is read once, right after login2 returns, and onImLoginSuccess runs only if it is
        // already LOGINED at that moment; a later transition does not trigger it here.
        if (NimInitializerHolder.getInstance().auth.statusFlow.value == StatusCode.LOGINED) {
            onImLoginSuccess()
        }
    }

    @Composable
    private fun composeTipsBar(activity: ChatActivity) {
        AppTheme(content = { composeTipsBarContent(activity) })
    }

    @Composable
    private fun composeTipsBarContent(activity: ChatActivity) {
        ChatTipsBar({ dismissChatTips(activity) })
    }

    private fun dismissChatTips(activity: ChatActivity) {
        // The bar is hidden at once, and the stored flag keeps it hidden for this pair of accounts
        // in later sessions.
        activity.binding.tipsBar.visibility = View.GONE

        // Without a session the user account is an empty string, and the flag is stored under that
        // value.
        val userAccount = LoginManager.getSession()?.user?.uid.orEmpty()
        val oppositeAccount = activity.chatViewModel.getOppositeAccount()
        ChatTipStore.setShowTips(userAccount, oppositeAccount, false)

    }

    private fun openConfiguredUrl(activity: ChatActivity) {
        // With no configured URL, confirming the lock dialog does nothing.
        val url = AppConfig.configuredUrl ?: return
        appLinkHelper.dispatchUri(activity, url)
    }

    companion object

}
