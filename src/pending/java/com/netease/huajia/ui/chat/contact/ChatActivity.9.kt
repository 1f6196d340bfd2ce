/*
 * Runs one chat session screen. onCreate finishes early unless the file view-model delegate, a
 * login account, a session id and the API are all present; otherwise it inflates the layout,
 * registers the result launchers, binds the delegates, registers event listeners and seeds the
 * view model with session, contact, title and avatars. Paying a bill and pinning a message each
 * observe LiveData from the view model, showing loading, reporting errors or acting on success,
 * and then calling refreshSession. onResume calls removeCurrentSession unless the current pay
 * channel is Alipay, and onDestroy releases the chat helper and unregisters the listeners.
 */
package com.netease.huajia.ui.chat.contact

import account.SessionManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.util2.AppContext
import balance.BalanceErrorHandler
import app.ui.base.BaseActivity
import chat.ChatHelper
import com.netease.huajia.api.ApiStatus
import com.netease.huajia.ui.chat.custommsg.model.ProductChangeDeadlineMsgData
import com.netease.nimlib.sdk.msg.model.IMMessage
import contract.InputMoreInput
import contract.ObserverInput
import databinding.ActivityChatBinding
import dialog.ConfirmDialog
import events.ChatEvents
import events.GlobalEvents
import pay.AlipayPay
import pay.EPayH5Pay
import pay.WxPayRequest
import app.pay3.PayChannel
import res.Strings
import resource.ResourceStatus
import route.DeadlineInput
import route.Routes
import toast.showError
import app.common.showToast
import util.exhaustive
import wallet.BalanceType

