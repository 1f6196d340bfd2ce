/*
 * Runs the roll page along its real navigation path, from the MINE fragment through my
 * collection's folder tab, against a stub server that each test seeds afresh. setUp inserts an
 * account, one roll folder and four roll entries, then signs in as sid-7 before any page opens.
 * openFromMine opens the page and adds every activity controller it builds to pages, so tearDown
 * can take them all down. openConfirmation follows the same path and then opens the order
 * confirmation, which the payment tests use. The choreographer stays paused from setUp until
 * tearDown.
 */
package com.netease.huajia.my_roll.ui

import androidx.activity.viewModels
import app.nav.ActivityNavigator
import app.route.WebNavigator.WebArgs
import app.peltadex.viewmodel.PeltaDexViewModel
import android.os.Looper
import app.config2.UserPermissions
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.collection.ui.MyCollectionActivity
import com.netease.huajia.product_order_preview.ConfirmOrderActivity
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import order.preview.args.OrderPreviewArgs
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CollectedFolderRoutes
import stubserver.routes.EpayRoutes
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.RollRoutes

/** My rolls (我的抽选), opened from my collection's folder tab: the rolls taken part in, by status, and clearing those not won. */
@RunWith(RobolectricTestRunner::class)
class PeltaDexActivityTest {
    /**
     * Holds each activity controller built during a test, in build order; tearDown walks this
     * list.
     */
    private val pages = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // While paused, Choreographer frames do not advance on their own; tearDown unpauses it so
        // later test classes run as normal.
        ShadowChoreographer.setPaused(true)
        // The server is started before the inserts because the rows below are what the pages load.
        StubServer.start()
        // The account row's id matches the session id set further down, which lets MINE load this
        // user.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "")))
        // This is the only folder the folder tab can list, and openFromMine clicks it by its name.
        StubServer.store.insert(
            CollectedFolderRoutes.FOLDERS,
            mapOf(
                "id" to "40", "name" to "我的抽选夹", "folder_type" to 2, "public_status" to 1, "goods_count" to "3",
                "cover_images" to emptyList<Any>(), "user" to mapOf("uid" to "7", "name" to "用户七", "avatar" to ""),
            ),
        )
        // 71 is drawn and won (2/1), 72 is drawn and not won (2/2), 73 is still open (1/0); the
        // tests check that the page shows these three differently.
        entry("71", "中选的头像", rollStatus = 2, participantStatus = 1)
        entry("72", "落选的立绘", rollStatus = 2, participantStatus = 2)
        entry("73", "还在抽的插画", rollStatus = 1, participantStatus = 0)
        // Same statuses as 72 but under sid-8, so the signed-in sid-7 must never see it or clear
        // it.
        entry("74", "别人的抽选", rollStatus = 2, participantStatus = 2, sid = "sid-8")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        // Blocks until the config is loaded, so no page opens before the config is ready.
        runBlocking { ConfigRepository.fetchConfig() }
        // A buyer without the schedule permission (kept in memory from another test's account otherwise): paid reads as success.
        UserPermissions.buyerSchedule.value.setValue(false)
    }

    @After
    fun tearDown() {
        // The session goes first, then the shown fragment, then the controllers, each taken
        // through pause, stop and destroy in lifecycle order.
        LoginManager.setSession(null)
        Screen.closeShown()
        pages.forEach { it.pause().stop().destroy() }
        ShadowChoreographer.setPaused(false)
    }

    /**
     * Inserts one goods row and one roll entry row. The entry's id is "sid/goodsId", for example
     * "sid-7/72", and the clearing test compares those ids. Every goods row has price 5000 and
     * seller uid 9, which the buying tests read back.
     */
    private fun entry(goodsId: String, name: String, rollStatus: Int, participantStatus: Int, sid: String = "sid-7") {
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf(
                "id" to goodsId, "name" to name, "price" to 5000L, "cover_image" to mapOf("file_url" to "https://img.example/$goodsId.png"),
                "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
            ),
        )
        StubServer.store.insert(
            RollRoutes.ENTRIES,
            mapOf(
                "id" to "$sid/$goodsId", "sid" to sid, "goods_id" to goodsId,
                "roll_activity" to mapOf(
                    "status" to rollStatus, "draw_time" to 1_900_000_000L, "draw_time_secs" to 3600L,
                    "participant" to mapOf("status" to participantStatus, "has_paid" to false),
                ),
            ),
        )
    }

    /** MINE → 我的收藏 → 收藏夹 → the roll folder → my rolls. */
    private fun openFromMine(): PeltaDexActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        // Only this first wait gets 20 000 ms; the later waits use idleUntil's default.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("我的收藏") })
        Screen.click("我的收藏")
        // Robolectric records activity starts instead of running them, so the test waits for the
        // record and then builds the activity from that intent itself.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // The intent is taken with nextStartedActivity, which removes it from the host's queue
        // before the collection activity is built.
        val collection = Robolectric.buildActivity(MyCollectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().also { pages += it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("收藏夹") })
        Screen.click("收藏夹")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("我的抽选夹") })
        Screen.click("我的抽选夹")
        Screen.idleUntil { shadowOf(collection).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(collection).nextStartedActivity) { "the roll folder started nothing" }
        // Launches for a result are kept in one list for all activities: drained so the page's own come next.
        while (shadowOf(collection).nextStartedActivityForResult != null) Unit
        // If the folder routed anywhere other than the roll page, the test fails here before
        // building anything.
        assertEquals(PeltaDexActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(PeltaDexActivity::class.java, intent).setup().also { pages += it }.get()
    }

    @Test
    fun rollFolderOpensTheRollsTakenPartInWithEachOnesStatus() {
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("中选的头像") && Screen.shows("落选的立绘") && Screen.shows("还在抽的插画") })
        // Entry 74 belongs to sid-8 and must not appear.
        assertFalse(Screen.shows("别人的抽选"))
        // A drawn roll won and not bought offers the purchase; one not won says so.
        assertTrue(Screen.dump(), Screen.shows("立即购买") && Screen.shows("未中选"))

        // The 已中选 filter keeps only 71, the won entry, and hides the lost entry and the one still
        // drawing.
        Screen.click("已中选")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("落选的立绘") && !Screen.shows("还在抽的插画") })
        assertTrue(Screen.shows("中选的头像"))
    }

    @Test
    fun clearingRemovesTheRollsNotWonAfterTheConfirmation() {
        val page = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("落选的立绘") })
        // The clear button is an icon without a label: its tap sets this flag.
        page.viewModels<PeltaDexViewModel>().value.loading.firstFlag.value = true
        // Once the flag is set the confirmation dialog appears, and its 清除 button does the
        // clearing.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("清除未中选橱窗") })
        Screen.click("清除")

        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("落选的立绘") })
        assertTrue(Screen.shows("中选的头像") && Screen.shows("还在抽的插画"))
        // Only sid-7/72, the entry that was drawn and not won, is gone. sid-8/74 has the same
        // statuses but belongs to another session, so it stays.
        assertEquals(listOf("sid-7/71", "sid-7/73", "sid-8/74"), StubServer.store.select(RollRoutes.ENTRIES) { true }.map { it["id"].toString() }.sorted())
    }

    @Test
    fun buyingAWonRollOpensTheOrderConfirmationWithTheStandInsPreview() {
        val page = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即购买") })
        Screen.click("立即购买")
        // The purchase is launched for a result, so it shows up in the for-result queue, not in
        // nextStartedActivity.
        Screen.idleUntil { shadowOf(page).peekNextStartedActivityForResult() != null }
        val started = checkNotNull(shadowOf(page).nextStartedActivityForResult) { "立即购买 started nothing (${ShadowToast.getTextOfLatestToast()}): ${Screen.dump()}" }
        assertEquals("com.netease.huajia.product_order_preview.ConfirmOrderActivity", started.intent.component!!.className)
        // The confirmation receives a preview response that was fetched before launch.
        val preview = ActivityNavigator.getArgs<OrderPreviewArgs>(started.intent)!!.orderPreviewResponse
        // Goods 71 and seller 9 come from the rows that entry inserted.
        assertEquals(listOf("71", "中选的头像", "9"), listOf(preview.product.productId, preview.product.name, preview.seller.uid))
        // The price of 5000 comes through unchanged as moneyCents.
        assertEquals(5000L, preview.payOrderInfo.moneyCents)
        assertTrue(StubServer.requests.any { it.path == "/napp/store/order/preview" && it.param("goods_id") == "71" })
    }

    @Test
    fun buyingGoodsTakenAwayMeanwhileShowsTheRefusalAndOpensNothing() {
        val page = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即购买") })
        // The goods row is deleted after the list has loaded, so the preview request made on the
        // tap finds nothing.
        StubServer.store.delete(ProductRoutes.GOODS, "71")
        Screen.click("立即购买")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "商品不存在" })
        // The refusal toast appears and nothing is launched for a result.
        assertEquals(null, shadowOf(page).nextStartedActivityForResult)
    }

    /** 立即购买 → the order confirmation, as the roll page's launch opens it. */
    private fun openConfirmation(): ConfirmOrderActivity {
        val page = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即购买") })
        Screen.click("立即购买")
        Screen.idleUntil { shadowOf(page).peekNextStartedActivityForResult() != null }
        val started = checkNotNull(shadowOf(page).nextStartedActivityForResult) { "立即购买 started nothing (${ShadowToast.getTextOfLatestToast()}): ${Screen.dump()}" }
        // The confirmation is built from the exact intent the roll page launched, so it gets the
        // same preview arguments.
        return Robolectric.buildActivity(ConfirmOrderActivity::class.java, started.intent).setup().also { pages += it }.get()
    }

    @Test
    fun payingOnTheConfirmationCreatesAnUnpaidOrderAndOpensTheCashier() {
        val screen = openConfirmation()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认订单") && Screen.shows("中选的头像") && Screen.shows("网易支付") })
        // 5000 in cents is shown as ¥50.
        assertTrue(Screen.dump(), Screen.shows("¥50"))

        // Not without the agreements accepted: the screen says so and sends nothing.
        Screen.click("去支付")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请先同意相关协议" })
        // The first tap, made with the agreements unchecked, sends no create request.
        assertFalse(StubServer.requests.any { it.path == "/napp/store/order/create" })

        Screen.click("我已阅读并同意")
        // The pay button takes one tap in 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("去支付")
        // This dialog appears after the order is created and the cashier is opened.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("是否已完成支付") })
        // single() fails unless exactly one order row exists after the one successful tap.
        val order = StubServer.store.select(ProductOrderRoutes.ORDERS) { true }.single()
        // The order is for goods 71, the buyer is user 7, and the status is 0.
        assertEquals(listOf("71", "7", 0), listOf((order["goods"] as Map<*, *>)["id"], (order["buyer"] as Map<*, *>)["uid"], order["status"]))
        val payOrderId = StubServer.store.select(ProductOrderRoutes.PAY_ORDERS) { true }.single()["id"].toString()
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, payOrderId))
        // The epay cashier opens on the stand-in's pay page for this pay order.
        val cashier = checkNotNull(shadowOf(screen).nextStartedActivity) { "no cashier opened" }
        assertEquals("com.netease.huajia.web.ui.WebActivity", cashier.component!!.className)
        // The cashier's URL must name the pay order that the stub store just created.
        assertTrue(ActivityNavigator.getArgs<WebArgs>(cashier)!!.url!!.endsWith("order_id=$payOrderId"))
        assertTrue(StubServer.requests.any { it.path == "/napp/store/order/create" && it.param("goods_id") == "71" })

        // Paid only once the stand-in's payment is marked paid.
        EpayRoutes.markPaid(StubServer.store, payOrderId)
        Screen.click("已支付")
        // Tapping 已支付 only shows success because the pay order was marked paid first.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("支付成功") })
    }

    @Test
    fun aPriceChangedSinceThePreviewIsRefusedOnPaying() {
        openConfirmation()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("去支付") })
        // The price is raised to 6000 after the confirmation has loaded its preview at 5000.
        StubServer.store.update(ProductRoutes.GOODS, "71", mapOf("price" to 6000L))
        Screen.click("我已阅读并同意")
        // The pay button takes one tap in 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("去支付")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "商品信息已变更，请重新下单" })
        // The refused payment leaves no order row behind.
        assertTrue(StubServer.store.select(ProductOrderRoutes.ORDERS) { true }.isEmpty())
    }
}
