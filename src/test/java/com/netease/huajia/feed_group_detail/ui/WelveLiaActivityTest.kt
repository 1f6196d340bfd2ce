package com.netease.huajia.feed_group_detail.ui

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.feed.AlteVanRepository
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.FeedDetailNavigator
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
import org.robolectric.annotation.Config
import java.time.Duration
import stubserver.StubServer
import stubserver.routes.CommunityRoutes
import stubserver.routes.MineRoutes

/** A theme group's page, opened from the group row of a post's page: the group, its posts and following it. */
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class WelveLiaActivityTest {
    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "g1", "name" to "同人圈"))
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "g2", "name" to "别的圈"))
        for ((id, text, theme) in listOf(Triple("101", "今天的练习", "g1"), Triple("102", "第二张速写", "g1"), Triple("103", "别处的帖子", "g2"))) {
            StubServer.store.insert(
                CommunityRoutes.POSTS,
                mapOf(
                    "post_id" to id, "unique_id" to "u$id", "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
                    "post_content" to mapOf("text" to text), "images" to emptyList<Any>(), "like_count" to "3", "liked" to false,
                    "theme" to mapOf("id" to theme, "name" to if (theme == "g1") "同人圈" else "别的圈"),
                ),
                idKey = "post_id",
            )
        }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** Opens a post's page as its navigator does and taps its group row; starts the screen that tap asks for. */
    private fun openFromPostPage(postId: String, postText: String, groupName: String): Activity {
        val intent = FeedDetailNavigator.createIntent(ApplicationProvider.getApplicationContext(), postId, null, null)
        @Suppress("UNCHECKED_CAST")
        val post = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(postText) && Screen.shows(groupName) })
        Screen.click(groupName)
        val next = shadowOf(post).nextStartedActivity
        assertEquals(WelveLiaActivity::class.java.name, next.component?.className)
        val group = Robolectric.buildActivity(WelveLiaActivity::class.java, next).setup().get()
        // The follow button drops taps within half a second of the clock's start, as of any earlier tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return group
    }

    @Test
    fun showsTheGroupAndItsPostsAndAFollowReachesTheStandIn() {
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        openFromPostPage("101", "今天的练习", "同人圈")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("第二张速写") && Screen.shows("关注") })
        assertTrue(Screen.shows("2条内容"))
        assertFalse(Screen.shows("别处的帖子"))
        assertEquals("g1", StubServer.awaitRequest("/napp/community/post/square/post_list").query["theme_id"])

        Screen.click("关注")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已关注") })
        assertEquals(listOf("sid-7"), StubServer.store.find(CommunityRoutes.THEMES, "g1")?.get("followers"))
    }

    /**
     * The follow state changes only on the server's consent: a signed-out follow is refused and the group stays
     * unfollowed. (Another group than the first test's: the app keeps follow states for the process.)
     */
    @Test
    fun aRefusedFollowLeavesTheGroupUnfollowed() {
        openFromPostPage("103", "别处的帖子", "别的圈")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("1条内容") && Screen.shows("关注") })

        Screen.click("关注")
        StubServer.awaitRequest("/napp/community/theme/follow")
        Screen.idleUntil(500)
        assertFalse(Screen.shows("已关注"))
        assertEquals(null, AlteVanRepository.groupFollowState.value["g2"])
        assertEquals(null, StubServer.store.find(CommunityRoutes.THEMES, "g2")?.get("followers"))
    }
}
