/*
 * Drives the employer's reject of a step waiting for a check: the station opens with the artist's
 * id, 驳回 starts CheckRejectActivity for a result, and the test builds that activity from the
 * captured intent. The first test sends a reason and checks the form sent, the stored check and
 * the toast. It then feeds RESULT_OK back to the station and waits for a reload that no longer
 * offers 驳回. The second test seeds a check already at status 2 and expects the server's refusal to
 * leave the form open. seed must run before openStation, because openStation waits for 驳回 to
 * appear.
 */
package com.netease.huajia.project_station_detail.common.ui

import android.app.Activity
import android.view.View
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.StationDetailNavigator
import com.netease.huajia.R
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.StationRoutes

/**
 * The employer's reject of a step sent for checking: 驳回 on the artist's station as the employer opens it (with the
 * artist's id, as the feedback page's order does), the reason sent, and the station reloaded with the step rejected.
 */
@RunWith(RobolectricTestRunner::class)
class CheckRejectActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // Signs in as uid 9, the station's employer, while the order belongs to artist 7.
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "约稿人九", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    @Test
    fun rejectWithAReasonReachesTheServerAndTheStationReloads() {
        // Check 21 starts at status 1, which the server accepts a reject on; the second test's
        // status 2 is refused.
        seed(checkStatus = 1)
        val station = openStation()
        val (started, reject) = openReject(station)
        // The send action is found by its view id, not by its text.
        val send = reject.get().findViewById<View>(R.id.search_action)!!
        // Nothing to send before a reason is written.
        assertFalse(send.isEnabled)
        // Typing into the field found by its hint is what enables send.
        Screen.type("请填写驳回原因", "线稿再细一些")
        assertTrue(send.isEnabled)
        send.performClick()
        // The page finishing shows the reject went through; the request and store checks below
        // rely on it having been handled by then.
        assertTrue(Screen.idleUntil { reject.get().isFinishing })
        assertEquals("已驳回", ShadowToast.getTextOfLatestToast())
        val sent = StubServer.requests.last { it.path.endsWith("/project_work/reject") }
        // The check is named by id 21, the step's history_id, sent as a form string together with
        // the typed reason.
        assertEquals(mapOf("id" to "21", "review_info" to "线稿再细一些"), sent.form)
        val check = StubServer.store.find(StationRoutes.CHECKS, 21)!!
        // The server stores the reject as status 3 with the reason, the same status the history
        // test seeds for a refused check.
        assertEquals(listOf(3, "线稿再细一些"), listOf(check["status"], check["review_info"]))

        // Back on the station, the reject's OK reloads it: the step now reads rejected, with nothing left to reject.
        assertEquals(Activity.RESULT_OK, shadowOf(reject.get()).resultCode)
        reject.pause().stop().destroy()
        // Counts detail loads so far, so the wait below can tell a fresh load from the first.
        val loads = StubServer.requests.count { it.path.endsWith("/workstation/order/detail") }
        // Delivers RESULT_OK with no data for the intent the station started, as if the reject
        // page had returned.
        shadowOf(station).receiveResult(started.intent, Activity.RESULT_OK, null)
        // Both must hold: a new detail request was made, and 驳回 is gone now that check 21 is at
        // status 3.
        assertTrue(Screen.idleUntil { StubServer.requests.count { it.path.endsWith("/workstation/order/detail") } > loads && !Screen.shows("驳回") })
    }

    @Test
    fun aCheckNoLongerWaitingIsRefusedAndTheFormStays() {
        // Passed meanwhile: the station still offers the reject, the server refuses it.
        seed(checkStatus = 2)
        // The station still offers 驳回 from its own seeded step (work_status 1), while check 21 on
        // the server is at 2, so only the send exposes the conflict.
        val (_, reject) = openReject(openStation())
        Screen.type("请填写驳回原因", "颜色不对")
        reject.get().findViewById<View>(R.id.search_action)!!.performClick()
        // The server's refusal reaches the user as a toast.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "该稿件已审核" })
        // The form stays open after the refusal, with its reason still typed.
        assertFalse(reject.get().isFinishing)
        // The refused reject leaves check 21 at status 2.
        assertEquals(2, StubServer.store.find(StationRoutes.CHECKS, 21)!!["status"])
    }

    /** The employer's station of artist 7 on P1 (the route the feedback page's order takes), loaded. */
    private fun openStation(): Activity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        // The navigator builds the intent straight from project P1 and artist 7, with no link
        // involved.
        val intent = StationDetailNavigator.artistStationDetailIntent(host, "P1", "7")
        val station = Robolectric.buildActivity(ArtistStationDetailActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("驳回") })
        return station
    }

    private fun openReject(station: Activity): Pair<org.robolectric.shadows.ShadowActivity.IntentForResult, ActivityController<CheckRejectActivity>> {
        Screen.click("驳回")
        // The for-result record keeps the started intent, which the first test needs later to
        // deliver the result back.
        val started = checkNotNull(shadowOf(station).nextStartedActivityForResult) { "驳回 started nothing" }
        assertEquals(CheckRejectActivity::class.java.name, started.intent.component!!.className)
        // Returns the controller, not the activity, so the first test can drive the reject page's
        // lifecycle.
        return started to Robolectric.buildActivity(CheckRejectActivity::class.java, started.intent).setup()
    }

    /** Artist 7's first step of P1 sent for checking as check 21 (in [checkStatus] on the server). */
    private fun seed(checkStatus: Int) {
        // A single-step order whose step points at check 21 through history_id, with one uploaded
        // work and no earlier history.
        StubServer.store.insert(
            StationRoutes.STATIONS, mapOf(
                "id" to "S1", "project_id" to "P1", "sid" to "sid-7",
                "artist_info" to mapOf("uid" to "7", "accid" to "a7", "name" to "画师七", "avatar" to ""),
                "employer" to mapOf("accid" to "e9", "is_identity_authed" to true, "uid" to "9", "scores" to emptyList<Any>(), "avatar" to "", "name" to "约稿人九"),
                "project" to mapOf(
                    "id" to "P1", "can_slide" to false, "artist_exit" to false, "name" to "角色立绘", "end_date" to "2026-12-20",
                    "end_days" to 3, "has_plans" to true, "tip_title" to "", "tip_detail" to "", "employer_type" to 1,
                ),
                "plans" to listOf(mapOf("step" to 1, "pay_percent" to 30, "name" to "草稿")),
                "order" to mapOf(
                    "id" to "O1", "status" to 1, "current_step" to 1, "total_step" to 1, "is_last_order" to true, "result_price" to 300.0,
                    "steps" to listOf(
                        mapOf(
                            "upload_step" to 1, "tip_title" to "待审核", "tip_detail" to "", "history" to emptyList<Any>(), "work_status" to 1,
                            "history_id" to 21, "review_info" to "",
                            "works" to listOf(mapOf("file_name" to "草稿一.png", "file_url" to "https://img.example/d1.png", "id" to 11, "add_time" to 1, "is_image" to true)),
                        )
                    ),
                ),
            )
        )
        // The check row the reject acts on, in the status the test chooses.
        StubServer.store.insert(
            StationRoutes.CHECKS, mapOf(
                "id" to 21, "project_id" to "P1", "artist_id" to "7", "upload_step" to 1, "upload_num" to 1,
                "status" to checkStatus, "review_info" to "", "add_time" to 1_765_000_000_000L, "works" to emptyList<Any>(),
            )
        )
    }
}
