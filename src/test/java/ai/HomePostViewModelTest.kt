/*
 * Checks the discovery post lists against a stub server seeded with three posts that differ only
 * in id, text and like count. One test reads the first page of the view model's first paging flow
 * and expects the posts ordered by likes, sent with an order_by=hot query. The other test drives
 * HomePostListSource directly with a page size of 2 to check that paging goes on after the last
 * post shown.
 */
package ai

import androidx.paging.PagingSource
import com.netease.huajia.testing.Paging
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.PostRoutes

/** The DISCOVERY tab's post page: its hot and newest lists come from the server stand-in's posts. */
@RunWith(RobolectricTestRunner::class)
class HomePostViewModelTest {

    @Before
    fun setUp() {
        // The server is started and the rows are inserted again before each test. The like counts
        // 2, 9 and 5 give a hot order of 32, 33, 31.
        StubServer.start()
        for ((id, text, likes) in listOf(Triple("31", "早安", "2"), Triple("32", "新画的头像", "9"), Triple("33", "求推荐", "5"))) {
            StubServer.store.insert(
                PostRoutes.POSTS,
                mapOf(
                    "post_id" to id,
                    "content" to mapOf("text" to text, "entities" to emptyList<Any>()),
                    "user" to mapOf("uid" to "u$id", "name" to "画师$id", "avatar" to ""),
                    "liked" to false,
                    "like_count" to likes,
                    "comment_count" to "0",
                    "create_time_desc" to "刚刚",
                    "images" to emptyList<Any>(),
                    "share_url" to "https://share.example/$id",
                    "post_type" to 1,
                ),
                "post_id",
            )
        }
    }

    @Test
    fun hotTabListsTheStandInsPostsByLikes() {
        // pagingFlows[0] is treated as the hot list, and the request query checked below confirms
        // it asked for hot.
        val posts = Paging.firstPage(HomePostViewModel().pagingFlows[0])

        assertEquals(listOf("新画的头像", "求推荐", "早安"), posts.map { it.textWithMarkup.text })
        assertEquals("hot", StubServer.awaitRequest("/app/v1/community/index/post_list").query["order_by"])
    }

    @Test
    fun nextPageGoesOnAfterTheLastPostShown() = kotlinx.coroutines.runBlocking {
        val source = HomePostListSource(orderBy = "newest")

        // A refresh with no key and a load size of 2 returns the two newest posts. The append uses
        // the returned nextKey, so the third and last post, 31, comes back alone.
        val first = source.load(PagingSource.LoadParams.Refresh(null, 2, false)) as PagingSource.LoadResult.Page
        val next = source.load(PagingSource.LoadParams.Append(first.nextKey!!, 2, false)) as PagingSource.LoadResult.Page

        assertEquals(listOf("33", "32"), first.data.map { it.postId })
        assertEquals(listOf("31"), next.data.map { it.postId })
    }
}
