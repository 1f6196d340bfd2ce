/*
 * Opens the employer's station through the app's station link with demand_type=demand and checks
 * that the link starts EmployerStationDetailActivity. station seeds project P2 with the chosen
 * employer_type, and applied seeds one artist's application. openFromLink builds the page and
 * waits until the project name and an application's text show. setUp signs in as uid 9, the
 * project's employer, and tearDown signs out. The tests cover the listed applicants and hiring
 * one. They also check that a personal project turns down a second artist with the server's
 * message.
 */
package com.netease.huajia.project_station_detail.employer.ui

import android.app.Activity
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.StationRoutes

/** The employer's station, opened by the app's station link (`board`, demand_type demand), against the stand-in's station. */
@RunWith(RobolectricTestRunner::class)
class EmployerStationDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // Uid 9 and sid "sid-9" match the seeded station's sid, so the project is the signed-in
        // user's own.
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "约稿人九", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** Project P2 of the signed-in employer, recruiting (status 2), personal ([employerType] 1) or business (2). */
    private fun station(employerType: Int) {
        // Status 2 is the recruiting state, per the doc comment, and only the employer_type varies
        // between tests.
        StubServer.store.insert(
            StationRoutes.EMPLOYER_STATIONS, mapOf(
                "id" to "ES2", "project_id" to "P2", "sid" to "sid-9",
                "project" to mapOf(
                    "id" to "P2", "name" to "角色立绘", "end_days" to 5, "status" to 2, "stop_recruit" to 0, "add_time" to 1,
                    "process_tip" to "", "demand_desc" to emptyList<Any>(), "end_date" to "2026-12-20", "work_desc" to "",
                    "min_price" to 100, "max_price" to 500, "examples" to emptyList<Any>(), "employer_type" to employerType,
                    "is_public" to 1, "direction_option" to 0, "direction_option_desc" to "", "ip_requirement" to null,
                ),
                "plans" to listOf(mapOf("step" to 1, "pay_percent" to 100, "name" to "成稿")),
                "artist_type_list" to listOf(mapOf("artist_type" to 0, "desc" to "全部"), mapOf("artist_type" to 1, "desc" to "认证")),
            )
        )
    }

    /**
     * A chosen application is stored with status 1 and has_choice true, any other with 0 and
     * false; the artist's accid is "a" followed by the uid.
     */
    private fun applied(id: Int, uid: String, name: String, chosen: Boolean = false) {
        StubServer.store.insert(
            StationRoutes.APPLICATIONS, mapOf(
                "id" to id, "status" to if (chosen) 1 else 0, "project_id" to "P2", "artist_price" to 300, "artist_desc" to "擅长立绘",
                "artist_expect_day" to 7, "has_invite" to false, "has_choice" to chosen, "artist_type" to 1,
                "detail" to mapOf("uid" to uid, "name" to name, "avatar" to "", "accid" to "a$uid", "detailed_show_works" to emptyList<Any>(), "show_tags" to emptyList<Any>()),
            )
        )
    }

    /** The link through the app's own router, then the page it starts, loaded with its applied artists. */
    private fun openFromLink(): Activity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        // The link's project_id P2 must match the seeded station.
        DeepLinkNavigator.openScheme(host, "huajia://board?project_id=P2&demand_type=demand")
        // The router only starts an intent; the test reads it back from the host's shadow and
        // builds the page itself.
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "the link started nothing" }
        assertEquals(EmployerStationDetailActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(EmployerStationDetailActivity::class.java, intent).setup().get()
        // Waits for the project name and an application's desc "擅长立绘", since the applied list
        // loads after the page itself.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("角色立绘") && Screen.shows("擅长立绘") })
        return page
    }

    @Test
    fun linkShowsTheStationAndItsAppliedArtists() {
        station(employerType = 2)
        applied(1, "11", "画师十一")
        applied(2, "12", "画师十二")
        openFromLink()
        // The end date is shown followed by 截稿.
        assertTrue(Screen.shows("2026-12-20 截稿"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师十一") && Screen.shows("画师十二") })
        // The applied-artist list is requested with the project id the link carried.
        assertEquals("P2", StubServer.requests.last { it.path == "/app/v1/workstation/artist" }.query["project_id"])
    }

    @Test
    fun hiringAnAppliedArtistReachesTheServerAndShowsHimHired() {
        station(employerType = 2)
        applied(1, "11", "画师十一")
        openFromLink()
        Screen.click("选定画师")
        // Tapping 选定画师 first asks for a confirmation before anything is sent.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定选定") })
        Screen.click("确定选定")
        // Waits for the accept request, since it is sent only after 确定选定 is tapped.
        val accepted = StubServer.awaitRequest("/v1/workstation/accept")
        // The artist is named by the application's uid, 11, not by the application id.
        assertEquals("11", accepted.param("artist_id"))
        // The server marks application 1 as chosen.
        assertEquals(true, StubServer.store.find(StationRoutes.APPLICATIONS, 1)!!["has_choice"])
        // Hired, the artist waits for the employer's payment.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("去支付") })
    }

    @Test
    fun aPersonalCommissionRefusesASecondArtistWithTheServersMessage() {
        // Employer_type 1, a personal project, and application 1 is already chosen.
        station(employerType = 1)
        applied(1, "11", "画师十一", chosen = true)
        applied(2, "12", "画师十二")
        openFromLink()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师十二") })
        Screen.click("选定画师")
        assertTrue(Screen.idleUntil { Screen.shows("确定选定") })
        Screen.click("确定选定")
        // The server's refusal text is shown as it was sent.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("个人约稿只能选定一个画师") })
        // Application 2 stays unchosen after the refusal.
        assertEquals(false, StubServer.store.find(StationRoutes.APPLICATIONS, 2)!!["has_choice"])
    }
}
