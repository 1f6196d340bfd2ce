/*
 * Tests paying for the artist chosen on a published commission. setUp seeds a buyer (uid 7, signed
 * in) and an artist (uid 9). It also seeds a commission with one full-payment plan, the artist's
 * application a1 at 15000 with an accepted invitation, and a 5% fee. The first test walks detail →
 * application list → confirmation → pay page → cashier, then returns unpaid, marks the order paid
 * and confirms. The second test opens the pay page directly and deletes the application before
 * paying, to check that the order is refused. Every controller goes into opened for tearDown.
 */
package com.netease.huajia.obbevo.ui

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.DalsaRenArgs
import app.route.ProjectDetailRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.project_detail.ui.ProjectDetailActivity
import com.netease.huajia.project_detail.ui.PublishedProjectDetailActivity
import com.netease.huajia.project_detail.ui.apply.ApplyListActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CommissionRoutes
import stubserver.routes.EpayRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.PublishedCommissionRoutes

/** Paying for the artist chosen on a published commission (the order's deposit), against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class DalsaRenActivityTest {

    /**
     * Controllers of all opened screens, destroyed newest first in tearDown.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        // The buyer who publishes the commission and is signed in below.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "")))
        // The artist whose application is chosen.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "画师九", "avatar" to "")))
        // Prices are in cents: the budget runs from 100.00 to 200.00.
        val commission = mapOf(
            "id" to "c1", "title" to "待开始的约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 1, "status" to "0",
            "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
        )
        // Published entry for the buyer in the pre_start stage; its empty applys list leaves the
        // invitation as the route to the applications.
        StubServer.store.insert(PublishedCommissionRoutes.PUBLISHED, mapOf("id" to "c1", "sid" to "sid-7", "stage" to "pre_start", "view_range" to "1", "applys" to emptyList<Any>(), "commission" to commission))
        // A single plan 成稿 at 100%, so the whole price is paid at once.
        StubServer.store.insert(CommissionRoutes.COMMISSIONS, commission + mapOf("sid" to "sid-7", "plans" to listOf(mapOf("name" to "成稿", "pay_percent" to "100"))))
        // Application a1 at 15000, which is 150.00, is what the pay page charges; the second test
        // deletes it.
        StubServer.store.insert(
            CommissionRoutes.APPLIES,
            mapOf(
                "id" to "a1", "commission_id" to "c1", "sid" to "sid-9", "status" to "1", "price" to 15000, "expected_start_time" to 1_800_000_000L,
                "finish_days" to "7", "description" to "可以画", "images" to emptyList<Any>(), "artist" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
            ),
        )
        // The artist's invitation, with the status the detail shows as accepted with 已接受，去选定.
        StubServer.store.insert(CommissionRoutes.INVITES, mapOf("id" to "i1", "commission_id" to "c1", "sid" to "sid-9", "status" to "2"))
        // The 5% fee: 15000 plus 750 is 15750, which is the 157.5 the cashier shows.
        StubServer.store.obj(CommissionRoutes.FEE)["pay_rate"] = "5"
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Destroys screens newest first.
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * Waits for from to start something, checks that it is the expected class, then builds it; the
     * controller is added only after setup succeeds.
     */
    private fun <T : Activity> open(type: Class<T>, from: Activity): T {
        Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    @Test
    fun choosingTheArtistOnThePublishedDetailPaysTheOrderAndReturnsOnceItIsPaid() {
        // ProjectDetailActivity is the router's entry and forwards to the published detail, which
        // open then reads from its shadow.
        val intent = ProjectDetailRouter.createProjectDetailIntent(ApplicationProvider.getApplicationContext(), projectId = "c1")
        val forward = Robolectric.buildActivity(ProjectDetailActivity::class.java, intent).setup().also { opened += it }.get()
        val detail = open(PublishedProjectDetailActivity::class.java, forward)
        // The artist accepted the invitation: its tag leads to the applications, where 选定 asks the confirmation.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("已接受，去选定") })
        Screen.click("已接受，去选定")
        val list = open(ApplyListActivity::class.java, detail)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("可以画") })
        Screen.click("选定")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选定确认") })
        Screen.click("确定")
        // Confirming the choice starts the pay page from the application list.
        val pay = open(DalsaRenActivity::class.java, list)
        // 150.00 asked, 5% service fee on top: 157.50 to pay in full.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师九") && Screen.shows("成稿") })
        Screen.click("确认支付")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("网易支付") && Screen.shows("157.5") })
        Screen.click("立即付款")

        // 立即付款 creates the commission order before anything else happens.
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/commission/order/create" } })
        val sent = StubServer.awaitRequest("/napp/commission/order/create")
        // Sends the chosen application, plan option "0" and the epayH5 method.
        assertEquals(listOf("a1", "0", "epayH5"), listOf(sent.param("apply_id"), sent.param("plan_pay_option"), sent.param("pay_method")))
        // Exactly one commission order exists after the create request.
        val order = StubServer.store.select(PublishedCommissionRoutes.ORDERS) { true }.single()
        // Finds the pay order linked to that commission order; it is later marked paid.
        val payOrderId = StubServer.store.select(ProductOrderRoutes.PAY_ORDERS) { it["commission_order_id"] == order["id"] }.single()["id"].toString()
        assertTrue(Screen.idleUntil { shadowOf(pay).peekNextStartedActivity() != null })
        // Payment continues in the web cashier started from the pay page.
        assertEquals("com.netease.huajia.web.ui.WebActivity", shadowOf(pay).nextStartedActivity.component!!.className)
        // Nothing has been paid while the cashier is open.
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, payOrderId))

        // Back from the cashier unpaid: the screen asks whether it was paid and stays.
        opened.last().pause().resume()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已支付") })
        assertTrue(!pay.isFinishing)
        // Marks the order paid before 已支付 is tapped, so the check that follows finds it paid.
        EpayRoutes.markPaid(StubServer.store, payOrderId)
        Screen.click("已支付")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师即将开始项目") })
        Screen.click("确定")
        assertTrue(Screen.idleUntil { pay.isFinishing })
        // The pay page returns RESULT_OK with a BooleanResult true in "_result".
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        assertEquals(true, shadowOf(pay).resultIntent.getParcelableExtra<BooleanResult>("_result")?.value)
    }

    @Test
    fun anApplicationWithdrawnBeforePayingIsRefusedAndNoOrderIsKept() {
        // Opens the pay page directly for application a1, without the detail screens.
        val intent = ActivityNavigator.createExtraIntent(ApplicationProvider.getApplicationContext(), DalsaRenActivity::class.java.name, DalsaRenArgs("a1"))
        Robolectric.buildActivity(DalsaRenActivity::class.java, intent).setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师九") })
        // Deletes the application after the page has loaded it, so only order creation sees it
        // missing.
        StubServer.store.delete(CommissionRoutes.APPLIES, "a1")
        Screen.click("确认支付")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即付款") })
        Screen.click("立即付款")
        // The refusal reaches the user as a toast carrying the server's message.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "应征不存在" })
        // No commission order is kept after the refusal.
        assertTrue(StubServer.store.select(PublishedCommissionRoutes.ORDERS) { true }.isEmpty())
    }
}
