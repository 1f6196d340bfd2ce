package com.netease.huajia.ui.station.artist.detail

import android.app.Activity
import android.content.Intent
import android.widget.RatingBar
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.repository2.ConfigRepository
import app.route.StationDetailNavigator
import app.repository2.LoginManager
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import java.io.File
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.StationRoutes

/** The artist's order station, opened by the app's station link (`board`, demand_type artist), against the stand-in's order. */
@RunWith(RobolectricTestRunner::class)
class ArtistStationDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // Both sides' accounts: a sign-in fetches the account, and the stand-in's refusal of an unknown session signs out.
        for (uid in listOf("7", "9")) StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-$uid", "account" to mapOf("uid" to uid)))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Project P1's order of the signed-in artist, late by 3 days, in [status] (1: uploading its steps, 7: to review), its
     * first step in [workStatus] (1: sent for checking as check 21).
     */
    private fun station(status: Int, workStatus: Int = 0) {
        StubServer.store.insert(
            StationRoutes.STATIONS, mapOf(
                "id" to "S1", "project_id" to "P1", "sid" to "sid-7",
                "artist_info" to mapOf("uid" to "7", "accid" to "a7", "name" to "画师七", "avatar" to ""),
                "employer" to mapOf("accid" to "e9", "is_identity_authed" to true, "uid" to "9", "scores" to emptyList<Any>(), "avatar" to "", "name" to "约稿人九"),
                "project" to mapOf(
                    "id" to "P1", "can_slide" to false, "artist_exit" to false, "name" to "角色立绘", "end_date" to "2026-12-20",
                    "end_days" to -3, "has_plans" to true, "tip_title" to "", "tip_detail" to "", "employer_type" to 1,
                ),
                "plans" to listOf(mapOf("step" to 1, "pay_percent" to 30, "name" to "草稿"), mapOf("step" to 2, "pay_percent" to 70, "name" to "成稿")),
                "order" to mapOf(
                    "id" to "O1", "status" to status, "current_step" to 1, "total_step" to 2, "is_last_order" to true, "result_price" to 300.0,
                    "steps" to listOf(
                        mapOf(
                            "upload_step" to 1, "tip_title" to "请上传草稿", "tip_detail" to "", "history" to emptyList<Any>(), "work_status" to workStatus, "history_id" to 21,
                            "works" to listOf(mapOf("file_name" to "草稿一.png", "file_url" to "https://img.example/d1.png", "id" to 11, "add_time" to 1, "is_image" to true)),
                            "review_info" to "",
                        )
                    ),
                ),
            )
        )
    }

    /** The link through the app's own router, then the page it starts, loaded. */
    private fun openFromLink(): Activity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://board?project_id=P1&demand_type=artist")
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "the link started nothing" }
        assertEquals(ArtistStationDetailActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(ArtistStationDetailActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("角色立绘") })
        return page
    }

    @Test
    fun linkShowsTheOrderItsPlanAndItsStepWorks() {
        station(status = 1)
        openFromLink()
        assertTrue(Screen.shows("2026-12-20 截稿"))
        // Late and still working: the delay shows as a count of days.
        assertTrue(Screen.shows("已延期3天"))
        assertTrue(Screen.idleUntil { Screen.shows("草稿\n30%") && Screen.shows("成稿\n70%") })
        // The uploading status's page: the step's tip and its works.
        assertTrue(Screen.shows("请上传草稿"))
        assertTrue(Screen.shows("草稿一.png"))
        val asked = StubServer.requests.last { it.path.endsWith("/workstation/order/detail") }
        assertEquals("P1", asked.query["project_id"])
    }

    @Test
    fun reviewNeedsEveryScoreAndIsKeptOnTheOrder() {
        station(status = 7)
        openFromLink()
        // The review page names the scores as the server's config does (the artist's names).
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("需求清晰") && Screen.shows("付款及时") })
        Screen.type("说说这次合作吧", "合作愉快")
        // No score chosen: the server refuses, the page says why and keeps nothing.
        Screen.click("提交评价")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请为每一项评分" })
        assertNull((StubServer.store.find(StationRoutes.STATIONS, "S1")!!["order"] as Map<*, *>)["review"])
        ratings().forEachIndexed { i, bar -> bar.rating = (5 - i).toFloat() }
        Screen.click("提交评价")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "评价成功" })
        val review = ((StubServer.store.find(StationRoutes.STATIONS, "S1")!!["order"] as Map<*, *>)["review"] as Map<*, *>)["mine_review"] as Map<*, *>
        assertEquals("合作愉快", review["content"])
        assertEquals(listOf("5", "4", "3"), (review["scores"] as List<*>).map { (it as Map<*, *>)["score"] })
        // Once reviewed, a second review is refused.
        Screen.click("提交评价")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已经评价过了" })
    }

    @Test
    fun artistDeletesAWorkOfItsStep() {
        station(status = 1)
        openFromLink()
        Screen.click("删除")
        assertTrue(Screen.idleUntil { !Screen.shows("草稿一.png") })
        assertEquals(mapOf("work_id" to "11"), StubServer.requests.last { it.path.endsWith("/project_work/artist/del") }.form)
        // No works left: nothing to send for checking.
        assertFalse(Screen.shows("提交审核"))
    }

    @Test
    fun artistUploadsAPickedImageToItsStep() {
        station(status = 1)
        val page = openFromLink()
        Screen.click("上传稿件（1/10）")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从相册选择") })
        Screen.click("从相册选择")
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        val picker = shadowOf(page).nextStartedActivity
        assertEquals("com.netease.huajia.media_manager_picker.ui.PhotoPickerActivity", picker.component?.className)
        val png = File(page.cacheDir, "草稿二.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))
        // Uploaded to the file service, then added to the step: kept there, and listed once the station loads again.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("草稿二.png") && Screen.shows("上传稿件（2/10）") })
        val steps = (StubServer.store.find(StationRoutes.STATIONS, "S1")!!["order"] as Map<*, *>)["steps"] as List<*>
        val added = ((steps.single() as Map<*, *>)["works"] as List<*>).map { it as Map<*, *> }.last()
        assertEquals("草稿二.png", added["file_name"])
        assertTrue(added["file_url"].toString(), added["file_url"].toString().startsWith("https://img.example/uploads/"))
        assertEquals("P1", StubServer.requests.last { it.path.endsWith("/project_work/artist/add") }.form["project_id"])
        page.finish()
    }

    @Test
    fun artistSubmitsItsStepForChecking() {
        station(status = 1)
        openFromLink()
        Screen.click("提交审核")
        assertTrue(Screen.idleUntil { !Screen.shows("提交审核") })
        assertEquals(mapOf("project_id" to "P1"), StubServer.requests.last { it.path.endsWith("/project_work/artist/submit") }.form)
        val check = StubServer.store.select(StationRoutes.CHECKS) { true }.single()
        assertEquals(listOf(1, 1, "7"), listOf(check["status"], check["upload_step"], check["artist_id"]))
        // Sent: the step's works stay, and can no longer be deleted.
        assertTrue(Screen.shows("草稿一.png"))
        assertFalse(Screen.shows("删除"))
    }

    @Test
    fun employerPassesAStepWithANote() {
        station(status = 1, workStatus = 1)
        StubServer.store.insert(StationRoutes.CHECKS, mapOf("id" to 21, "project_id" to "P1", "artist_id" to "7", "upload_step" to 1, "status" to 1))
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "约稿人九", null, "", false), null))
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        Robolectric.buildActivity(ArtistStationDetailActivity::class.java, StationDetailNavigator.artistStationDetailIntent(host, "P1", "7")).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("通过") })
        // Not the last step: the pass dialog, with its optional note.
        Screen.click("通过")
        Screen.click("添加评语")
        Screen.type("写下对这一阶段稿件的评语（选填）", "草稿很好")
        Screen.click("确定")
        // Passed: its toast (a later one may cover it: an earlier class's screen still hears the pass's event), the note kept.
        assertTrue(Screen.idleUntil { ShadowToast.showedToast("已通过") })
        assertEquals(mapOf("id" to "21", "review_info" to "草稿很好"), StubServer.requests.last { it.path.endsWith("/project_work/pass") }.form)
        assertEquals(2, StubServer.store.find(StationRoutes.CHECKS, 21)!!["status"])
        // The station loads again with the step passed: nothing left to pass.
        assertTrue(Screen.idleUntil { !Screen.shows("通过") })
    }

    @Test
    fun stationLinkWithoutItsSideOpensNothing() {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://board?project_id=P1")
        assertNull(shadowOf(host).nextStartedActivity)
    }

    private fun ratings(): List<RatingBar> {
        fun all(view: android.view.View): List<android.view.View> =
            listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return Screen.windows().flatMap { all(it) }.filterIsInstance<RatingBar>()
    }
}
