/*
 * Robolectric tests that drive the closet list as MINE's closet entry launches it, with StubServer
 * seeded with a signed-in user and a config that turns the entry on. Each test stores closet rows
 * with closet() and opens the list through openFromMine(). That helper taps the entry, checks the
 * intent MINE started and builds the list activity from that same intent. Assertions then read
 * what the list shows from the Compose semantics trees under each window's views. They also read
 * what the server stored and the requests it received. The list's started intents and results are
 * handed between activities by hand through Robolectric shadows.
 */
package com.netease.huajia.closet.ui

import android.app.Activity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ClosetRouter
import app.route.MineRouter
import closet.vm.ClosetSortViewModel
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
import stubserver.routes.ClosetRoutes
import stubserver.routes.CommonRoutes
import stubserver.routes.ProfileRoutes

/** MINE's closet list, as its MY_CLOSET entry opens it, against the stand-in's closets. */
@RunWith(RobolectricTestRunner::class)
class ClosetListActivityTest {

    @Before
    fun setUp() {
        // The server has to be running before any store insert or request in this setup.
        StubServer.start()
        // The user row and the session below share the id 7 and sid-7, so closets stored with uid
        // 7 are the signed-in user's and any other uid belongs to someone else.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The app config turns MINE's closet entry on.
        StubServer.store.obj(CommonRoutes.APP_CONFIG, "config")["showcase"] = mapOf("perm" to true)
        // The config is fetched to completion here, so the entry already shows when a test first
        // puts MINE on screen.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // LoginManager is used as a single shared object, so the session is cleared to keep the
        // next test from starting signed in.
        LoginManager.setSession(null)
    }

    /**
     * Each row gets the same total_price and one cover image whose URL is built from the id. Only
     * sort, name, uid and total_count vary between calls.
     */
    private fun closet(id: String, uid: String, name: String, sort: Int, count: Int = 0) {
        StubServer.store.insert(
            ClosetRoutes.CLOSETS,
            mapOf(
                "id" to id, "uid" to uid, "sort" to sort, "name" to name, "total_price" to 12800, "total_count" to count,
                "is_total_price_shown" to true, "item_cover_images" to listOf(mapOf("file_url" to "https://img.example/$id.png")),
            ),
        )
    }

