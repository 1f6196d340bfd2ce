/*
 * Tests the donate form, both from a received order's menu and from a chat. setUp signs in the
 * artist (uid 7) and seeds order o1 with buyer uid 9, in both the published and the received
 * lists. openFromTheMenu goes from MINE to the received list, the order's detail, then 更多 and
 * 查看加价. Two tests check the form's refusals of a missing amount and an amount below one yuan. The
 * chat test signs in to the IM service, opens the form from the chat's 打赏 entry and switches to a
 * second, finished order. imSignedIn tells tearDown whether the IM sign-out is needed.
 */
package com.netease.huajia.order_donate.ui

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.nav.HomeNavigator
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.core.model.user.YunxinLoginInfo
import com.netease.huajia.im_chat_detail.ui.ChatActivity
import com.netease.huajia.project_detail.ui.ProjectDetailActivity
import com.netease.huajia.project_detail.ui.ReceivedProjectDetailActivity
import com.netease.huajia.project_list.ReceivedProjectListActivity
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LocalAuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.LocalMsgService
import com.netease.nimlib.sdk.msg.MsgService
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ChatRoutes
import stubserver.routes.DonateRoutes
import stubserver.routes.ImRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.PublishedCommissionRoutes
import stubserver.routes.ReceivedCommissionRoutes

/** The donate form, as the received commission detail's menu (更多 → its donate item) opens it for the order's artist. */
@RunWith(RobolectricTestRunner::class)
class CreateDonateActivityTest {

