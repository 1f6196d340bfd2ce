/*
 * Opens the buyer's schedule from the MINE tab: it signs in, shows the MINE fragment and asks the
 * fragment's view model to navigate to BUYER_SCHEDULE. It then builds BuyerScheduleActivity from
 * the captured intent. setUp seeds user 7 and three orders: o1 today for buyer 7, o2 two days on,
 * and o3 today for buyer 9. The first test checks that only o1 shows and which dates were asked
 * for. The second signs in with a sid the server does not know. Controllers are collected in
 * opened so tearDown can destroy them and close the shown fragment.
 */
package com.netease.huajia.schedule.ui

import androidx.lifecycle.ViewModelProvider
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.routes.ProfileRoutes
import time.TimeUtils

/** The buyer's schedule, opened by the MINE tab's schedule entry. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class BuyerScheduleActivityTest {
    /**
     * Start of today in seconds, the unit of the orders' date field and of the date params
     * asserted below.
     */
    private val today = TimeUtils.getStartOfDay(System.currentTimeMillis()) / 1000
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "买家七", "avatar" to ""))
        order("o1", "头像约稿", today, "no_accept", "待验收")
        // Two days on, 2 * 86_400 seconds, so it is not an order of today.
        order("o2", "立绘约稿", today + 2 * 86_400, "accept", "已完成")
        // The same day as o1 but another buyer's, so it must never reach buyer 7.
        order("o3", "别人的约稿", today, "no_submit", "创作中", buyer = "9")
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Destroys every built page, then closes the fragment host, before the session is cleared.
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    private fun order(id: String, name: String, date: Long, stage: String, status: String, buyer: String = "7") {
        StubServer.store.insert(
            ProfileRoutes.BUYER_SCHEDULE_ORDERS,
            mapOf(
                "id" to id, "uid" to buyer, "date" to date, "stage" to stage, "order_id" to id, "item_id" to "p-$id",
                "order_type" to "2", "detail_status_desc" to status, "pay_price" to 5000, "expected_finish_time" to date + 3600,
                "artist" to mapOf("uid" to "3", "name" to "画师三"), "name" to name,
            ),
        )
    }

    private fun openFromMine(sid: String) {
        // The session is set here rather than in setUp, so each test chooses the sid; "sid-gone"
        // matches no seeded user.
        LoginManager.setSession(Session("csrf", sid, User("7", "买家七", null, "", false), null))
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // navigate is a suspend call, hence runBlocking; it should make the host start the
        // schedule page.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.BUYER_SCHEDULE) }
        // Waits until something has been started, then takes that intent.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(BuyerScheduleActivity::class.java.name, intent.component!!.className)
        opened += Robolectric.buildActivity(BuyerScheduleActivity::class.java, intent).setup()
    }

    @Test
    fun showsTheMonthsCountsAndTodaysOrders() {
        openFromMine("sid-7")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") && Screen.shows("画师三") })
        assertTrue(Screen.shows("共1单（待验收1）"))
        // o2 is dated two days later and o3 belongs to buyer 9, so neither is among today's
        // orders.
        assertFalse(Screen.shows("立绘约稿"))
        assertFalse(Screen.shows("别人的约稿"))
        // Today's orders are asked for with today's start in seconds.
        assertEquals(today.toString(), StubServer.requests.last { it.path == "/napp/schedule/buyer/detail" }.param("date"))
        val month = StubServer.requests.last { it.path == "/napp/schedule/buyer/list/user" }
        // The month range holds today, with start_date inclusive and end_date exclusive.
        assertTrue(today >= month.param("start_date")!!.toLong() && today < month.param("end_date")!!.toLong())
    }

    @Test
    fun aSessionTheServerRefusesShowsItsMessage() {
        openFromMine("sid-gone")
        // The server's session refusal is shown as its message, and no orders are listed.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("登录超时，请重新登录") })
        assertFalse(Screen.shows("头像约稿"))
    }
}
