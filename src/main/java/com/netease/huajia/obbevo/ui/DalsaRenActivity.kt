/*
 * Runs a payment screen for the apply id read from the launch intent, with its state held in
 * OrderPayViewModel. onCreate resets that state to loading, sets the Compose page, and listens on
 * a shared event bus. PayBody collects the view model's events and passes each to handleEvent.
 * handleEvent shows toasts, starts Alipay, WeChat, H5 or balance payments, or returns a true
 * result and finishes. Order status is rechecked from payment callbacks and, for bills not paid by
 * Alipay, on resume when the state flag is set.
 */
package com.netease.huajia.obbevo.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.DalsaRenArgs
import app.order.pay.BaseMessageData
import app.order.pay.OrderPayViewModel
import app.pay2.BalanceChecker
import app.pay2.PayProvider
import app.pay3.PayChannel
import app.repository2.EventBus
import app.theme.AppTheme
import app.common.showToast
import obbevo.ui.DalsaRenPage
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import kotlinx.coroutines.launch

class DalsaRenActivity : AlertActivity() {

    private val viewModel by viewModels<OrderPayViewModel>()

    private val payArgs by lazy {
        // The activity throws if its intent lacks DalsaRenArgs. Because of lazy, the lookup
        // happens when onCreate first reads applyId.
        ActivityNavigator.getArgs<DalsaRenArgs>(intent)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts from a copy of the current state, so any fields not named here are kept. The
        // preview, selections, bill and account are cleared, and the new apply id is set.
        viewModel.initialize(
            viewModel.uiState.copy(
                loadableState = LoadState.LOADING,
                applyId = payArgs.applyId,
                projectOrderPreviewInfo = null,
                selectedPayMethod = null,
                selectedStagePayOption = null,
                bill = null,
                payAccount = null,
                shouldCheckPayStatusWhenActivityResumed = false,
            )
        )

        setContent {
            PayScreen()
        }

        coroutineScope.launch {
            // Every emission is handled the same way, and its value is ignored: it hides the sheet
            // and puts the page back into LOADING.
            EventBus.getSharedEvents().collect {
                viewModel.setSheetVisible(
                    false
                )
                viewModel.setLoadState(LoadState.LOADING)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val bill = viewModel.uiState.bill
        // Alipay's onPayResult already calls checkOrderStatus, so Alipay bills are skipped here. A
        // null bill passes this test, because null differs from ALIPAY, and then only the resume
        // flag decides.
        if (bill?.payMethodType != PayChannel.ALIPAY &&
            viewModel.uiState.shouldCheckPayStatusWhenActivityResumed
        ) {
            viewModel.checkOrderStatus()
        }
    }

    private suspend fun handleEvent(event: BaseMessageData) {
        when (event) {
            is BaseMessageData.Message -> {
                showToast(msg = event.message)
            }

            is BaseMessageData.Alipay -> {
                PayProvider.createPayment(
                    orderInfo = event.element.orderInfo,
                    onPayResult = { viewModel.checkOrderStatus() }
                ).initialize(this@DalsaRenActivity)
            }

            is BaseMessageData.WxPay -> {
                PayProvider.createWxPayment(event.element).initialize(this@DalsaRenActivity)
            }

            is BaseMessageData.EPayH5 -> {
                PayProvider.createH5Payment(event.element, viewModel.uiState.selectedPayMethod?.bankCardId).initialize(
                    this@DalsaRenActivity
                )
            }

            is BaseMessageData.PayBalance -> {
                // If checkBalance reports false, no order is created.
                if (!BalanceChecker.checkBalance(
                        this,
                        viewModel.uiState.payAccount,
                        event.amountCents
                    )
                ) {
                    return
                }
                coroutineScope.launch {
                    // Fall back to the first stage option of the preview when none is selected
                    val selectedOption = viewModel.uiState.selectedStagePayOption
                        ?: viewModel.uiState.projectOrderPreviewInfo?.stagePayOptions?.get(0)
                    // This is reached when there is no selected option and the preview or its
                    // option list is null. In that case nothing is ordered.
                    if (selectedOption == null) {
                        return@launch
                    }
                    // The order always uses the balance channel, whatever selectedPayMethod holds.
                    when (val result = viewModel.selectedApplyAndCreateOrder(
                        selectedPayMethodType = PayChannel.E_PAY_BALANCE,
                        stagePayOption = selectedOption
                    )) {
                        is OkResponse -> {
                            val balanceElement =
                                result.data!!.epayBalanceElement!!
                            // Once verification succeeds, order status is rechecked. That check is
                            // what later drives ShowPayResult.
                            PayProvider.createBalancePayment(
                                payElement = balanceElement,
                                onVerifySucceeded = { viewModel.checkOrderStatus() }
                            ).initialize(this@DalsaRenActivity)
                        }

                        is AlertResult -> {
                            showToast(msg = result.message)
                        }
                    }
                }
            }

            is BaseMessageData.ShowPayResult -> {
                val resultIntent = Intent()
                // Hands BooleanResult(true) back to the caller with RESULT_OK before closing.
                ActivityNavigator.putResult(resultIntent, BooleanResult(true))
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    @Composable
    private fun PayScreen() {
        AppTheme {
            PayBody()
        }
    }

    @Composable
    private fun PayBody() {
        DalsaRenPage(
            onBackClicked = { onBackPressed() }
        )
        // The Unit key starts collection once, while PayBody is in composition. Each event is
        // handled in order, because handleEvent suspends before the next event is taken.
        LaunchedEffect(Unit) {
            viewModel.events.collect {
                handleEvent(it)
            }
        }
    }

}
