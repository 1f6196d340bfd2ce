/*
 * Exercises CommentDetailActivity under Robolectric against StubServer, on a screen qualified as
 * 1000dp high. The page is reached three ways: the replies badge on PostDetailActivity, a comment
 * deep link opened from a CoreActivity host, and PostDetailRouter for a comment that does not
 * exist. setUp seeds post 31, top comment c1 and its reply r1, signs in as uid 7, and waits for
 * the config. Controllers built through open or as the link host are kept in opened, so tearDown
 * can take them down before clearing the session.
 */
package com.netease.huajia.ui.post.comment

import android.view.View
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.nav.ActivityNavigator
import app.nav.StringArg
import app.route.PostDetailRouter
import com.netease.huajia.api.DeepLinkNavigator
import coreui.CoreActivity
import com.netease.huajia.R
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import com.netease.huajia.ui.post.PostDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import stubserver.routes.FeedDetailRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.PostRoutes

/** A comment's page as the older post page's replies row and the app's comment links open it, against the stand-in's comments and replies. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class CommentDetailActivityTest {
    /**
     * Controllers built by this class, destroyed in tearDown in the order they were added.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // The post page's comment footer turns its spinner without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(
            PostRoutes.POSTS,
            mapOf(
                "post_id" to "31", "content" to mapOf("text" to "新画的头像", "entities" to emptyList<Any>()),
                "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
                "liked" to false, "like_count" to "2", "comment_count" to "2", "create_time_desc" to "刚刚",
                "images" to emptyList<Any>(), "share_url" to "https://share.example/31", "post_type" to 1,
            ),
            "post_id",
        )
        // c1 has no parent, so it is a top comment. r1 names c1 as its parent, giving the one
        // reply the page later counts as 共1条回复.
        comment("c1", null, "5", "路人五", "好看")
        comment("r1", "c1", "6", "路人六", "同感")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The post page's comment rows read the app config (official accounts).
        runBlocking { ConfigRepository.fetchConfig() }
    }

    /**
     * Every seeded comment belongs to post 31 and starts unliked with like_count "0". A null
     * parent marks a top comment.
     */
    private fun comment(id: String, parent: String?, uid: String, name: String, text: String) {
        StubServer.store.insert(
            FeedDetailRoutes.COMMENTS,
            mapOf(
                "id" to id, "post_id" to "31", "parent_id" to parent, "user" to mapOf("uid" to uid, "name" to name, "avatar" to ""),
                "content" to mapOf("text" to text), "liked" to false, "like_count" to "0", "create_time_desc" to "1小时前",
            ),
        )
    }

    /**
     * The controller is recorded before setup(), so tearDown still destroys it even if setup
     * throws.
     */
    private fun open(intent: android.content.Intent): CommentDetailActivity =
        Robolectric.buildActivity(CommentDetailActivity::class.java, intent).also { opened += it }.setup().get()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    @Test
    fun theRepliesRowOpensTheCommentWithItsRepliesAndRepliesReachTheStandIn() {
        // This post page is not added to opened. It is destroyed by hand once its started intent
        // has been read.
        val post = Robolectric.buildActivity(PostDetailActivity::class.java, PostDetailRouter.postDetailIntent(RuntimeEnvironment.getApplication(), "31"))
        post.setup()
        // Once the reply's text shows, the post page has loaded c1 with its reply, so badgeLayout
        // is there to click.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("同感") })
        post.get().findViewById<View>(R.id.badgeLayout)!!.performClick()
        val intent = shadowOf(post.get()).nextStartedActivity
        post.pause().stop().destroy()
        assertEquals(CommentDetailActivity::class.java.name, intent.component?.className)

        open(intent)
        // The count reads one reply because r1 is c1's only child.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("好看") && Screen.shows("同感") && Screen.shows("共1条回复") })
        val before = StubServer.store.table(FeedDetailRoutes.COMMENTS).size

        // An empty reply is not sent
        Screen.click("发送")
        Screen.idleUntil(300)
        assertEquals(before, StubServer.store.table(FeedDetailRoutes.COMMENTS).size)

        // With no reply picked, the hint names c1's author, so this reply goes under c1.
        Screen.type("回复 路人五", "谢谢")
        Screen.click("发送")
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.table(FeedDetailRoutes.COMMENTS).size == before + 1 })
        // The reply count moves from 1 to 2 with the new reply.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("谢谢") && Screen.shows("共2条回复") })
        val kept = StubServer.store.table(FeedDetailRoutes.COMMENTS).last()
        // The three values show the reply was stored under post 31, beneath c1, and from signed-in
        // user 7.
        assertEquals(listOf("31", "c1", "7"), listOf(kept["post_id"], kept["parent_id"], (kept["user"] as Map<*, *>)["uid"]))

        // A tap on a reply makes the next one an answer to its author
        Screen.click("同感")
        Screen.idleUntil(300)
        Screen.type("回复 路人六", "是的")
        Screen.click("发送")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师七 回复 路人六") })
        val answer = StubServer.store.table(FeedDetailRoutes.COMMENTS).last()
        assertEquals(listOf("c1", "6"), listOf(answer["parent_id"], (answer["reply_user"] as Map<*, *>)["uid"]))
    }

    @Test
    fun aCommentLinkOpensTheCommentWhoseLikeIsKeptAndItsPostOpensFromThere() {
        val host = Robolectric.buildActivity(CoreActivity::class.java).also { opened += it }.setup().get()
        // The link names post 31 and comment c1. The host only records the started intent, which
        // open() then builds.
        DeepLinkNavigator.openScheme(host, "huajia://comment?post_id=31&comment_id=c1")
        val comment = open(shadowOf(host).nextStartedActivity)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("好看") && Screen.shows("查看原帖") })

        // The like label "赞 0" becomes "已赞 1", and the stored c1 turns liked with like_count "1".
        Screen.click("赞 0")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已赞 1") })
        val kept = StubServer.store.find(FeedDetailRoutes.COMMENTS, "c1")!!
        assertEquals(listOf(true, "1"), listOf(kept["liked"], kept["like_count"]))

        // "查看原帖" starts PostDetailActivity with a StringArg holding post id 31.
        Screen.click("查看原帖")
        val post = shadowOf(comment).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, post.component?.className)
        assertEquals("31", ActivityNavigator.getArgs<StringArg>(post)?.value)
    }

    @Test
    fun aCommentTheServerNoLongerHoldsShowsItsMessageAndNoInput() {
        // c9 was never seeded, so the page shows the not-found message and no send button.
        open(PostDetailRouter.commentDetailIntent(RuntimeEnvironment.getApplication(), "31", "c9", true, false))

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("评论不存在") })
        assertTrue(Screen.dump(), !Screen.shows("发送"))
    }
}
