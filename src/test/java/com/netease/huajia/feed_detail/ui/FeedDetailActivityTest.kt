/*
 * Drives the post detail screen under Robolectric from the feeds page. Each test seeds
 * StubServer's store with one account, post 101 and comment c1, then signs in as uid 7, who is
 * neither the post's author (uid 9) nor the commenter (uid 5). openFromFeeds is the shared entry:
 * it taps the post on the feeds fragment, builds the detail activity from the intent that tap
 * started, and raises the keyboard insets. Tests then act through visible text, or through the
 * screen's FeedDetailViewModel where a menu item has no readable label, and check both the screen
 * and the store rows. The session is cleared after each test.
 */
package com.netease.huajia.feed_detail.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.nav.ActivityNavigator
import app.route.ImageViewerLauncher
import com.netease.huajia.feed_editor.ui.FeedEditorActivity
import java.time.Duration
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.comment.state.FeedDetailViewModel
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
import org.robolectric.shadows.ShadowActivity
import stubserver.StubServer
import stubserver.routes.CommunityRoutes
import stubserver.routes.FeedDetailRoutes
import stubserver.routes.MineRoutes

/** A post's detail page, opened from its card on DISCOVERY's feeds page, against the stand-in's post and comments. */
// A tall screen, so the comments show under the post with the keyboard up.
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class FeedDetailActivityTest {
    /**
     * Kept as a string because it serves twice: it is compared with the started intent's class
     * name and loaded through Class.forName in openFromFeeds.
     */
    private val DETAIL = "com.netease.huajia.feed_detail.ui.FeedDetailActivity"


    @Before
    fun setUp() {
        // Started before anything else in setup reaches StubServer.
        StubServer.start()
        // The app config the start fetches (the user rows read its official accounts).
        runBlocking { ConfigRepository.fetchConfig() }
        // The account row is keyed by the same session id "sid-7" that the Session at the end of
        // setup carries, so the signed-in user resolves to uid 7.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        // The like count is stored as the string "3", which the like test expects to become "4".
        // idKey makes "post_id" the lookup key, so every later find or update of this post passes
        // "101" together with "post_id".
        StubServer.store.insert(
            CommunityRoutes.POSTS,
            mapOf(
                "post_id" to "101", "unique_id" to "u101",
                "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
                "post_content" to mapOf("text" to "今天的练习"), "images" to emptyList<Any>(),
                "like_count" to "3", "liked" to false,
            ),
            idKey = "post_id",
        )
        // The only comment, so the comments table starts with size 1. No idKey is given, and later
        // lookups find it by "c1" without naming a key.
        StubServer.store.insert(
            FeedDetailRoutes.COMMENTS,
            mapOf(
                "id" to "c1", "post_id" to "101", "user" to mapOf("uid" to "5", "name" to "路人五", "avatar" to ""),
                "content" to mapOf("text" to "好看"), "liked" to false, "like_count" to "0", "create_time_desc" to "1小时前",
            ),
        )
        // Set after the store is seeded, so the screens open signed in as uid 7.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Cleared so a signed-in session does not carry into the next test.
        LoginManager.setSession(null)
    }

    /** Taps the post's card on the feeds page and opens the screen its tap starts, with the keyboard shown. */
    private fun openFromFeeds(): Activity {
        val feeds = Screen.showFragment(PelvoLioRouter.createFragment())
        // Screen.dump() is only the failure message; idleUntil keeps idling until the post's text
        // shows or the wait runs out.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("今天的练习") })
        Screen.click("今天的练习")
        // The tap starts the activity on the feeds host, so its shadow holds the intent;
        // nextStartedActivity also removes it from that queue.
        val intent = shadowOf(feeds).nextStartedActivity
        // The navigator starts the screen by its class name.
        assertEquals(DETAIL, intent.component?.className)
        // The activity is built from the app's own intent so that it receives the post id extras
        // the feeds tap put there.
        @Suppress("UNCHECKED_CAST")
        val detail = Robolectric.buildActivity(Class.forName(DETAIL) as Class<Activity>, intent).setup().get()
        // The input bar shows its send button while the keyboard is up.
        val ime = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 100))
            .setVisible(WindowInsetsCompat.Type.ime(), true).build()
        // Dispatched after setup(), once the decor view exists: a 100 px bottom IME inset with the
        // IME marked visible.
        ViewCompat.dispatchApplyWindowInsets(detail.window.decorView, ime)
        return detail
    }

    /**
     * Asks the activity's own ViewModelStore, so if the screen already created a
     * FeedDetailViewModel under the default key, the test gets that same instance and acts on the
     * screen's live state.
     */
    private fun viewModelOf(detail: Activity) = ViewModelProvider(detail as ViewModelStoreOwner)[FeedDetailViewModel::class.java]

    @Test
    fun showsThePostAndItsCommentsAndACommentAndALikeReachTheStandIn() {
        openFromFeeds()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("今天的练习") && Screen.shows("好看") })
        assertTrue(Screen.shows("画师九"))

        // The field is found by the hint it shows.
        Screen.type("说点什么吧", "画得真好")
        Screen.click("发送")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画得真好") })
        // The new comment is expected to be appended last, after the seeded c1; its user uid must
        // be 7, the signed-in user.
        val added = StubServer.store.table(FeedDetailRoutes.COMMENTS).last()
        assertEquals("101", added["post_id"])
        assertEquals("7", (added["user"] as Map<*, *>)["uid"])

        // "3" is the post's like count label, so tapping it likes the post.
        Screen.click("3")
        assertTrue(Screen.idleUntil { StubServer.store.find(CommunityRoutes.POSTS, "101", "post_id")?.get("liked") == true })
        // The count is stored back as a string: "3" plus one gives "4".
        assertEquals("4", StubServer.store.find(CommunityRoutes.POSTS, "101", "post_id")?.get("like_count"))
    }

    @Test
    fun aTapOnThePostsSecondImageOpensTheViewerOnItsImages() {
        // Two images, "a" then "b", each 300 by 200.
        val images = listOf("a", "b").map { mapOf("file_url" to "https://img.example/$it.png", "file_width" to 300, "file_height" to 200) }
        // Updated before opening so that the detail's first load already carries the images.
        StubServer.store.update(CommunityRoutes.POSTS, "101", mapOf("images" to images), "post_id")
        val detail = openFromFeeds()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("今天的练习") })

        // The images are the page's first wide tappable things that show no text.
        val root = viewsOf(detail.window.decorView).filterIsInstance<ViewRootForTest>().first()
        // A cover must be clickable, at least nine tenths of the root view's width (for example at
        // least 972 px on a 1080 px root), and no node in its subtree may carry text or a content
        // description.
        val covers = nodesOf(root.semanticsOwner.unmergedRootSemanticsNode).filter { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.size.width >= root.view.width * 9 / 10 &&
                nodesOf(n).none { it.config.getOrNull(SemanticsProperties.Text) != null || it.config.getOrNull(SemanticsProperties.ContentDescription) != null }
        }
        assertTrue(Screen.dump(), covers.size >= 2)
        // covers[1] is the second image. Its click action is invoked directly, not through a
        // touch.
        covers[1].config[SemanticsActions.OnClick].action!!.invoke()

        val intent = checkNotNull(shadowOf(detail).nextStartedActivity) { "the image opened nothing" }
        assertEquals("com.netease.huajia.image_viewer_app.LatestImageViewerActivity", intent.component?.className)
        // The viewer's arguments are carried in the intent and read back through
        // ActivityNavigator.getBinderArgs; the !! fails the test if there are none.
        val args = ActivityNavigator.getBinderArgs<ImageViewerLauncher.ImageViewerArgs>(intent)!!
        assertEquals(images.map { it["file_url"] }, args.imageList.map { it.url })
        // 1 is the tapped cover's index in the list.
        assertEquals(1, args.initialPosition)
    }

    /**
     * Pre-order, depth first: the view itself, then each child's whole subtree in child order.
     */
    private fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { viewsOf(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The same pre-order walk over semantics nodes. It starts from the unmerged tree, so nodes
     * merged into a parent are still listed.
     */
    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }

    @Test
    fun anEmptyCommentIsNotSent() {
        openFromFeeds()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("好看") })

        // Three spaces: the text is not empty, but it is blank.
        Screen.type("说点什么吧", "   ")
        Screen.click("发送")
        // A fixed half-second idle, so a send would have had time to reach StubServer before the
        // checks below.
        Screen.idleUntil(500)

        assertTrue(StubServer.requests.none { it.path == "/napp/community/post/comment/add" })
        // Still only the seeded c1.
        assertEquals(1, StubServer.store.table(FeedDetailRoutes.COMMENTS).size)
    }

    @Test
    fun aCommentsLikeReachesTheStandIn() {
        openFromFeeds()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("好看") })

        // The comment has no likes yet, so its like shows the default label.
        Screen.click("点赞")
        assertTrue(Screen.idleUntil { StubServer.store.find(FeedDetailRoutes.COMMENTS, "c1")?.get("liked") == true })
        // The stored count goes from "0" to "1".
        assertEquals("1", StubServer.store.find(FeedDetailRoutes.COMMENTS, "c1")?.get("like_count"))
        // Once liked, the comment shows its count, and the default label goes away.
        assertTrue(Screen.idleUntil { !Screen.shows("点赞") })
    }

    /** The more menu's items show icons whose names the code hides, so the tests take the step each item takes. */
    @Test
    fun theAuthorPinsTheirOwnPost() {
        // The author becomes uid 7, the signed-in user, so the more menu offers the author's
        // items.
        StubServer.store.update(CommunityRoutes.POSTS, "101", mapOf("user" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")), "post_id")
        val detail = openFromFeeds()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("今天的练习") })
        val vm = viewModelOf(detail)
        Screen.click("更多")
        // isTopping turning true is taken as the sign that the menu is open.
        assertTrue(Screen.idleUntil { vm.commentList.isTopping })

        // The sticky item: the post is not pinned yet, so it pins it.
        vm.commentList.setTopping(false)
        // The current sticky state (false here) is passed in, so the call pins the post.
        vm.commentList.setFeedTop(detail, vm.feedData!!.isStickyTop())
        assertTrue(Screen.idleUntil { vm.feedData?.isStickyTop() == true })
        // The store holds is_top as the number 1.
        assertEquals(1, StubServer.store.find(CommunityRoutes.POSTS, "101", "post_id")?.get("is_top"))
    }

    /** The author's more menu's edit item (its step taken, as the pin's): the editor opens with the post, a saved edit is kept and reloaded. */
    @Test
    fun theAuthorEditsTheirOwnPostInTheEditor() {
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "g1", "name" to "练笔小组"))
        // The post is made uid 7's own and placed in g1, so the editor can show the group's name.
        val own = mapOf("user" to mapOf("uid" to "7", "name" to "画师七", "avatar" to ""), "theme" to mapOf("id" to "g1", "name" to "练笔小组"))
        StubServer.store.update(CommunityRoutes.POSTS, "101", own, "post_id")
        val detail = openFromFeeds()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("今天的练习") })
        val vm = viewModelOf(detail)
        Screen.click("更多")
        assertTrue(Screen.idleUntil { vm.commentList.isTopping })
        vm.commentList.setTopping(false)
        vm.routeToEditFeed(detail, vm.feedData!!)

        var started: ShadowActivity.IntentForResult? = null
        // The lambda stores the first started-for-result request it sees in started, then reports
        // whether it found one.
        assertTrue("the edit opened nothing", Screen.idleUntil { shadowOf(detail).nextStartedActivityForResult?.also { started = it } != null })
        val request = started!!
        assertEquals(FeedEditorActivity::class.java.name, request.intent.component?.className)
        // The editor activity is built from the request's intent; its result is handed back by
        // hand further down.
        val editor = Robolectric.buildActivity(FeedEditorActivity::class.java, request.intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("编辑动态") && Screen.shows("练笔小组") })
        // Advances the main looper's clock one second, past the click throttle counted from the
        // clock's start, so the taps below are not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.type("编辑动态", "改过的练习")
        // clickLast takes the last node with that text, in case "保存" appears more than once.
        Screen.clickLast("保存")

        val sent = StubServer.awaitRequest("/napp/community/post/edit")
        assertEquals("101", sent.param("post_id"))
        assertTrue(Screen.idleUntil { editor.get().isFinishing })
        assertEquals("改过的练习", (StubServer.store.find(CommunityRoutes.POSTS, "101", "post_id")?.get("post_content") as Map<*, *>)["text"])
        // The detail and the editor were built as separate controllers, so the editor's result
        // code and intent are passed to the detail by hand.
        shadowOf(detail).receiveResult(request.intent, shadowOf(editor.get()).resultCode, shadowOf(editor.get()).resultIntent)
        editor.pause().stop().destroy()
        // The view model's post must reload with the edited text after it receives the result.
        assertTrue(Screen.dump(), Screen.idleUntil { vm.feedData?.content?.text == "改过的练习" })
    }

    @Test
    fun blockingAnotherUsersPostAsksFirstThenClosesThePage() {
        val detail = openFromFeeds()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("今天的练习") })

        // The block-type sheet's "this post" choice raises the confirmation.
        viewModelOf(detail).commentList.setAuthorBlocked(true)
        // Waits for the confirmation's text before confirming.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("屏蔽后将不再看到这条内容") })
        Screen.click("确定")
        assertTrue(Screen.idleUntil { detail.isFinishing })
        // BLOCKED holds one object per post id, mapping the session id "sid-7" to true.
        assertEquals(true, StubServer.store.obj(FeedDetailRoutes.BLOCKED, "101")["sid-7"])
        // The confirmation is gone once the page closes.
        assertFalse(Screen.shows("屏蔽后将不再看到这条内容"))
    }
}
