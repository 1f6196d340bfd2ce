/*
 * Checks the character-card history page end to end. Messages for several peers are first received
 * into LocalMsgService, then ChatRouter is asked to open the history for one peer. The intent it
 * fires on the application is built into a real activity, and Screen polls the rendered UI for the
 * card titles. Clicking a title is checked against the detail activity's intent and argument.
 * setUp registers the custom attachment parser before any message is received, and tearDown
 * destroys every opened page and resets LocalMsgService, so each test starts with no messages.
 */
package com.netease.huajia.im_chat.ui

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nav.StringArg
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MsgService
import im.quote.CustomMessageParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The character cards of a chat, as the chat screen's history tab opens them (`ChatRouter.openCharacterCardHistory`). */
@RunWith(RobolectricTestRunner::class)
class CharacterCardHistoryMessagesActivityTest {
    /**
     * Every history page a test builds is kept here so tearDown can take it through pause, stop
     * and destroy.
     */
    private val opened = mutableListOf<ActivityController<CharacterCardHistoryMessagesActivity>>()
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Runs before each test body, so the parser is registered before card() receives any custom
     * message.
     */
    @Before
    fun setUp() {
        // As the app's start registers it (ArtistApp).
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomMessageParser())
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        // Clears the received messages after the pages are gone, so cards from one test never show
        // in the next.
        LocalMsgService.reset()
    }

    /**
     * Receives one custom message from peer with JSON of type character_setting. The id is what
     * the detail page later gets (cs1 gives StringArg cs1), and the title is the text the list
     * shows.
     */
    private fun card(peer: String, id: String, title: String) = LocalMsgService.receiveCustom(
        peer, null,
        """{"type":"character_setting","data":{"character_setting_id":"$id","title":"$title","cover_image":{"file_url":"https://img.example/$id.png"}}}""",
    )

    /** The page the chat's history tab starts for contact [peer]. */
    private fun openFromChat(peer: String): CharacterCardHistoryMessagesActivity {
        // A bare Activity serves only as the context ChatRouter starts from; the started intent is
        // read back from the application's shadow.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatRouter.openCharacterCardHistory(host, peer)
        val intent = checkNotNull(shadowOf(app).nextStartedActivity)
        assertEquals(CharacterCardHistoryMessagesActivity::class.java.name, intent.component?.className)
        // Building from the captured intent runs the page with exactly the extras ChatRouter put
        // in; setup takes it through create, start and resume.
        return Robolectric.buildActivity(CharacterCardHistoryMessagesActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun cardsOfTheChatShowAndOneOpensItsDetail() {
        // Two cards go to nim-3 and one to nim-5, so the page must show only the cards of the peer
        // it was opened for.
        card("nim-3", "cs1", "白鸟")
        card("nim-3", "cs2", "夜行者")
        card("nim-5", "cs9", "别人的设定")
        // Other custom messages of the chat are not cards and stay out.
        LocalMsgService.receiveCustom("nim-3", null, """{"type":"recall","content":"撤回的消息"}""")
        LocalMsgService.receiveText("nim-3", "你好")

        openFromChat("nim-3")
        // Screen.dump() is the failure message, so a timeout prints what was on screen.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("白鸟") && Screen.shows("夜行者") })
        assertTrue(Screen.shows("设定") && Screen.shows("本月"))
        assertFalse(Screen.shows("别人的设定") || Screen.shows("撤回的消息") || Screen.shows("你好"))

        Screen.click("白鸟")
        // The history page's own start was already taken from this queue in openFromChat, so the
        // next entry is the detail page.
        val detail = checkNotNull(shadowOf(app).nextStartedActivity)
        assertEquals("com.netease.huajia.character_card.ui.CharacterCardDetailActivity", detail.component?.className)
        // The card id travels, not the title: cs1, from card("nim-3", "cs1", ...).
        assertEquals("cs1", ActivityNavigator.getArgs<StringArg>(detail)?.value)
    }

    @Test
    fun aChatWithoutCardsSaysSo() {
        // A plain text message exists but no card, so the page reaches its empty-state text.
        LocalMsgService.receiveText("nim-3", "你好")
        openFromChat("nim-3")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("双方还没有发送过设定") })
    }
}
