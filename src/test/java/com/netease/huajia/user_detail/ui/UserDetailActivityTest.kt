/*
 * Opens UserDetailActivity the ways the app does: from a follow-list row, from MINE's profile row,
 * and through UserDetailRouter.openUserDetail, against users, follows and goods seeded in
 * StubServer. Every page is built through open, which records its controller in opened so tearDown
 * can destroy pages still alive before the session is cleared. Assertions read the screen through
 * Screen, the requests StubServer logged, and the intents each page started, popping those intents
 * one click at a time. The follow button is found through Compose semantics by its test tag and
 * its click action is called directly.
 */
package com.netease.huajia.user_detail.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import androidx.lifecycle.ViewModelProvider
import app.route.FollowListRoutes
import app.route.MineRouter
import app.router.HomeMineViewModel
import home_mine.ui.loadPersonalInfo
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.follow_list.ui.FollowListActivity
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import com.netease.huajia.route.PriteNexRouter
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubserver.StubServer
import stubserver.routes.PhysicalRoutes
import stubserver.routes.PriceListRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.ProfileRoutes

/** A user's page as a row of the follow list opens it (UserDetailRouter), against the stand-in's users, follows and goods. */
@RunWith(RobolectricTestRunner::class)
class UserDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // This row's sid matches the session set below, so user "7" is the signed-in user whose
        // own page has no follow button.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        // User "10" is the one user 7's follower list shows and whose page most tests open.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "10", "name" to "路人十", "avatar" to ""))
        // The notices' user: a page of another test's user may still be open and reloading here.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "11", "name" to "路人十一", "avatar" to ""))
        // Follow ids read "follower/followee": "10/7" means user 10 follows user 7, so user 10's
        // page starts at "粉丝 0" and "关注 1", and following back adds the row "7/10".
        StubServer.store.insert(ProfileRoutes.FOLLOWS, mapOf("id" to "10/7", "follower" to "10", "followee" to "7", "follow_status" to 1))
        // Good 21 belongs to user 10 and 22 to user 7, so a page listing 21 without 22 shows the
        // goods tab is filtered by owner.
        for ((id, owner) in listOf("21" to "10", "22" to "7")) {
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to "头像约稿$id", "price" to 5000L, "original_price" to null,
                    "user" to mapOf("uid" to owner, "name" to "", "avatar" to ""),
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 3, "sales_desc" to "已售3",
                ),
            )
        }
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Pages left open would go on answering the session and follow changes of later tests (a reload that takes a
        // notice and marks it shown before that test's page loads), so they close first.
        opened.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /**
     * JUnit makes a new instance for each test, so this holds only the current test's pages.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /**
     * setup takes the page through create, start and resume, so it is loading and shown when
     * returned.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }

    @Test
    fun followerRowOpensThePageAndFollowReachesTheServer() {
        // The follow list's intent is built by hand, its args under "_arg" naming user 7's
        // follower tab.
        val listIntent = Intent().apply {
            setClassName(RuntimeEnvironment.getApplication(), FollowListActivity::class.java.name)
            putExtra("_arg", FollowListRoutes.FollowListArgs("7", FollowListRoutes.FollowTab.FOLLOWER))
        }
        val list = open(FollowListActivity::class.java, listIntent).get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("路人十") })
        // The row takes a tap half a second after the last one (its throttled click): the clock starts near zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("路人十")
        // nextStartedActivity pops the intent the row started; null means the tap started nothing.
        val intent = checkNotNull(shadowOf(list).nextStartedActivity) { "the row started nothing" }
        assertEquals(UserDetailActivity::class.java.name, intent.component!!.className)

        open(UserDetailActivity::class.java, intent)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("路人十") && Screen.shows("粉丝 0") && Screen.shows("关注 1") })
        // The page asked the detail endpoint for uid "10", the id carried in the row's intent.
        assertEquals("10", StubServer.requests.last { it.path == "/app/v1/user/detail" }.query["uid"])
        // The first tab lists the user's goods alone.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿21") })
        assertTrue(!Screen.shows("头像约稿22"))

        // The click action is invoked through semantics instead of tapping by text.
        followButton().invoke()
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/app/v1/follow/follow" } })
        // The follow call carried uid "10", and the store then holds "7/10": the signed-in user
        // now follows user 10.
        assertEquals("10", StubServer.requests.last { it.path == "/app/v1/follow/follow" }.param("uid"))
        assertNotNull(StubServer.store.find(ProfileRoutes.FOLLOWS, "7/10"))
        // The page reloads the user once the follow is known, with the new follower.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("粉丝 1") })
    }

    @Test
    fun minesProfileRowOpensOnesOwnPageWithoutAFollowButtonAndAnUnknownUserIsRefused() {
        // MINE's profile row (UserInfoLayout) asks its view model for PERSONAL_INFO; MineFragment opens the own page.
        val mine = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // The view model is taken from the fragment itself, so the intent it triggers is started
        // from that fragment.
        runBlocking { loadPersonalInfo(ViewModelProvider(mine)[HomeMineViewModel::class.java]) }
        // peek only waits for the intent without consuming it, so the next line still receives it.
        assertTrue(Screen.idleUntil { shadowOf(mine).peekNextStartedActivity() != null })
        val own = shadowOf(mine).nextStartedActivity
        // MINE's screen is closed before the page opens so Screen's lookups meet only the detail
        // page's texts.
        Screen.closeShown()
        open(UserDetailActivity::class.java, own)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师七") })
        assertEquals("7", StubServer.requests.last { it.path == "/app/v1/user/detail" }.query["uid"])
        // The signed-in user's own page carries no node tagged "userDetail.follow".
        assertTrue(followButtonOrNull() == null)

        val context = RuntimeEnvironment.getApplication()
        // Uid "404" is in no row of the store; the router starts from the application context, so
        // the intent is popped from the application's shadow.
        UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, "404")
        open(UserDetailActivity::class.java, shadowOf(context).nextStartedActivity)
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "用户不存在" })
    }

    /** Gives user [uid] an open commission notice [id] and opens their page as the router does. */
    private fun openPageWithNotice(uid: String, id: String): ActivityController<UserDetailActivity> {
        // Updates a row seeded in setUp, so uid must be one of those users ("11" and "7" below).
        StubServer.store.update(
            ProfileRoutes.USERS, uid,
            mapOf("commission_open_notice" to mapOf("id" to id, "title" to "十月开稿", "count_desc" to "限3单", "open_time" to 1_700_000_000L)),
        )
        val context = RuntimeEnvironment.getApplication()
        UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, uid)
        return open(UserDetailActivity::class.java, shadowOf(context).nextStartedActivity)
    }

    @Test
    fun anotherUsersOpenCommissionNoticeShowsAndItsLinkOpensTheNoticeDetail() {
        // User "11" is seeded just for the notices, apart from the users the other tests follow.
        val page = openPageWithNotice("11", "notice-a").get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("十月开稿") && Screen.shows("限3单") && Screen.shows("查看通知详情") })
        Screen.click("查看通知详情")
        val detail = checkNotNull(shadowOf(page).nextStartedActivity) { "the link opened nothing" }
        assertEquals("com.netease.huajia.obvizo.ui.PriteNexDetailActivity", detail.component!!.className)
        // The notice id stored on the user travels to the detail page as
        // PriteNexDetailArgs.priteNexId.
        assertEquals("notice-a", ActivityNavigator.getArgs<PriteNexRouter.PriteNexDetailArgs>(detail)!!.priteNexId)
    }

    @Test
    fun aNoticeShowsOnlyOnceAndNeverOnOnesOwnPage() {
        // The first page shows notice-b and is destroyed at once, so it cannot reload while the
        // second page opens.
        openPageWithNotice("11", "notice-b").also { assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("十月开稿") }) }.pause().stop().destroy()
        openPageWithNotice("11", "notice-b")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("路人十一") })
        // Same notice id a second time: the title stays absent through the bounded wait, so a
        // notice id is shown once.
        assertFalse(Screen.idleUntil(500) { Screen.shows("十月开稿") })

        // A fresh id on user 7's own page stays hidden too, so this absence is not due to an id
        // already shown.
        openPageWithNotice("7", "notice-c")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师七") })
        assertFalse(Screen.idleUntil(500) { Screen.shows("十月开稿") })
    }

    @Test
    fun onesOwnPageEditsTheProfileAndItsCountsOpenTheLists() {
        val context = RuntimeEnvironment.getApplication()
        UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, "7")
        val page = open(UserDetailActivity::class.java, shadowOf(context).nextStartedActivity).get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师七") && Screen.shows("编辑") })
        assertFalse(Screen.shows("邀请画师") || "更多" in Screen.texts())
        Screen.click("编辑")
        // Each click's intent is popped right after it, so the next nextStartedActivity holds the
        // following click's intent.
        assertEquals(ModifyInfoActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // User 7 follows nobody in setUp, hence "关注 0"; the count opens user 7's FOLLOWING tab.
        Screen.click("关注 0")
        val list = shadowOf(page).nextStartedActivity
        assertEquals(FollowListActivity::class.java.name, list.component!!.className)
        assertEquals(FollowListRoutes.FollowListArgs("7", FollowListRoutes.FollowTab.FOLLOWING), ActivityNavigator.getArgs<FollowListRoutes.FollowListArgs>(list))
    }

    @Test
    fun anotherUsersPageInvitesReportsAndOpensTheirPriceListAndGoods() {
        // Marks user 10 as having one price list, matching the single item seeded next.
        StubServer.store.update(ProfileRoutes.USERS, "10", mapOf("price_list_count" to 1))
        val image = listOf(mapOf("file_url" to "https://img.example/p.png"))
        StubServer.store.insert(PriceListRoutes.PRICE_LISTS, mapOf("id" to "10", "skin_id" to 1, "items" to listOf(
            mapOf("id" to "101", "min_price" to 9000, "max_price" to 9000, "title" to "全身立绘", "images" to image, "audit_status" to 1, "hide_status" to 0),
        )))
        // A physical good owned by user 10, counted in the page's "共1件" entry.
        StubServer.store.insert(PhysicalRoutes.GOODS, mapOf("id" to "61", "name" to "亚克力立牌", "price" to 1990, "cover_image" to image.first(), "user" to mapOf("uid" to "10", "name" to "路人十", "avatar" to "")))
        val context = RuntimeEnvironment.getApplication()
        UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, "10")
        val page = open(UserDetailActivity::class.java, shadowOf(context).nextStartedActivity).get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("邀请画师") && Screen.shows("全身立绘") && Screen.shows("共1件") })
        assertFalse(Screen.shows("编辑"))

        Screen.click("邀请画师")
        assertEquals("com.netease.huajia.project_invite.ui.InviteArtistToProjectActivity", shadowOf(page).nextStartedActivity.component!!.className)
        // The report entry appears only after the "更多" menu is opened.
        Screen.click("更多")
        assertTrue(Screen.idleUntil { Screen.shows("举报") })
        Screen.click("举报")
        val report = shadowOf(page).nextStartedActivity
        assertEquals("com.netease.huajia.ui.work.report.ReportActivity", report.component!!.className)
        Screen.click("共1件")
        assertEquals("com.netease.huajia.physical_store.ui.UserNorbeRaDetailActivity", shadowOf(page).nextStartedActivity.component!!.className)

        Screen.click("全身立绘")
        val priceList = shadowOf(page).nextStartedActivity
        assertEquals("com.netease.huajia.price_list.ui.PriceListViewActivity", priceList.component!!.className)
        // The list changed there: the entrance reloads it.
        val asked = StubServer.requests.count { it.path == "/napp/account/price_list/detail" }
        // Hands back RESULT_OK with BooleanResult(true), as the price-list page does when its list
        // changed.
        shadowOf(page).receiveResult(priceList, Activity.RESULT_OK, Intent().also { ActivityNavigator.putResult(it, BooleanResult(true)) })
        assertTrue(Screen.idleUntil { StubServer.requests.count { it.path == "/napp/account/price_list/detail" } > asked })
    }

    private fun followButton(): () -> Unit {
        // Fails with a screen dump when no tagged node exists; the OnClick action is captured now
        // and invoked when the returned function runs.
        val action = checkNotNull(followButtonOrNull()) { "no follow button:\n${Screen.dump()}" }.config[SemanticsActions.OnClick].action!!
        return { action() }
    }

    /**
     * Walks every window's views, keeps Compose roots, flattens their unmerged semantics trees,
     * finds the node tagged "userDetail.follow", then climbs its parents to the nearest node
     * carrying OnClick, since the tag can sit below the clickable node.
     */
    private fun followButtonOrNull(): SemanticsNode? = Screen.windows().flatMap { all(it) }.filterIsInstance<ViewRootForTest>()
        .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        .firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == "userDetail.follow" }
        ?.let { node -> generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } }

    /**
     * Depth-first, each node before its children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Every view in the tree, the given view first; a view that is not a ViewGroup ends the
     * recursion.
     */
    private fun all(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
