/*
 * Drives FeedDetailViewModel against a stub server that is seeded before each test with an
 * account, a post p1 and a session for user 7. Detail loads run inside runBlocking. Comment sends
 * and thread loads finish in the background, so the tests poll with Screen.idleUntil and then read
 * the server's comment table, or reload the first comment page through FeedCommentPagingSource.
 * The cases cover a comment and a reply, loading more replies after posting into an open thread, a
 * blank comment, a missing post, and a like.
 */
package feed.detail

import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import app.comment.state.CommentActionTarget
import app.comment.state.FeedDetailViewModel
import app.loadable.LoadState
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import feedcomment.FeedCommentPagingSource
import feedcomment2.FeedSortType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.CommunityRoutes
import stubserver.routes.FeedDetailRoutes
import stubserver.routes.MineRoutes

/** A post's detail and its comments: what the stand-in holds is read, what the page sends is kept and listed back. */
@RunWith(RobolectricTestRunner::class)
class FeedDetailViewModelTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")),
        )
        // The final post_id argument names the row's key field, which the find calls in
        // likingThePostCountsOnce use to look up p1.
        StubServer.store.insert(
            CommunityRoutes.POSTS,
            mapOf(
                "post_id" to "p1",
                "user" to mapOf("uid" to "3", "name" to "作者三", "avatar" to ""),
                "post_content" to mapOf("text" to "今天的练习"),
                "like_count" to "2",
                "liked" to false,
            ),
            "post_id",
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun comments(): List<String> = runBlocking {
        // Loads one refresh page of up to 20 comments for p1, newest first, and returns their
        // texts, with a null text read as empty. A reply does not appear in this list, so after
        // the reply it still holds only the first comment.
        val page = FeedCommentPagingSource("p1", FeedSortType.NEWEST) {}.load(PagingSource.LoadParams.Refresh(null, 20, false))
        (page as PagingSource.LoadResult.Page).data.map { it.comment.textWithEntries?.text.orEmpty() }
    }

    @Test
    fun detailThenACommentAndAReplyReachTheStandInAndListBack() {
        val viewModel = FeedDetailViewModel()
        viewModel.init("p1", null)
        runBlocking { viewModel.loadDetail() }
        assertEquals(LoadState.LOADED, viewModel.loadState)
        assertEquals("今天的练习", viewModel.feedData?.content?.text)
        assertEquals("作者三", viewModel.feedData?.author?.name)

        var sent = false
        viewModel.actions.addComment(context, "画得真好") { sent = true }
        assertTrue(StubServer.requests.toString(), Screen.idleUntil { sent })
        assertEquals("1", viewModel.actions.commentCursor)
        assertEquals(listOf("画得真好"), comments())

        // A reply to that comment goes under it, naming its author.
        val root = StubServer.store.table(FeedDetailRoutes.COMMENTS).single()
        // The comment is fetched again through the API so the reply target carries the server's
        // own model of it, including its id.
        val comment = runBlocking { feed.comment.api.FeedCommentApi.listComments("p1", FeedSortType.HOT, 20, null) }
            .let { (it as app.network.OkResponse).data!!.comments.single() }
        viewModel.actions.inputTarget = CommentActionTarget(comment, null)
        sent = false
        viewModel.actions.addComment(context, "谢谢") { sent = true }
        assertTrue(Screen.idleUntil { sent })
        val reply = StubServer.store.table(FeedDetailRoutes.COMMENTS).last()
        assertEquals(root["id"], reply["parent_id"])
        assertEquals("2", viewModel.actions.commentCursor)
        assertEquals(listOf("画得真好"), comments())
    }

    @Test
    fun aReplyInAnOpenThreadDoesNotSkipTheServersRepliesOnLoadingMore() {
        val author = mapOf("uid" to "3", "name" to "作者三", "avatar" to "")
        val root = FeedDetailRoutes.insertComment(StubServer, "p1", null, author, "画得真好", null, null)
        // root["id"] is read from the inserted row, so each of the 13 replies has a parent_id
        // pointing at the root.
        repeat(13) { FeedDetailRoutes.insertComment(StubServer, "p1", root["id"] as String, author, "回复$it", null, null) }
        val viewModel = FeedDetailViewModel()
        viewModel.init("p1", null)
        val comment = runBlocking { feed.comment.api.FeedCommentApi.listComments("p1", FeedSortType.HOT, 20, null) }
            .let { (it as app.network.OkResponse).data!!.comments.single() }
        // A lambda, so each poll reads the thread's current page state rather than a snapshot;
        // getValue throws if no thread exists for this comment id.
        val thread = { viewModel.actions.commentPages.getValue(comment.id) }

        // Opening the thread shows its 2 embedded replies and a page of 10 more; one is left on the server.
        viewModel.actions.ensureSubCommentsLoaded(context, comment)
        assertTrue(Screen.idleUntil { !thread().isLoading })
        // Targeting an embedded reply, with the root's id as the second argument, sends the new
        // reply into the thread that is already open.
        viewModel.actions.inputTarget = CommentActionTarget(comment.subComments!!.first(), comment.id)
        var sent = false
        viewModel.actions.addComment(context, "新回复") { sent = true }
        assertTrue(Screen.idleUntil { sent })
        viewModel.actions.loadMoreSubComments(context, comment.id)
        assertTrue(Screen.idleUntil { !thread().isLoading })

        val shown = thread().subComments.map { it.id }
        val replies = StubServer.store.select(FeedDetailRoutes.COMMENTS) { it["parent_id"] == root["id"] }.map { it["id"] }
        // 14 is the 13 seeded replies plus the one just sent. The set check needs every reply
        // shown, and the distinct check needs none repeated, so the load-more page neither skipped
        // nor duplicated any.
        assertEquals(14, replies.size)
        assertEquals(replies.toSet(), shown.toSet())
        assertEquals(shown.distinct(), shown)
    }

    @Test
    fun blankCommentWithNoMemeIsNotSent() {
        val viewModel = FeedDetailViewModel()
        viewModel.init("p1", null)

        viewModel.actions.addComment(context, "   ") { }
        // With no condition to wait on, it idles a fixed 500 ms to give any send time to reach the
        // server before the checks.
        Screen.idleUntil(500)

        assertTrue(StubServer.requests.none { it.path == "/napp/community/post/comment/add" })
        assertTrue(StubServer.store.table(FeedDetailRoutes.COMMENTS).isEmpty())
    }

    @Test
    fun missingPostCanBeRetried() {
        val viewModel = FeedDetailViewModel()
        viewModel.init("gone", null)

        runBlocking { viewModel.loadDetail() }

        assertEquals(LoadState.ERROR_CAN_BE_RETRIED, viewModel.loadState)
        assertEquals("内容不存在", viewModel.errorMessage)
    }

    @Test
    fun likingThePostCountsOnce() {
        val viewModel = FeedDetailViewModel()
        viewModel.init("p1", null)

        viewModel.likeFeed(context, true)
        // Polls until the stored post reads liked, then checks that like_count moved from the
        // seeded "2" to "3", a single step.
        assertTrue(Screen.idleUntil { StubServer.store.find(CommunityRoutes.POSTS, "p1", "post_id")?.get("liked") == true })

        assertEquals("3", StubServer.store.find(CommunityRoutes.POSTS, "p1", "post_id")?.get("like_count"))
    }
}
