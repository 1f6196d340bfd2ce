/*
 * Callback that starts DelayedRefreshCoroutine in the activity's lifecycleScope. The pending 200
 * ms reload is cancelled if the activity is destroyed first.
 */
package com.netease.huajia.ui.chat.contact

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class DelayedRefreshLauncher(private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch {
            DelayedRefreshCoroutine(activity).invoke()
        }
    }
}
