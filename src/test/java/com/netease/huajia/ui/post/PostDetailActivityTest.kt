/*
 * Opens the post detail activity two ways under Robolectric against StubServer. The first is a tap
 * in DiscoveryFragment's post tab, whose recorded intent is rebuilt with
 * Robolectric.buildActivity; the second is PostDetailRouter with an id the server lacks. setUp
 * seeds an account, post 31 and one comment c1, signs in as uid 7, and fetches config before any
 * page is built. tearDown clears the session because LoginManager keeps it between tests. The
 * first test walks comment sending in order: an empty input, a new comment, then a reply after
 * tapping a comment.
 */
package com.netease.huajia.ui.post

import android.view.View
import app.event.CommonEvent
import app.home.presale.DiscoveryFragment
import app.ui.base.ChangeTabOfHomePageEventData
import home.ui.FeedTab
import org.greenrobot.eventbus.EventBus
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import kotlinx.coroutines.runBlocking
import com.netease.huajia.R
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import stubserver.routes.FeedDetailRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.PostRoutes

/** The older post page as the DISCOVERY tab's POST page's tap on a post opens it, against the stand-in's posts and comments. */
@RunWith(RobolectricTestRunner::class)
class PostDetailActivityTest {

    @Before
    fun setUp() {
        // The comment list's footer turns its spinner without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(
            PostRoutes.POSTS,
            mapOf(
                "post_id" to "31",
                "content" to mapOf("text" to "新画的头像", "entities" to emptyList<Any>()),
                "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
                "liked" to false, "like_count" to "2", "comment_count" to "1", "create_time_desc" to "刚刚",
                "images" to emptyList<Any>(), "share_url" to "https://share.example/31", "post_type" to 1,
            ),
            "post_id",
        )
        StubServer.store.insert(
            FeedDetailRoutes.COMMENTS,
            mapOf(
                "id" to "c1", "post_id" to "31", "user" to mapOf("uid" to "5", "name" to "路人五", "avatar" to ""),
                "content" to mapOf("text" to "好看"), "liked" to false, "like_count" to "0", "create_time_desc" to "1小时前",
            ),
        )
        // The session id "sid-7" matches the account row's id, which ties the signed-in user to
        // uid 7, the uid each sent comment must carry.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // runBlocking waits for the config fetch to finish, so pages built afterwards see the
        // loaded config.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    @Test
    fun aTappedPostShowsItsCommentsAndACommentOrReplyReachesTheStandIn() {
        val page = Screen.showFragment(DiscoveryFragment().apply { arguments = DiscoveryFragment.newArguments(null, null) })
        // What the home shell posts when a link names the DISCOVERY POST page.
        EventBus.getDefault().post(CommonEvent(5, ChangeTabOfHomePageEventData(FeedTab.POST.id, null)))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("新画的头像") })
        Screen.click("新画的头像")
        // Robolectric does not launch the activity, it only records the intent on the host's
        // shadow. The test reads that intent and builds the detail page from it, keeping whatever
        // extras the tap put in.
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, intent.component?.className)

        // setup() runs the activity up to resumed. The wait then needs both the post text and the
        // seeded comment c1's text.
        val detail = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("新画的头像") && Screen.shows("好看") })
        // Counting stored comments first lets later asserts measure only what this page adds,
        // whatever the seed count.
        val before = StubServer.store.table(FeedDetailRoutes.COMMENTS).size

        // An empty comment is not sent
        Screen.click("发送")
        // With the choreographer paused, idleUntil(300) moves the clock forward, so an empty
        // comment sent by mistake would have time to reach the server.
        Screen.idleUntil(300)
        assertEquals(before, StubServer.store.table(FeedDetailRoutes.COMMENTS).size)

        // The first argument is the input's hint text, which is used to find the field.
        Screen.type("说点什么吧", "画得真好")
        Screen.click("发送")
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.table(FeedDetailRoutes.COMMENTS).size == before + 1 })
        // Inserts append, so last() is the newest row. Its post_id 31 and uid 7 tie it to this
        // post and to the signed-in session.
        val kept = StubServer.store.table(FeedDetailRoutes.COMMENTS).last()
        assertEquals("31", kept["post_id"])
        assertEquals("7", (kept["user"] as Map<*, *>)["uid"])
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画得真好") })

        // A tap on a comment makes the next one a reply to it
        Screen.click("好看")
        Screen.idleUntil(300)
        Screen.type("回复 路人五", "谢谢")
        Screen.click("发送")
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.table(FeedDetailRoutes.COMMENTS).size == before + 2 })
        // The reply is stored with parent_id c1, and the input panel stays visible after sending.
        assertEquals("c1", StubServer.store.table(FeedDetailRoutes.COMMENTS).last()["parent_id"])
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.inputPanel)!!.visibility)
    }

    @Test
    fun aPostTheServerNoLongerHoldsShowsItsMessageInsteadOfThePage() {
        // Id 99 is never inserted, so loading fails. The page shows the not-found text and hides
        // both the input panel and the refresh layout.
        val intent = app.route.PostDetailRouter.postDetailIntent(org.robolectric.RuntimeEnvironment.getApplication(), "99")
        val detail = Robolectric.buildActivity(PostDetailActivity::class.java, intent).setup().get()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("内容不存在") })
        assertEquals(View.GONE, detail.findViewById<View>(R.id.inputPanel)!!.visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.refreshLayout)!!.visibility)
    }
}
