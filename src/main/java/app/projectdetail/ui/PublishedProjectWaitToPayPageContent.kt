/*
 * Shows the panel of a published project that is waiting for payment, with a live countdown to the
 * payment deadline and a pay button. The composable reads the project detail and its pay order
 * from the view model, turns the deadline in seconds into remaining milliseconds, and runs an
 * Android CountDownTimer only while the lifecycle is resumed. A lifecycle observer flips the
 * resumed flag, which relaunches the effect that cancels and restarts the timer. When the
 * countdown reaches zero, or a payment succeeds, the view model refreshes the project detail.
 */
package app.projectdetail.ui

import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource
import android.os.CountDownTimer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.projectdetail.vm.PublishedProjectDetailViewModel
import app.billpay.BillForPay
import app.common.formatCurrency
import app.button2.AppButtonMedium
import app.pay3.findFirstEnabled
import com.netease.huajia.R
import app.text.TimeFormatter
import app.theme.AppTheme
import billpay.BillPayDialogParam
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.graphics.Color

@Composable
fun PublishedProjectWaitToPayPageContent(viewModel: PublishedProjectDetailViewModel = viewModel()) {
    // Nothing is drawn unless both the project detail and its pay order info are present.
    val payload = viewModel.uiState.projectDetail ?: return
    val payOrderInfo = payload.payOrderInfo ?: return

    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The timer is kept in remembered state so that the effect and the dispose block can both
    // cancel the one that is running.
    val timer = remember { mutableStateOf<CountDownTimer?>(null) }
    // This starts at 0, so an order whose deadline has already passed on first display does not
    // trigger a refresh; only a countdown that was positive before does.
    val remainingMs = remember { mutableLongStateOf(0) }
    // Reading the current state lets a first composition that is already resumed start the timer
    // without waiting for a lifecycle event.
    var isResumed by remember {
        mutableStateOf(
            lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        )
    }

    // Restart the countdown whenever the deadline or the resumed state changes.
    LaunchedEffect(payOrderInfo.payDeadlineTsSecs, isResumed) {
        // Cancelling first means at most one timer ticks after the deadline or resumed flag
        // changes.
        timer.value?.cancel()
        // While paused, the timer stays cancelled and the last remaining value stays on screen.
        if (!isResumed) return@LaunchedEffect
        // Integer division truncates the clock to whole seconds. For example, a deadline of 1000 s
        // at 940500 ms gives (1000 - 940) * 1000 = 60000 ms.
        val msRemaining = (payOrderInfo.payDeadlineTsSecs - System.currentTimeMillis() / 1000) * 1000
        if (msRemaining <= 0) {
            // If the countdown was positive and has now expired, for example when the screen
            // resumes after the deadline, the detail is refreshed once.
            if (remainingMs.longValue > 0) {
                viewModel.refreshProjectDetail()
            }
            // A negative value hides the countdown text, while 0 shows a formatted zero.
            remainingMs.longValue = msRemaining
            return@LaunchedEffect
        }
        timer.value = startCountDownTimer(msRemaining) { millis ->
            remainingMs.longValue = millis
            // onFinish reports 0, so the refresh runs when the countdown ends.
            if (millis == 0L) {
                viewModel.refreshProjectDetail()
            }
        }
    }

    DisposableEffect(lifecycleOwner) {
        // Any event other than ON_RESUME, including ON_PAUSE and ON_START, clears the flag, which
        // relaunches the effect and cancels the timer.
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            isResumed = (event == Lifecycle.Event.ON_RESUME)
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
            // The timer is cancelled when the panel leaves composition, so it stops updating state
            // and requesting refreshes.
            timer.value?.cancel()
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_wait_to_pay),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        Text(
            modifier = Modifier.padding(top = 16.dp),
            text = "待支付 ${payOrderInfo.payAmountCents.formatCurrency()}",
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.h6,
        )
        Text(
            modifier = Modifier.padding(top = 4.dp),
            text = if (remainingMs.longValue >= 0) {
                TimeFormatter.formatElapsedTime(context, remainingMs.longValue)
            } else {
                ""
            },
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
        Text(
            modifier = Modifier.padding(top = 16.dp),
            text = "请及时支付稿酬，若超时您需要在应征画师中重新选定对方。",
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.body2,
        )
        // The pay button reuses the bill-pay view model's existing bill, or else builds one from
        // the order id with no pay method. It preselects the first enabled pay method and passes
        // the remaining time only when it is positive. The service fee type falls back from the
        // order to the commission.
        AppButtonMedium(
            modifier = Modifier.padding(top = 24.dp),
            text = "支付稿酬",
            onClick = {
                viewModel.getBillPayVm().initialize(
                    payAmountCents = payOrderInfo.payAmountCents,
                    payAccount = payload.payAccount,
                    bill = viewModel.getBillPayVm().bill
                        ?: BillForPay(id = payOrderInfo.id, payMethod = null),
                    billPayDialogParam = BillPayDialogParam(
                        payInfo = BillPayDialogParam.PayInfo(
                            payAmountCents = payOrderInfo.payAmountCents,
                            amountCentsWithoutServiceFee = payOrderInfo.priceCents,
                            amountTitleWithoutServiceFee = "订单金额",
                            serviceFeePercents = payOrderInfo.serviceFeePercents,
                            serviceFeeValue = payOrderInfo.serviceFeeCents.formatCurrency(),
                            stages = null,
                            couponName = payload.order?.privilegeCouponName,
                            serviceFeeType = payload.order?.serviceFeeType
                                ?: payload.commission.serviceFeeType,
                        ),
                        selectedPayMethod = payload.payMethods?.findFirstEnabled(),
                        payMethods = payload.payMethods,
                        stagePayOptions = null,
                        payAccount = payload.payAccount,
                        payRemainingTimeMillis = payOrderInfo.remainingMillis.takeIf { it > 0 },
                        payTip = null,
                        autoPadNavigationBar = true,
                        title = "画师即将开始项目",
                    ),
                    createBillIfNotExist = null,
                    onPaySuccessfully = { viewModel.refreshProjectDetail() },
                )
            },
        )
    }
}

// Starts a one-second ticking timer; the callback gets the remaining time and 0 when it finishes.
private fun startCountDownTimer(timeMs: Long, callback: (Long) -> Unit): CountDownTimer {
    // The timer ticks every 1000 ms, and each tick passes the milliseconds left until it finishes.
    val timer = object : CountDownTimer(timeMs, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            callback(millisUntilFinished)
        }

        override fun onFinish() {
            callback(0L)
        }
    }
    // The timer is started before it is returned, so the caller holds a running timer that it can
    // cancel.
    timer.start()
    return timer
}
