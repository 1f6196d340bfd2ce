package com.netease.huajia.ui.common.activite

import androidx.viewpager.widget.ViewPager
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.R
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ArtworkDetailRoutes
import stubserver.routes.ArtworkRoutes
import stubserver.routes.CampaignRoutes

/** The campaign page, opened by the app's campaign link (`active?code=`), against the stand-in's campaign and its entries. */
@RunWith(RobolectricTestRunner::class)
class ActivitiesActivityTest {

    @Before
    fun setUp() {
        // Frames as the app has them (a class before may have left the Choreographer paused): the like's count shows on one.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** Campaign [code] in [state] (1: open for entries), each user allowed [limit] entries. */
    private fun campaign(code: String, state: Int = 1, limit: Int = 3) {
        StubServer.store.insert(
            CampaignRoutes.CAMPAIGNS, mapOf(
                "code" to code, "name" to "夏日插画赛", "app_img" to "https://img.example/c.png", "app_img_short" to null,
                "share_url" to "https://share.example/c", "app_intro_imgs" to listOf("https://img.example/intro.png"),
                "style" to listOf("活动介绍", "全部作品", "获奖名单"), "work_num_limit" to limit, "need_upload_btn" to true,
                "button_title" to "我要投稿", "upload_tip" to "投稿须为原创", "is_artist_authed" to true, "state" to state,
                "app_award_spec" to emptyList<String>(), "awards" to emptyList<Any>(),
            ), idKey = "code"
        )
    }

    /** An entry of [code] by [author], added at [time]; [sid] is whose entry it is. */
    private fun entry(id: String, code: String, author: String, time: Long, sid: String = "sid-$id") {
        StubServer.store.insert(
            ArtworkRoutes.ARTWORKS, mapOf(
                "id" to id, "file_url" to "https://img.example/$id.png", "image_width" to 800, "image_height" to 800,
                "add_time" to time, "author" to mapOf("uid" to "u$id", "name" to author, "avatar" to ""),
                CampaignRoutes.ACTIVITY_CODE to code, "sid" to sid,
            )
        )
    }

    /** The link through the app's own router, then the page it starts. */
    private fun openFromLink(code: String): ActivityController<ActivitiesActivity> {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://active?code=$code")
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "the link started nothing" }
        assertEquals(ActivitiesActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ActivitiesActivity::class.java, intent).setup()
    }

    private fun textShowing(view: android.view.View, text: String): android.widget.TextView? =
        (view as? android.widget.TextView)?.takeIf { it.text.toString() == text }
            ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { textShowing(g.getChildAt(it), text) } }

    @Test
    fun linkShowsTheCampaignItsEntriesAndKeepsALike() {
        campaign("C1")
        entry("31", "C1", "画师甲", time = 100)
        entry("32", "C1", "画师乙", time = 200)
        entry("33", "OTHER", "画师丙", time = 300)
        StubServer.store.insert(ArtworkDetailRoutes.LIKES, mapOf("work_id" to "31", "sid" to "sid-9"))
        StubServer.store.insert(ArtworkDetailRoutes.LIKES, mapOf("work_id" to "31", "sid" to "sid-8"))
        val page = openFromLink("C1").get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("夏日插画赛") && Screen.shows("获奖名单") })
        assertTrue(Screen.shows("我要投稿"))
        page.findViewById<ViewPager>(R.id.view_pager)!!.currentItem = 1
        // Newest first: both entries of this campaign, not the other campaign's.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师乙") && Screen.shows("画师甲") })
        assertTrue(!Screen.shows("画师丙"))
        val first = StubServer.requests.last { it.path.endsWith("/activity/work/list") }
        assertEquals("C1", first.query["code"])
        assertEquals("add_time", first.query["order_by"])
        Screen.click("最热")
        assertTrue(Screen.idleUntil { StubServer.requests.last { it.path.endsWith("/activity/work/list") }.query["order_by"] == "like_count" })
        // The reloaded list is the one shown (most liked first) before its like is tapped.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().let { t -> t.indexOfFirst { "画师甲" in it } in 0 until t.indexOfFirst { "画师乙" in it } } })
        // A like on the most liked entry (2 likes) reaches the stand-in and counts at once.
        // On this page (a screen an earlier class left open can show a "2" too).
        var target: android.view.View? = textShowing(page.window.decorView, "2")
        while (target != null && !target.isClickable) target = target.parent as? android.view.View
        target!!.performClick()
        assertTrue(Screen.idleUntil { Screen.texts().contains("3") })
        assertTrue(Screen.idleUntil { StubServer.store.select(ArtworkDetailRoutes.LIKES) { it["work_id"] == "31" && it["sid"] == "sid-7" }.isNotEmpty() })
    }

    @Test
    fun entryRulesAreCheckedBeforeAnyPicker() {
        // A campaign no longer open for entries says so.
        campaign("ENDED", state = 2)
        val ended = openFromLink("ENDED")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("我要投稿") })
        Screen.click("我要投稿")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "活动不在进行中" })
        // One entry allowed and the user has one: the limit is shown instead of the picker.
        ended.pause().stop().destroy()
        campaign("FULL", limit = 1)
        entry("41", "FULL", "画师七", time = 100, sid = "sid-7")
        openFromLink("FULL")
        assertTrue(Screen.idleUntil { Screen.shows("我要投稿") })
        Screen.click("我要投稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("每人最多投稿1幅作品") })
        // A campaign the server doesn't hold is refused with its message.
        openFromLink("NONE")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "活动不存在" })
    }

    @Test
    fun theShareSheetClosesWhenThePageIsRecreated() {
        campaign("C2")
        val page = openFromLink("C2")
        page.get().findViewById<android.view.View>(app.res.ViewIds.rightAction)!!.performClick()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("复制链接") })
        // Rebuilt without its callback, a sheet left open would take taps and share nothing.
        page.recreate()
        Screen.idleUntil(1_000)
        assertTrue(Screen.dump(), !Screen.shows("复制链接"))
    }
}
