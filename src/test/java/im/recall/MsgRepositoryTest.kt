package im.recall

import android.os.Looper
import com.netease.huajia.im_base.model.custommsg.RecalledMessage
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import im.customattachment.CustomAttachment
import im.quote.CustomMessageParser
import com.netease.nimlib.sdk.msg.model.RecentContact
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's IM side as ArtistApp starts it (custom attachments through the app's parser, then
 * MsgRepository's observers), with the peer's messages arriving through the IM stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MsgRepositoryTest {
    private val msgService get() = NIMClient.getService(MsgService::class.java)

    @Before
    fun setUp() {
        msgService.registerCustomAttachmentParser(CustomMessageParser())
        MsgRepository.registerObservers()
    }

    @After
    fun tearDown() {
        // MsgRepository outlives the test: let its pending post reach the list before the next one.
        shadowOf(Looper.getMainLooper()).idle()
        MsgRepository.unregisterObservers()
        LocalMsgService.reset()
    }

    /** The session the list observer got last (it posts to the main thread). */
    private fun latestContact(): RecentContact {
        shadowOf(Looper.getMainLooper()).idle()
        return MsgRepository.recentContactsLiveData.value!!.single()
    }

    @Test
    fun incomingMessagesCountAsUnreadUntilTheChatIsOnScreen() {
        LocalMsgService.receiveText("peer_a", "hello")
        LocalMsgService.receiveCustom("peer_a", null, """{"type":"recall","content":"gone"}""")

        val contact = latestContact()
        assertEquals(2, contact.unreadCount)
        assertEquals(RecalledMessage("gone"), (contact.attachment as CustomAttachment).msg)

        // The chat screen marks its session as the one on screen.
        msgService.setChattingAccount("peer_a", SessionTypeEnum.P2P)
        assertEquals(0, latestContact().unreadCount)
    }

    @Test
    fun aRecallLeavesOneNoticeInPlaceOfTheMessage() = runBlocking {
        val message = LocalMsgService.receiveText("peer_a", "oops")
        val event = async { withTimeout(5_000) { MsgRepository.recalledEvents.first() } }
        yield()

        LocalMsgService.revokeFromPeer(message)
        val notice = event.await().recalledTipsMessage!!
        assertEquals(RecalledMessage("对方 撤回了一条消息"), (notice.attachment as CustomAttachment).msg)
        assertEquals(message.time, notice.time)
        // The same recall arriving again adds no second notice.
        assertNull(MsgRepository.handleRecalledMessage("peer_a", message, isRevoker = false))
    }
}
