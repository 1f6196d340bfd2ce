/*
 * Seeds schedule days for user 10 in the current month and opens user pages through
 * UserDetailRouter to check the schedule tab. month is the first instant of the current month in
 * the default time zone; day rows, the expected start_date and the expected month titles are all
 * derived from it. The tests compare shown text with monthTitle and the requests StubServer logged
 * for the schedule list.
 */
package com.netease.huajia.user_detail.ui

import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.UserDetailRouter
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ProfileRoutes
import java.util.Calendar

/** The schedule tab of a user's page (the detail's show_tabs names it), as UserDetailRouter opens the page. */
@RunWith(RobolectricTestRunner::class)
class UserDetailScheduleTabTest {
    /**
     * Midnight on the first of the current month, built by clearing each field below a day on the
     * instance getInstance returns for now.
     */
    private val month: Calendar = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    @Before
    fun setUp() {
        StubServer.start()
        // The signed-in user 7 has the schedule tab too, so the own-page test can reach the
        // management button.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to "", "show_tabs" to listOf("schedule")))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "10", "name" to "路人十", "avatar" to "", "show_tabs" to listOf("schedule", "product")))
        // Day 10 with 2 orders waiting and day 12 with 1 submitted; the page's "排单中 2 单" and "已交稿"
        // come from these rows.
        day(10, waiting = 2, submitted = 0)
        day(12, waiting = 0, submitted = 1)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun day(dayOfMonth: Int, waiting: Int, submitted: Int) {
        // Seconds at the day's midnight: day 10 adds 9 × 86,400,000 ms to the month start, so a
        // start of 1,700,000,000,000 ms gives 1,700,777,600.
        val secs = (month.timeInMillis + (dayOfMonth - 1) * 86_400_000L) / 1000
        StubServer.store.insert(
            ProfileRoutes.SCHEDULES,
            mapOf("id" to "10/$secs", "uid" to "10", "date" to secs, "is_busy" to false, "no_submit_order_count" to waiting, "submit_order_count" to submitted, "income" to 0),
        )
    }

    private fun openUserPage(uid: String): UserDetailActivity {
        val context = RuntimeEnvironment.getApplication()
        UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, uid)
        return Robolectric.buildActivity(UserDetailActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
    }

    /**
     * A clone keeps month itself unchanged; MONTH counts from 0, hence the +1, and an offset of 1
     * from the twelfth month rolls YEAR over and gives "1月".
     */
    private fun monthTitle(offset: Int) = (month.clone() as Calendar).apply { add(Calendar.MONTH, offset) }
        .let { "${it[Calendar.YEAR]}年${it[Calendar.MONTH] + 1}月" }

    @Test
    fun anotherUsersPageShowsTheirScheduleOfThisMonth() {
        openUserPage("10")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已交稿") && Screen.shows("排单中 2 单") })
        assertTrue(Screen.shows(monthTitle(0)) && Screen.shows("档期"))
        assertFalse(Screen.shows("档期管理"))
        val asked = StubServer.requests.last { it.path == "/napp/schedule/schedule/list/user" }
        // start_date is the month start in seconds, on the same base as the day rows.
        assertEquals(listOf("10", (month.timeInMillis / 1000).toString()), listOf(asked.param("uid"), asked.param("start_date")))
    }

    @Test
    fun aMonthTheServerRefusesIsAToastAndAShownMonthIsNotAskedAgain() {
        openUserPage("10")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已交稿") })
        // With user 10 deleted, the next month's request fails with the user-not-found toast.
        StubServer.store.delete(ProfileRoutes.USERS, "10")
        Screen.click("下个月")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "用户不存在" })
        // The title still moves to the next month although its data was refused.
        assertTrue(Screen.shows(monthTitle(1)))

        Screen.click("上个月")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已交稿") })
        // Two requests in all, for this month and the refused next one; going back to this month
        // asks for nothing new.
        assertEquals(2, StubServer.requests.count { it.path == "/napp/schedule/schedule/list/user" })
    }

    @Test
    fun onesOwnPageOffersTheScheduleManagement() {
        // User 7 is the signed-in user, so this is one's own page.
        val page = openUserPage("7")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("档期管理") })
        Screen.click("档期管理")
        assertEquals("com.netease.huajia.schedule.ui.MyScheduleActivity", shadowOf(page).nextStartedActivity.component!!.className)
    }
}
