/*
 * Hosts the home IM tab's recent contact list as a Compose view inside a fragment. The list reads
 * its items from the view model's recentContacts state, so a reload started by tab selection or a
 * page refresh redraws it. A long press asks the view model to stick the contact to the top, and a
 * tap routes to the chat screen by contact id.
 */
package com.netease.huajia.home.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.viewModels
import app.theme.AppTheme
import com.netease.huajia.route.ChatRouter
import coreui.CoreFragment
import home.chat.ChatListItem
import home.chat.ChatListViewModel
import home.ui.PageSwitcherAdapter

/**
 * The home IM tab: the recent contacts that [ChatListViewModel] loads, newest first as the IM
 * service returns them. A tap opens the chat with that contact.
 */
class ChatListFragment : CoreFragment(), PageSwitcherAdapter.PageVisibilityListener {

    /**
     * Scoped to this fragment, so the loaded list survives configuration changes but not the
     * fragment's removal.
     */
    private val viewModel by viewModels<ChatListViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(inflater.context).apply {
            setContent {
                AppTheme {
                    RecentContactList()
                }
            }
        }
    }

    @Composable
    private fun RecentContactList() {
        LazyColumn {
            // Each contact id is its item key. LazyColumn requires keys to be unique, so a
            // repeated id in the list would throw.
            items(viewModel.recentContacts.value, key = { it.id }) { item ->
                ChatListItem(
                    nickName = item.title,
                    avatarUrl = item.avatar,
                    info = null,
                    messageContent = AnnotatedString(item.content),
                    time = item.time,
                    unreadCount = item.unreadCount,
                    onLongClicked = { viewModel.stickTopRecentContact(requireContext(), item) },
                ) {
                    ChatRouter.openChatWithExtras(requireContext(), item.id)
                }
            }
        }
    }

    // The list is reloaded whenever the tab is shown again, so messages received meanwhile appear.
    override fun onSelectedChanged(selected: Boolean) {
        if (selected) {
            viewModel.refreshRecentContacts()
        }
    }

    /**
     * Unlike onSelectedChanged, this reloads without checking whether the tab is currently shown.
     */
    override fun onPageRefresh() {
        viewModel.refreshRecentContacts()
    }
}
