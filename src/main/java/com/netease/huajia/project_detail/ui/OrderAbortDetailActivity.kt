/*
 * Shows the detail page for an order abort and reacts to one-off events from its view model. The
 * abort id is taken from the launch arguments and handed to the view model before any content is
 * composed. A single collector then handles each event. A dismiss event opens the feedback
 * pre-check for the loaded order and commission. A route-to-chat event closes this page and, when
 * it was opened from the order detail page, opens the chat. A toast event shows its message.
 */
package com.netease.huajia.project_detail.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.projectdetail.ui.OrderAbortDetailPage
import app.projectdetail.vm.ChatUiEvent
import app.projectdetail.vm.OrderAbortDetailViewModel
import app.route.FeedbackNavigator
import app.route.ProjectDetailRouter
import app.text.TimeFormatter
import app.theme.AppTheme
import com.netease.huajia.route.ChatRouter
import trade.order.OrderType

class OrderAbortDetailActivity : AlertActivity() {

    private val viewModel: OrderAbortDetailViewModel by viewModels()

    /**
     * Read lazily from the "_arg" extra; the !! throws on first access if the launching intent did
     * not carry these arguments.
     */
    private val args: ProjectDetailRouter.OrderAbortDetailArgs by lazy {
        @Suppress("DEPRECATION")
        intent.getParcelableExtra("_arg")!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before setContent, so the view model already holds the abort id when the page
        // first composes.
        viewModel.setAbortId(args.abortId)
        setContent {
            AppTheme {
                OrderAbortDetailPage()
                // Keyed on Unit, so the collection starts once and survives recompositions; it is
                // cancelled when the content leaves composition.
                LaunchedEffect(Unit) {
                    viewModel.event.collect { uiEvent ->
                        when (uiEvent) {
                            is ChatUiEvent.DismissEvent -> {
                                // If the payload, its order or its commission is still null, the
                                // event is dropped and no feedback screen opens.
                                val order = viewModel.payload?.order ?: return@collect
                                val commission = viewModel.payload?.commission ?: return@collect
                                // The deadline is converted from seconds to milliseconds before
                                // formatting, e.g. 1,700,000,000 becomes 1,700,000,000,000.
                                FeedbackNavigator.openPreCheck(
                                    context = this@OrderAbortDetailActivity,
                                    feedbackEditArgs = FeedbackNavigator.FeedbackEditArgs(
                                        feedbackTargetType = OrderType.NEW_PROJECT_ORDER,
                                        newProjectOrder = FeedbackNavigator.NewFeedbackProjectOrder(
                                            orderId = order.id,
                                            commissionId = commission.id,
                                            commissionName = commission.name,
                                            commissionDeadlineDate = TimeFormatter.formatDate(commission.deadlineTsSecs * 1000),
                                        ),
                                        feedBackTab = FeedbackNavigator.FeedbackTab.QUESTION,
                                    ),
                                )
                            }

                            is ChatUiEvent.RouteToChatPage -> {
                                // This page finishes in both source cases; only the order-detail
                                // case then opens a chat with the account id carried by the event.
                                finish()
                                when (args.sourcePage) {
                                    ProjectDetailRouter.AbortSourcePage.ORDER_DETAIL_PAGE -> {
                                        ChatRouter.openChatWithExtras(
                                            context = this@OrderAbortDetailActivity,
                                            contactId = uiEvent.nimAccountId,
                                        )
                                    }

                                    ProjectDetailRouter.AbortSourcePage.CHAT_PAGE -> {
                                        // Opened from the chat page: closing this page is enough
                                    }
                                }
                            }

                            is ChatUiEvent.SendToast -> {
                                showToastOrEmpty(
                                    msg = uiEvent.msg,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
