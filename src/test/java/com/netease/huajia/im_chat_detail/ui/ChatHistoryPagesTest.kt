/*
 * Tests that the chat's tab row opens the file and draw-draft history pages, and that those pages
 * list what the peer sent. setUp seeds the stub server's chat config with two tabs and signs in.
 * It reloads the chat config before the IM login so the chat sees those tabs. openTab walks from
 * the IM tab's row into ChatActivity, taps a tab, and builds the started page from the captured
 * intent. Every activity it builds is kept in opened until tearDown destroys it, and tearDown then
 * resets the sign-in, the local messages and the config tabs.
 */
package com.netease.huajia.im_chat_detail.ui

import androidx.test.core.app.ApplicationProvider
import app.im.ChatConfig
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.core.model.user.YunxinLoginInfo
import com.netease.huajia.im_chat.ui.DrawDraftHistoryMessagesActivity
import com.netease.huajia.im_chat.ui.FileHistoryMessagesActivity
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LocalAuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.uinfo.LocalUserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import im.init.NimInitializerHolder
import im.quote.CustomMessageParser
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.routes.ImRoutes
import stubserver.routes.MineRoutes

/**
 * The chat's file and draw-draft history pages, opened from the chat's tab row (`TabClickAction`) as the chat opened
 * from the IM tab shows it, with the tabs the chat config names. Signed in as `ChatActivityTest` (same sandbox).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.im.nim", "im.init"])
class ChatHistoryPagesTest {
    /**
     * A getter, not a stored value, so each use reads the current test's application; its shadow
     * records the activity starts that nextStartedActivity then hands back one by one.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Controllers still alive: openTab adds each one it builds and removes the chat once it has
     * destroyed it, so tearDown never destroys a controller twice.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        // Each tab has a name and a value; the names 文件 and 涂鸦 are the texts openTab clicks, and
        // tearDown empties this list again.
        StubServer.store.obj(ImRoutes.CHAT_CONFIG)["tab"] = listOf(mapOf("name" to "文件", "value" to 4), mapOf("name" to "涂鸦", "value" to 5))
        runBlocking { ConfigRepository.fetchConfig() }
        // Lets the JSON attachments that receiveCustom delivers be parsed into file and draw-draft
        // messages the history pages can list.
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomMessageParser())
        // The server account for session sid-7 and the profile of peer im9, matched to the local
        // users below by uid and accid.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7")))
        StubServer.store.insert(ImRoutes.CHAT_USERS, mapOf("accid" to "im9", "uid" to "9", "name" to "画师九", "is_fans" to false))
        LocalUserService.putUserInfo(NimUserInfo("im7", "用户7", ""))
        LocalUserService.putUserInfo(NimUserInfo("im9", "画师九", ""))
        // The session carries im7's IM login, the same accid and token the local login at the end
        // of setUp uses.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户7", null, "", false), YunxinLoginInfo("im7", "tok7")))
        // The chat config (its tabs), as the IM tab loads it once signed in: an earlier class's chat list loaded it already,
        // and a sign-out that the next sign-in follows at once may reach the session flow's collector as one change.
        ChatConfig.setChatConfigLoaded(false)
        // Blocks until the tabs seeded above are loaded, so they are there when the chat first
        // draws its tab row.
        runBlocking { ChatConfig.getChatConfig() }
        NimInitializerHolder.getInstance().setup()
        NimInitializerHolder.getInstance().auth.statusFlow
        LocalAuthService.getInstance().login(LoginInfo("im7", "tok7"))
    }

    @After
    fun tearDown() {
        // Reversed so the page built last goes first; each controller steps through pause and stop
        // before destroy.
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LocalAuthService.getInstance().logout()
        LoginManager.setSession(null)
        LocalMsgService.reset()
        // Back to no tabs, so this class's two tabs do not carry over to later tests that share
        // the stub store.
        StubServer.store.obj(ImRoutes.CHAT_CONFIG)["tab"] = emptyList<Any?>()
    }

    /** Opens the chat from the peer's row on the IM tab, then taps the chat's [tab] and opens the page it starts. */
    private fun <T : android.app.Activity> openTab(tab: String, page: Class<T>): T {
        // The peer's text gives the IM tab a conversation row, and 在吗 is the text that row is
        // found and clicked by.
        LocalMsgService.receiveText("im9", "在吗")
        Screen.showFragment(HomeNavigator.createChatListFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("在吗") })
        Screen.click("在吗")
        // The row's click only records the chat's start; the captured intent is built into a real
        // ChatActivity below.
        val chatIntent = shadowOf(app).nextStartedActivity
        // Closes the chat list first, so later text searches match only the chat's window.
        Screen.closeShown()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, chatIntent).setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(tab) })
        Screen.click(tab)
        // checkNotNull fails the test here if the tab's tap started nothing.
        val intent = checkNotNull(shadowOf(app).nextStartedActivity)
        // Checks by class name that the tab started the page the caller asked for.
        assertEquals(page.name, intent.component?.className)
        // The page covers the chat: only its window is read.
        chat.pause().stop().destroy().also { opened -= it }
        return Robolectric.buildActivity(page, intent).setup().also { opened += it }.get()
    }

    @Test
    fun theChatsFilesListInTheFileHistory() {
        // A PDF from the peer as a custom file attachment; the file history should list it by its
        // file name.
        LocalMsgService.receiveCustom("im9", null,
            """{"type":"file","data":{"file_id":"f1","mime_type":"application/pdf","file_name":"设定.pdf","file_url":"https://file.example/f1.pdf","file_size":2048}}""")
        openTab("文件", FileHistoryMessagesActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("设定.pdf") })
        // The empty-state text must not show alongside a listed file.
        assertFalse(Screen.shows("双方还没有发送过文件"))
    }

    @Test
    fun aChatWithoutFilesSaysSo() {
        // Only the text 在吗 was received, so there is no file to list and the page shows its empty
        // state.
        openTab("文件", FileHistoryMessagesActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("双方还没有发送过文件") })
    }

    @Test
    fun aDrawDraftListsInItsHistoryAndOpensItsDetail() {
        LocalMsgService.receiveCustom("im9", null,
            """{"type":"draw_draft","data":{"file_id":"d1","mime_type":"application/zip","file_name":"晚霞.huajia","file_url":"https://file.example/d1.huajia","file_size":4096,"cover_url":"https://img.example/d1.png"}}""")
        openTab("涂鸦", DrawDraftHistoryMessagesActivity::class.java)
        // The card is found by 晚霞, the part of the file name before .huajia.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("晚霞") })
        Screen.click("晚霞")
        val intent = checkNotNull(shadowOf(app).nextStartedActivity)
        // Checked by class name as a string; tapping the listed draft must start the draw-draft
        // detail.
        assertEquals("com.netease.huajia.im_chat_detail.ui.drawdraft.DrawDraftDetailActivity", intent.component?.className)
    }
}
