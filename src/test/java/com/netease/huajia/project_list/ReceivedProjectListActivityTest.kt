/*
 * Robolectric tests for the artist's list of received commission orders, reached through MINE's
 * HomeMineViewModel and run against StubServer. setUp seeds four orders through take: three for
 * sid-7 and one for sid-8, in processing or finished stages. It then signs in as sid-7 and loads
 * config. openFromMine calls the view model's navigate with MY_RECEIVED in place of a tap and
 * builds the list from the intent that MINE started. Tests then check the rows shown, the list and
 * remark requests, the stored remarks and the arguments the review editor receives.
 */
package com.netease.huajia.project_list

import androidx.lifecycle.ViewModelProvider
import app.nav.ActivityNavigator
import app.orders.review.ReviewUserType
import app.projects.ReceivedProjectListViewModel
import app.route.OrderReviewNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ReceivedCommissionRoutes

/** MINE's "我的接稿" list as the tab's router opens it, against the stand-in's received commission orders. */
@RunWith(RobolectricTestRunner::class)
class ReceivedProjectListActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        take("o1", "sid-7", "processing", "头像约稿", deadline = 1_900_000_000L, pinned = false)
        // o2 is the only pinned ongoing order, which the starred-only filter below depends on.
        take("o2", "sid-7", "processing", "立绘约稿", deadline = 1_800_000_000L, pinned = true)
        take("o3", "sid-7", "normal_finish", "已完成的约稿", deadline = 1_800_000_000L, pinned = false)
        // The sid-8 order and the finished o3 exist only to prove that the first tab filters by
        // owner and by stage.
        take("o4", "sid-8", "processing", "别人接的约稿", deadline = 1_800_000_000L, pinned = false)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Stores a received order keyed by its id. The nested order map is mutable, so a test can
     * change its fields later. The commission id is "c-" plus the order id, so o1 gets "c-o1".
     */
    private fun take(orderId: String, sid: String, stage: String, title: String, deadline: Long, pinned: Boolean) {
        StubServer.store.insert(
            ReceivedCommissionRoutes.RECEIVED,
            mapOf(
                "id" to orderId, "sid" to sid, "stage" to stage,
                "order" to mutableMapOf<String, Any?>(
                    "id" to orderId, "status" to "2", "result_price" to 30000, "artist_pin" to pinned, "artist_remark" to null,
                ),
                "commission" to mapOf(
                    "id" to "c-$orderId", "title" to title, "deadline" to deadline, "user" to mapOf("uid" to "9", "name" to "约稿人九", "avatar" to ""),
                ),
            ),
        )
    }

    /** MINE's router as the tab's page sends it, then the list activity it starts. */
    private fun openFromMine(): ReceivedProjectListActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // Looks up HomeMineViewModel in the host's view-model store and asks it to navigate to the
        // received list.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_RECEIVED) }
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // The intent is taken from the queue, so the list below is built from exactly what MINE
        // sent.
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(ReceivedProjectListActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ReceivedProjectListActivity::class.java, intent).setup().get()
    }

    @Test
    fun myReceivedEntryListsTheArtistsOngoingOrders() {
        openFromMine()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") && Screen.shows("立绘约稿") })
        // The first tab: the ongoing orders this artist took, not another's, not another stage's.
        assertFalse(Screen.shows("别人接的约稿"))
        assertFalse(Screen.shows("已完成的约稿"))
        assertTrue(Screen.shows("进行中") && Screen.shows("约稿人九"))
        // The first tab's request asks for the processing stage.
        assertEquals("processing", StubServer.requests.first { it.path == "/napp/commission/order/list/received" }.query["stage"])
    }

    @Test
    fun waitToReviewTabsStarsOpenTheReviewEditorAsTheArtist() {
        take("o5", "sid-7", "to_be_evaluated", "待评价的约稿", deadline = 1_800_000_000L, pinned = false)
        (StubServer.store.find(ReceivedCommissionRoutes.RECEIVED, "o5")!!["order"] as MutableMap<String, Any?>)
            .putAll(mapOf("status" to "3", "evaluate_status" to "0"))
        val activity = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })

        Screen.click("待评价")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("待评价的约稿") && Screen.shows("☆") })
        // Taps the first star that matches, which gives the initial rating of 1 checked below.
        Screen.click("☆")

        val intent = checkNotNull(shadowOf(activity).nextStartedActivity) { "the stars started nothing" }
        assertEquals("com.netease.huajia.order_review.ui.ReviewEditingActivity", intent.component!!.className)
        val args = ActivityNavigator.getArgs<OrderReviewNavigator.ReviewEditingArgs>(intent)!!
        // The editor receives the order id and a starting rating of 1.
        assertEquals(listOf("o5", 1), listOf(args.orderId, args.initRateToCreateReview))
        // The artist reviews as the seller.
        assertEquals(ReviewUserType.SELLER_REVIEW, args.reviewUserType)
    }

    @Test
    fun remarkTypedInTheDialogIsKeptAndShownOnTheRow() {
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })

        Screen.click("添加备注")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("订单备注") })
        // The remark field is found through its placeholder text.
        Screen.type("添加备注，仅自己可见", "周五前交线稿")
        Screen.idleUntil(200)
        Screen.clickLast("确定")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("周五前交线稿") })
        // Exactly one stored order carries the remark, the one on the tapped row.
        val remarked = StubServer.store.select(ReceivedCommissionRoutes.RECEIVED) { (it["order"] as Map<*, *>)["artist_remark"] == "周五前交线稿" }
        assertEquals(1, remarked.size)
    }

    @Test
    fun remarkOnAnOrderTheStandInNoLongerHoldsIsRefusedWithItsMessage() {
        val activity = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        val viewModel = ViewModelProvider(activity)[ReceivedProjectListViewModel::class.java]

        // Without an order id nothing is sent.
        viewModel.remarkOrder(null, "加急")
        // Deleting the order after the list loaded makes the server refuse the remark with its own
        // message.
        StubServer.store.delete(ReceivedCommissionRoutes.RECEIVED, "o1")
        viewModel.remarkOrder("o1", "加急")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "订单不存在" })
        // One request in all: the request for o1; the null call sent nothing.
        assertEquals(1, StubServer.requests.count { it.path == "/napp/commission/order/remark/remark" })
    }

    @Test
    fun filterPanelsDeadlineSortAndStarredOnlyReloadTheOngoingList() {
        val activity = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })

        // The tabs bar's sort entrance (an icon) opens the panel.
        ViewModelProvider(activity)[ReceivedProjectListViewModel::class.java].getFilters().secondaryValue = true
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("按最早截稿") })
        Screen.click("按最早截稿")
        Screen.click("仅看星标")
        Screen.clickLast("确定")

        // Only the pinned o2 is left, so both the sort and the starred-only filter reached the
        // reload.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("头像约稿") && Screen.shows("立绘约稿") })
        val list = StubServer.requests.last { it.path == "/napp/commission/order/list/received" }
        assertEquals(listOf("ddl", "true"), listOf(list.query["order_by"], list.query["only_artist_pin"]))
    }
}
