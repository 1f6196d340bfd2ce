/*
 * Exercises the donation detail page under Robolectric by seeding StubServer and then walking the
 * app's real navigation to reach it. The seed has two accounts, one commission that both its
 * publisher and its artist can see, and a donation d1 aimed at that commission's order o1. Each
 * step goes from the MINE fragment to a list, then to ProjectDetailActivity, then to the detail
 * for the user's role, and finally to DonateDetailActivity. `open` takes the intent that each
 * screen started and builds the next activity from it, recording its controller so tearDown can
 * destroy the screens newest first. The checks read the visible texts, StubServer's logged
 * requests and the rows it stores.
 */
package com.netease.huajia.order_donate.ui

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import android.os.Looper
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.route.WebNavigator
import app.router.MineMenuItem
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.project_detail.ui.ProjectDetailActivity
import com.netease.huajia.project_detail.ui.PublishedProjectDetailActivity
import com.netease.huajia.project_detail.ui.ReceivedProjectDetailActivity
import com.netease.huajia.project_list.ReceivedProjectListActivity
import com.netease.huajia.project_list.ui.PublishedProjectListActivity
import com.netease.huajia.testing.Screen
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
import stubserver.StubServer
import java.time.Duration
import stubserver.routes.DonateRoutes
import stubserver.routes.EpayRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.PublishedCommissionRoutes
import stubserver.routes.ReceivedCommissionRoutes

/** A donation's detail, as the received commission detail's donate tip (打赏详情) opens it for the order's artist. */
@RunWith(RobolectricTestRunner::class)
class DonateDetailActivityTest {

