/*
 * Drives the published-commissions list in Robolectric the way MINE's router opens it, and checks
 * which rows it shows and how its scheduled-delivery button behaves against what StubServer holds
 * and records. setUp starts StubServer, seeds four rows through publish, logs in as sid-7 and
 * loads the config. openFromMine then shows the MINE fragment, asks its view model to navigate to
 * MY_PUBLISHED, and builds the activity from the intent the host started. Each test reads the
 * screen through Screen and the requests StubServer recorded. tearDown clears the session so the
 * next test starts logged out.
 */
package com.netease.huajia.project_list.ui

import android.app.Activity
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.PublishedCommissionRoutes

/** MINE's "我的发布" list as the tab's router opens it, against the stand-in's published commissions. */
@RunWith(RobolectricTestRunner::class)
class PublishedProjectListActivityTest {

    @Before
    fun setUp() {
        // StubServer must be running before rows go into its store and before the config fetch
        // below.
        StubServer.start()
        // Three rows belong to sid-7, the session's sid, and one to sid-8. c1 and c2 share the
        // pre_start stage and differ only in scheduled_delivery_status (0 against 2). The
        // scheduled-delivery tests each delete one of them so that the single 开启定时交付 button
        // belongs to the other.
        publish("c1", "sid-7", "pre_start", "待开始的约稿", inviteId = "i1", scheduledDelivery = 0)
        publish("c2", "sid-7", "pre_start", "定时交付已失效的约稿", inviteId = "i2", scheduledDelivery = 2)
        publish("c3", "sid-7", "processing", "进行中的约稿", inviteId = "i3", scheduledDelivery = 0)
        publish("c4", "sid-8", "pre_start", "别人的约稿", inviteId = "i4", scheduledDelivery = 0)
        // The session's sid must match the rows' sid for them to count as this user's. It is set
        // before the config fetch, which runs as this user.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        // fetchConfig suspends, and runBlocking waits for it, so the config is loaded before any
        // page opens.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Inserts one PUBLISHED row keyed by id. The nested commission reuses that id, and the invite
     * carries its own id, which the check and update requests send back. total_apply_count 2 is
     * what the first test reads as "2 位画师已报名".
     */
    private fun publish(id: String, sid: String, stage: String, title: String, inviteId: String, scheduledDelivery: Int) {
        StubServer.store.insert(
            PublishedCommissionRoutes.PUBLISHED,
            mapOf(
                "id" to id, "sid" to sid, "stage" to stage, "view_range" to "1",
                "commission" to mapOf(
                    "id" to id, "title" to title, "deadline" to 1_900_000_000L, "total_apply_count" to 2, "status" to "0",
                    "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
                ),
                "invite" to mutableMapOf<String, Any?>(
                    "id" to inviteId, "is_invited" to true, "invite_type" to "1", "scheduled_delivery_status" to scheduledDelivery,
                ),
                "applys" to emptyList<Any>(),
                "remind_info" to mapOf("type" to 6, "text" to "可开启定时交付"),
            ),
        )
    }

    /** MINE's router as the tab's page sends it, then the list activity it starts. */
    private fun openFromMine(): Activity {
        // The MINE fragment is hosted on its own, and the 300 ms idle lets it create its view
        // model before navigate is called on it.
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // Calls navigate on the host's HomeMineViewModel directly rather than tapping the menu
        // row. It suspends, so runBlocking waits for it to return.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_PUBLISHED) }
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        // Fails here if MINE started any other activity, before anything is built from the intent.
        assertEquals(PublishedProjectListActivity::class.java.name, intent.component!!.className)
        // setup runs create, start and resume, so the page loads its list at once.
        return Robolectric.buildActivity(PublishedProjectListActivity::class.java, intent).setup().get()
    }

    @Test
    fun myPublishedEntryListsTheUsersCommissionsWaitingToStart() {
        openFromMine()

        // Screen.dump() is only the failure message; idleUntil returns whether both titles
        // appeared in time.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("待开始的约稿") && Screen.shows("定时交付已失效的约稿") })
        // The tab the summary picks: one stage of the user's own commissions.
        assertFalse(Screen.shows("别人的约稿"))
        // c3 is processing, so a list limited to pre_start leaves it out. c4 is left out because
        // it belongs to sid-8.
        assertFalse(Screen.shows("进行中的约稿"))
        assertTrue(Screen.shows("待开始") && Screen.shows("2 位画师已报名"))
        // Takes the first request recorded on the list path, which is the one the page made on
        // opening, and checks that it asked for the pre_start stage.
        val list = StubServer.requests.first { it.path == "/napp/commission/commission/list/published" }
        assertEquals("pre_start", list.query["stage"])
    }

    @Test
    fun scheduledDeliveryTheCheckRefusesIsNotOpened() {
        // With c1 gone, c2 is the only row left and so holds the only 开启定时交付 button.
        StubServer.store.delete(PublishedCommissionRoutes.PUBLISHED, "c1")
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("定时交付已失效的约稿") })

        // The check refuses the expired one: its reason is toasted, no confirmation shows and nothing is changed.
        Screen.click("开启定时交付")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "定时交付已开启或已失效" })
        // The check request must carry c2's invite id, i2, which shows the click reached that row.
        assertEquals("i2", StubServer.requests.last { it.path == "/napp/commission/invite/scheduled_delivery/check" }.query["invite_id"])
        assertFalse(Screen.shows("确定开启定时交付？"))
        // A refused check must not lead to any update request.
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/invite/scheduled_delivery/update" })
    }

    @Test
    fun scheduledDeliveryTheCheckAllowsOpensAfterTheConfirmation() {
        // With c2 gone, the click lands on c1, whose check succeeds and leads to the confirmation.
        StubServer.store.delete(PublishedCommissionRoutes.PUBLISHED, "c2")
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("待开始的约稿") })

        Screen.click("开启定时交付")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定开启定时交付？") })
        Screen.click("确定")
        // The update only goes out after 确定, so the test waits for it to be recorded before
        // reading it.
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/commission/invite/scheduled_delivery/update" } })
        val update = StubServer.requests.last { it.path == "/napp/commission/invite/scheduled_delivery/update" }
        // Reads invite_id and open together: c1's invite i1, opened with "true".
        assertEquals(listOf("i1", "true"), listOf(update.param("invite_id"), update.param("open")))
        // The refreshed list shows the open one's close button.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("关闭定时交付") })
    }
}
