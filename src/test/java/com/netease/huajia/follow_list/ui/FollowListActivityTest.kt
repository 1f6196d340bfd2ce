/*
 * Tests the follow lists that the MINE tab opens, against a stub server seeded with four users and
 * four follow rows. User 7 is logged in and follows 8 with status 1 and 9 with status 2; user 10
 * follows 7 and 8. openFromMine shows the MINE fragment, calls HomeMineViewModel.navigate with a
 * menu item, and builds FollowListActivity from the intent it recorded. followButtonOf finds a
 * row's untitled follow button in the Compose semantics tree and returns its click action. The
 * last test builds the list directly for user 10, to check rows that have no buttons.
 */
package com.netease.huajia.follow_list.ui

import android.app.Activity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.ProfileRoutes

/** The follow lists as the MINE tab's router opens them (FOLLOWING/FOLLOWER), against the stand-in's follows. */
@RunWith(RobolectricTestRunner::class)
class FollowListActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // Only user 7 has an sid, and it matches the session set below.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "8", "name" to "画师八", "avatar" to ""))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "9", "name" to "画师九", "avatar" to ""))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "10", "name" to "路人十", "avatar" to ""))
        follow("7", "8", 1)
        follow("7", "9", 2)
        // User 10 is the only follower of user 7, so 路人十 is the name the followers list should
        // show.
        follow("10", "7", 1)
        follow("10", "8", 1)
        // The config is fetched after the session is set and before any screen opens.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The start (splash) has the app config before home opens.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * The id "follower/followee" is the key that the find calls use, for example "7/8".
     */
    private fun follow(follower: String, followee: String, status: Int) {
        StubServer.store.insert(
            ProfileRoutes.FOLLOWS,
            mapOf("id" to "$follower/$followee", "follower" to follower, "followee" to followee, "follow_status" to status),
        )
    }

    /** MINE's router as the tab's page sends it, then the list activity it starts. */
    private fun openFromMine(item: MineMenuItem): Activity {
        // showFragment returns the host activity, which the code uses both as a
        // ViewModelStoreOwner and for its shadow.
        val host = Screen.showFragment(MineRouter.createFragment())
        // The page's router collector starts with the view.
        Screen.idleUntil(300)
        // navigate is a suspend call, so it runs blocking on the test thread.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(item) }
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // checkNotNull turns a missing navigation into a failure with a message.
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(FollowListActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(FollowListActivity::class.java, intent).setup().get()
    }

    @Test
    fun followersEntryShowsWhoFollowsTheUser() {
        openFromMine(MineMenuItem.FOLLOWER)

        // 路人十 follows the user and is followed by nobody the user follows (the pager keeps the other page too).
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("路人十") })
        // The last followers request asked for user 7's followers.
        val request = StubServer.requests.last { it.path == "/app/v1/follow/followers" }
        assertEquals("7", request.query["uid"])
    }

    @Test
    fun followingsEntryShowsTheFollowsWithTheFilterCounts() {
        openFromMine(MineMenuItem.FOLLOWING)

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师八") && Screen.shows("画师九") })
        // The filter labels carry the counts the first page's extra gave.
        assertTrue(Screen.texts().toString(), Screen.idleUntil { Screen.shows("特别关注\u202F1") && Screen.shows("全部\u202F2") })
        val first = StubServer.requests.first { it.path == "/app/v1/follow/followings" }
        // The first followings request sent uid 7 and return_count "1", and no follow_status at
        // all, which is the unfiltered page.
        assertEquals(listOf("7", "1", null), listOf(first.query["uid"], first.query["return_count"], first.query["follow_status"]))
    }

    @Test
    fun unfollowGoesOnlyAfterTheConfirmation() {
        openFromMine(MineMenuItem.FOLLOWING)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师八") })

        // Closing the confirmation with its other button sends nothing.
        followButtonOf("画师八").invoke()
        assertTrue(Screen.idleUntil { Screen.shows("确定不再关注？") })
        // In this dialog 确定 closes it without unfollowing, so no unfollow request may follow.
        Screen.click("确定")
        assertTrue(Screen.idleUntil { !Screen.shows("确定不再关注？") })
        assertTrue(StubServer.requests.none { it.path == "/app/v1/follow/unfollow" })

        // The second click opens the same dialog again, and this time its 不再关注 button is tapped.
        followButtonOf("画师八").invoke()
        assertTrue(Screen.idleUntil { Screen.shows("不再关注") })
        Screen.click("不再关注")

        // The request is sent asynchronously, so the test waits for it before reading it.
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/app/v1/follow/unfollow" } })
        assertEquals("8", StubServer.requests.last { it.path == "/app/v1/follow/unfollow" }.param("uid"))
        // The 7/8 row leaves the store, while 7/9 stays, so only the one follow was removed.
        assertTrue(Screen.idleUntil { StubServer.store.find(ProfileRoutes.FOLLOWS, "7/8") == null })
        assertNotNull(StubServer.store.find(ProfileRoutes.FOLLOWS, "7/9"))
    }

    @Test
    fun anotherUsersFollowingsShowNoFollowButtons() {
        // The list of someone else's follows (as the user page opens it) has rows but no follow buttons.
        val intent = android.content.Intent().apply {
            setClassName(org.robolectric.RuntimeEnvironment.getApplication(), FollowListActivity::class.java.name)
            putExtra("_arg", app.route.FollowListRoutes.FollowListArgs("10", app.route.FollowListRoutes.FollowTab.FOLLOWING))
        }
        Robolectric.buildActivity(FollowListActivity::class.java, intent).setup()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师八") })
        // runCatching turns followButtonOf's failure into null, so a row with no clickable inside
        // passes.
        assertNull(runCatching { followButtonOf("画师八") }.getOrNull())
    }

    /** The click of the follow button in the row that shows [name] (the button itself has no text here). */
    private fun followButtonOf(name: String): () -> Unit {
        // Collects the Compose roots from every window, as submitDisabled does in the editor test.
        val roots = Screen.windows().flatMap { all(it) }.filterIsInstance<ViewRootForTest>()
        val nodes = roots.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        // Matches by substring, so the first text that contains the name counts, even with extra
        // words around it.
        val nameNode = nodes.first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text.contains(name) } == true }
        var row: SemanticsNode? = nameNode
        // Climbs from the name to its nearest clickable ancestor, which is taken as the row. A
        // name with no clickable ancestor leaves row null, and checkNotNull then fails.
        while (row != null && row.config.getOrNull(SemanticsActions.OnClick) == null) row = row.parent
        // drop(1) skips the row itself, so the first clickable found depth-first inside it is
        // taken as the button.
        val button = nodes(checkNotNull(row)).drop(1).firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val action = checkNotNull(button) { "no follow button in the row of $name" }.config[SemanticsActions.OnClick].action!!
        // Returns a lambda rather than clicking, so the caller decides when the click happens or,
        // in the last test, only whether a button exists.
        return { action() }
    }

    /**
     * Depth-first and parent first, the same flattening as in the editor test.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Flattens views the same way as views() in the editor test.
     */
    private fun all(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
