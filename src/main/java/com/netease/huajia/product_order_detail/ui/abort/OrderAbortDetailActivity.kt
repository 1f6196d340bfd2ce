/*
 * Hosts the abort-request page: onCreate passes the abort id from the launch args to the view
 * model, then composes the page and collects its one-off events. Toasts are shown. A route-to-chat
 * event closes this screen and, only when it was opened from the order detail, opens chat with the
 * given account. A dismiss event opens the feedback pre-check for product orders on its question
 * tab.
 */
package com.netease.huajia.product_order_detail.ui.abort

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.dalvovia.ChatEvent
import app.dalvovia.OrderAbortDetailViewModel
import app.nav.ActivityNavigator
import app.route.FeedbackNavigator
import app.route.OrderNavigator2
import app.theme.AppTheme
import com.netease.huajia.route.ChatRouter
import trade.order.OrderType

/**
 * A product order's abort request, opened by [OrderNavigator2.openDalvoViaDetail] with the abort id
 * (written from that launcher and [OrderAbortDetailViewModel], as no file holds the screen).
 */
class OrderAbortDetailActivity : AlertActivity() {

    private val viewModel: OrderAbortDetailViewModel by viewModels()

    /**
     * Lazy and first read in onCreate; an intent without these args throws there.
     */
    private val args: OrderNavigator2.OrderAbortDetailArgs by lazy {
        ActivityNavigator.getArgs<OrderNavigator2.OrderAbortDetailArgs>(intent)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContent, so the id is in place before the page first composes.
        viewModel.setAbortId(args.abortId)
        setContent {
            AppTheme {
                OrderAbortDetailPage(viewModel = viewModel, onBack = ::finish)
                LaunchedEffect(Unit) {
                    viewModel.eventFlow.collect { event ->
                        when (event) {
                            is ChatEvent.SendToast -> showToastOrEmpty(event.msg)
                            // After an agree or reject the page closes; from the order detail the
                            // chat with the other party opens.
                            is ChatEvent.RouteToChatPage -> {
                                finish()
                                // finish only schedules the close, so starting the chat right
                                // after it still works; from any other source page the screen just
                                // closes.
                                if (args.sourcePage == OrderNavigator2.SourcePage.ORDER_DETAIL_PAGE) {
                                    ChatRouter.openChatWithExtras(this@OrderAbortDetailActivity, event.nimAccountId)
                                }
                            }

                            ChatEvent.Dismiss -> FeedbackNavigator.openPreCheck(
                                this@OrderAbortDetailActivity,
                                FeedbackNavigator.FeedbackEditArgs(
                                    feedbackTargetType = OrderType.PRODUCT_ORDER,
                                    feedBackTab = FeedbackNavigator.FeedbackTab.QUESTION,
                                ),
                            )
                        }
                    }
                }
            }
        }
    }
}
