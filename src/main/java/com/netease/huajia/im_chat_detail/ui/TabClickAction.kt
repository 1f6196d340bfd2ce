/*
 * Handles a click on a chat entrance tab: it first reports the click with the tab's name, then
 * picks a destination by the tab's type. Each typed tab opens a history screen, or the pin list,
 * for the current chat account, while an untyped tab dispatches its action URL.
 */
package com.netease.huajia.im_chat_detail.ui

import com.netease.huajia.im.model.ChatTab
import com.netease.huajia.im.model.ChatTab.TabType
import com.netease.huajia.route.ChatRouter
import app.route.OrderHistoryNavigator
import app.route.PinMessageRoutes
import app.nav.getAppLinkHelper
import app.nav.dispatchUri
import app.tracking.EventTracker

/**
 * Implements () -> Unit so an instance can be passed wherever a no-argument callback is expected,
 * and invoke runs the click.
 */
class TabClickAction(
    private val activity: ChatActivity,
    private val tab: ChatTab
) : () -> Unit {
    override fun invoke() {
        handleTabClick()
    }

    private fun handleTabClick() {
        EventTracker.reportEvent(activity, "im_page_entrance_click", params = mapOf("button" to tab.name))
        when (tab.value) {
            // Tabs without a type open their link instead
            null -> {
                // A tab with neither a type nor a URL does nothing beyond the reported event.
                tab.actionUrl?.let { getAppLinkHelper().dispatchUri(activity, it) }
            }

            TabType.FILE -> {
                ChatRouter.openFileHistory(activity, activity.chatViewModel.chatAccount)
            }

            TabType.PICTURE -> {
                ChatRouter.openImageHistory(activity, activity.chatViewModel.chatAccount)
            }

            TabType.COOPERATION_ORDER -> {
                OrderHistoryNavigator
                    .openOrderHistory(activity, activity.chatViewModel.chatAccount)
            }

            TabType.CHARACTER_SETTING -> {
                ChatRouter.openCharacterCardHistory(activity, activity.chatViewModel.chatAccount)
            }

            TabType.DRAW_DRAFT -> {
                ChatRouter.openDrawDraftHistory(activity, activity.chatViewModel.chatAccount)
            }

            TabType.PIN -> {
                // The pin list gets the chat account and the title text as it stands at click
                // time.
                activity.negotiationLauncher.launch(
                    PinMessageRoutes.PinMessageListArgs(
                        activity.chatViewModel.chatAccount,
                        activity.chatViewModel.titleText.value
                    )
                )
            }
        }
    }
}
