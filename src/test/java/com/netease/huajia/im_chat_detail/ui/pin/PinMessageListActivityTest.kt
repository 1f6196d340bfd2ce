package com.netease.huajia.im_chat_detail.ui.pin

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.im.ChatConfig
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.core.model.user.YunxinLoginInfo
import com.netease.huajia.im_chat_detail.ui.ChatActivity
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ChatRoutes
import stubserver.routes.ImRoutes
import stubserver.routes.MineRoutes

/**
 * The chat's pin list, opened as the app opens it: a message of the 1:1 chat (opened from the IM tab's row, as in
 * `ChatActivityTest`) is pinned from its long-press menu, and the chat's "Pin" tab (from the chat config) starts the
 * list for a result. The IM login lives as long as the process, so this class runs in a sandbox of its own; the chat
 * opens once, in one walk through the list's jobs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.im.nim", "im.init"])
class PinMessageListActivityTest {
    private var chat: ActivityController<ChatActivity>? = null
    private var list: ActivityController<PinMessageListActivity>? = null

    @Before
    fun setUp() {
        // The long-press menu is a popup that asks for a frame on every frame (it follows its anchor): frames come only
        // as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomMessageParser())
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7")))
        StubServer.store.insert(ImRoutes.CHAT_USERS, mapOf("accid" to "im9", "uid" to "9", "name" to "画师九", "is_fans" to false))
        // The chat's tab bar, as the chat config the IM tab loads gives it.
        StubServer.store.obj(ImRoutes.CHAT_CONFIG)["tab"] = listOf(mapOf("name" to "Pin消息", "value" to 0))
        LocalUserService.putUserInfo(NimUserInfo("im7", "用户7", ""))
        LocalUserService.putUserInfo(NimUserInfo("im9", "画师九", ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户7", null, "", false), YunxinLoginInfo("im7", "tok7")))
        // The chat config (its tabs), as the IM tab loads it once signed in: an earlier class's chat list loaded it already,
        // and a sign-out that the next sign-in follows at once may reach the session flow's collector as one change.
        ChatConfig.setChatConfigLoaded(false)
        runBlocking { ChatConfig.getChatConfig() }
        NimInitializerHolder.getInstance().setup()
        NimInitializerHolder.getInstance().auth.statusFlow
        LocalAuthService.getInstance().login(LoginInfo("im7", "tok7"))
    }

    @After
    fun tearDown() {
        list?.pause()?.stop()?.destroy()
        chat?.pause()?.stop()?.destroy()
        Screen.closeShown()
        LocalAuthService.getInstance().logout()
        LoginManager.setSession(null)
        LocalMsgService.reset()
        ShadowChoreographer.setPaused(false)
    }

    /**
     * Opens the chat with im9 from the IM tab, sends a text and pins it from its long-press menu (the menu offers pin
     * on a message sent through), and opens the Pin tab.
     */
    private fun pinAndOpenList(): PinMessageListActivity {
        LocalMsgService.receiveText("im9", "在吗")
        Screen.showFragment(HomeNavigator.createChatListFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("在吗") })
        Screen.click("在吗")
        val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        Screen.closeShown()
        chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
        val chatShown = Screen.idleUntil { Screen.shows("发送") && Screen.shows("Pin消息") }
        assertTrue(Screen.dump(), chatShown)
        Screen.type("发消息", "明早交线稿")
        // The send button takes taps once the typed text reaches the view model.
        assertTrue(Screen.idleUntil { runCatching { Screen.click("发送") }.isSuccess })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("明早交线稿") })

        longPress("明早交线稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("置顶") })
        Screen.click("置顶")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "操作成功，已将消息添加到 Pin 列表" })

        return openList()
    }

    /** Taps the chat's Pin tab and starts the list it asks for. */
    private fun openList(): PinMessageListActivity {
        Screen.click("Pin消息")
        val started = shadowOf(chat!!.get()).peekNextStartedActivityForResult()
        assertEquals(PinMessageListActivity::class.java.name, started.intent.component?.className)
        list = Robolectric.buildActivity(PinMessageListActivity::class.java, started.intent).setup()
        return list!!.get()
    }

    @Test
    fun aPinnedMessageIsListedItsJumpTakesTheChatToItAndAnUnpinLeavesTheList() {
        pinAndOpenList()

        // What reached the stand-in: the peer's message, pinned by the signed-in account, with its body.
        val pin = StubServer.store.table(ChatRoutes.PINS).single()
        assertEquals("im7", pin["accid"])
        assertTrue(pin["body"].toString(), pin["body"].toString().contains("明早交线稿"))
        // The list shows it, with its sender's name.
        assertTrue(Screen.dump(), Screen.idleUntil { listShows("明早交线稿") && listShows("用户7") })

        openItemMenu()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("跳转查看") })
        Screen.click("跳转查看")
        val shown = list!!.get()
        assertTrue(shown.isFinishing)
        // The chat takes the list's result as its launcher hands it on, and marks the pinned message's row.
        val forResult = shadowOf(chat!!.get()).nextStartedActivityForResult
        shadowOf(chat!!.get()).receiveResult(forResult.intent, shadowOf(shown).resultCode, shadowOf(shown).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(shown).resultCode)
        val rows = chat!!.get().findViewById<RecyclerView>(com.netease.huajia.R.id.chat_message_list)!!
        assertTrue(Screen.idleUntil { (0 until rows.childCount).any { rows.getChildAt(it).background is ColorDrawable } })

        // Opened again from the chat's tab: an unpin the stand-in refuses keeps the row, a granted one takes it away.
        list?.pause()?.stop()?.destroy()
        openList()
        assertTrue(Screen.dump(), Screen.idleUntil { listShows("明早交线稿") })

        // The peer unpinned it meanwhile: the stand-in refuses, the list says so and keeps the row.
        StubServer.store.table(ChatRoutes.PINS).clear()
        openItemMenu()
        Screen.idleUntil { Screen.shows("取消Pin") }
        Screen.click("取消Pin")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "该消息未被Pin" })
        assertTrue(listShows("明早交线稿"))

        StubServer.store.table(ChatRoutes.PINS).add(pin)
        openItemMenu()
        Screen.idleUntil { Screen.shows("取消Pin") }
        Screen.click("取消Pin")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已取消 Pin" })
        assertTrue(StubServer.store.table(ChatRoutes.PINS).isEmpty())
        assertTrue(Screen.dump(), Screen.idleUntil { !listShows("明早交线稿") })
    }

    /** Long-presses the bubble that shows [text] (its semantics' long click, as a press held on it). */
    private fun longPress(text: String) {
        val node = Screen.windows().flatMap { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }.flatten()
        }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            .firstNotNullOf { n -> generateSequence(n) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnLongClick) != null } }
        node.config[SemanticsActions.OnLongClick].action?.invoke()
    }

    /** The semantics nodes of the pin list's own window (the chat's stays open under it). */
    private fun listNodes(): List<SemanticsNode> {
        Screen.windows()
        return generateSequence(listOf(list!!.get().window.decorView)) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.toList()
    }

    private fun listShows(text: String): Boolean = listNodes().any { n -> n.size.height > 0 && n.config.getOrNull(SemanticsProperties.Text)?.any { text in it.text } == true }

    /** Taps the item's "more" icon (its only tappable image). */
    private fun openItemMenu() {
        listNodes().first { n -> n.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") && n.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action?.invoke()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
}
