/*
 * Opens the artist's station through the app's station link and, from a step's 审核记录 entry, that
 * step's check history, against a stub server seeded with one station and three checks. setUp
 * starts the server, waits for the config and signs in as user 7, the station's artist; tearDown
 * signs out again. The test seeds the store before building any activity, so the first loads find
 * the data. It then follows each started intent by hand: host, station, history. It checks the
 * shown text and the query of the last work-list request.
 */
package com.netease.huajia.project_station_detail.common.ui

import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import com.netease.huajia.ui.station.artist.detail.ArtistStationDetailActivity
import coreui.CoreActivity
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
import stubserver.StubServer
import stubserver.routes.StationRoutes

/** A station step's check history, opened from the step's 审核记录 on the artist's station (the app's station link). */
@RunWith(RobolectricTestRunner::class)
class CheckHistoryActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // runBlocking waits for the config fetch to finish, so it is in place before any page is
        // built.
        runBlocking { ConfigRepository.fetchConfig() }
        // Uid 7 and sid "sid-7" match the seeded station's artist uid and sid, so the station
        // opens as the artist's own.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Clears the sign-in so it cannot carry into a test that sets its own.
        LoginManager.setSession(null)
    }

    @Test
    fun stepsHistoryEntryShowsItsChecksAndTheirWorks() {
        StubServer.store.insert(StationRoutes.STATIONS, station())
        // Step 1 gets two submissions, first refused with a reason (status 3) and then passed with
        // none (status 2); step 2's single check must stay out of the list.
        check(21, step = 1, num = 1, status = 3, info = "线稿再细一些", file = "草稿一.png")
        check(22, step = 1, num = 2, status = 2, info = "", file = "草稿二.png")
        check(23, step = 2, num = 1, status = 1, info = "", file = "成稿.png")

        // The host only gives the navigator a context; nothing it starts is launched on its own,
        // so each intent is read back from its shadow.
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://board?project_id=P1&demand_type=artist")
        // The intent the link started is handed to an ArtistStationDetailActivity, so the station
        // gets the link's project_id P1.
        val station = Robolectric.buildActivity(ArtistStationDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Screen.dump() is the failure message, so a failed wait prints what was on screen.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("审核记录") })
        Screen.click("审核记录")
        // Fails with the quoted message if tapping the entry started no activity.
        val intent = checkNotNull(shadowOf(station).nextStartedActivity) { "审核记录 started nothing" }
        assertEquals(CheckHistoryActivity::class.java.name, intent.component!!.className)

        // Built from the exact intent the station started, so the history page gets whatever the
        // station put in it.
        Robolectric.buildActivity(CheckHistoryActivity::class.java, intent).setup()
        // Waits for a file name too, not just the heading, since the works arrive with the list
        // response.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("第1次提交") && Screen.shows("草稿一.png") })
        assertTrue(Screen.shows("第2次提交"))
        // The refused check shows its status text with its review_info appended; the passed one,
        // with an empty reason, shows only "审核通过。".
        assertTrue(Screen.shows("审核不通过：线稿再细一些"))
        assertTrue(Screen.shows("审核通过。"))
        assertTrue(Screen.shows("草稿二.png"))
        // Only the step's own checks: the next step's work is not listed.
        assertFalse(Screen.shows("成稿.png"))
        // The step comes from upload_step "1", the step whose entry was tapped, and artist_id "7"
        // matches both the station's artist and the signed-in user.
        val asked = StubServer.requests.last { it.path.endsWith("/project_work/list") }
        assertEquals(mapOf("project_id" to "P1", "artist_id" to "7", "upload_step" to "1"), asked.query)
    }

    /** Project P1's order of artist 7, uploading its first step, which has been checked before. */
    private fun station() = mapOf(
        "id" to "S1", "project_id" to "P1", "sid" to "sid-7",
        "artist_info" to mapOf("uid" to "7", "accid" to "a7", "name" to "画师七", "avatar" to ""),
        "employer" to mapOf("accid" to "e9", "is_identity_authed" to true, "uid" to "9", "scores" to emptyList<Any>(), "avatar" to "", "name" to "约稿人九"),
        "project" to mapOf(
            "id" to "P1", "can_slide" to false, "artist_exit" to false, "name" to "角色立绘", "end_date" to "2026-12-20",
            "end_days" to 3, "has_plans" to true, "tip_title" to "", "tip_detail" to "", "employer_type" to 1,
        ),
        "plans" to listOf(mapOf("step" to 1, "pay_percent" to 30, "name" to "草稿"), mapOf("step" to 2, "pay_percent" to 70, "name" to "成稿")),
        "order" to mapOf(
            "id" to "O1", "status" to 1, "current_step" to 1, "total_step" to 2, "is_last_order" to true, "result_price" to 300.0,
            "steps" to listOf(
                mapOf(
                    "upload_step" to 1, "tip_title" to "请上传草稿", "tip_detail" to "", "work_status" to 2, "history_id" to 22, "review_info" to "",
                    "history" to listOf(mapOf("status" to 3, "status_desc" to "审核不通过", "review_info" to "线稿再细一些"), mapOf("status" to 2, "status_desc" to "审核通过", "review_info" to "")),
                    "works" to emptyList<Any>(),
                )
            ),
        ),
    )

    /**
     * Each check carries one work whose id is ten times the check's id, and its add_time grows
     * with num, so a later submission has the later time.
     */
    private fun check(id: Int, step: Int, num: Int, status: Int, info: String, file: String) {
        StubServer.store.insert(
            StationRoutes.CHECKS, mapOf(
                "id" to id, "project_id" to "P1", "artist_id" to "7", "upload_step" to step, "upload_num" to num,
                "status" to status, "review_info" to info, "add_time" to 1_765_000_000_000L + num,
                "works" to listOf(mapOf("id" to id * 10, "file_url" to "https://img.example/$id.png", "file_name" to file, "add_time" to 1_765_000_000_000L, "file_size" to 2048, "is_image" to false)),
            )
        )
    }
}
