/*
 * Tests the mention picker that opens when "@" is typed in a post's comment bar, against a stub
 * server. setUp fetches the config, then seeds user 7's account, users 8 and 12 that user 7
 * follows, and one post by user 9. openFromCommentBar shows the feeds fragment, taps the post, and
 * builds its detail page from whatever class the intent names. It then types "@" and captures the
 * picker intent. Each test builds the picker from that intent, and a chosen user is handed back to
 * the detail page with receiveResult.
 */
package com.netease.huajia.follow_list.ui

import android.app.Activity
import android.content.Intent
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.PelvoLioRouter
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
import stubserver.StubServer
import stubserver.routes.CommunityRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProfileRoutes

/** Picking a followed user to mention, as a post's comment bar opens it when "@" is typed, against the stand-in's follows. */
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class FollowingSearchActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // Here the config is fetched before the rows and the session are added, unlike the
        // follow-list tests.
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "8", "name" to "画友八", "avatar" to ""))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "12", "name" to "插画十二", "avatar" to ""))
        // Both follows get status 1, so both followings appear before any search.
        for (uid in listOf("8", "12")) {
            StubServer.store.insert(ProfileRoutes.FOLLOWS, mapOf("id" to "7/$uid", "follower" to "7", "followee" to uid, "follow_status" to 1))
        }
        // idKey makes post_id the row's key, since the post row has no id field.
        StubServer.store.insert(
            CommunityRoutes.POSTS,
            mapOf(
                "post_id" to "101", "unique_id" to "u101", "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
                "post_content" to mapOf("text" to "今天的练习"), "images" to emptyList<Any>(), "like_count" to "3", "liked" to false,
            ),
            idKey = "post_id",
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** The post's detail from its card on the feeds page, "@" typed in its comment bar, and the picker that starts. */
    private fun openFromCommentBar(): Pair<Activity, Intent> {
        val feeds = Screen.showFragment(PelvoLioRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("今天的练习") })
        Screen.click("今天的练习")
        @Suppress("UNCHECKED_CAST")
        val detailClass = Class.forName(shadowOf(feeds).peekNextStartedActivity().component!!.className) as Class<Activity>
        val detail = Robolectric.buildActivity(detailClass, shadowOf(feeds).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("说点什么吧") })
        // Typing "@" in the comment field starts the picker from the detail page.
        Screen.type("说点什么吧", "@")
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(FollowingSearchActivity::class.java.name, intent.component!!.className)
        return detail to intent
    }

    @Test
    fun aSearchedFollowingPickedIsMentionedInTheComment() {
        val (detail, intent) = openFromCommentBar()
        val picker = Robolectric.buildActivity(FollowingSearchActivity::class.java, intent).setup().get()
        // Before a search: the user's followings.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画友八") && Screen.shows("插画十二") })

        // The search text 插画 matches only 插画十二, so 画友八 must disappear.
        Screen.type("搜索关注的人", "插画")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("画友八") && Screen.shows("插画十二") })
        // The search text is sent as the name query parameter.
        assertEquals("插画", StubServer.requests.last { it.path == "/app/v1/follow/search/followings" }.query["name"])

        Screen.click("插画十二")
        // The picker finishes during the click itself, so no idle is needed before this check.
        assertTrue(picker.isFinishing)
        // Robolectric does not route results between activities on its own, so the picker's code
        // and intent are passed to the detail page by hand.
        shadowOf(detail).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The detail page puts the picked user's name into the comment after an "@".
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("@插画十二") })
    }

    @Test
    fun aSearchWithNoMatchShowsTheEmptyTextAndBackPicksNobody() {
        val (_, intent) = openFromCommentBar()
        val picker = Robolectric.buildActivity(FollowingSearchActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画友八") })

        Screen.type("搜索关注的人", "无此人")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("没有找到相关用户") })
        // The empty result replaces the followings that were shown before the search.
        assertFalse(Screen.shows("画友八"))

        // Back without a pick leaves the picker's result at RESULT_CANCELED.
        picker.onBackPressed()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
    }
}
