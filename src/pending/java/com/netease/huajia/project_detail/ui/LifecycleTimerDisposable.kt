/*
 * Ends the wait-to-pay page's lifecycle wiring when its effect leaves composition. It detaches the
 * resume observer, then cancels whatever countdown the shared timer state holds, if any.
 */
package com.netease.huajia.project_detail.ui

import android.os.CountDownTimer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleTimerDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val timer: MutableState<CountDownTimer?>,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        timer.readTimer()?.cancel()
    }
}