    /**
     * Holds the controllers of every activity built through open. The MINE fragment is not among
     * them, because Screen.closeShown disposes of it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        // Accounts are keyed by session id. setUp ends by signing in with sid-7, so the artist is
        // the current user unless a test switches to sid-9.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "约稿人九", "avatar" to "")))
        val artist = mapOf("uid" to "7", "name" to "画师七", "avatar" to "")
        val buyer = mapOf("uid" to "9", "name" to "约稿人九", "avatar" to "")
        val commission = mapOf(
            "id" to "c1", "title" to "头像约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 0, "status" to "2",
            "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
        )
        // The published row and the received row share this one order map, so both sides read the
        // same prices. pay_price 31500 is result_price 30000 plus service_fee 1500, and 1500 is
        // the stated 5% of 30000.
        val order = mapOf("id" to "o1", "status" to "2", "result_price" to 30000, "pay_price" to 31500, "pay_rate" to "5%", "service_fee" to 1500, "price_adjusting" to false, "artist" to artist, "commission_work" to emptyList<Any>())
        StubServer.store.insert(PublishedCommissionRoutes.PUBLISHED, mapOf("id" to "c1", "sid" to "sid-9", "stage" to "processing", "view_range" to "1", "commission" to commission, "order" to order))
        // Adding a pair to a Kotlin map returns a new map. So only the received row's commission
        // carries the buyer as its user, and the published row's commission is left unchanged.
        StubServer.store.insert(ReceivedCommissionRoutes.RECEIVED, mapOf("id" to "o1", "sid" to "sid-7", "stage" to "processing", "order" to order, "commission" to commission + ("user" to buyer)))
        // The donation links to order o1 through target_order. Its status_title is the text the
        // order detail shows, and openFromTheTip waits for that text before tapping the tip. Its
        // result_price of 5000 is expected on screen as 50.
        StubServer.store.insert(
            DonateRoutes.ORDERS,
            mapOf(
                "id" to "d1", "result_price" to 5000, "content" to "辛苦啦，请你喝奶茶", "status" to 0, "status_title" to "待约稿人支付",
                "buyer" to buyer, "artist" to artist, "add_time" to 1_800_000_000L,
                "target_order" to mapOf("order_id" to "o1", "order_type" to 2, "title" to "头像约稿", "target_id" to "c1", "result_price" to 30000),
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The config is fetched inside runBlocking, so it has finished before any screen opens.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Controllers are torn down newest first, so the donation page goes before the detail and
        // list screens that started it.
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    private fun <T : Activity> open(type: Class<T>, from: Activity): T {
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity read that
        // follows still finds it. If nothing was started, the failure message names the source
        // activity.
        Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }
        // Comparing the class name first makes a wrong destination fail here, with a clear
        // message, instead of when the activity is built.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    /** MINE's "我的接稿", the order's row, its detail, and the tip's 打赏详情. */
    private fun openFromTheTip(beforeTap: () -> Unit = {}): DonateDetailActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // Asks HomeMineViewModel to navigate to MY_RECEIVED, just as tapping that menu item would,
        // so the list is started from the host.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_RECEIVED) }
        val list = open(ReceivedProjectListActivity::class.java, host)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("头像约稿")
        // ProjectDetailActivity is entered first and then starts the received-side detail. Both
        // are built through open, so both get torn down.
        val detail = open(ReceivedProjectDetailActivity::class.java, open(ProjectDetailActivity::class.java, list))
        // The donation's status title appearing is the sign that the order detail, and with it the
        // 打赏详情 tip, has loaded.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("待约稿人支付") })
        // beforeTap runs after the order detail has loaded. Any change it makes to the store
        // therefore affects only what the donation page fetches.
        beforeTap()
        Screen.click("打赏详情")
        return open(DonateDetailActivity::class.java, detail)
    }

    @Test
    fun theTipOpensTheDonationAndItsArtistRecallsIt() {
        openFromTheTip()
        // 50 is the donation's result_price of 5000 as the page is expected to show it, next to
        // the message and the buyer's name.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("辛苦啦，请你喝奶茶") && Screen.shows("约稿人九") && Screen.shows("50") })
        // The page asks for the donation's own id, d1, as order_id, not the commission order o1.
        assertTrue(StubServer.requests.any { it.path == "/napp/donate/order/detail" && it.param("order_id") == "d1" })
        // The artist's own waiting donation: 撤回, asked once more in a dialog.
        Screen.click("撤回")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("撤回这次打赏？") })
        // The page's own 撤回 button is still visible while the dialog is open, so clickLast picks
        // the dialog's button, which is the later match.
        Screen.clickLast("撤回")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已撤回") && Screen.shows("打赏已撤回") })
        // The stored status is expected to go from 0 to "3". toString lets the check pass whether
        // the store holds the value as a number or as a string.
        assertEquals("3", StubServer.store.find(DonateRoutes.ORDERS, "d1")!!["status"].toString())
    }

    @Test
    fun aDonationInItsSkinShowsOnTheSkinPage() {
        // The extras are written into the stored row before the page opens, so the detail response
        // carries the skin colours and the split tip.
        StubServer.store.find(DonateRoutes.ORDERS, "d1")!!["extras"] =
            mapOf("im_msg_skin_config" to mapOf("price_color" to "#A852FB", "bg_color" to "#F5E9FF"), "donate_split_tip" to "打赏收入按比例结算")
        openFromTheTip()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("辛苦啦，请你喝奶茶") && Screen.shows("打赏收入按比例结算") && Screen.shows("查看订单") })
    }

    @Test
    fun aDonationGoneSinceTheOrderLoadedShowsTheRefusal() {
        // The row is deleted after the order detail has shown the tip. The tip can still be
        // tapped, but the donation request then finds nothing.
        openFromTheTip { StubServer.store.delete(DonateRoutes.ORDERS, "d1") }
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("打赏订单不存在") })
    }

    @Test
    fun itsBuyerConfirmsTheDonationAndPaysItAtTheCashier() {
        // The publisher's side: 我的发布, the commission in progress, its detail and the same tip.
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "约稿人九", null, "", false), null))
        // The session switches to the buyer's sid-9 before the MINE fragment is shown, so every
        // list and detail loads from the publisher's side.
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_PUBLISHED) }
        val list = open(PublishedProjectListActivity::class.java, host)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("头像约稿")
        val detail = open(PublishedProjectDetailActivity::class.java, open(ProjectDetailActivity::class.java, list))
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("待约稿人支付") })
        Screen.click("打赏详情")
        val page = open(DonateDetailActivity::class.java, detail)
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("辛苦啦，请你喝奶茶") && Screen.shows("画师七") })
        // Not the artist's page: 确认打赏 previews the payment; 网易支付 and 立即付款 open the cashier of its pay order, unpaid.
        Screen.click("确认打赏")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("网易支付") })
        Screen.click("网易支付")
        // Lets the main looper run for one second after choosing the payment method, before 立即付款
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("立即付款")
        // If no activity starts, the failure message lists every request that StubServer received.
        assertTrue(StubServer.requests.joinToString("\n"), Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        // single() fails unless exactly one pay order was created for donation d1.
        val payOrder = StubServer.store.select(ProductOrderRoutes.PAY_ORDERS) { it["donate_order_id"] == "d1" }.single()["id"].toString()
        // The started web page must end with that pay order's id, which shows the cashier was
        // opened for this payment.
        assertTrue(ActivityNavigator.getArgs<WebNavigator.WebArgs>(shadowOf(page).nextStartedActivity)!!.url!!.endsWith("order_id=$payOrder"))
        // Opening the cashier pays nothing, so the pay order is expected to be still UNPAID.
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, payOrder))
    }
}
