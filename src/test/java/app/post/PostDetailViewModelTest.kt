/*
 * Seeds the stub server with an account matching the session, post 31 and one comment c1, then
 * drives PostDetailViewModel as a tap on the post opens it. The first test takes the post id from
 * the intent HomePostFragment starts, loads the detail and the first comment page, and adds a
 * comment. It then checks both the stored row and a re-read sorted NEWEST. The second test asks
 * for an id the stub doesn't hold and checks the code and message the error resource carries.
 */
package app.post

import androidx.lifecycle.LiveData
import app.home_post.ui.HomePostFragment
import app.nav.StringArg
import app.network.StatusCode2
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Paging
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resource.Resource
import resource.Status
import stubserver.StubServer
import stubserver.routes.FeedDetailRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.PostRoutes

/**
 * The post detail's data as the DISCOVERY POST page's tap on a post opens it: the post, its comments and a new
 * comment, against the stand-in. (Its screen, ui/post/PostDetailActivity, is not in the build; see the README.)
 */
@RunWith(RobolectricTestRunner::class)
class PostDetailViewModelTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        // post_id is passed as the id key, so the post is stored under 31 rather than a generated
        // id.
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
        // The comment's post_id of 31 ties it to the post. The post's comment_count of 1 matches
        // this single row.
        StubServer.store.insert(
            FeedDetailRoutes.COMMENTS,
            mapOf(
                "id" to "c1", "post_id" to "31", "user" to mapOf("uid" to "5", "name" to "路人五", "avatar" to ""),
                "content" to mapOf("text" to "好看"), "liked" to false, "like_count" to "0", "create_time_desc" to "1小时前",
            ),
        )
        // The session's sid-7 and uid 7 match the account row above, and the added comment is
        // later expected under uid 7.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * A no-op observer is attached before waiting, because a LiveData built by transformations
     * only computes while it is observed. The wait ends on any non-LOADING status, success or
     * error.
     */
    private fun <T> awaitDone(data: LiveData<Resource<T>>): Resource<T> {
        data.observeForever { }
        assertTrue(Screen.idleUntil { data.value?.status != Status.LOADING })
        return data.value!!
    }

    /**
     * postId is set before refreshTrigger is raised, so the refresh reads the intended id.
     */
    private fun detailOf(postId: String) = PostDetailViewModel().apply {
        this.postId = postId
        refreshTrigger.value = true
    }

    @Test
    fun aTappedPostOpensItsDetailWithItsCommentsAndACommentIsKept() {
        val page = Screen.showFragment(HomePostFragment())
        // Screen.dump() is the failure message, so a timeout prints what was on screen.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("新画的头像") })
        Screen.click("新画的头像")
        val intent = shadowOf(page).nextStartedActivity
        assertEquals("com.netease.huajia.ui.post.PostDetailActivity", intent.component?.className)
        // The id is read from the started intent's _arg rather than written in, so the test
        // follows what the tap actually passes.
        val postId = intent.getParcelableExtra<StringArg>("_arg")!!.value

        val viewModel = detailOf(postId)
        val post = awaitDone(viewModel.postDetail)
        assertEquals(Status.SUCCESS, post.status)
        assertEquals("新画的头像", post.data!!.textWithMarkup.text)
        // Paging.firstPage collects only the first page; the one stored comment fills it.
        assertEquals(listOf("好看"), Paging.firstPage(viewModel.comments).map { it.textWithMarkup.text })

        val sent = awaitDone(viewModel.addCommentToPost("画得真好"))
        assertEquals(Status.SUCCESS, sent.status)
        assertEquals("画得真好", sent.data!!.textWithMarkup.text)
        // The last stored row must be the comment just sent, linked to post 31 and to the
        // session's uid.
        val kept = StubServer.store.table(FeedDetailRoutes.COMMENTS).last()
        assertEquals("31", kept["post_id"])
        assertEquals("7", (kept["user"] as Map<*, *>)["uid"])
        // A fresh view model sorted NEWEST must list the new comment before the older one.
        assertEquals(listOf("画得真好", "好看"), Paging.firstPage(detailOf(postId).apply { sortType.value = app.filter2.SortOrder.NEWEST }.comments).map { it.textWithMarkup.text })
    }

    @Test
    fun aPostTheServerNoLongerHoldsFailsWithTheCodeThePageShowsAsGone() {
        // No post is stored under id 99.
        val post = awaitDone(detailOf("99").postDetail)

        assertEquals(Status.ERROR, post.status)
        assertEquals(StatusCode2.SERVER_ERROR_MISC.id, post.code)
        assertEquals("内容不存在", post.message)
    }
}
