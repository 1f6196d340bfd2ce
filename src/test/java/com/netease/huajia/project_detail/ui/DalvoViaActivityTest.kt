/*
 * Drives the artist's path from the MINE fragment to DalvoViaActivity under Robolectric.
 * StubServer holds commission c1 with an order that has no order_abort and no delivered files,
 * from both the publisher's side (sid-9) and the artist's side (sid-7). openForm walks list,
 * forwarding page, received detail, menu and 中止订单, building each activity from its parent's
 * recorded intent through open and tracking it in opened. One test fills the form and checks both
 * the create request and the abort kept in the published row. The other submits with no reason and
 * checks that nothing is sent. tearDown destroys the activities newest first, closes the fragment
 * and clears the session.
 */
package com.netease.huajia.project_detail.ui

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.project_list.ReceivedProjectListActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.PublishedCommissionRoutes
import stubserver.routes.ReceivedCommissionRoutes

/** A commission order's abort form, as the artist's received detail opens it: its menu's 中止订单 with no request waiting. */
@RunWith(RobolectricTestRunner::class)
class DalvoViaActivityTest {

    /**
     * Holds controllers in opening order, so tearDown can reverse them.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "约稿人九", "avatar" to "")))
        val commission = mapOf(
            "id" to "c1", "title" to "头像约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 0, "status" to "2",
            "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
        )
        // No files delivered yet, so the menu goes straight to the form.
        val order = mapOf(
            "id" to "o1", "status" to "2", "result_price" to 30000, "pay_price" to 31500, "pay_rate" to "5%", "service_fee" to 1500,
            "price_adjusting" to false, "artist" to mapOf("uid" to "7", "name" to "画师七", "avatar" to ""), "commission_work" to emptyList<Any>(),
        )
        // This published row has no order_abort. That absence is what makes 中止订单 open the form
        // rather than a notice.
        StubServer.store.insert(PublishedCommissionRoutes.PUBLISHED, mapOf("id" to "c1", "sid" to "sid-9", "stage" to "processing", "commission" to commission, "order" to order))
        StubServer.store.insert(
            ReceivedCommissionRoutes.RECEIVED,
            mapOf("id" to "o1", "sid" to "sid-7", "stage" to "processing", "order" to order, "commission" to commission + ("user" to mapOf("uid" to "9", "name" to "约稿人九", "avatar" to ""))),
        )
        // The session is set before the config fetch, so the fetch runs signed in as artist seven.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Destroys each activity before the one that started it.
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * Waits for a recorded start from `from`, consumes it, checks the class, then builds the
     * activity and tracks its controller.
     */
    private fun <T : Activity> open(type: Class<T>, from: Activity): T {
        Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    /** MINE's "我的接稿", the order's row, its detail's menu and 中止订单. */
    private fun openForm(): DalvoViaActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // Triggers navigation on the fragment's view model instead of tapping the menu row.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_RECEIVED) }
        val list = open(ReceivedProjectListActivity::class.java, host)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("头像约稿")
        val forward = open(ProjectDetailActivity::class.java, list)
        // ProjectDetailActivity only forwards, so the detail is read from the forwarding page's
        // recorded intent.
        val detail = open(ReceivedProjectDetailActivity::class.java, forward)
        // The publisher's name appears only once the received detail has loaded the commission
        // with its user field.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("约稿人九") })
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("中止订单") })
        Screen.click("中止订单")
        // The form is started by the received detail. It counts as ready once both the reason
        // field and the submit button are shown.
        return open(DalvoViaActivity::class.java, detail).also {
            assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("中止原因") && Screen.shows("提交申请") })
        }
    }

    @Test
    fun anAbortWithItsReasonReachesThePublisher() {
        val form = openForm()
        // 请选择 is the empty reason field, and tapping it opens the reason picker.
        Screen.click("请选择")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择中止原因") })
        Screen.click("画师原因")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("无法按时完成") })
        Screen.click("无法按时完成")
        // clickLast is used because the picker's confirm is the last 确定 node on screen.
        Screen.clickLast("确定")
        // The field now shows the category and the reason joined by an em dash.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师原因—无法按时完成") })
        // Types the description into the field labelled 补充说明.
        Screen.type("补充说明", "来不及交稿")
        Screen.clickLast("提交申请")
        // The form finishes only after a successful submit. The recorded requests are added to the
        // failure message.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { form.isFinishing })
        // Takes the last create request, in case more than one was recorded.
        val request = StubServer.requests.last { it.path == "/napp/commission/abort/create" }
        assertEquals("o1", request.param("order_id"))
        // "11" is the reason_type this test expects for the 画师原因 / 无法按时完成 pick.
        assertEquals("11", request.param("reason_type"))
        // The refund starts at the order's price (its cents).
        assertEquals("30000", request.param("refund_result_price"))
        assertEquals("来不及交稿", request.param("description"))
        // Kept as the order's abort request, which the abort detail reads: the artist's, waiting for the publisher.
        val kept = StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!["order_abort"] as Map<*, *>
        // The kept abort has status 1 and type 1 plus the picked reason's text. Type 1 differs
        // from the type 2 seeded for the publisher's request in CommissionAbortDetailActivityTest.
        assertEquals(listOf(1, 1, "无法按时完成"), listOf(kept["status"], kept["type"], kept["reason_type_desc"]))
    }

    @Test
    fun submittingWithoutAReasonIsRefused() {
        val form = openForm()
        Screen.clickLast("提交申请")
        // The refusal is only a toast. The form itself stays open.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast()?.toString() == "请先选择终止订单原因" })
        assertFalse(form.isFinishing)
        // Nothing was sent: no create request was recorded at all.
        assertFalse(StubServer.requests.any { it.path == "/napp/commission/abort/create" })
    }
}
