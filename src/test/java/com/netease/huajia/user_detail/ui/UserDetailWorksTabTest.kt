/*
 * Robolectric tests for the works tab of a user's page, opened through UserDetailRouter as the
 * signed-in user 7. setUp seeds user 10, label l1, two valid works and one with status 1. The
 * tests check the works-list requests (uid, valid, label_id, order_by), the sort sheet, and the
 * sort UserDetailDb keeps for each user. They also check the artist-auth prompt on one's own page.
 * tearDown resets the kept sort to "default", because it outlives a single test.
 */
package com.netease.huajia.user_detail.ui

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.user_detail.db.UserDetailDb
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.ArtworkRoutes
import stubserver.routes.MyWorksRoutes
import stubserver.routes.ProfileRoutes

/** The works tab of a user's page, as UserDetailRouter opens the page, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserDetailWorksTabTest {

    @Before
    fun setUp() {
        StubServer.start()
        // User 10 shows the "product" and "work" tabs, and the test clicks the "作品" tab to reach
        // the works.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "10", "name" to "路人十", "avatar" to "", "show_tabs" to listOf("product", "work")))
        StubServer.store.insert(MyWorksRoutes.LABELS, mapOf("id" to "l1", "name" to "头像", "uid" to "10"))
        work("w1", "头像稿", listOf("l1"))
        work("w2", "草图")
        // A work with status 1 must not be listed, since the list is requested with valid=1.
        work("w3", "审核中的稿", status = 1)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // The sort kept for user 10 is reset, because a test that records "newest" would otherwise
        // change the "default" expected at the start of
        // theSortButtonOffersTheServersChoicesAndAChoiceReordersTheWorks.
        UserDetailDb.recordArtworkSort("10", "default")
        LoginManager.setSession(null)
    }

    /** A work of user 10 whose marker shows [marker] over it (the card shows no other text). */
    private fun work(id: String, marker: String, labels: List<String> = emptyList(), status: Int = 0) {
        // The marker title is the only text a card shows, so the tests find each work by it.
        StubServer.store.insert(
            ArtworkRoutes.ARTWORKS,
            mapOf(
                "id" to id, "file_url" to "https://img.example/$id.png", "image_width" to 600, "image_height" to 800,
                "author_id" to "10", "label_ids" to labels, "status" to status,
                "marker" to mapOf("title" to marker, "title_color" to "#FFFFFF", "bg_color" to "#000000"),
            ),
        )
    }

    /**
     * Builds the page from the intent the router recorded and returns it without waiting for
     * content.
     */
    private fun openUserPage(uid: String): ActivityController<UserDetailActivity> {
        val context = RuntimeEnvironment.getApplication()
        UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, uid)
        return Robolectric.buildActivity(UserDetailActivity::class.java, shadowOf(context).nextStartedActivity).setup()
    }

    @Test
    fun anotherUsersWorksTabListsTheirValidWorksATagNarrowsThemAndAWorkOpensItsDetail() {
        val page = openUserPage("10").get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("路人十") && Screen.shows("作品") })
        Screen.click("作品")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像稿") && Screen.shows("草图") })
        assertFalse(Screen.shows("审核中的稿"))
        val listed = StubServer.requests.last { it.path == "/napp/work/list/artist" }
        assertEquals("10", listed.query["uid"])
        assertEquals("1", listed.query["valid"])

        // Tapping the label "头像" (l1) must narrow the list to w1 and send label_id l1.
        Screen.click("头像")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("草图") })
        assertTrue(Screen.shows("头像稿"))
        assertEquals("l1", StubServer.requests.last { it.path == "/napp/work/list/artist" }.query["label_id"])

        Screen.click("头像稿")
        // A work opens its detail with a plain start, not for a result.
        val detail = checkNotNull(shadowOf(page).nextStartedActivity) { "the work opened nothing" }
        assertEquals("com.netease.huajia.artworks.ui.ArtworkDetailActivity", detail.component!!.className)
    }

    @Test
    fun onesOwnPageBeforeArtistAuthShowsThePromptByItsState() {
        // User 7 is inserted here with is_artist_authed false and artist_auth_status 0. Viewed by
        // the signed-in user 7, the page is their own and shows the prompt and "申请认证".
        StubServer.store.insert(
            ProfileRoutes.USERS,
            mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to "", "show_tabs" to listOf("work"), "is_artist_authed" to false, "artist_auth_status" to 0),
        )
        val page = openUserPage("7")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("完成画师认证后即可展示作品") })
        Screen.click("申请认证")
        // The auth page is started on the application context, so its intent is read from there.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.netease.huajia.auth.ui.CreatorAuthStatusActivity", started.component!!.className)

        page.pause().stop().destroy()
        // With artist_auth_status 1 the reopened page must show the under-review text and no apply
        // button.
        StubServer.store.update(ProfileRoutes.USERS, "7", mapOf("artist_auth_status" to 1))
        openUserPage("7")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师认证审核中") })
        assertFalse(Screen.shows("申请认证"))
    }

    /** Taps the Compose node whose click is labelled [label] (the sort button is an icon with no text). */
    private fun clickLabeled(label: String) {
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsActions.OnClick)?.label == label }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * The latest works-list request, which reflects the current filters.
     */
    private fun listed() = StubServer.requests.last { it.path == "/napp/work/list/artist" }

    private fun openWorksTab() {
        openUserPage("10")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作品") })
        Screen.click("作品")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像稿") && Screen.shows("草图") })
    }

    @Test
    fun theSortButtonOffersTheServersChoicesAndAChoiceReordersTheWorks() {
        openWorksTab()
        // With no kept choice the first request asks for the "default" order.
        assertEquals("default", listed().query["order_by"])
        clickLabeled("顶部作品过滤栏-排序按钮")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作品排序") && Screen.shows("默认排序") })
        Screen.click("最新上传")

        // Waits until a request asks for "newest" and the sheet has closed.
        assertTrue(Screen.dump(), Screen.idleUntil { listed().query["order_by"] == "newest" && !Screen.shows("作品排序") })
        // "草图" (w2) must come before "头像稿" (w1) in the screen texts. For example, indices 3 and 4
        // pass because 3 is in 0 until 4. A missing "草图" gives -1 and fails.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().let { it.indexOf("草图") in 0 until it.indexOf("头像稿") } })
    }

    @Test
    fun aKeptChoiceIsAskedOnTheNextVisitAndChoosingItAgainAsksNothing() {
        // The choice is recorded before the page opens, so the very first request must already use
        // "newest".
        UserDetailDb.recordArtworkSort("10", "newest")
        openWorksTab()
        assertEquals("newest", listed().query["order_by"])
        // The number of works-list requests so far is the baseline for the final check.
        val asked = StubServer.requests.count { it.path == "/napp/work/list/artist" }

        clickLabeled("顶部作品过滤栏-排序按钮")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作品排序") })
        Screen.click("最新上传")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("作品排序") })
        Screen.idleUntil(500) // time for a request that should not come
        // Choosing the kept choice again must add no works-list request.
        assertEquals(asked, StubServer.requests.count { it.path == "/napp/work/list/artist" })
    }
}
