/*
 * Checks the gift detail flow against the stub server, with user 7 signed in through the seeded
 * account row and the session. Each call to view or acceptGift passes the same callback, which
 * bumps the accepted counter, so the counter shows how many times the flow reported an acceptance.
 * The detail state is non-null only while a dialog is meant to show. The server's gift row keeps
 * its status, so a second accept is refused there.
 */
package app.gift.dialog

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ChatRoutes
import stubserver.routes.MineRoutes

/** A gift opened from the chat: its receiver sees it and accepts it once; anyone else only sees its status. */
@RunWith(RobolectricTestRunner::class)
class GiftDetailShownStateTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val state = GiftDetailShownState()
    /**
     * Counts the acceptance callbacks from both viewGiftDetail and acceptGift; only successful
     * accepts and auto-accepts raise it.
     */
    private var accepted = 0

    @Before
    fun setUp() {
        StubServer.start()
        // Links session id sid-7 to uid 7, the uid that gifts are matched against as their
        // receiver.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7")))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Clears the signed-in user so later test classes do not start signed in as user 7.
        LoginManager.setSession(null)
    }

    /**
     * Seeds a gift with status "1"; the auto-accept test expects this to become "2" once the gift
     * is taken.
     */
    private fun gift(id: String, receiverUid: String, autoAccept: Boolean = false) {
        StubServer.store.insert(
            ChatRoutes.GIFTS,
            mapOf(
                "id" to id, "status" to "1", "created_at" to 1_700_000_000L, "auto_accept" to autoAccept,
                "receiver" to mapOf("uid" to receiverUid, "name" to "收礼人", "avatar" to ""),
                "product" to mapOf("id" to "g1", "name" to "画板"),
            ),
        )
    }

    /**
     * Runs the suspend call to completion on the test thread and returns the flag viewGiftDetail
     * gives back.
     */
    private fun view(id: String) = runBlocking { state.viewGiftDetail(context, id) { accepted++ } }

    @Test
    fun receiverAcceptsTheGiftOnceAndAnotherUsersGiftOpensNoDialog() {
        gift("11", receiverUid = "7")
        // The flag reads false when the receiver's dialog opens; it also reads false for another
        // user's gift, and true once the gift has been taken.
        assertEquals(false, view("11"))
        assertEquals("11", state.detailState.value!!.detail.id)

        runBlocking { state.acceptGift(context, "11") { accepted++ } }
        // A successful accept closes the dialog by clearing the detail state.
        assertNull(state.detailState.value)
        assertEquals(1, accepted)
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        assertEquals(true, view("11"))
        assertNull(state.detailState.value)

        // Accepting again is refused by the server; its message shows and nothing is counted.
        runBlocking { state.acceptGift(context, "11") { accepted++ } }
        assertEquals("礼物已被领取", ShadowToast.getTextOfLatestToast())
        assertEquals(1, accepted)

        gift("12", receiverUid = "9")
        assertEquals(false, view("12"))
        // Receiver 9 is not the signed-in user 7, so no detail state is set and loading ends
        // false.
        assertNull(state.detailState.value)
        assertFalse(state.loadingState.value)
    }

    @Test
    fun autoAcceptedGiftIsTakenWithoutAskingAndShownAsTaken() {
        gift("13", receiverUid = "7", autoAccept = true)
        view("13")
        assertTrue(state.detailState.value!!.isAutoAccepted)
        assertEquals(1, accepted)
        // The server row moved from status "1" to "2", so the auto-accept really reached the
        // server.
        assertEquals("2", StubServer.store.find(ChatRoutes.GIFTS, "13")!!["status"])
    }
}
