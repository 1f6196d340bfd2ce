/*
 * Tests CommunitySearchActivity opened from DiscoveryFragment's search bar, against seeded themes,
 * square posts and topics. tapTheSearchBar shows DISCOVERY, calls the bar view's click handler
 * directly and returns the intent it started. openAndSearch builds the search activity from that
 * intent, types a keyword and submits it. Tests then check the requests StubServer recorded and
 * which posts or topics show. They also scroll a Compose list through its semantics actions, and
 * check the static CommunitySearchHistory and the guest redirect. setUp resets the history, and
 * tearDown destroys the activity and clears the session, since both persist across tests.
 */
package com.netease.huajia.search_topic.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.home.presale.DiscoveryFragment
import app.repository2.LoginManager
import com.netease.huajia.R
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.home_trade.SearchView
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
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
import stubserver.StubServer
import stubserver.routes.CommunityRoutes
import stubserver.routes.TopicRoutes
import communitysearch.CommunitySearchHistory

/** The community search as DISCOVERY's search bar opens it, its post tab against the stand-in's square posts. */
@RunWith(RobolectricTestRunner::class)
class CommunitySearchActivityTest {
    /**
     * The current search activity's controller. A test that rebuilds it destroys the old one
     * first.
     */
    private var search: ActivityController<out Activity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        // The theme 绘画 shows on DISCOVERY and on the search page before any search, so tests wait
        // on its text.
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "7", "name" to "绘画", "icon_url" to ""))
        for ((id, text) in listOf("p1" to "晨练速写一张", "p2" to "厚涂头像")) {
            // Posts are keyed by post_id, passed as the insert's id key.
            StubServer.store.insert(
                CommunityRoutes.POSTS,
                mapOf(
                    "post_id" to id, "user" to mapOf("uid" to "3", "name" to "作者三", "avatar" to ""),
                    "post_content" to mapOf("text" to text), "like_count" to "2", "liked" to false,
                ),
                "post_id",
            )
        }
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The history object keeps its value for the test run's whole JVM
        CommunitySearchHistory.communitySearchHistory = null
    }

    @After
    fun tearDown() {
        search?.pause()?.stop()?.destroy()
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /** DISCOVERY as the home shell adds it; its search bar is an icon with no words: its click handler, as a tap runs it. */
    private fun tapTheSearchBar(): Intent? {
        val discovery = DiscoveryFragment().apply { arguments = DiscoveryFragment.newArguments(null, null) }
        val page = Screen.showFragment(discovery)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("绘画") })
        // The bar has no text for Screen.click to find, so its handler is called directly; the !!
        // fails the test if the view is missing.
        discovery.requireView().findViewById<SearchView>(R.id.searchView)!!.onClicked()
        val intent = shadowOf(page).nextStartedActivity
        // Closes DISCOVERY so its 绘画 cannot satisfy the search page's waits.
        Screen.closeShown()
        return intent
    }

    private fun openAndSearch(keyword: String) {
        // Builds the search from the intent the bar started and keeps the controller for tearDown.
        search = Robolectric.buildActivity(CommunitySearchActivity::class.java, tapTheSearchBar()).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("绘画") })
        Screen.type("搜索", keyword)
        Screen.idleUntil(300)
        Screen.clickLast("搜索")
    }

    @Test
    fun theSearchBarOpensTheSearchAndASearchShowsThePostsWhoseTextHoldsTheKeyword() {
        val intent = tapTheSearchBar()
        assertEquals(CommunitySearchActivity::class.java.name, intent?.component?.className)

        // Before a search: the recommended groups; the posts tab comes first from the square
        openAndSearch("速写")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("晨练速写一张") })
        assertEquals("速写", StubServer.awaitRequest("/napp/search/post").param("keyword"))
        assertFalse(Screen.dump(), Screen.shows("厚涂头像"))
    }

    @Test
    fun theTopicTabListsTheTopicsWhoseTitleHoldsTheKeywordAndAPostSearchWithoutMatchSaysSo() {
        for ((id, title) in listOf("t1" to "速写打卡", "t2" to "头像合集")) {
            StubServer.store.insert(
                TopicRoutes.TOPICS,
                mapOf("id" to id, "title" to title, "head_url" to "", "intro" to "每天一张", "post_count" to "3", "popularity" to "9", "heat" to 9, "create_time" to 1),
            )
        }
        openAndSearch("打卡")
        // No post holds 打卡, so the posts tab shows its empty message.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("没有找到相关内容") })

        Screen.click("话题")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("速写打卡") })
        assertEquals("打卡", StubServer.awaitRequest("/napp/search/topic").param("keyword"))
        assertFalse(Screen.dump(), Screen.shows("头像合集"))
    }

    @Test
    fun aNewKeywordOnTheTopicTabShowsItsResultsFromTheTop() {
        // %02d pads n to two digits, so 1 gives 打卡01 and 30 gives 打卡30; 30 topics are more than
        // fit on screen.
        for (n in 1..30) {
            val title = "打卡%02d".format(n)
            StubServer.store.insert(
                TopicRoutes.TOPICS,
                mapOf("id" to "t$n", "title" to title, "head_url" to "", "intro" to "每天一张", "post_count" to "3", "popularity" to "9", "heat" to 9, "create_time" to 1),
            )
        }
        openAndSearch("打卡")
        Screen.click("话题")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("打卡01") })
        // A swipe down the topic list, far past its first rows
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        // Searches every window's Compose roots for the unmerged node whose text is 打卡01.
        val first = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "打卡01" } }
        // Climbs from that node to the first ancestor exposing ScrollBy, which is the list, and
        // scrolls it 3000 px down.
        generateSequence(first.parent) { it.parent }.first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            .config[SemanticsActions.ScrollBy].action?.invoke(0f, 3000f)
        // The first row must now be off screen, so the later check that it is back means the list
        // returned to the top.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("打卡01") })

        // Replaces 打卡 in the field with 卡, a new keyword that still matches every topic.
        Screen.type("打卡", "卡")
        Screen.idleUntil(300)
        Screen.clickLast("搜索")
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/search/topic" && it.param("keyword") == "卡" } })
        // The new keyword's results must start again from their first row, not at the old scroll
        // offset.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("打卡01") })
    }

    @Test
    fun aSearchedKeywordIsKeptForTheNextSearchAndAGuestOpensNone() {
        openAndSearch("速写")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("晨练速写一张") })
        // The searched keyword is stored in the static history.
        assertEquals(listOf("速写"), CommunitySearchHistory.communitySearchHistory)
        search?.pause()?.stop()?.destroy()

        // The reopened page shows the saved keyword before any search is made.
        search = Robolectric.buildActivity(CommunitySearchActivity::class.java, tapTheSearchBar()).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("速写") })
        search?.pause()?.stop()?.destroy()
        search = null

        // A guest is sent to sign in (the home's login redirect) instead of the search
        LoginManager.setSession(null)
        // Signed out, the bar starts MainActivity instead of the search.
        assertEquals(MainActivity::class.java.name, tapTheSearchBar()?.component?.className)
    }
}
