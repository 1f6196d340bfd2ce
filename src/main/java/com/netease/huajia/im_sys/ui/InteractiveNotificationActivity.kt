/*
 * Shows the interactive notification screen with transparent system bars, and turns the view
 * model's page events into toasts. The composed screen and the event collector share one viewModel
 * instance, and pressing back closes the activity.
 */
package com.netease.huajia.im_sys.ui

import android.os.Bundle
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.messagepage.InteractiveNotificationPage as NotificationScreen
import app.util2.InsetsUtils
import androidx.activity.compose.setContent
import im.vm.InteractiveNotificationViewModel
import im.vm.PageEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import app.common.showToast

class InteractiveNotificationActivity : AlertActivity() {
    private val viewModel by viewModels<InteractiveNotificationViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InsetsUtils.setTransparentSystemBars(window, 0)
        setContent {
            NotificationScreen(
                viewModel = viewModel,
                onBackClicked = { finish() })
        }

        // Collection is started after setContent and runs inside coroutineScope.
        coroutineScope.launch {
            viewModel.events.collect(collector = AuthStateCollector(this@InteractiveNotificationActivity))
        }
    }

    // Shows a toast for page events that carry a message.
    private class AuthStateCollector(
        private val activity: InteractiveNotificationActivity
    ) : FlowCollector<PageEvent> {

        override suspend fun emit(pageEvent: PageEvent) {
            when (pageEvent) {
                is PageEvent.Fallback -> {
                    // Only Fallback events produce visible output, using the text from label().
                    activity.showToast(pageEvent.label())
                }
                // Refresh events are accepted and show nothing from this collector.
                PageEvent.Refresh -> {}
            }
        }
    }
}
