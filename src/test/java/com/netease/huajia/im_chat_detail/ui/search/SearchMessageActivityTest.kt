/*
 * Robolectric tests for searching one chat's stored messages. Messages are first put into
 * LocalMsgService, and the search screen is opened through the ChatRouter contract. A keyword is
 * then typed and submitted by invoking the Compose IME action. Each test checks the rows shown,
 * the result the activity finishes with, or the keyword positions the view model computes. Every
 * controller that open builds is kept in `opened`, so tearDown can wind it down, and the local
 * message store is reset after each test so messages don't carry over into the next one.
 */
package com.netease.huajia.im_chat_detail.ui.search

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.nav.StringResult
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MessageBuilder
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
import search.SearchKeywordPosition

/** Search in a chat's messages, opened by the contract the chat screen launches (`ChatRouter.SearchMessageActivity`, caller pending). */
@RunWith(RobolectricTestRunner::class)
class SearchMessageActivityTest {
    /**
     * Each controller built by open() is added here, and tearDown takes every one through pause,
     * stop and destroy.
     */
    private val opened = mutableListOf<ActivityController<SearchMessageActivity>>()
    /**
     * An anonymous subclass gives the test an instance of the contract. Its createIntent builds
     * the launch intent, and its parseResult reads back the finished screen's result.
     */
    private val contract = object : ChatRouter.SearchMessageActivity() {}

    @Before
    fun setUp() {
        // As the app's start registers it (ArtistApp).
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomMessageParser())
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        // Clears every message received during the test, so rows from one test never match a
        // search in another.
        LocalMsgService.reset()
    }

    /**
     * Builds a custom message of type quote with its reply_text set to [reply]. The third test
     * expects the reply, not quote_text, to be what the search matches.
     */
    private fun quote(peer: String, reply: String) = LocalMsgService.receiveCustom(
        peer, null,
        """{"type":"quote","data":{"reply_text":"$reply","msg_type":0,"msg_uuid":"q1","quote_text":"原消息","from_account":"$peer"}}""",
    )

    /**
     * A bare Activity serves only as the context for createIntent. The args name peer "nim-3" and
     * the user 小白, whose name the result rows display.
     */
    private fun open(): ActivityController<SearchMessageActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = contract.createIntent(host, ChatRouter.SearchMessageArgs("nim-3", BasicUser(uid = "3", name = "小白")))
        return Robolectric.buildActivity(SearchMessageActivity::class.java, intent).setup().also { opened += it }
    }

    /** Types [keyword] into the search bar (showing [shown]) and presses the keyboard's search key. */
    private fun search(keyword: String, shown: String = "搜索") {
        // The field is found by the text it shows now: the hint at first, and the previous keyword
        // afterwards.
        Screen.type(shown, keyword)
        // Waits 300 ms before looking up the IME action. It then walks every window's view tree,
        // keeps the Compose roots, and invokes the first semantics node that carries OnImeAction,
        // which stands for the keyboard's search key.
        Screen.idleUntil(300)
        Screen.windows().flatMap { viewsOf(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
            .first { it.config.getOrNull(SemanticsActions.OnImeAction) != null }
            .config[SemanticsActions.OnImeAction].action?.invoke()
    }

    /**
     * Flattens the tree depth-first, with each parent before its children.
     */
    private fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.children?.flatMap { viewsOf(it) }?.toList() ?: emptyList())

    @Test
    fun matchingMessagesShowAndOneGoesBackToTheChat() {
        // Two of the three "nim-3" messages contain 草稿. The one from "nim-5" contains it too but
        // must not show, because the search only covers the opened contact.
        LocalMsgService.receiveText("nim-3", "草稿今晚发你")
        val chosen = LocalMsgService.receiveText("nim-3", "明天改草稿")
        LocalMsgService.receiveText("nim-3", "你好")
        LocalMsgService.receiveText("nim-5", "别人的草稿")
        val screen = open()

        search("草稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("草稿今晚发你") && Screen.shows("明天改草稿") })
        assertTrue(Screen.shows("小白"))
        assertFalse(Screen.shows("你好") || Screen.shows("别人的草稿"))

        // The field now shows the last keyword, 草稿. "明天" matches only `chosen`, so the other row
        // must disappear.
        search("明天", shown = "草稿")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("草稿今晚发你") })
        // Tapping the one remaining row (by its sender name) finishes the screen with RESULT_OK
        // and the message as JSON. Its uuid must equal the uuid of `chosen`.
        Screen.click("小白")
        assertTrue(Screen.idleUntil { screen.get().isFinishing })
        val result = shadowOf(screen.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val json = (contract.parseResult(result.resultCode, result.resultIntent) as StringResult).value
        assertEquals(chosen.uuid, MessageBuilder.createFromJson(json)!!.uuid)
    }

    @Test
    fun aKeywordNothingHoldsShowsTheEmptyPage() {
        LocalMsgService.receiveText("nim-3", "你好")
        open()
        search("草稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂未搜索到相关内容") })
        assertFalse(Screen.shows("你好"))
    }

    @Test
    fun matchesIgnoreCaseDoNotOverlapAndQuotesSearchTheirReply() {
        LocalMsgService.receiveText("nim-3", "abXAB aaa")
        quote("nim-3", "Ab回复")
        LocalMsgService.receiveCustom("nim-3", null, """{"type":"recall","content":"ab撤回"}""")
        // Drives the view model directly, with no activity, on contact "nim-3".
        val viewModel = SearchMessageViewModel()
        viewModel.setContact("nim-3", null)

        // "abXAB aaa" matches at 0..2 and at 3..5, because case is ignored and the end is
        // exclusive. "Ab回复" is the quote's reply. The recall message "ab撤回" does not count, so
        // there are exactly 2 results.
        viewModel.search("ab")
        assertTrue(Screen.idleUntil { viewModel.searchResults.size == 2 })
        val byText = viewModel.searchResults.associate { it.content to it.keywordPositions }
        assertEquals(listOf(SearchKeywordPosition(0, 2), SearchKeywordPosition(3, 5)), byText["abXAB aaa"])
        assertEquals(listOf(SearchKeywordPosition(0, 2)), byText["Ab回复"])

        // In "abXAB aaa", "aa" starts at 6 and 7. Matches don't overlap, so only (6, 8) is kept,
        // and no other message holds "aa".
        viewModel.search("aa")
        assertTrue(Screen.idleUntil { viewModel.searchResults.size == 1 })
        assertEquals(listOf(SearchKeywordPosition(6, 8)), viewModel.searchResults[0].keywordPositions)
    }
}
