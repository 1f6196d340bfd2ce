package pelvolio

import app.loadable.LoadState
import com.netease.huajia.testing.Paging
import com.netease.huajia.testing.Screen
import feed.group.FeedItemState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.CommunityRoutes

/** The DISCOVERY tab's feeds page (community square): its filters and first page of posts come from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class PelvoLioViewModelTest {

    @Before
    fun setUp() {
        StubServer.start()
        val store = StubServer.store
        store.insert(CommunityRoutes.THEMES, mapOf("id" to "7", "name" to "绘画"))
        store.insert(CommunityRoutes.THEMES, mapOf("id" to "8", "name" to "手工"))
        for ((id, theme) in listOf("101" to "7", "102" to "8", "103" to "7")) {
            // Keyed by post_id. Each post's unique_id is "u" plus its id, and the feed items
            // report it as pagingItemId.
            store.insert(
                CommunityRoutes.POSTS,
                mapOf(
                    "post_id" to id,
                    "unique_id" to "u$id",
                    "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to "", "name_color" to null, "name_color_dark" to null),
                    "post_content" to mapOf("text" to "帖子 $id"),
                    "images" to listOf(mapOf("file_url" to "https://img.example/$id.png", "file_width" to 800, "file_height" to 600)),
                    "theme" to mapOf("id" to theme, "name" to "t$theme"),
                    "like_count" to "3",
                    "liked" to false,
                    "rec_type" to null,
                ),
                idKey = "post_id",
            )
        }
    }

    /**
     * Fails through checkNotNull if the view model has no feed pages yet.
     */
    private fun firstPage(viewModel: PelvoLioViewModel): List<FeedItemState> = Paging.firstPage(checkNotNull(viewModel.feedPages))

    @Test
    fun loadsThemesSortOptionsAndFirstPageOfPosts() {
        val viewModel = PelvoLioViewModel()
        viewModel.loadGroups()

        // idleUntil returns false if LOADED is not reached in time, which fails the test.
        assertTrue(Screen.idleUntil { viewModel.loadState.state == LoadState.LOADED })
        assertEquals(listOf("绘画", "手工"), viewModel.groups.map { it.name })
        // The option flagged default is the sort order the first page is asked in.
        assertEquals("recommend", viewModel.searchKeyword)

        val posts = firstPage(viewModel)
        // All three posts come back in stored order, with no theme chosen.
        assertEquals(listOf("u101", "u102", "u103"), posts.map { it.pagingItemId })
        assertEquals("帖子 101", posts.first().item.content?.text)
        val request = StubServer.awaitRequest("/napp/community/post/square/post_list")
        assertEquals("recommend", request.query["order_by"])
        assertEquals("1", request.query["page"])
    }

    @Test
    fun selectingThemeLoadsOnlyItsPosts() {
        val viewModel = PelvoLioViewModel()
        viewModel.loadGroups()
        assertTrue(Screen.idleUntil { viewModel.loadState.state == LoadState.LOADED })

        // Chooses theme 7. The next first page should hold only posts 101 and 103.
        viewModel.selectGroup(viewModel.groups.first { it.id == "7" })

        assertEquals(listOf("101", "103"), firstPage(viewModel).map { it.item.id })
    }

    @Test
    fun failedFiltersLeaveThePageRetryable() {
        // A string where a list is expected makes the filter load fail.
        StubServer.store[CommunityRoutes.SORT_OPTIONS] = "not a list"
        val viewModel = PelvoLioViewModel()
        viewModel.loadGroups()

        assertTrue(Screen.idleUntil { viewModel.loadState.state == LoadState.ERROR_CAN_BE_RETRIED })
        // A failed load keeps no themes.
        assertTrue(viewModel.groups.isEmpty())
    }
}