    /**
     * Controllers of opened screens, destroyed newest first.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * Only the chat test sets this, so only that test logs out of the IM service and resets local
     * messages.
     */
    private var imSignedIn = false

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "约稿人九", "avatar" to "")))
        val artist = mapOf("uid" to "7", "name" to "画师七", "avatar" to "")
        val buyer = mapOf("uid" to "9", "name" to "约稿人九", "avatar" to "")
        val commission = mapOf(
            "id" to "c1", "title" to "头像约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 0, "status" to "2",
            "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
        )
        // Amounts are in cents: 30000 plus the 5% fee of 1500 gives the 31500 pay price.
        val order = mapOf("id" to "o1", "status" to "2", "result_price" to 30000, "pay_price" to 31500, "pay_rate" to "5%", "service_fee" to 1500, "price_adjusting" to false, "artist" to artist, "commission_work" to emptyList<Any>())
        // The buyer's view of the order; show_donate_entry true enables the donate entry.
        StubServer.store.insert(
            PublishedCommissionRoutes.PUBLISHED,
            mapOf(
                "id" to "c1", "sid" to "sid-9", "stage" to "processing", "view_range" to "1", "commission" to commission, "order" to order,
                "extras" to mapOf("commission_work_max_count" to 9, "show_donate_entry" to true),
            ),
        )
        // The artist's view of the same order, with the buyer added to the commission as its user.
        StubServer.store.insert(ReceivedCommissionRoutes.RECEIVED, mapOf("id" to "o1", "sid" to "sid-7", "stage" to "processing", "order" to order, "commission" to commission + ("user" to buyer)))
        // Signs in as the artist; the chat test replaces this session with one that has IM login
        // data.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        if (imSignedIn) {
            LocalAuthService.getInstance().logout()
            LocalMsgService.reset()
        }
        LoginManager.setSession(null)
    }

    /**
     * Waits for from to start something, checks the class, builds it and registers the controller
     * after setup.
     */
    private fun <T : Activity> open(type: Class<T>, from: Activity): T {
        Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    /** MINE's "我的接稿", the order's row, its detail, 更多 and the menu's donate item. */
    private fun openFromTheMenu(): CreateDonateActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        // Gives MINE's page time to load before navigating.
        Screen.idleUntil(300)
        // Goes to 我的接稿 through the page's view model rather than by tapping its menu.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_RECEIVED) }
        val list = open(ReceivedProjectListActivity::class.java, host)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("头像约稿")
        // ProjectDetailActivity forwards to the received detail, so both are opened in turn.
        val detail = open(ReceivedProjectDetailActivity::class.java, open(ProjectDetailActivity::class.java, list))
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("更多") })
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看加价") })
        // The menu item 查看加价 is the one that opens the donate form.
        Screen.click("查看加价")
        val form = open(CreateDonateActivity::class.java, detail)
        // The form is ready once the amount field and the 加背景 tag show.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("打赏金额") && Screen.shows("加背景") })
        return form
    }

    @Test
    fun theArtistLaunchesADonationFromTheOrderMenu() {
        val form = openFromTheMenu()
        // The form was prepared for order o1 of type 2.
        assertTrue(StubServer.requests.any { it.path == "/napp/donate/order/prepare" && it.param("order_id") == "o1" && it.param("order_type") == "2" })
        Screen.type("打赏金额", "50")
        Screen.click("加背景")
        Screen.type("说明", "背景想加一片星空")
        Screen.click("发起打赏")
        assertTrue(Screen.dump(), Screen.idleUntil { form.isFinishing })
        assertEquals("已发起打赏", ShadowToast.getTextOfLatestToast())
        val created = StubServer.store.select(DonateRoutes.ORDERS) { true }.single()
        // 50 yuan is stored as 5000 cents (50 × 100).
        assertEquals("5000", created["result_price"].toString())
        assertEquals("背景想加一片星空", created["content"])
        // The tapped tag is stored as the donation's content tag list.
        assertEquals(listOf("加背景"), created["content_tag"])
        // The donation points back at order o1.
        assertEquals("o1", (created["target_order"] as Map<*, *>)["order_id"])
    }

    @Test
    fun noAmountIsRefusedOnTheForm() {
        val form = openFromTheMenu()
        Screen.click("发起打赏")
        // Waits a fixed 500 ms, since no request or screen change marks the refusal.
        Screen.idleUntil(500)
        assertEquals("请输入期望的打赏金额", ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.requests.none { it.path == "/napp/donate/order/create" })
        assertTrue(!form.isFinishing)
    }

    @Test
    fun anAmountBelowOneYuanIsRefusedOnTheForm() {
        openFromTheMenu()
        Screen.type("打赏金额", "0.5")
        Screen.click("发起打赏")
        Screen.idleUntil(500)
        // 0.5 yuan is under the one-yuan minimum.
        assertEquals("打赏金额不能少于1元", ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.requests.none { it.path == "/napp/donate/order/create" })
    }

    /**
     * The chat with the order's buyer (signed in to the IM stand-in, in a sandbox of its own as ChatActivityTest), its
     * 打赏 entrance, the form's 切换订单 and a finished order of the two picked from the history.
     */
    @Test
    @Config(instrumentedPackages = ["app.im.nim", "im.init"])
    fun switchingTheOrderReloadsTheFormWithThePickedOne() {
        // A second, finished order o2 for the same artist and buyer, titled 立绘约稿; the switch must
        // select it.
        val artist = mapOf("uid" to "7", "name" to "画师七", "avatar" to "")
        StubServer.store.insert(
            PublishedCommissionRoutes.PUBLISHED,
            mapOf(
                "id" to "c2", "sid" to "sid-9", "stage" to "normal_finish", "commission" to mapOf("id" to "c2", "title" to "立绘约稿", "deadline" to 1_800_000_000L),
                "order" to mapOf("id" to "o2", "result_price" to 50000, "pay_rate" to "5%", "artist" to artist),
            ),
        )
        // Set before the sign-in, so tearDown cleans up even when a later step fails.
        imSignedIn = true
        // Registers the parser for custom message attachments.
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomMessageParser())
        // The buyer's chat profile links the conversation to order o1 of type 2, so the form opens
        // on 头像约稿.
        StubServer.store.insert(
            ImRoutes.CHAT_USERS,
            mapOf("accid" to "im9", "uid" to "9", "name" to "约稿人九", "is_fans" to false, "cooperation" to mapOf("order_id" to "o1", "order_type" to 2, "artist_id" to "7")),
        )
        ChatRoutes.nimAccountOf(StubServer, artist)
        ChatRoutes.knowProfiles(StubServer.store.table(ImRoutes.CHAT_USERS))
        // The session now carries the IM account im7 and its token, which the sign-in below uses.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), YunxinLoginInfo("im7", "tok7")))
        NimInitializerHolder.getInstance().setup()
        NimInitializerHolder.getInstance().auth.statusFlow
        LocalAuthService.getInstance().login(LoginInfo("im7", "tok7"))
        // An incoming 在吗 from im9 makes the conversation show up in the chat list.
        LocalMsgService.receiveText("im9", "在吗")
        Screen.showFragment(HomeNavigator.createChatListFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("在吗") })
        Screen.click("在吗")
        // The chat list starts the chat through the application context.
        val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        Screen.closeShown()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().also { opened += it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("打赏") })
        Screen.click("打赏")
        // The chat's 打赏 opens the donate form.
        open(CreateDonateActivity::class.java, chat)
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("头像约稿") && Screen.shows("切换订单") })
        Screen.click("切换订单")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立绘约稿") })
        Screen.click("立绘约稿")
        Screen.click("确定")
        // After the pick, only the new order's title shows and the picker's 确定 is gone.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立绘约稿") && !Screen.shows("头像约稿") && !Screen.shows("确定") })
        // The form was prepared again for o2.
        assertTrue(StubServer.requests.any { it.path == "/napp/donate/order/prepare" && it.param("order_id") == "o2" && it.param("order_type") == "2" })
    }
}