class ChatActivity : BaseActivity() {
    /**
     * Each call adds a new observer tied to this activity's lifecycle. The password is passed to
     * the view model and is also stored in payPassword, but the stored copy is only set after a
     * successful E_PAY_BALANCE payment.
     */
    fun payBill(billId: String, payChannel: PayChannel?, password: String? = null) {
        val payBillLiveData = viewModel.payBill(billId, payChannel, password)
        payBillLiveData.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.ERROR -> {
                    // The error payload is matched against BalanceType ids. If it is not a String
                    // or matches no id, balanceType is null and the handler still runs with the
                    // message. Any other channel, or a null error, gets a plain error display.
                    if (it.error != null && payChannel == PayChannel.E_PAY_BALANCE) {
                        val balanceType =
                            BalanceType.values().firstOrNull { type ->
                                type.id == it.error as? String
                            }
                        BalanceErrorHandler.handle(
                            this@ChatActivity,
                            it.message,
                            balanceType,
                        ) { removeCurrentSession() }
                    } else {
                        showError(this@ChatActivity, it.message)
                    }
                    // Both error branches refresh the session, so the screen is updated whichever
                    // way the failure was reported.
                    refreshSession()
                }

                ResourceStatus.SUCCESS -> {
                    // The order id and channel are stored before any payment app is launched, so
                    // that onResume can tell from currentPayChannel whether an Alipay payment is
                    // in progress.
                    viewModel.payOrderId.value =
                        it.data!!.order.orderId
                    viewModel.currentPayChannel.value = payChannel
                    // Because the when is used as an expression, every PayChannel value and null
                    // must have a branch. A new channel will not compile until it is handled here.
                    when (payChannel) {
                        PayChannel.E_PAY_H5 -> {
                            // If the response lacks the section for the chosen channel, the !!
                            // throws inside the observer.
                            val element = it.data!!.ePayH5!!
                            EPayH5Pay(element.url).start(this@ChatActivity)
                        }
                        PayChannel.WE_CHAT -> {
                            val element = it.data!!.wxPay!!
                            WxPayRequest(element.appId, element.partnerId, element.prepayId,
                                element.packageValue, element.nonceStr, element.timeStamp,
                                element.sign)
                                .pay(this@ChatActivity)
                        }
                        PayChannel.ALIPAY -> {
                            AlipayPay(it.data!!.alipay!!.payInfo) { removeCurrentSession() }.pay(this@ChatActivity)
                        }
                        // Balance payment needs no outside app, so the session is removed right
                        // away, after the password has been kept.
                        PayChannel.E_PAY_BALANCE -> {
                            viewModel.payPassword.value = password
                            removeCurrentSession()
                        }
                        // For BALANCE_PAY and a null channel, only the order id and channel are
                        // recorded before the refresh.
                        PayChannel.BALANCE_PAY -> {}
                        null -> {}
                    }.exhaustive

                    refreshSession()

                }
                else -> {}
            }
        }
    }

    /**
     * Follows the same observe pattern as payBill: loading shows a spinner, and both error and
     * success end with refreshSession.
     */
    private fun pinMessage(message: IMMessage) {
        val pinMessageLiveData = viewModel.pinMessage(message)
        pinMessageLiveData.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.ERROR -> {
                    showError(this@ChatActivity, it.message)
                    refreshSession()
                }

                ResourceStatus.SUCCESS -> {
                    showToast(this@ChatActivity, "操作成功，已将消息添加到 Pin 列表")
                    refreshSession()
                }

                else -> {}
            }
        }
    }

    /**
     * Confirm calls handleDeadlineReplace and cancel calls handleDeadlineUpdate. Both get the
     * order id from msgData together with the original message, so dismissing by cancel still
     * triggers an action.
     */
    private fun showDeadlineDialog(
        msgData: ProductChangeDeadlineMsgData,
        message: IMMessage,
    ) {
        val confirm = getString(Strings.confirm)
        val cancel = getString(Strings.cancel)
        val dialog =
            ConfirmDialog(
                "确认订单完成时间",
                "",
                content = {
                    Row(
                        modifier = Modifier.fillMaxWidth(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            "",
                            fontSize = 16.sp,
                            lineHeight = 1.3.em,
                            modifier = Modifier.wrapContentWidth(),
                        )
                    }
                },
                confirmText = confirm,
                onConfirm = {
                    handleDeadlineReplace(msgData.orderId, message)
                },
                cancelText = cancel,
                onCancel = {
                    handleDeadlineUpdate(msgData.orderId, message)
                },
            )
        dialog.show(supportFragmentManager)
    }

    /**
     * These launchers are assigned only after all the early-exit checks in onCreate pass. Reading
     * one after an early finish throws UninitializedPropertyAccessException.
     */
    private lateinit var inputMoreMessages: ActivityResultLauncher<InputMoreInput>
    private lateinit var resultLauncher: ActivityResultLauncher<Routes.ResultInput>
    private lateinit var observerDelegateLauncher: ActivityResultLauncher<ObserverInput>
    private lateinit var deadlineLauncher: ActivityResultLauncher<DeadlineInput>
    private lateinit var drawDraftLauncher: ActivityResultLauncher<Routes.DrawDraftInput>

    private lateinit var binding: ActivityChatBinding

    /**
     * Hooks session-removal notifications from the view model to handleRemoveSession.
     */
    override fun onInitData() {
        super.onInitData()
        viewModel.observeRemoveSession {
            handleRemoveSession(it)
        }
    }

    /**
     * The view model is scoped to this activity, so it survives configuration changes.
     */
    private val viewModel: ChatViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each check calls finish and then returns, so nothing below it runs for that instance.
        if (getFileViewModelDelegate() == null) {
            finish()
            return
        }
        val accid =
            SessionManager.session
                ?.yunxinLoginInfo
                ?.accid
        // A missing login account or a blank session id finishes the activity before the binding
        // and the launchers are set.
        if (accid == null) {
            showToast(this, getString(Strings.yunxinLoginMissing))
            finish()
            return
        }
        // The safe call covers both a null delegate and a null id, and isNullOrBlank also rejects
        // an empty or whitespace id.
        if (getFileViewModelDelegate()?.sessionId.isNullOrBlank()) {
            showToast(this, AppContext.get().getString(Strings.sessionIdMissing))
            finish()
            return
        }
        // This check also finishes the activity when the API is unavailable.
        if (!ApiStatus.isAvailable()) {
            showToast(this, getString(Strings.apiUnavailable))
            finish()
            return
        }
        // The launchers are registered in onCreate, which meets the Activity Result API rule that
        // registration must happen before the activity is started.
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        inputMoreMessages = registerForActivityResult(inputMoreMessagesHandler(), inputMoreMessagesHandler())

        resultLauncher = registerForActivityResult(resultHandler(), resultHandler())

        deadlineLauncher = registerForActivityResult(deadlineHandler(), deadlineHandler())

        drawDraftLauncher = registerForActivityResult(drawDraftHandler(), drawDraftHandler())

        observerDelegateLauncher = registerForActivityResult(observerDelegateHandler(), observerDelegateHandler())

        getFileManagerDelegate().bind(this)
        getFileDialogDelegate().bind(this)

        // These listeners are paired with the unregister calls in onDestroy.
        GlobalEvents.register(getAttachmentDelegate())
        ChatEvents.register(getQuoteDelegate())
        viewModel.let {
            // The !! operators rely on the delegate and session-id checks above.
            it.setSessionId(getFileViewModelDelegate()!!.sessionId!!)
            it.setContactId(getFileViewModelDelegate()!!.contactId)
            it.title.value = getFileViewModelDelegate()!!.title
            // Both avatars are wrapped as URL states. The user's own avatar URL may be null when
            // SessionManager has no user extras.
            it.otherAvatar.value = AvatarState.Url(getFileViewModelDelegate()!!.avatar)
            it.myAvatar
                .value =
                AvatarState.Url(SessionManager.userExtras?.avatar)
        }

        initView()
        addObservers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The chat helper singleton is released when this activity is destroyed.
        ChatHelper.getInstance().release()
        GlobalEvents.unregister(getAttachmentDelegate())
        ChatEvents.unregister(getQuoteDelegate())
    }


    /**
     * This runs on every resume, including the first one after onCreate and the return from WeChat
     * or H5 payment pages.
     */
    override fun onResume() {
        super.onResume()
        // An Alipay payment reports back through its own callback
        if (viewModel.currentPayChannel.value == PayChannel.ALIPAY) {
            return
        }
        removeCurrentSession()
    }

    companion object

}
