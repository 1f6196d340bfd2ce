/*
 * Shows the community notification screen. onCreate inflates the binding and makes item clicks in
 * the page layout go back. It then selects the initial tab from the launch argument and collects
 * view-model events on uiScope. Each event type is routed to a user-detail fragment, the in-app
 * link handler or web page, or the user-detail route.
 */
package com.netease.huajia.ui.chat.notice.ui

import android.os.Bundle
import androidx.activity.viewModels
import args.ActivityArg
import base.ActivityRouter
import app.ui.base.BaseActivity
import community.CommunityNotificationEvent
import community.CommunityNotificationViewModel
import databinding.ActivityCommunityNotificationBinding
import kotlinx.coroutines.launch
import link.LinkChecker
import router.NoticeRouter
import router.UserDetailRoute
import router.WebRouter
import user.UserDetailArgs

class CommunityNotificationActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityCommunityNotificationBinding
    private val viewModel by viewModels<CommunityNotificationViewModel> {
        defaultViewModelProviderFactory
    }
    /**
     * Lazy, so the intent is first read inside onCreate; it throws if the "_arg" extra is missing
     * or is not NoticeArgs.
     */
    private val noticeArgs by lazy {
        intent!!.getParcelableExtra<ActivityArg>("_arg")!! as NoticeRouter.NoticeArgs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityCommunityNotificationBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.pageLayout.onItemClicked = {
            onBackPressed()
        }

        val vm = viewModel.uiState
        // The fallback to list[0] throws when the tab list is empty.
        val list = vm.tabs.value
        val first = vm.selectedTab
        // Select the tab requested by the launch arguments, falling back to the first one
        first.value = list.firstOrNull { it.id == noticeArgs.tab.id } ?: list[0]

        uiScope.launch {
            viewModel.events
                .collect { event ->
                    if (event is CommunityNotificationEvent.OpenUser) {
                        val args = UserDetailArgs.newInstance(event.uid)
                        // The user detail is added as a fragment into the root view's id with the
                        // tag "notice_user".
                        ActivityRouter.addFragment(this@CommunityNotificationActivity, args, "notice_user", viewBinding.root.id, true, false)
                    } else if (event is CommunityNotificationEvent.OpenPreview) {
                        // Preview URLs the link checker accepts are handled in-app; any other URL
                        // opens in the web page.
                        if (LinkChecker.canHandle(event.url)) {
                            LinkChecker.handle(this@CommunityNotificationActivity, event.url)
                        } else {
                            WebRouter.open(this@CommunityNotificationActivity, event.url, null)
                        }

                    } else if (event is CommunityNotificationEvent.OpenLink) {
                        // OpenLink goes through UserDetailRoute with its link, and Other events
                        // take no action.
                        UserDetailRoute.open(this@CommunityNotificationActivity, link = event.link)
                    } else if (event is CommunityNotificationEvent.Other) {
                    }
                }
        }
    }

    companion object
}
