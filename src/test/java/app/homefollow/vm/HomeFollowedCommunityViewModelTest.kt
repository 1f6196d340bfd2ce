/*
 * Checks that the FOLLOW page's view model filters by the selected content type, with user sid-7
 * signed in. Three messages are seeded, and only one matches both the follower and the type. The
 * test also checks that the type is sent to the server as a query parameter.
 */
package app.homefollow.vm

import app.content.ContentType
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Paging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.CommunityFollowRoutes

/** The DISCOVERY tab's FOLLOW page: a selected tab asks the stand-in for its content type only. */
@RunWith(RobolectricTestRunner::class)
class HomeFollowedCommunityViewModelTest {

    @Before
    fun setUp() {
        StubServer.start()
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // c1 is followed by sid-7 with type 1, c2 by sid-8 with type 1, and c3 by sid-7 with type
        // 3; only c3 fits sid-7 with type 3.
        for ((id, follower, type) in listOf(Triple("c1", "sid-7", 1), Triple("c2", "sid-8", 1), Triple("c3", "sid-7", 3))) {
            // The last argument makes content_id the row's key, so the ids c1 to c3 identify the
            // rows.
            StubServer.store.insert(
                CommunityFollowRoutes.MESSAGES,
                mapOf(
                    "follower" to follower,
                    "content_type" to type,
                    "content_id" to id,
                    "create_time_desc" to "2分钟前",
                    "push_content_desc" to "发布了动态",
                    "user" to mapOf("name" to "画师$id", "avatar" to "", "uid" to "u$id"),
                    "post" to mapOf(
                        "post_id" to "p$id",
                        "post_content" to mapOf("text" to "动态 $id", "entities" to emptyList<Any>()),
                        "liked" to false,
                        "like_count" to "0",
                    ),
                ),
                "content_id",
            )
        }
    }

    @After
    fun tearDown() {
        // Signs out so the sid-7 session does not carry over into other tests.
        LoginManager.setSession(null)
    }

    @Test
    fun aSelectedTabListsOnlyItsContentType() {
        val viewModel = HomeFollowedCommunityViewModel()
        // Selecting ARTWORK sets the type that the next list request sends; the request below
        // shows it as "3".
        viewModel.changeMessageType(ContentType.ARTWORK)

        // Collects only the first page of the paged flow, which is enough for three rows.
        val messages = Paging.firstPage(viewModel.feedFlow)

        // c1 is dropped by type and c2 by follower, leaving c3.
        assertEquals(listOf("c3"), messages.map { it.communityMessage.communityMessageId })
        assertEquals("3", StubServer.awaitRequest("/napp/community/post/follow/list").query["content_type"])
    }
}
