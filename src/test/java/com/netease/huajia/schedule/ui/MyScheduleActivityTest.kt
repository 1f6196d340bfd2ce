/*
 * Opens the artist's own schedule from the 档期管理 entry of their user page and drives its management
 * menu against a stub server. setUp seeds user 7 with the schedule tab, a session for sid-7 and
 * busy days yesterday, today and three days on. It also seeds one order today, then signs in and
 * waits for the config. open goes through UserDetailRouter, taps the entry and builds
 * MyScheduleActivity. The tests cover today's orders and saving the hidden order count. They also
 * cover that a sheet closed without confirming drops its change, an offsite order's status change
 * and a past busy day left out of the save. toggleSwitch taps a Compose switch by walking the
 * semantics trees of every window.
 */
package com.netease.huajia.schedule.ui

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.core.view.children
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.UserDetailRouter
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.LoginRoutes
import stubserver.routes.ProfileRoutes
import stubserver.routes.SettingsRoutes
import time.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

/** My schedule, opened by the schedule management entry of one's own user page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MyScheduleActivityTest {
    /**
     * Start of today in seconds, the unit of every seeded date and of the date params asserted
     * below.
     */
    private val today = TimeUtils.getStartOfDay(System.currentTimeMillis()) / 1000
    /**
     * Formats a day as yyyy-MM-dd, the form the test expects in the busy request.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    /**
     * Every built controller is kept here so tearDown can destroy them all.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to "", "show_tabs" to listOf("schedule")))
        // Lets the server resolve "sid-7" to uid 7 with its csrf token.
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        // Yesterday is busy, today is free with one order waiting, and three days on is busy.
        busyDay(today - 86_400, busy = true)
        busyDay(today, busy = false, waiting = 1)
        busyDay(today + 3 * 86_400, busy = true)
        // Order o1 falls on today for user 7, so it is among the orders the page opens on.
        StubServer.store.insert(
            ProfileRoutes.SCHEDULE_ORDERS,
            mapOf(
                "id" to "o1", "uid" to "7", "date" to today, "order_id" to "o1", "item_id" to "p1", "detail_status_desc" to "创作中",
                "result_price" to 5000, "expected_finish_time" to today + 86_400, "buyer" to mapOf("uid" to "9", "name" to "买家九"),
                "name" to "头像约稿",
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Destroys every built page before closing any shown window and signing out.
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * The id joins uid and day as "7/<secs>", the key the last test uses to look up yesterday's
     * record.
     */
    private fun busyDay(secs: Long, busy: Boolean, waiting: Int = 0) {
        StubServer.store.insert(
            ProfileRoutes.SCHEDULES,
            mapOf("id" to "7/$secs", "uid" to "7", "date" to secs, "is_busy" to busy, "no_submit_order_count" to waiting, "submit_order_count" to 0, "income" to 5000),
        )
    }

    private fun open(): MyScheduleActivity {
        val context = RuntimeEnvironment.getApplication()
        // Opens uid 7, the signed-in user, so the page is one's own and offers 档期管理.
        UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, "7")
        // The router starts from the application context, so the intent is read from the
        // application's shadow.
        val userPage = Robolectric.buildActivity(com.netease.huajia.user_detail.ui.UserDetailActivity::class.java, shadowOf(context).nextStartedActivity)
            .setup().also { opened += it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("档期管理") })
        Screen.click("档期管理")
        // Tapping 档期管理 starts the schedule page, whose intent is read from the user page's shadow.
        val intent = shadowOf(userPage).nextStartedActivity
        assertEquals(MyScheduleActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(MyScheduleActivity::class.java, intent).setup().also { opened += it }.get()
    }

    /** Taps the switch in the row of [label] (the row's text isn't what takes the tap). */
    private fun toggleSwitch(label: String) {
        // nodes flattens a semantics subtree depth-first, and views does the same for a view
        // hierarchy.
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())
        // Each Compose root among the windows' views yields its unmerged semantics tree, which
        // keeps the switch's own node apart from its row's text.
        val all = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        // Takes the last node showing the label in the order Screen.windows() lists them.
        val text = all.last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
        // Walks up from the label through its parents; at the first ancestor that has a clickable
        // descendant with no text, that descendant is the switch. firstNotNullOf throws if no
        // ancestor has one.
        val switch = generateSequence(text) { it.parent }.firstNotNullOf { row ->
            nodes(row).firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null }
        }
        // Runs the switch's click action directly, as a tap on it would.
        switch.config[SemanticsActions.OnClick].action?.invoke()
    }

    @Test
    fun opensOnTodaysOrdersOfTheMonth() {
        open()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") && Screen.shows("创作中") })
        // One order, waiting for delivery, matching today's record with no_submit_order_count 1.
        assertTrue(Screen.shows("共1单（待交稿1）"))
        assertEquals(today.toString(), StubServer.requests.last { it.path == "/napp/schedule/schedule/detail" }.param("date"))
        // The month is asked for by the signed-in uid 7.
        assertEquals("7", StubServer.requests.last { it.path == "/napp/schedule/schedule/list/user" }.param("uid"))
    }

    @Test
    fun hidingTheOrderCountIsSavedWithTheServer() {
        open()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        // 管理 opens the management menu, and 隐藏排单数量 in it opens the order-count sheet.
        Screen.click("管理")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("隐藏排单数量") })
        Screen.click("隐藏排单数量")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("公开排单数量") })
        // Turning the switch off swaps the sheet's text to the hidden message.
        toggleSwitch("公开排单数量")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("排单数量隐藏，不会展示给他人") })
        // Only 确定 saves the setting.
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "修改成功" })
        // The switch, turned off, is saved under user 7's settings as a value of 0.0.
        assertEquals(mapOf("value" to 0.0), StubServer.store.find(SettingsRoutes.USER_SETTINGS, "7")!!["scheduling_count_switch"])
    }

    @Test
    fun anOrderCountSheetClosedWithoutConfirmingReopensOnTheSavedSetting() {
        open()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("管理")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("隐藏排单数量") })
        Screen.click("隐藏排单数量")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("公开排单数量") })
        toggleSwitch("公开排单数量")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("排单数量隐藏，不会展示给他人") })
        // The system back key, which the sheet's window takes; the management menu stays open under it.
        val sheet = Screen.windows().last()
        // A full press, down and then up, as the system sends it.
        sheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        sheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // The sheet is gone once its switch label no longer shows.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("公开排单数量") })
        Screen.click("隐藏排单数量")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("公开排单数量") })
        // The reopened sheet shows the visible state again, since the unconfirmed toggle was not
        // saved.
        assertTrue(Screen.dump(), Screen.shows("我目前的排单数量"))
    }

    @Test
    fun anOffsiteOrdersStateIsChangedFromItsDetail() {
        // An offsite order: status "1" and a buyer with a name but no uid.
        StubServer.store.insert(
            ProfileRoutes.SCHEDULE_ORDERS,
            mapOf(
                "id" to "offsite-1", "uid" to "7", "date" to today, "order_id" to "offsite-1", "item_id" to "offsite-1", "status" to "1",
                "detail_status_desc" to "进行中", "result_price" to 8000, "expected_finish_time" to today + 3600,
                "buyer" to mapOf("name" to "站外买家"), "name" to "站外头像",
            ),
        )
        val page = open()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("站外头像") })
        Screen.click("站外头像")
        // Waits for the tap to start the detail page before reading the intent.
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(ThirdPartyOrderDetailActivity::class.java.name, intent.component?.className)
        opened += Robolectric.buildActivity(ThirdPartyOrderDetailActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("站外买家") && Screen.shows("进行中") })
        // Tapping the current state offers the other states, and choosing 已完成 changes the order.
        Screen.click("进行中")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已完成") })
        Screen.click("已完成")
        // The server stores the order's status as "2" after 已完成 is chosen.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.find(ProfileRoutes.SCHEDULE_ORDERS, "offsite-1")!!["status"] == "2" })
    }

    @Test
    fun aBusyDayAlreadyPastIsNotSentAgain() {
        open()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("管理")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改忙碌日期") })
        Screen.click("修改忙碌日期")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("完成") })
        // Confirms the busy-day editor without touching any day.
        Screen.click("完成")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "设置成功" })
        // The busy days are sent as a single param holding a JSON array of day strings.
        val sent = StubServer.requests.last { it.path == "/app/v1/artist/schedule/recent/modify" }.param("busy")
        // Only the busy day three days on is sent; its seconds are multiplied by 1000 to the
        // milliseconds the formatter takes. Yesterday, though seeded busy, is left out.
        assertEquals("[\"${day.format((today + 3 * 86_400) * 1000)}\"]", sent)
        // After the save, yesterday's stored record is no longer busy.
        assertEquals(false, StubServer.store.find(ProfileRoutes.SCHEDULES, "7/${today - 86_400}")!!["is_busy"])
    }
}
