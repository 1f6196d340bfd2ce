/*
 * Drives the artist's path from the MINE fragment to OrderAbortDetailActivity under Robolectric.
 * StubServer holds commission c1 from both sides: a published row under sid-9 with the order and a
 * pending order_abort, and a received row under sid-7 for the same order. setUp signs in as artist
 * seven. openAbortDetail walks list, forwarding page, received detail, menu, notice and abort
 * page, using open to turn each recorded intent into a built activity tracked in opened. Tests act
 * on the page and then read the abort map back from the published row through abort(). tearDown
 * destroys the built activities newest first, closes the shown fragment and clears the session.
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

/**
 * A commission order's abort request, as the artist's received detail opens it: its menu's 中止订单 while a request
 * exists shows the notice whose 去查看 opens the abort detail (`CommonDetailDialogBlock`), against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CommissionAbortDetailActivityTest {

    /**
     * Holds the controller of every activity built by open, in opening order, so tearDown can take
     * each one down.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        // Accounts are keyed by sid, so each session resolves to its own user's name.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "约稿人九", "avatar" to "")))
        val commission = mapOf(
            "id" to "c1", "title" to "头像约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 0, "status" to "2",
            "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
        )
        // The order carries one delivered file, 线稿.png. openAbortDetail waits for that name as its
        // sign that the received detail has loaded.
        val order = mapOf(
            "id" to "o1", "status" to "2", "result_price" to 30000, "pay_price" to 31500, "pay_rate" to "5%", "service_fee" to 1500,
            "price_adjusting" to false, "artist" to mapOf("uid" to "7", "name" to "画师七", "avatar" to ""),
            "commission_work" to listOf(
                mapOf(
                    "id" to "f1", "file_name" to "线稿.png", "file_url" to "", "file_type" to "png", "file_size" to 1024, "add_time" to 1_800_000_000L,
                    "upload_step" to 1, "is_accessible" to true, "is_ready" to true, "thumbnail_downloadable" to true, "is_new" to false, "is_marked" to false,
                ),
            ),
        )
        // The publisher (9) asked to abort the order artist seven took.
        val abort = mapOf(
            "id" to "a1", "status" to 1, "type" to 2, "status_desc" to "等待画师处理", "reason_type_desc" to "需求变更",
            "responsibility_desc" to "约稿人原因", "real_result_price" to 12000L,
        )
        // The abort request lives inside the published row. abort() and the recall test both read
        // and replace it there.
        StubServer.store.insert(
            PublishedCommissionRoutes.PUBLISHED,
            mapOf("id" to "c1", "sid" to "sid-9", "stage" to "processing", "commission" to commission, "order" to order, "order_abort" to abort),
        )
        // `commission + (...)` builds a new map with the publisher added as user, so the published
        // row's commission map stays without that field.
        StubServer.store.insert(
            ReceivedCommissionRoutes.RECEIVED,
            mapOf("id" to "o1", "sid" to "sid-7", "stage" to "processing", "order" to order, "commission" to commission + ("user" to mapOf("uid" to "9", "name" to "约稿人九", "avatar" to ""))),
        )
        // The session is set before the config fetch, so the fetch already runs as sid-7.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Reversed so each activity is destroyed before the one that started it. Each controller
        // goes through pause, stop and destroy in that order.
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * Waits until `from` has recorded a start, then consumes that intent and checks its target
     * class. If the wait gives up, checkNotNull fails with the name of the activity that started
     * nothing.
     */
    private fun <T : Activity> open(type: Class<T>, from: Activity): T {
        Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    /** MINE's "我的接稿", the order's row, the received detail's ⋯ → 中止订单, and the notice's 去查看. */
    private fun openAbortDetail(): OrderAbortDetailActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // Navigation is triggered on the fragment's own HomeMineViewModel rather than by a tap.
        // The started list activity is recorded on the host.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_RECEIVED) }
        val list = open(ReceivedProjectListActivity::class.java, host)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("头像约稿")
        // The row tap starts ProjectDetailActivity, which in turn starts
        // ReceivedProjectDetailActivity. So the inner open must build the forwarding page before
        // the outer one can read its recorded intent.
        val detail = open(ReceivedProjectDetailActivity::class.java, open(ProjectDetailActivity::class.java, list))
        // This wait is longer than the default because the detail has to load both sides of the
        // order first.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("线稿.png") })
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("中止订单") })
        Screen.click("中止订单")
        // 去查看 only appears here because a pending abort request was seeded, so 中止订单 shows the
        // notice instead of the form.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("去查看") })
        Screen.click("去查看")
        val page = open(OrderAbortDetailActivity::class.java, detail)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("等待画师处理") })
        // The page asks for the seeded request by its id, a1.
        assertEquals("a1", StubServer.awaitRequest("/napp/commission/abort/detail").query["abort_id"])
        return page
    }

    /**
     * Reads the current abort map from the store rather than from the screen. The cast is needed
     * because stored values are untyped.
     */
    private fun abort() = StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!["order_abort"] as Map<*, *>

    @Test
    fun theArtistAgreesToThePublishersAbortAndThePageCloses() {
        val page = openAbortDetail()
        // The applicant is the publisher; the artist sees the income and may reject or agree, not recall.
        assertTrue(Screen.dump(), Screen.shows("需求变更-约稿人原因") && Screen.shows("约稿人九") && Screen.shows("120") && Screen.shows("拒绝"))
        assertFalse(Screen.shows("撤回"))
        // Customer service opens the feedback pre-check on this order.
        Screen.click("联系客服")
        // peek leaves the intent recorded, so the next line can still take it and check its class.
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        assertEquals("com.netease.huajia.feedback.ui.FeedbackPreCheckActivity", shadowOf(page).nextStartedActivity.component!!.className)
        Screen.click("同意")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("同意中止这个约稿订单？") })
        Screen.clickLast("同意中止")
        // The order has delivered files: the server's tip first, whose 同意中止 agrees without that check.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("当前阶段还有交付的作品") })
        // The first agree asks the server to check for undeleted work. Because the server answers
        // with the tip, the status stays at its seeded 1.
        assertEquals(true, StubServer.awaitRequest("/napp/commission/abort/agree").json["check_undeleted_work"])
        assertEquals(1, abort()["status"])
        Screen.clickLast("同意中止")
        assertTrue(Screen.dump(), Screen.idleUntil { page.isFinishing })
        // After the second agree the stored status is 6. The last agree request carried false,
        // meaning the check was skipped.
        assertEquals(6, abort()["status"])
        assertEquals(false, StubServer.requests.last { it.path == "/napp/commission/abort/agree" }.json["check_undeleted_work"])
    }

    @Test
    fun aRequestRecalledMeanwhileIsRefusedAndThePageReloads() {
        openAbortDetail()
        // The publisher recalls it while the artist's page is open.
        StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!["order_abort"] = abort() + mapOf("status" to 4, "status_desc" to "申请已撤回")
        Screen.click("拒绝")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拒绝对方的中止申请？") })
        // 拒绝 is also the page's own button, so clickLast is used to hit the dialog's confirm
        // rather than the button.
        Screen.clickLast("拒绝")
        // The server refuses because the request is no longer pending, and the page reports that
        // with a toast.
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast()?.toString() == "中止状态已变更" })
        // After reloading, the page shows the recalled status and no longer offers 拒绝.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("申请已撤回") && !Screen.shows("拒绝") })
        // The refusal leaves the recalled status, 4, unchanged in the store.
        assertEquals(4, abort()["status"])
    }
}
