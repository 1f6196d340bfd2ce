/*
 * Covers the chat user-settings page. setUp starts StubServer with session sid-7. partner() stores
 * the chat user nim-3 keyed by accid, with extra pairs overriding or adding fields, and open()
 * fills the note cache and builds the page from the intent ChatRouter's contract makes. Tests
 * check what the page shows from the server and cooperated-buyer records, the block and unblock
 * flows against the stored blocked list, and the rows that start the note editor and message
 * search. They also check the result set on back press. One test runs the search page itself and
 * fires its IME search action through Compose semantics. tearDown destroys pages and clears the
 * session and local messages.
 */
package com.netease.huajia.im_chat.ui

import android.app.Activity
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import app.cache.IMRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.im.model.ChatNote
import com.netease.huajia.im_chat_detail.ui.search.SearchMessageActivity
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.msg.LocalMsgService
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
import stubserver.StubServer
import stubserver.routes.CooperatedBuyerRoutes
import stubserver.routes.ImRoutes
import stubserver.routes.LoginRoutes

/** A chat's user settings, opened by the contract the chat screen launches (`ChatRouter.IMUserSettingActivity`, caller pending). */
@RunWith(RobolectricTestRunner::class)
class IMUserSettingActivityTest {
    /**
     * Each settings page built, destroyed in tearDown.
     */
    private val opened = mutableListOf<ActivityController<IMUserSettingActivity>>()
    /**
     * One contract instance creates every launch intent in this class.
     */
    private val contract = object : ChatRouter.IMUserSettingActivity() {}

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        // The session id sid-7 ties the client to the session record and to the cooperated-buyer
        // record below.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
        // Clears messages received for the search test.
        LocalMsgService.reset()
    }

    /** Chat partner `nim-3` (user 3, 小白) as the server knows them, with [extra] fields. */
    private fun partner(vararg extra: Pair<String, Any?>) = StubServer.store.insert(
        ImRoutes.CHAT_USERS,
        mapOf("accid" to "nim-3", "uid" to "3", "name" to "小白", "avatar" to "", "is_fans" to true, "order_count" to 4, "is_show_my_buyer" to true) + extra,
        idKey = "accid",
    )

    /** The settings as the chat opens them, its note [note] also in the notes' cache as the chat keeps it. */
    private fun open(note: String? = "老客户"): ActivityController<IMUserSettingActivity> {
        // When note is null the cache gets an empty string, so it still holds an entry for nim-3,
        // while the launch args keep the null.
        IMRepository.chatNoteCache.put("nim-3", ChatNote(note.orEmpty(), "nim-3"))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The note, the accid nim-3, the partner's uid and name, and null.
        val args = ChatRouter.IMUserSettingLaunchArgs(note, "nim-3", BasicUser(uid = "3", name = "小白"), null)
        return Robolectric.buildActivity(IMUserSettingActivity::class.java, contract.createIntent(host, args)).setup().also { opened += it }
    }

    /**
     * The accid of every blocked record, in store order.
     */
    private fun blockedAccounts() = StubServer.store.table(ImRoutes.BLOCKED_USERS).map { it["accid"] }

    @Test
    fun partnerShowsAndIsBlockedAfterConfirming() {
        partner()
        // A cooperated-buyer record of sid-7 for uid 3 supplies the remark 爱改稿.
        StubServer.store.insert(CooperatedBuyerRoutes.BUYERS, mapOf("sid" to "sid-7", "uid" to "3", "buyer_remark" to "爱改稿", "buyer_labels" to emptyList<Any>()))
        open()
        // 已成交4次 comes from order_count 4 in partner().
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已成交4次") })
        // 粉丝 follows from is_fans true, and 老客户 is open()'s default note.
        assertTrue(Screen.dump(), Screen.shows("老客户") && Screen.shows("昵称：小白") && Screen.shows("粉丝") && Screen.shows("爱改稿"))

        Screen.click("加入黑名单")
        assertTrue(Screen.idleUntil { Screen.shows("屏蔽作者") })
        // Confirming in the 屏蔽作者 dialog sends the block request.
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已拉黑") })
        // The request names the partner by accid, not uid.
        assertEquals("nim-3", StubServer.awaitRequest("/napp/account/block").json["accid"])
        // The stored blocked list now holds nim-3.
        assertEquals(listOf("nim-3"), blockedAccounts())
    }

    @Test
    fun rowsOpenTheNoteEditorAndTheSearchAndBackReturnsToTheChat() {
        partner()
        val screen = open()
        assertTrue(Screen.idleUntil { Screen.shows("设置备注") })
        // Activities the page starts without a result are read from the application's shadow.
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())

        Screen.click("设置备注")
        val edit = checkNotNull(app.nextStartedActivity)
        assertEquals("com.netease.huajia.im_chat_detail.ui.note.EditNoteActivity", edit.component?.className)
        // The editor gets the current note and the accid, under the extra key _arg.
        assertEquals(ChatRouter.EditNoteArgs("老客户", "nim-3"), edit.getParcelableExtra<ChatRouter.EditNoteArgs>("_arg"))
        Screen.click("查找聊天记录")
        // The search is started for a result from the settings page itself.
        val search = shadowOf(screen.get()).nextStartedActivityForResult.intent
        assertEquals("nim-3", search.getParcelableExtra<ChatRouter.SearchMessageArgs>("_arg")?.contactId)

        // Back with nothing changed finishes the page at once.
        screen.get().onBackPressed()
        assertTrue(screen.get().isFinishing)
        // The result carries no note and both update flags false.
        assertEquals(
            ChatRouter.IMUserSettingResult(null, isUpdateUserInfo = false, isSkinUpdated = false),
            shadowOf(screen.get()).resultIntent.getParcelableExtra<ChatRouter.IMUserSettingResult>("_result"),
        )
    }

    /** Presses the keyboard's search key of the text field on screen. */
    private fun pressSearchKey() = Screen.windows()
        .flatMap { generateSequence(listOf(it)) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.children?.toList().orEmpty() }.ifEmpty { null } }.flatten() }
        .filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
        .first { it.config.getOrNull(SemanticsActions.OnImeAction) != null }.config[SemanticsActions.OnImeAction].action?.invoke()

    /**
     * partner()'s extra pairs overwrite its defaults, since adding pairs to a map keeps the later
     * value, so this stores nim-4, uid 4, 小黑 instead of nim-3.
     */
    @Test
    fun theHistorySearchOfAPartnerWithoutANoteShowsTheirName() {
        // A partner the notes' cache holds nothing for, as the server gives no note for them.
        partner("accid" to "nim-4", "uid" to "4", "name" to "小黑")
        // The stored message from nim-4 is what the search should find.
        LocalMsgService.receiveText("nim-4", "草稿今晚发你")
        // The page is built without open(), so the notes' cache gets no entry for nim-4 and the
        // launch note is null.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val args = ChatRouter.IMUserSettingLaunchArgs(null, "nim-4", BasicUser(uid = "4", name = "小黑"), null)
        val screen = Robolectric.buildActivity(IMUserSettingActivity::class.java, contract.createIntent(host, args)).setup().also { opened += it }
        assertTrue(Screen.idleUntil { Screen.shows("查找聊天记录") })
        Screen.click("查找聊天记录")
        val search = shadowOf(screen.get()).nextStartedActivityForResult.intent
        // The search covers the settings: only its window is read.
        screen.get().window.decorView.visibility = View.INVISIBLE
        // Built from the settings page's intent and destroyed at the end of the test, since opened
        // only holds settings pages.
        val results = Robolectric.buildActivity(SearchMessageActivity::class.java, search).setup()
        Screen.type("搜索", "草稿")
        // Idles so the typed text is in place before the search action fires.
        Screen.idleUntil(300)
        pressSearchKey()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("草稿今晚发你") })
        // With no note, the result names the partner by 小黑.
        assertTrue(Screen.dump(), Screen.shows("小黑"))
        results.pause().stop().destroy()
    }

    @Test
    fun blockDuringAnOrderIsRefusedWithTheServersText() {
        // The cooperation field records order o1 with artist 7, the signed-in user; blocking is
        // then refused with the server's text.
        partner("cooperation" to mapOf("order_id" to "o1", "order_type" to 1, "artist_id" to "7"))
        open()
        assertTrue(Screen.idleUntil { Screen.shows("加入黑名单") })
        Screen.click("加入黑名单")
        assertTrue(Screen.idleUntil { Screen.shows("屏蔽作者") })
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("你们有进行中的订单，暂时无法拉黑") })
        assertFalse(Screen.shows("已拉黑"))
        // The refused block leaves the blocked list empty.
        assertTrue(blockedAccounts().isEmpty())
    }

    @Test
    fun blockedPartnerIsUnblockedAfterConfirming() {
        partner()
        // Already stored as blocked, keyed by uid, so the page opens in the blocked state.
        StubServer.store.insert(ImRoutes.BLOCKED_USERS, mapOf("uid" to "3", "name" to "小白", "avatar" to "", "accid" to "nim-3"), idKey = "uid")
        // The launch args carry no note, and the cache holds an empty one.
        open(note = null)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已拉黑") })
        // No 昵称： row is shown while the partner is blocked.
        assertFalse(Screen.shows("昵称："))

        // The same row now asks to unblock.
        Screen.click("加入黑名单")
        assertTrue(Screen.idleUntil { Screen.shows("确定解除拉黑吗？") })
        // clickLast presses the last 确定 on screen.
        Screen.clickLast("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("已拉黑") })
        // Unblocking removes nim-3 from the stored list.
        assertTrue(blockedAccounts().isEmpty())
    }

    @Test
    fun unknownPartnerShowsTheServersMessage() {
        // No partner record is stored, so the server answers with 用户不存在.
        open()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("用户不存在") })
        // The block row is not offered for an unknown partner.
        assertFalse(Screen.shows("加入黑名单"))
    }
}
