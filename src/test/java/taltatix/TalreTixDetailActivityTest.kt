/*
 * These Robolectric tests open a topic's page and check what it shows and what it writes back to
 * StubServer's store. setUp starts StubServer and stores topic t1, post p1 tagged with t1, post p2
 * tagged with t2, and a logged-in session. tearDown clears that session. The page is reached
 * either through openLink, which sends a URI through the app-link helper and builds the activity
 * that the helper started, or by tapping a post's topic tag. Each started intent is read once from
 * a Robolectric shadow and then used to build the next activity.
 */
package taltatix

import android.app.Activity
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.nav.getAppLinkHelper
import app.repository2.ConfigRepository
import app.route.PelvoLioRouter
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.taltatix.ui.TalreTixDetailActivity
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
import stubserver.StubServer
import stubserver.routes.CommunityRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.TopicRoutes

/** A topic's page as the app's links open it: the topic and its posts from the stand-in, following it. */
@RunWith(RobolectricTestRunner::class)
class TalreTixDetailActivityTest {
    /**
     * This is a getter, so each read asks ApplicationProvider again. shadowOf(app) then reads
     * activities started through the application context.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        // The server must be started before the store rows below are inserted.
        StubServer.start()
        StubServer.store.insert(TopicRoutes.TOPICS, mapOf("id" to "t1", "title" to "晨练速写", "view_count_desc" to "88浏览"))
        // p2 is tagged with a different topic (t2). This lets a test check that t1's page lists
        // only p1 and leaves p2's text out.
        for ((id, text, topics) in listOf(Triple("p1", "第一张速写", listOf("t1")), Triple("p2", "别的话题", listOf("t2")))) {
            StubServer.store.insert(
                CommunityRoutes.POSTS,
                mapOf(
                    "post_id" to id,
                    "user" to mapOf("uid" to "3", "name" to "作者三", "avatar" to ""),
                    "post_content" to mapOf("text" to text),
                    "like_count" to "0",
                    "liked" to false,
                    "topic_ids" to topics,
                ),
                "post_id",
            )
        }
        // The session's second argument, sid-7, is the value the follow test later expects in t1's
        // followers list.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // This resets the login, so a later test does not start with this test's session.
        LoginManager.setSession(null)
    }

    /** The topic's page as the app's link router starts it for [uri]. */
    private fun openLink(uri: String): TalreTixDetailActivity {
        // The link helper needs an activity to start from, so an empty host Activity is built and
        // set up first.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        getAppLinkHelper().openAppLink(host, Uri.parse(uri), true)
        // nextStartedActivity removes the intent it returns from the shadow. A null result means
        // the link started nothing, and checkNotNull fails with the given message.
        val intent = checkNotNull(shadowOf(app).nextStartedActivity) { "the link opened nothing" }
        assertEquals(TalreTixDetailActivity::class.java.name, intent.component?.className)
        // The activity is built from the helper's own intent, so the page receives whatever the
        // link put into it, such as the topic id.
        return Robolectric.buildActivity(TalreTixDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun topicLinkShowsTheTopicAndOnlyItsPostsAndFollowsIt() {
        openLink("huajia://topic?topic_id=t1")

        // The failure message joins the screen dump and the requests StubServer received. Here
        // idleUntil is given 20_000, while the later checks rely on its default.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("晨练速写") && Screen.shows("第一张速写") })
        // Of the two posts from setUp, only p1 carries t1, so the page's count must read 1.
        assertTrue(Screen.shows("1条内容"))
        // p2 belongs to t2, so its text showing here would mean the list was not filtered by
        // topic.
        assertFalse(Screen.shows("别的话题"))

        Screen.click("关注")
        assertTrue(Screen.idleUntil { Screen.shows("已关注") })
        // Following writes the session's sid-7 into the followers of t1's row in the store. This
        // checks the server side as well as the button label.
        assertEquals(listOf("sid-7"), StubServer.store.find(TopicRoutes.TOPICS, "t1")?.get("followers"))
    }

    @Test
    fun aPostsTopicTagOpensTheTopic() {
        // The user rows of the post's page read the app config's official accounts.
        runBlocking { ConfigRepository.fetchConfig() }
        // The account row is keyed by the session's sid-7.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(
            CommunityRoutes.POSTS,
            mapOf(
                "post_id" to "p3", "user" to mapOf("uid" to "3", "name" to "作者三", "avatar" to ""),
                "post_content" to mapOf("text" to "#晨练速写#"), "like_count" to "0", "liked" to false, "topic_ids" to listOf("t1"),
                "entities" to listOf(mapOf("type" to 1, "start" to 0, "len" to 6, "url" to "huajia://topic?topic_id=t1")),
            ),
            "post_id",
        )
        // The post's card on DISCOVERY's feeds page opens its page, where the tag is a link.
        val feeds = Screen.showFragment(PelvoLioRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("#晨练速写#") })
        Screen.click("#晨练速写#")
        // The post page is read from shadowOf(feeds), while the topic page further on is read from
        // the application's shadow.
        val post = checkNotNull(shadowOf(feeds).nextStartedActivity)
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(post.component!!.className) as Class<Activity>, post).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作者三") && Screen.shows("#晨练速写#") })

        Screen.tap("#晨练速写#")
        val topic = checkNotNull(shadowOf(app).nextStartedActivity) { "the tag opened nothing" }
        assertEquals(TalreTixDetailActivity::class.java.name, topic.component?.className)
        Robolectric.buildActivity(TalreTixDetailActivity::class.java, topic).setup()
        // p3 also carries t1, so this test checks the title and p1's text but not the post count.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("晨练速写") && Screen.shows("第一张速写") })
    }

    @Test
    fun unknownTopicShowsNoHeaderAndCanNotBeFollowed() {
        openLink("huajia://topic?topic_id=gone")

        // The test waits for the topic-detail request first. Otherwise the absence checks below
        // could pass before the page has loaded anything.
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/community/topic/detail" } })
        // This idles for a further 1_000 with no condition, and the result is ignored, so a late
        // answer can still reach the screen before the checks.
        Screen.idleUntil(1_000)
        // With no header for an unknown topic, no follow button may appear.
        assertFalse(Screen.shows("关注"))
        assertTrue(Screen.dump(), Screen.shows("这个话题还没有内容"))
    }
}
