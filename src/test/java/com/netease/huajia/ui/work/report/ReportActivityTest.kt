/*
 * Drives the artwork report flow end to end under Robolectric. setUp starts the StubServer, loads
 * config, signs in user 7 and seeds author 5 with artwork 31, so the artwork belongs to another
 * user. openFromArtworkMenu builds the detail activity, waits for the artwork's description, then
 * taps the menu and its report item. It then builds the report activity from the intent the detail
 * recorded. One test checks the stored report and the result intent, the other that submitting
 * without a reason is refused; the session is global, so tearDown clears it.
 */
package com.netease.huajia.ui.work.report

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.category.ListPage
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ArtworkNavigator
import app.route.ReportNavigator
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
import stubserver.routes.ArtworkDetailRoutes
import stubserver.routes.ArtworkRoutes
import stubserver.routes.ReportRoutes

/** The report screen, opened from the artwork detail's menu, against the stand-in's reasons and reports. */
@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // The sid "sid-7" set here is the value the stored report's "sid" field is later compared
        // against.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        StubServer.store.insert(ArtworkDetailRoutes.AUTHORS, mapOf("uid" to "5", "name" to "画师五", "avatar" to ""), idKey = "uid")
        StubServer.store.insert(
            ArtworkRoutes.ARTWORKS,
            mapOf("id" to "31", "file_url" to "https://img.example/31.png", "image_width" to 600, "image_height" to 800, "author_id" to "5", "general_desc" to "雨后的街角"),
        )
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Robolectric only records started intents, so follow resolves the intent's component class
     * and builds and sets up that activity itself; a null intent fails with the given message
     * instead of a bare null error.
     */
    private fun follow(intent: Intent?): Activity {
        val started = checkNotNull(intent) { "no activity was started" }
        return Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get()
    }

    /** Opens another user's artwork, taps its menu's report item and starts the screen that starts. */
    private fun openFromArtworkMenu(): Activity {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val detail = follow(ArtworkNavigator.buildDetailIntent(context, "31", ListPage.ARTWORK_DETAIL))
        // Passing Screen.dump() as the assertion message prints what the screen showed when the
        // wait gave up.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("雨后的街角") })
        Screen.click("more")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("举报") })
        Screen.click("举报")
        // nextStartedActivity removes the recorded intent as it returns it, so the report screen's
        // intent can be taken only once.
        val report = follow(shadowOf(detail).nextStartedActivity)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("抄袭盗图") })
        return report
    }

    @Test
    fun aReasonAndTextReportTheArtworkAndTheScreenClosesWithItsResult() {
        val report = openFromArtworkMenu()
        // Opening from the artwork menu must fetch reasons with report_type "1" in its query.
        assertEquals("1", StubServer.awaitRequest("/v1/report/reasons").query["report_type"])

        Screen.click("抄袭盗图")
        Screen.type("请描述举报的理由", "和别人的画一模一样")
        Screen.click("提交")

        assertTrue(Screen.dump(), Screen.idleUntil { report.isFinishing })
        val kept = StubServer.store.table(ReportRoutes.REPORTS).single()
        // The single stored report must hold target "work", id "31", the chosen reason as the type
        // list ["3"], the typed text and the session's sid, compared as one list so a mismatch
        // shows every field.
        assertEquals(listOf("work", "31", listOf("3"), "和别人的画一模一样", "sid-7"), listOf(kept["target"], kept["target_id"], kept["reason_types"], kept["content"], kept["sid"]))
        @Suppress("DEPRECATION")
        val result = shadowOf(report).resultIntent.getParcelableExtra<ReportNavigator.ReportResult>("_result")
        // The "_result" extra must say isSuccess is true, and a missing extra fails here as null.
        assertEquals(true, result?.isSuccess)
    }

    @Test
    fun submittingWithNoReasonChosenAsksForOneAndSendsNothing() {
        val report = openFromArtworkMenu()
        Screen.type("请描述举报的理由", "和别人的画一模一样")
        Screen.idleUntil(600) // the submit button takes no tap within 500 ms of the clock's start

        // The wait above lets the throttle window pass, so this tap reaches the reason check
        // instead of being dropped.
        Screen.click("提交")

        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请选择举报原因" })
        assertFalse(report.isFinishing)
        // The request log and the store are both checked, so neither a sent request nor a stored
        // row can slip through.
        assertTrue(StubServer.requests.none { it.path == "/v1/report/add" })
        assertTrue(StubServer.store.table(ReportRoutes.REPORTS).isEmpty())
    }
}
