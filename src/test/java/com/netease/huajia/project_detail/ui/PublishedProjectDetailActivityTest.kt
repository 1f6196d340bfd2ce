/*
 * Runs PublishedProjectDetailActivity under Robolectric, as reached through the
 * ProjectDetailActivity forwarding page. The page is opened either from MINE's published list via
 * tapRow or directly from a ProjectDetailRouter intent. setUp seeds commission c1 under sid-7 with
 * an invitation to sid-9 and signs in as seven. Other tests add their own rows: a recommended
 * artist, a stage-paid order c2 with a pay order registered through EpayRoutes, and a targeted
 * commission c3. open turns each recorded intent into a built activity kept in opened. Tests check
 * the screen, the requests StubServer recorded and the rows it keeps. tearDown destroys those
 * activities newest first, closes the shown fragment and clears the session.
 */
package com.netease.huajia.project_detail.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.projectdetail.vm.PublishedProjectDetailViewModel
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.route.ProjectDetailRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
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
import stubserver.routes.CommissionRoutes
import stubserver.routes.EpayRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.PublishedCommissionRoutes

/** A published commission's detail, as a row of MINE's "我的发布" opens it (through `ProjectDetailActivity`). */
@RunWith(RobolectricTestRunner::class)
class PublishedProjectDetailActivityTest {

