package home.chat

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The home IM tab's list as the app fills it: the Application has started the IM side (the
 * manifest's Application runs first under Robolectric), the peer's messages arrive through the
 * stand-in, and the list is loaded through ChatListViewModel.
 */
@RunWith(RobolectricTestRunner::class)
class ChatListViewModelTest {

    @Before
    fun setUp() {
        StubServer.start()
        ApplicationProvider.getApplicationContext<Application>()
    }

    @After
    fun tearDown() {
        LocalMsgService.reset()
    }

    private fun ChatListViewModel.row(id: String) = recentContacts.value.firstOrNull { it.id == id }

    @Test
    fun incomingMessageShowsWithItsUnreadCountUntilTheChatIsOpened() {
        LocalMsgService.receiveText("peer_a", "hello")
        LocalMsgService.receiveText("peer_a", "are you there?")

        val viewModel = ChatListViewModel()
        assertTrue(Screen.idleUntil(5_000) { viewModel.row("peer_a") != null })
        assertEquals(2, viewModel.row("peer_a")!!.unreadCount)
        assertEquals("are you there?", viewModel.row("peer_a")!!.content)

        // Opening the chat clears the count as ChatViewModel does, and the tab reloads when shown again.
        NIMClient.getService(MsgService::class.java).setChattingAccount("peer_a", SessionTypeEnum.P2P)
        NIMClient.getService(MsgService::class.java)
            .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.P2P)
        viewModel.refreshRecentContacts()
        assertTrue(Screen.idleUntil(5_000) { viewModel.row("peer_a")?.unreadCount == 0 })
    }

    @Test
    fun stuckSessionStaysOnTopOfNewerOnes() {
        LocalMsgService.receiveText("peer_old", "first")
        LocalMsgService.receiveText("peer_new", "second")
        val viewModel = ChatListViewModel()
        assertTrue(Screen.idleUntil(5_000) { viewModel.recentContacts.value.size == 2 })
        assertEquals(listOf("peer_new", "peer_old"), viewModel.recentContacts.value.map { it.id })

        viewModel.stickTopRecentContact(ApplicationProvider.getApplicationContext(), viewModel.row("peer_old")!!)
        assertTrue(Screen.idleUntil(5_000) { viewModel.recentContacts.value.firstOrNull()?.id == "peer_old" })

        // A message in the other session doesn't move it past the stuck one.
        LocalMsgService.receiveText("peer_new", "third")
        viewModel.refreshRecentContacts()
        assertTrue(Screen.idleUntil(5_000) { viewModel.row("peer_new")?.content == "third" })
        assertEquals(listOf("peer_old", "peer_new"), viewModel.recentContacts.value.map { it.id })
    }
}
