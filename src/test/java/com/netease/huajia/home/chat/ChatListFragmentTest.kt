/*
 * Drives the chat list fragment under Robolectric. Text messages are fed in through
 * LocalMsgService before the fragment is shown, and assertions poll Screen until the rows appear.
 * StubServer is started before each test, and LocalMsgService is reset after it, so messages and
 * pinned sessions from one test do not reach the next. The long-press helper works in three steps:
 * it walks every window's view tree to its Compose roots, walks their semantics trees, and then
 * finds the node that owns a long-click action for a given text.
 */
package com.netease.huajia.home.chat

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
        // Both messages come from peer_b. Below, only the later text is waited for, and "2" must
        // be among the screen's texts.
        LocalMsgService.receiveText("peer_b", "new sketch ready")
        LocalMsgService.receiveText("peer_b", "take a look")
        val fragment = HomeNavigator.createChatListFragment()
        Screen.showFragment(fragment)

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("take a look") })
        assertTrue(Screen.texts().toString(), Screen.texts().contains("2"))
        // Nothing from peer_c has arrived yet, so its text must be absent here; that makes its
        // later appearance depend on the reselection.
        assertFalse(Screen.shows("first sketch"))

        // A message that arrives while another tab is up shows once this tab is selected again.
        LocalMsgService.receiveText("peer_c", "first sketch")
        (fragment as PageSwitcherAdapter.PageVisibilityListener).onSelectedChanged(true)
        // This passes only if the onSelectedChanged(true) call just above makes the list pick up
        // peer_c's message.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("first sketch") })
    }

    @Test
    fun aLongPressPinsARowAndAnotherUnpinsIt() {
        LocalMsgService.receiveText("peer_b", "older one")
        // peer_c's message arrives after peer_b's, so it is the newer one.
        LocalMsgService.receiveText("peer_c", "newer one")
        Screen.showFragment(HomeNavigator.createChatListFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("older one") && Screen.shows("newer one") })
        // True when the older row's text comes before the newer one in Screen.texts(). The
        // assertion right after expects false, so the newest comes first before any pin.
        fun olderFirst() = Screen.texts().let { it.indexOf("older one") < it.indexOf("newer one") }
        assertFalse(olderFirst())

        // The first long press pins the older row, which then leads. The second long press unpins
        // it, and the newest-first order returns.
        longPress("older one")
        assertTrue(Screen.dump(), Screen.idleUntil { olderFirst() })
        longPress("older one")
        assertTrue(Screen.dump(), Screen.idleUntil { !olderFirst() })
        // After the unpin, LocalMsgService must report no pinned sessions at all.
        assertTrue(LocalMsgService.getInstance().queryStickTopSessionBlock().isEmpty())
    }

    private fun longPress(text: String) {
        // Compose content is reached by collecting every view of every window and keeping those
        // that are ViewRootForTest.
        val roots = Screen.windows().flatMap { viewsOf(it) }.filterIsInstance<ViewRootForTest>()
        // Takes the unmerged semantics nodes whose Text property holds exactly the given string.
        // For each, it climbs the parents to the nearest node with an OnLongClick action.
        // firstNotNullOf throws if no match has such an ancestor.
        val node = roots.flatMap { nodesOf(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            .firstNotNullOf { n -> generateSequence(n) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnLongClick) != null } }
        // The action is invoked directly, with no touch events; a null action makes the call do
        // nothing.
        node.config[SemanticsActions.OnLongClick].action?.invoke()
    }

    private fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { viewsOf(g.getChildAt(it)) } } ?: emptyList())

    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }
}
