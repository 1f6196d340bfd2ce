/*
 * Runs a payment screen for a negotiation. onCreate passes the navigation args to the view model,
 * then draws the page, its dialogs and an event collector. View model events show toasts, start
 * WeChat, Alipay, H5 or balance payments through PayProvider, or, on Idle, open the chat with the
 * contact in args and close the screen. The bill's pay status is rechecked from the Alipay result
 * callback, from the balance verification callback, and in onResume for other channels.
 */
package com.netease.huajia.project_negotiation.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.pay2.BalanceChecker
import app.pay2.PayProvider
import app.pay3.PayChannel
import app.repository2.EventBus
import app.route.FenroRaNavigator.FenroRaArgs
import app.theme.AppTheme
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.route.ChatRouter
import kotlinx.coroutines.launch
import app.network.OkResponse
import negotiation.PayEvent
import negotiation.FenroRaViewModel
import fenrora.ui.FenroRaDialogBlock
import fenrora.ui.fenroRaPage

class FenroRaActivity : AlertActivity() {
    private val viewModel: FenroRaViewModel by viewModels()
    /**
     * The !! throws if the intent carries no FenroRaArgs, and onCreate reads args first, so this
     * fails at startup.
     */
    private val args by lazy { ActivityNavigator.getArgs<FenroRaArgs>(intent)!! }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so collection starts once when the block enters composition and is not
        // restarted on recomposition.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is PayEvent.SendToast -> {
                        toast(event.msg)
                    }

                    is PayEvent.RouteWeChatEvent -> {
                        PayProvider.createWxPayment(event.payElement).initialize(this@FenroRaActivity)
                    }

                    is PayEvent.RouteAlipayEvent -> {
                        // Only Alipay rechecks status from its own result callback, which is why
                        // onResume skips the check for ALIPAY.
                        PayProvider.createPayment(event.payElement.orderInfo, onPayResult = {
                            viewModel.checkBillPayStatus()
                        }).initialize(this@FenroRaActivity)
                    }

                    is PayEvent.RouteEPayHtmlEvent -> {
                        PayProvider.createH5Payment(event.element, event.selectedBankCardId).initialize(this@FenroRaActivity)
                    }

                    is PayEvent.Idle -> {
                        ChatRouter.openChatWithExtras(this@FenroRaActivity, contactId = args.chatWithNimAccountId)
                        finish()
                    }
                    // 处理E-Pay余额支付事件
                    is PayEvent.EPayBalancePayEvent -> {
                        if (!BalanceChecker.checkBalance(this@FenroRaActivity, viewModel.payOrderInfo?.payAccount, event.payAmountCents)) {
                            // This skips only the current event; the collector keeps handling
                            // later events.
                            return@collect
                        }

                        // doPay runs in its own coroutine, so the collector can take further
                        // events while the request is pending.
                        coroutineScope.launch {
                            when(val result = viewModel.doPay(event.payOrderId, PayChannel.E_PAY_BALANCE, null)) {
                                is OkResponse -> {
                                    val balanceElmenet = result.data.epayBalanceElement!!
                                    PayProvider.createBalancePayment(balanceElmenet, onVerifySucceeded = {
                                        viewModel.checkBillPayStatus()
                                    }).initialize(this@FenroRaActivity)
                                }

                                else -> {
                                    showToastOrEmpty(result.message)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model gets the args before the page first composes.
        viewModel.initialize(args)
        setContent {
            AppTheme {
                fenroRaPage(onBackClicked = { onBackPressed() })
                FenroRaDialogBlock()
                EventBlock()
            }
        }
        coroutineScope.launch {
            // Every shared event, of any type, resets negotiationCreated to false.
            EventBus.getSharedEvents().collect {
                viewModel.negotiationCreated = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A null payRequest compares unequal to ALIPAY, so the check also runs on the first resume
        // after onCreate. WeChat, H5 and balance payments are rechecked whenever the user returns
        // here.
        if (viewModel.payRequest?.payMethodType != PayChannel.ALIPAY) {
            viewModel.checkBillPayStatus()
        }
    }
}