    /**
     * Holds controllers in opening order. The payment test also resumes the newest one through
     * opened.last().
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "")))
        // Account sid-9 gives the invited artist the name 画师九 that the detail is expected to show.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "画师九", "avatar" to "")))
        StubServer.store.insert(
            PublishedCommissionRoutes.PUBLISHED,
            mapOf(
                "id" to "c1", "sid" to "sid-7", "stage" to "pre_start", "view_range" to "1", "applys" to emptyList<Any>(),
                "commission" to mapOf(
                    "id" to "c1", "title" to "待开始的约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 0, "status" to "0",
                    "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
                ),
            ),
        )
        // The invitation ties sid-9 to c1, and the detail lists it through the invite list
        // request.
        StubServer.store.insert(CommissionRoutes.INVITES, mapOf("commission_id" to "c1", "sid" to "sid-9", "status" to "1", "created_at" to 1_800_000_000L))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * Waits for a recorded start from `from`, consumes it, checks the class, builds the activity
     * and tracks its controller.
     */
    private fun <T : Activity> open(type: Class<T>, from: Activity): T {
        Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    /** MINE's "我的发布" and a tap on the commission's row: the forwarding page it starts. */
    private fun tapRow(beforeTap: () -> Unit = {}): ProjectDetailActivity {
        // The MINE fragment is shown first, because the list is started from its view model's
        // navigate call.
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_PUBLISHED) }
        val list = open(PublishedProjectListActivity::class.java, host)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("待开始的约稿") })
        // beforeTap runs once the row is on screen. A store change made here is seen only by the
        // forwarding page's own load.
        beforeTap()
        Screen.click("待开始的约稿")
        return open(ProjectDetailActivity::class.java, list)
    }

    @Test
    fun aPublishedRowOpensItsDetailWithItsInvitations() {
        // The forwarding page loads the commission, finds the user its publisher and hands over to the published detail.
        val forward = tapRow()
        open(PublishedProjectDetailActivity::class.java, forward)
        // The forwarding page finishes itself after starting the published detail.
        assertTrue(forward.isFinishing)
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("待开始的约稿") && Screen.shows("画师九") })
        // The published detail loads c1 through the workstation detail by commission_id.
        assertTrue(StubServer.requests.any { it.path == "/napp/commission/order/detail/workstation" && it.param("commission_id") == "c1" })
        assertTrue(StubServer.requests.any { it.path == "/napp/commission/invite/list" && it.param("commission_id") == "c1" })
    }

    @Test
    fun aRecommendedArtistsInviteSendsTheInvitation() {
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-11", "account" to mapOf("uid" to "11", "name" to "画师十一", "avatar" to "")))
        // The recommended artist, eleven, is neither invited nor applied, and show_invitation is
        // true. So the row offers 邀请.
        StubServer.store.insert(
            PublishedCommissionRoutes.RECOMMENDS,
            mapOf(
                "id" to "r1", "commission_id" to "c1", "artist" to mapOf("uid" to "11", "name" to "画师十一", "avatar" to ""),
                "rec_user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""), "is_invited" to false, "is_applied" to false, "show_invitation" to true,
            ),
        )
        open(PublishedProjectDetailActivity::class.java, tapRow())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("画师十一") && Screen.shows("邀请") })
        Screen.clickLast("邀请")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("发送邀请") })
        Screen.click("发送邀请")
        // artist_uids arrives as a JSON array, and its toString gives "[11]" for the single uid.
        assertEquals(listOf("c1", "[11]"), StubServer.awaitRequest("/napp/commission/invite/create").let { listOf(it.param("commission_id"), it.json["artist_uids"].toString()) })
        // The row's button changes to 已邀请 after the invitation is sent.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已邀请") })
    }

    @Test
    fun aCommissionGoneSinceTheListLoadedShowsTheRefusalAndOpensNothing() {
        // c1 is deleted after the list has shown it, so only the forwarding page's load misses it.
        val forward = tapRow { StubServer.store.delete(PublishedCommissionRoutes.PUBLISHED, "c1") }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("约稿不存在") })
        // The forwarding page started nothing: peek returns null.
        assertEquals(null, shadowOf(forward).peekNextStartedActivity())
        // No invite list was requested, since no published detail opened.
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/invite/list" })
    }

    /** An order under way at its second stage (of two, paid by stage), whose pay order waits unpaid at the epay stand-in. */
    private fun stageWaitingToBePaid(): String {
        // Two stages, each with result_price 15000, make up the order's 30000. Stage 1 has
        // pay_status 1 and stage 2 has pay_status 0.
        val stages = listOf(
            mapOf("step" to 1, "pay_percent" to "50", "name" to "草稿", "pay_status" to 1, "result_price" to 15000),
            mapOf("step" to 2, "pay_percent" to "50", "name" to "成稿", "pay_status" to 0, "result_price" to 15000),
        )
        // insert returns the stored row, and its generated id is read as a string. 15750 is the
        // stage's 15000 plus the 750 fee.
        val payOrderId = StubServer.store.insert(ProductOrderRoutes.PAY_ORDERS, mapOf("commission_order_id" to "o2", "amount" to 15750L))["id"].toString()
        // The order is registered with the amount "157.50", which is 15750 divided by 100, and the
        // commission's title.
        EpayRoutes.openOrder(StubServer.store, payOrderId, "157.50", "分阶段的约稿")
        StubServer.store.insert(
            PublishedCommissionRoutes.PUBLISHED,
            mapOf(
                "id" to "c2", "sid" to "sid-7", "stage" to "processing", "view_range" to "1",
                "commission" to mapOf(
                    "id" to "c2", "title" to "分阶段的约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 1, "status" to "1",
                    "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 40000, "has_character_setting" to false,
                ),
                "order" to mapOf(
                    "id" to "o2", "status" to "2", "result_price" to 30000, "pay_price" to 31500, "pay_rate" to "5", "service_fee" to 1500,
                    "price_adjusting" to false, "artist" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""), "commission_work" to emptyList<Any>(),
                    "plans" to stages,
                    "plan_pay_option" to mapOf(
                        "name" to "分步支付", "desc" to null, "pay_price" to 15750, "pay_rate" to "5", "result_price" to 15000, "service_fee" to 750,
                        "value" to 1, "expired_time" to 1_900_000_000L,
                    ),
                ),
                "current_step" to stages[1],
                "pay_order" to mapOf(
                    "id" to payOrderId, "step" to 2, "money" to 15750, "expired_time" to System.currentTimeMillis() / 1000 + 86_400,
                    "pay_rate" to "5", "service_fee" to 750, "result_price" to 15000,
                ),
            ),
        )
        return payOrderId
    }

    @Test
    fun payingTheCurrentStageGoesThroughNetEasePayAndReloadsTheStagePaid() {
        val payOrderId = stageWaitingToBePaid()
        // Opened straight from a router intent for c2 instead of through the list. The controller
        // is added to opened so the test can resume it later.
        val intent = ProjectDetailRouter.createProjectDetailIntent(ApplicationProvider.getApplicationContext(), projectId = "c2")
        val forward = Robolectric.buildActivity(ProjectDetailActivity::class.java, intent).setup().also { opened += it }.get()
        val detail = open(PublishedProjectDetailActivity::class.java, forward)
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("更多") })
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("支付阶段款") })
        Screen.click("支付阶段款")
        // The stage's pay order: 150.00 and the 5% fee, NetEase Pay chosen.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("网易支付") && Screen.shows("157.5") })
        Screen.click("立即付款")
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/trade/pay_order/entry" } })
        // The entry request carries the id of the pay order seeded above.
        assertEquals(payOrderId, StubServer.awaitRequest("/napp/trade/pay_order/entry").param("pay_order_id"))
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        // The cashier opens in WebActivity, started from the detail.
        assertEquals("com.netease.huajia.web.ui.WebActivity", shadowOf(detail).nextStartedActivity.component!!.className)

        // Back from the cashier unpaid: nothing changes; once paid, the next return reloads the stage as paid.
        opened.last().pause().resume()
        // Resuming the newest activity makes the page ask for the pay order's status. The order is
        // still unpaid, so nothing changes.
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/trade/pay_order/status" } })
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, payOrderId))
        EpayRoutes.markPaid(StubServer.store, payOrderId)
        // The second resume happens after markPaid, so this status check finds the order paid.
        opened.last().pause().resume()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("支付成功") })
        // ViewModelProvider with the same owner returns the instance the activity itself uses, so
        // its uiState is the page's state.
        val page = ViewModelProvider(detail)[PublishedProjectDetailViewModel::class.java]
        // Once paid, the page's state drops the pay order and reports stage index 1, the second
        // stage, as PAY_SUCCESS.
        assertTrue(Screen.idleUntil { page.uiState.projectDetail?.payOrderInfo == null })
        assertEquals(ProjectStage.PayStatus.PAY_SUCCESS, page.uiState.projectDetail!!.order!!.stages!![1].payStatus)
    }

    /** A targeted commission waiting to start, its invitation to artist nine not yet sent and its scheduled delivery not open. */
    private fun openTargetedCommission(): PublishedProjectDetailActivity {
        // This row has view_range "2", source "3" and an invite map with scheduled_delivery_status
        // 0. The tests below read that status and the commission's status back from here.
        StubServer.store.insert(
            PublishedCommissionRoutes.PUBLISHED,
            mapOf(
                "id" to "c3", "sid" to "sid-7", "stage" to "pre_start", "view_range" to "2", "applys" to emptyList<Any>(),
                "commission" to mapOf(
                    "id" to "c3", "title" to "指定画师的约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 0, "status" to "0",
                    "source" to "3", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
                ),
                "invite" to mutableMapOf<String, Any?>("id" to "iv3", "is_invited" to true, "invite_type" to "1", "scheduled_delivery_status" to 0),
            ),
        )
        // Artist nine's invitation, not yet sent, is what the page lists with 取消邀请.
        StubServer.store.insert(CommissionRoutes.INVITES, mapOf("commission_id" to "c3", "sid" to "sid-9", "status" to "1", "is_invited" to false))
        val intent = ProjectDetailRouter.createProjectDetailIntent(ApplicationProvider.getApplicationContext(), projectId = "c3")
        val forward = Robolectric.buildActivity(ProjectDetailActivity::class.java, intent).setup().also { opened += it }.get()
        return open(PublishedProjectDetailActivity::class.java, forward).also {
            // The page counts as ready once both the scheduled-delivery title and the cancel
            // button are shown.
            assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("定时交付") && Screen.shows("取消邀请") })
        }
    }

    @Test
    fun theInvitationListsScheduledDeliverySwitchAsksThenOpensIt() {
        openTargetedCommission()
        // The switch shows no text: the first textless tappable after its title.
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        // Flattens each window's view hierarchy, so the Compose roots inside can be found.
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } }.orEmpty())
        // Only views that are ViewRootForTest carry a semanticsOwner. Their unmerged trees keep
        // the switch separate from its title.
        val all = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        val title = all.indexOfFirst { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "定时交付" } }
        // Searches from the title's index onward for the first node that has a click action and no
        // Text, which is the switch.
        all.drop(title).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null }
            .config[SemanticsActions.OnClick].action?.invoke()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定开启定时交付？") })
        Screen.clickLast("确定")
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/commission/invite/scheduled_delivery/update" } })
        // The update names invite iv3 and open=true.
        assertEquals(listOf("iv3", "true"), StubServer.awaitRequest("/napp/commission/invite/scheduled_delivery/update").let { listOf(it.param("invite_id"), it.param("open")) })
        // The store's invite map ends up with scheduled_delivery_status 1.
        assertTrue(Screen.idleUntil { (StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c3")!!["invite"] as Map<*, *>)["scheduled_delivery_status"] == 1 })
    }

    @Test
    fun cancellingTheInvitationAsksThenClosesTheCommission() {
        openTargetedCommission()
        Screen.click("取消邀请")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定关闭该约稿项目？") })
        // clickLast taps the dialog's 确定, the last node with that text.
        Screen.clickLast("确定")
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/commission/commission/close" } })
        assertEquals("c3", StubServer.awaitRequest("/napp/commission/commission/close").param("commission_id"))
        // Closing changes the stored commission's status from "0" to "3".
        assertEquals("3", (StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c3")!!["commission"] as Map<*, *>)["status"])
    }
}
