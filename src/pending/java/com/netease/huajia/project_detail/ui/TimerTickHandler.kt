/*
 * Feeds each countdown value into the page's remaining-time state and notifies the view model when
 * the value is exactly zero, which the timer sends from onFinish.
 */
package com.netease.huajia.project_detail.ui

import androidx.compose.runtime.MutableLongState
import viewmodel.PublishedProjectViewModel

internal class TimerTickHandler(
    private val viewModel: PublishedProjectViewModel,
    private val remainingMillis: MutableLongState,
) : (Long) -> Unit {
    override fun invoke(millisUntilFinished: Long) {
        remainingMillis.writeRemainingMillis(millisUntilFinished)
        if (millisUntilFinished == 0L) {
            viewModel.onPayCountdownFinished()
        }
    }
}
