/*
 * Renders the unpaid-order panel with a live payment countdown, driven by two effects that share
 * remembered state. A lifecycle observer flips a resumed flag. The keyed launched effect restarts
 * when that flag or the deadline changes, cancels the old timer and starts a fresh one only while
 * resumed. Each tick writes the remaining milliseconds through a tick handler, which also tells
 * the view model when the count reaches zero, and the text recomposes from that value. Leaving
 * composition removes the observer and cancels the timer.
 */
package com.netease.huajia.project_detail.ui

import android.os.CountDownTimer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import ui.util.formatPrice
import res.R
import app.theme.AppTheme
import timeutil.TimeFormatter
import viewmodel.PublishedProjectViewModel
import widget.PrimaryButton

@Composable
fun PublishedProjectWaitToPayPageContent(viewModel: PublishedProjectViewModel = viewModel()) {
    // Without a payload or a pay order, nothing is drawn and neither effect is registered.
    val uiState = viewModel.pageState
        .payload
        ?: return
    val payOrderInfo = uiState.payOrderInfo
        ?: return

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    val timer = remember { mutableStateOf<CountDownTimer?>(null) }
    // Starts at 0 so that opening the page after the deadline does not report the countdown as
    // finished. It holds zero or a negative value once the deadline is found to have passed.
    val remainingMillis = remember { mutableLongStateOf(0L) }
    val isResumed = remember {
        mutableStateOf(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
    }

    LaunchedEffect(payOrderInfo.payDeadline, isResumed.isResumedState()) {
        // The timer is cancelled on every restart, so a pause leaves no timer running and the last
        // shown value stays frozen until resume.
        timer.readTimer()?.cancel()
        if (!isResumed.isResumedState()) {
            return@LaunchedEffect
        }
        // The deadline is given in seconds; the countdown runs in milliseconds.
        val endTimeSeconds = payOrderInfo.payDeadline
        // Integer division drops the sub-second part: a deadline of 1000 s at a current time of
        // 940.7 s gives 60 s, so diffMillis is 60000.
        val currentTimeSeconds = System.currentTimeMillis() / 1000
        val diffMillis = (endTimeSeconds - currentTimeSeconds) * 1000
        if (diffMillis <= 0) {
            // Only a countdown last seen above zero counts as finishing here. Expiry during a
            // pause is reported once, and a timer that already wrote 0 through onFinish is not
            // reported again.
            if (remainingMillis.readRemainingMillis() > 0L) {
                viewModel.onPayCountdownFinished()
            }
            remainingMillis.writeRemainingMillis(diffMillis)
            return@LaunchedEffect
        }
        timer.writeTimer(startCountdown(diffMillis, TimerTickHandler(viewModel, remainingMillis)))
    }

    DisposableEffect(lifecycleOwner) {
        // Any event other than ON_RESUME, such as ON_PAUSE, clears the flag, which restarts the
        // effect above and stops the countdown.
        val observer = LifecycleEventObserver { _, event ->
            isResumed.setResumedState(event == Lifecycle.Event.ON_RESUME)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleTimerDisposable(
            lifecycleOwner = lifecycleOwner,
            observer = observer,
            timer = timer,
        )
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_wait_to_pay),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(
            text = "待支付 ${formatPrice(payOrderInfo.amount)}",
            modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.typography.headline
        )
        val remaining = remainingMillis.readRemainingMillis()
        // A negative remaining value shows an empty line instead of a formatted time; exactly zero
        // is still formatted.
        Text(
            text = if (remaining >= 0) TimeFormatter.formatRemaining(context, remaining) else "",
            modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
            color = AppTheme.colors.text.secondary,
            style = AppTheme.typography.body
        )
        Text(
            text = "请及时支付稿酬，若超时您需要在应征画师中重新选定对方。",
            modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.medium),
            style = AppTheme.typography.caption
        )
        PrimaryButton(
            "支付稿酬",
            Modifier.padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 0.dp)
        ) {
            viewModel.setPayDialogVisible(true)
        }
    }
}

internal fun MutableState<CountDownTimer?>.readTimer(): CountDownTimer? = value

private fun MutableState<CountDownTimer?>.writeTimer(newValue: CountDownTimer?) {
    value = newValue
}

private fun MutableLongState.readRemainingMillis(): Long = longValue

internal fun MutableLongState.writeRemainingMillis(newValue: Long) {
    longValue = newValue
}

private fun MutableState<Boolean>.isResumedState(): Boolean = value

private fun MutableState<Boolean>.setResumedState(newValue: Boolean) {
    value = newValue
}

/**
 * Ticks once per second, and onFinish reports 0, the value the tick handler treats as finished.
 */
private fun startCountdown(diffMillis: Long, onUpdate: (Long) -> Unit): CountDownTimer =
    object : CountDownTimer(diffMillis, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            onUpdate(millisUntilFinished)
        }

        override fun onFinish() {
            onUpdate(0L)
        }
    }.start()
