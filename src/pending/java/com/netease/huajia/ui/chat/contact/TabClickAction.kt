/*
 * Handles a click on one configured chat tab. It dispatches on the tab's type to open the matching
 * screen for the current session with the activity's context. Picture, character-setting, file and
 * draw-draft tabs go through ChatRouter, and cooperation orders go through OrderRouter. The pin
 * tab uses the activity's result launcher, and a tab with no type opens its action URL.
 */
package com.netease.huajia.ui.chat.contact

import com.netease.huajia.api.ApiRouter
import com.netease.huajia.model.ChatConfigPayload
import com.netease.huajia.model.ChatConfigPayload.ChatTab.ChatTabType
import route.ChatRouter
import route.OrderRouter
import route.PinMessageListArgs

internal class TabClickAction(private val tab: ChatConfigPayload.ChatTab, private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        // Any type not listed falls to the else branch and does nothing.
        when (tab.type) {
            ChatTabType.PICTURE -> {
                // The session id selects which conversation's screen is opened; the other typed
                // branches pass it the same way.
                activity.viewModel.sessionId.let {
                    ChatRouter.openPictures(activity.getActivityContext(), it)
                }
            }

            ChatTabType.CHARACTER_SETTING -> {
                activity.viewModel.sessionId.let {
                    ChatRouter.openCharacterSettings(activity.getActivityContext(), it)
                }
            }

            ChatTabType.COOPERATION_ORDER -> {
                activity.viewModel.sessionId.let {
                    OrderRouter.openCooperationOrders(activity.getActivityContext(), it)
                }
            }

            ChatTabType.FILE -> {
                activity.viewModel.sessionId.let {
                    ChatRouter.openFiles(activity.getActivityContext(), it)
                }
            }

            ChatTabType.DRAW_DRAFT -> {
                activity.viewModel.sessionId.let {
                    ChatRouter.openDrawDrafts(activity.getActivityContext(), it)
                }
            }

            // Pinned messages open through the activity's launcher instead of a router, with the
            // contact name read from its current state value.
            ChatTabType.PIN -> {
                activity.pinMessageListLauncher.launch(
                    PinMessageListArgs(
                        conversationId = activity.viewModel.sessionId,
                        name = activity.viewModel.contactName.value
                    )
                )
            }

            null -> {
                // 若未设置type，当作跳转链接
                tab.actionUrl?.let {
                    ApiRouter.openUrl(
                        activity.getActivityContext(),
                        it
                    )
                }
            }

            else -> Unit
        }
    }
}
