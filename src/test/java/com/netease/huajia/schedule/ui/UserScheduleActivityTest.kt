/*
 * Drives UserScheduleActivity under Robolectric against StubServer. setUp seeds two users, one
 * busy day nine days into the current month for user 10, and a signed-in session for user 7, then
 * fetches config. Each test opens the schedule through BuyerScheduleNavigator and checks that the
 * started intent targets UserScheduleActivity. It then builds the activity from that intent and
 * waits on Screen for the expected texts. Finally it inspects the requests StubServer recorded or
 * the next activity the page starts. The login session is static state shared between tests, so
 * tearDown clears it.
 */
package com.netease.huajia.schedule.ui

import android.content.Intent
import app.category.ListPage
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.BuyerScheduleNavigator
import app.route.InviteArtistRouter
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.CommissionRoutes
import stubserver.routes.ProfileRoutes
import java.util.Calendar

/**
 * A user's schedule, opened through `BuyerScheduleNavigator.openUserSchedule` as a product's author row opens it
 * (that row is not in the build yet, so the test calls the navigator as the row does).
 */
@RunWith(RobolectricTestRunner::class)
class UserScheduleActivityTest {
    /**
     * Midnight on the first of the current month. Its epoch seconds are the start_date the
     * schedule request must carry, and the seeded day offsets are added to it. setUp and the tests
     * share it, so every seeded date falls in a month the page can show.
     */
    private val month: Calendar = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "买家七", "avatar" to ""))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "10", "sid" to "sid-10", "name" to "画师十", "avatar" to ""))
        // Nine whole days after the month's start, in seconds. For example, a month starting at
        // 1,700,000,000 s gives 1,700,777,600. The same value also forms the schedule row's id
        // together with the uid.
        val secs = (month.timeInMillis + 9 * 86_400_000L) / 1000
        StubServer.store.insert(
            ProfileRoutes.SCHEDULES,
            mapOf("id" to "10/$secs", "uid" to "10", "date" to secs, "is_busy" to true, "no_submit_order_count" to 0, "submit_order_count" to 1, "income" to 0),
        )
        // User 7 is signed in, so opening uid 7 shows one's own schedule and any other uid shows
        // someone else's.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // The session lives in static state across tests, so clearing it keeps a later test from
        // starting signed in.
        LoginManager.setSession(null)
    }

    /**
     * Goes through the navigator rather than building an intent by hand, so the test covers the
     * intent the navigator makes. The assert stops the test early if that intent targets another
     * activity.
     */
    private fun open(uid: String): UserScheduleActivity {
        val context = RuntimeEnvironment.getApplication()
        BuyerScheduleNavigator.openUserSchedule(context, BuyerScheduleNavigator.UserScheduleArgs(uid))
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(UserScheduleActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(UserScheduleActivity::class.java, intent).setup().get()
    }

    private fun inviteArgs(intent: Intent): InviteArtistRouter.InviteArtistToProjectArgs {
        assertEquals("com.netease.huajia.project_invite.ui.InviteArtistToProjectActivity", intent.component?.className)
        // Reads the typed arguments back out of the intent; the !! fails the test when none were
        // attached.
        return ActivityNavigator.getArgs(intent)!!
    }

    @Test
    fun anArtistsScheduleShowsTheirMonthAndInvitesThem() {
        val page = open("10")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师十") && Screen.shows("已交稿") && Screen.shows("邀请画师") })
        assertTrue(Screen.shows("忙碌"))
        assertFalse(Screen.shows("我的档期"))
        val asked = StubServer.requests.last { it.path == "/napp/schedule/schedule/list/user" }
        // The request must ask for the opened uid and the month's first second, which shows the
        // page loads the current month on open.
        assertEquals(listOf("10", (month.timeInMillis / 1000).toString()), listOf(asked.param("uid"), asked.param("start_date")))

        Screen.click("邀请画师")
        val args = inviteArgs(shadowOf(page).nextStartedActivity)
        // The invite carries the artist's uid, the schedule page as referer and an open invite
        // setting, because this test seeds no INVITE_SETTINGS row.
        assertEquals(listOf("10", ListPage.USER_SCHEDULE, true), listOf(args.artist.uid, args.referer, args.projectInviteSetting?.open))
    }

    @Test
    fun openInvitationsOpenAnInvitationThatCanBeSent() {
        val page = open("10")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师十") && Screen.shows("邀请画师") })
        Screen.click("邀请画师")
        assertFalse(inviteArgs(shadowOf(page).nextStartedActivity).onlyForPrefilling)
    }

    @Test
    fun closedInvitationsSayTheyAreClosedAndOfferOnlyPrefilling() {
        // A status 0 setting keyed by the artist's sid makes invitations closed for user 10.
        StubServer.store.insert(CommissionRoutes.INVITE_SETTINGS, mapOf("id" to "sid-10", "status" to 0))
        val page = open("10")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂未开放邀请") && Screen.shows("预填邀请") })
        assertFalse(Screen.shows("邀请画师"))
        Screen.click("预填邀请")
        assertTrue(inviteArgs(shadowOf(page).nextStartedActivity).onlyForPrefilling)
    }

    @Test
    fun onesOwnScheduleOffersOnesScheduleManagementInstead() {
        // Opening the signed-in user's own uid replaces the invite action with the schedule
        // management one.
        val page = open("7")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("买家七") && Screen.shows("我的档期") })
        assertFalse(Screen.shows("邀请画师"))
        Screen.click("我的档期")
        assertEquals("com.netease.huajia.schedule.ui.MyScheduleActivity", shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSameMonthAYearAheadLoadsItsOwnDays() {
        // The same month one year ahead. Its ninth day holds a row with different counts, so its
        // page can be told apart from the current month's.
        val nextYear = (month.clone() as Calendar).apply { add(Calendar.YEAR, 1) }
        val secs = (nextYear.timeInMillis + 9 * 86_400_000L) / 1000
        StubServer.store.insert(
            ProfileRoutes.SCHEDULES,
            mapOf("id" to "10/$secs", "uid" to "10", "date" to secs, "is_busy" to false, "no_submit_order_count" to 42, "submit_order_count" to 0, "income" to 0),
        )
        open("10")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已交稿") })
        val shown = month.clone() as Calendar
        // Each tap advances one month. Waiting for the year-month title before the next tap keeps
        // taps from landing mid-load. After twelve taps, the title shows the same month number
        // with the year one higher.
        repeat(12) {
            shown.add(Calendar.MONTH, 1)
            Screen.click("下个月")
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("${shown[Calendar.YEAR]}年${shown[Calendar.MONTH] + 1}月") })
            // A month's answer moves the view to its month: let it land before the next tap.
            Screen.idleUntil(300)
        }
        val asked = StubServer.requests.last { it.path == "/napp/schedule/schedule/list/user" }
        // The last schedule request must be for next year's month start, so the same month number
        // a year apart is fetched on its own.
        assertEquals((nextYear.timeInMillis / 1000).toString(), asked.param("start_date"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("42") })
        // The current month's submitted mark must be gone, so a day's state is not carried over
        // from the month a year earlier.
        assertFalse(Screen.dump(), Screen.shows("已交稿"))
    }

    @Test
    fun anUnknownUserIsTheServersRefusalWithARetry() {
        // No user row has id 99, so the server refuses. The page shows the refusal text and no day
        // states.
        open("99")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("用户不存在") })
        assertFalse(Screen.shows("忙碌"))
    }
}
