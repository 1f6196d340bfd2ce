/*
 * Puts the followed-feed page on screen inside a host fragment and checks what it shows from the
 * stub server's follow messages. Each test signs in as session sid-7 and fetches the app config
 * first. message builds one followed post in the shape the server returns, tied to a follower
 * session id. One test expects only sid-7's messages to show. The other gives a post an entity of
 * negative length and expects the post's text to show anyway.
 */
package home_follow.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.CommunityFollowRoutes

/** The DISCOVERY tab's FOLLOW page on screen: the signed-in user's followed feed from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeFollowedCommunityFragmentTest {

    /** The page keeps its view model on its parent fragment (the discovery pager's host), as in the app. */
    class PagerHost : Fragment() {
        /**
         * The container gets a generated id so the child transaction below has a view to add the
         * page into.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(requireContext()).apply { id = View.generateViewId() }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // commitNow adds the page synchronously, before onViewCreated returns.
            childFragmentManager.beginTransaction().add(view.id, HomeFollowedCommunityFragment()).commitNow()
        }
    }

    @Before
    fun setUp() {
        StubServer.start()
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The start (splash) has the app config before home opens.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Only id, follower, author, text and entities vary between messages; the user uid and post id
     * are built from id, so c1 gives u-c1 and p-c1.
     */
    private fun message(id: String, follower: String, author: String, text: String, entities: List<Any> = emptyList()) = mapOf(
        "follower" to follower,
        "content_type" to 1,
        "content_id" to id,
        "create_time_desc" to "2分钟前",
        "push_content_desc" to "发布了动态",
        "user" to mapOf("name" to author, "avatar" to "", "uid" to "u-$id"),
        "post" to mapOf(
            "post_id" to "p-$id",
            "post_content" to mapOf("text" to text, "entities" to entities),
            "liked" to false,
            "like_count" to "0",
        ),
    )

    @Test
    fun showsTheFollowedFeedTheStandInHolds() {
        StubServer.store.insert(CommunityFollowRoutes.MESSAGES, message("c1", "sid-7", "画师九", "关注的动态一"), idKey = "content_id")
        StubServer.store.insert(CommunityFollowRoutes.MESSAGES, message("c2", "sid-8", "画师八", "别人的关注"), idKey = "content_id")

        Screen.showFragment(PagerHost())

        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil { Screen.shows("关注的动态一") })
        assertTrue(Screen.texts().toString(), Screen.shows("画师九"))
        // Message c2 belongs to follower sid-8, so its text must not appear for sid-7.
        assertTrue(Screen.texts().toString(), !Screen.shows("别人的关注"))
    }

    @Test
    fun aFollowedPostWithANegativeLengthEntityStillShowsItsText() {
        // Start 2 with len -1 describes an entity that ends before it begins.
        val entity = mapOf("type" to 1, "start" to 2, "len" to -1, "url" to "https://example.com")
        StubServer.store.insert(CommunityFollowRoutes.MESSAGES, message("c1", "sid-7", "画师九", "关注的动态一", listOf(entity)), idKey = "content_id")

        Screen.showFragment(PagerHost())

        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil { Screen.shows("关注的动态一") })
    }
}