    /**
     * With signOutFirst, the session is cleared after MINE has shown the entry and started the
     * intent but before the list is built, so the list's first load runs signed out.
     */
    private fun openFromMine(signOutFirst: Boolean = false): ClosetListActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("衣柜") })
        Screen.click("衣柜")
        // The peek only waits for a start, and the next line consumes it, so the started intent is
        // not seen again by a later check.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(ClosetListActivity::class.java.name, intent.component!!.className)
        if (signOutFirst) LoginManager.setSession(null)
        // setup() takes the activity through create, start and resume, so it has drawn and begun
        // loading when returned.
        return Robolectric.buildActivity(ClosetListActivity::class.java, intent).setup().get()
    }

    /**
     * The tapped closet's id is read back from the ClosetDetailArgs that the list puts under the
     * "_arg" extra of the detail intent.
     */
    private fun openedClosetId(activity: ClosetListActivity): String {
        Screen.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val detail = checkNotNull(shadowOf(activity).nextStartedActivity) { "the list opened nothing" }
        assertEquals("com.netease.huajia.closet.ui.ClosetDetailActivity", detail.component!!.className)
        return detail.getParcelableExtra<ClosetRouter.ClosetDetailArgs>("_arg")!!.closetId
    }

    @Test
    fun mineEntryListsTheUsersClosetsInTheirOrderAndOpensOne() {
        // s1 has sort 2 and s2 has sort 1, so a list ordered by ascending sort shows s2 before s1.
        // s3 has uid 10, so it must not show at all.
        closet("s1", "7", "手办柜", sort = 2, count = 3)
        closet("s2", "7", "徽章柜", sort = 1)
        closet("s3", "10", "别人的柜子", sort = 1)
        val activity = openFromMine()

        assertTrue(Screen.dump(), Screen.idleUntil { names(activity) == listOf("徽章柜", "手办柜") })
        assertFalse(Screen.shows("别人的柜子"))
        // s1's count of 3 shows after the label with a narrow no-break space (U+202F) between
        // them, not a plain space.
        assertTrue(Screen.shows("收录\u202f3"))
        // This checks that the closets came from the user's list request path.
        StubServer.awaitRequest("/napp/showcase/showcase/list/user")

        Screen.click("手办柜")
        assertEquals("s1", openedClosetId(activity))
    }

    @Test
    fun aNamedClosetIsCreatedKeptAndOpenedButABlankNameCannotBeConfirmed() {
        // No closet is stored, so the list starts empty.
        val activity = openFromMine()
        // No closet yet: the guide shows with its create button.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("你可以在画加展柜中放置") })
        Screen.click("新建展柜")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请输入展柜名称") })

        // The field is found by its placeholder, and three spaces are typed so that a name that
        // trims to nothing can be checked.
        Screen.type("请输入展柜名称", "   ")
        Screen.idleUntil()
        assertFalse("a blank name can be confirmed", confirmEnabled())

        Screen.type("创建展柜", "我的第一个展柜")
        Screen.idleUntil()
        assertTrue(confirmEnabled())
        // clickLast taps the last node with this text, which the confirmEnabled() search below
        // also takes as the dialog's button.
        Screen.clickLast("确定")

        assertEquals("我的第一个展柜", StubServer.awaitRequest("/napp/showcase/showcase/create").json["name"])
        // single() fails unless exactly one closet for the user was stored by the create request.
        val kept = StubServer.store.select(ClosetRoutes.CLOSETS) { it["uid"] == "7" }.single()
        // After creating, the list opens the new closet's detail with the id the server stored.
        assertEquals(kept["id"], openedClosetId(activity))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("我的第一个展柜") })
        assertEquals("展柜创建成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signedOutListIsRefusedWithARetry() {
        closet("s1", "7", "手办柜", sort = 1)
        // The closet exists, but the list is built after sign-out.
        openFromMine(signOutFirst = true)

        // The retry text shows in place of the list, and the stored closet's name stays hidden.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("重新登录") })
        assertFalse(Screen.shows("手办柜"))
    }

    @Test
    fun anOrderConfirmedOnTheSortScreenIsKeptAndTheListReloadsInItButAChangedSetIsRefused() {
        // s1 sorts first and s2 second, which is the order the sort screen starts from.
        closet("s1", "7", "手办柜", sort = 1)
        closet("s2", "7", "徽章柜", sort = 2)
        val list = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手办柜") && Screen.shows("徽章柜") })
        Screen.click("排序")
        Screen.idleUntil { shadowOf(list).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(list).nextStartedActivity) { "the sort icon opened nothing" }
        assertEquals(ClosetSortActivity::class.java.name, intent.component!!.className)
        val sort = Robolectric.buildActivity(ClosetSortActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("长按拖动排序") })
        // ViewModelProvider with the sort activity as owner returns the view model the screen
        // itself uses, so editing its list moves rows without a long-press drag.
        val viewModel = ViewModelProvider(sort)[ClosetSortViewModel::class.java]
        assertEquals(listOf("s1", "s2"), viewModel.sortableItems.map { it.id })
        // removeAt(1) takes s2 out and add(0) puts it first, giving s2, s1.
        viewModel.sortableItems.add(0, viewModel.sortableItems.removeAt(1))

        // Meanwhile another closet was made elsewhere: the order is refused, its message shows and the screen stays.
        closet("s3", "7", "新柜子", sort = 3)
        // The server now holds three closets for the user, while the request carries only the two
        // ids shown.
        Screen.click("确定")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "展柜已变化，请刷新后再排序" })
        assertFalse(sort.isFinishing)

        // With s3 gone, the server's set matches the two ids again.
        StubServer.store.delete(ClosetRoutes.CLOSETS, "s3")
        // The button takes one tap in half a second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        Screen.click("确定")
        assertTrue(Screen.idleUntil { sort.isFinishing })
        // last takes the most recent reorder request, the accepted one, and its ids are in the
        // dragged order s2, s1.
        assertEquals(listOf("s2", "s1"), StubServer.requests.last { it.path == "/napp/showcase/showcase/reorder" }.json["showcase_ids"])
        // The sort screen's result intent is handed to the list with the intent that launched it,
        // as a return from that screen would deliver it.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(sort).resultIntent)
        // The list reloads in the kept order.
        assertTrue(Screen.dump(), Screen.idleUntil { names(list) == listOf("徽章柜", "手办柜") })
    }

    /**
     * Lists a node and then all of its descendants depth first, each parent before its children.
     */
    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    /**
     * Only views that are Compose roots yield nodes. Their unmerged trees keep each child's text
     * on its own node instead of folding it into a parent.
     */
    private fun nodes(views: List<android.view.View>): List<SemanticsNode> =
        views.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    /** The closets' names in the order [list]'s own window shows them. */
    private fun names(list: Activity): List<String> =
        nodes(all(list.window.decorView)).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() }
            .filter { it == "徽章柜" || it == "手办柜" }

    /**
     * Lists a view and all of its descendants depth first, and a view that is not a ViewGroup
     * gives only itself.
     */
    private fun all(v: android.view.View): List<android.view.View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** Whether the create dialog's 确定 button takes taps. */
    private fun confirmEnabled(): Boolean {
        // Every window is searched because the dialog is drawn in a window of its own. The last
        // node with the text is taken, and if none is found the test fails with a dump of the
        // screen.
        val button = nodes(Screen.windows().flatMap { all(it) })
            .lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "确定" } == true } ?: error(Screen.dump())
        // Walks from the text node up through its ancestors. The button counts as enabled only
        // when none of them carries Disabled, since the text sits inside the node that holds that
        // property.
        return generateSequence(button) { it.parent }.none { SemanticsProperties.Disabled in it.config }
    }
}
