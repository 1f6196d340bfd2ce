package com.netease.huajia.home.chat

import app.nav.HomeNavigator
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.msg.LocalMsgService
import home.ui.PageSwitcherAdapter
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The home IM tab on screen: the peers' messages from the IM stand-in show as rows of the fragment. */
@RunWith(RobolectricTestRunner::class)
class ChatListFragmentTest {

    @Before
    fun setUp() {
        StubServer.start()
    }

    @After
    fun tearDown() {
        LocalMsgService.reset()
    }

    @Test
    fun peersMessageShowsAsRowAndTabShownAgainShowsNewOne() {
        LocalMsgService.receiveText("peer_b", "new sketch ready")
        LocalMsgService.receiveText("peer_b", "take a look")
        val fragment = HomeNavigator.createChatListFragment()
        Screen.showFragment(fragment)

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("take a look") })
        assertTrue(Screen.texts().toString(), Screen.texts().contains("2"))
        assertFalse(Screen.shows("first sketch"))

        // A message that arrives while another tab is up shows once this tab is selected again.
        LocalMsgService.receiveText("peer_c", "first sketch")
        (fragment as PageSwitcherAdapter.PageVisibilityListener).onSelectedChanged(true)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("first sketch") })
    }
}
