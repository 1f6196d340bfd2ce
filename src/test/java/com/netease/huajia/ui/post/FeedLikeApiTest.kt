/*
 * Drives the discovery feed page under Robolectric against StubServer. showPost seeds one post
 * with a given like count and shows the fragment from PelvoLioRouter. Each test then taps the
 * count and checks both the screen and the stored post row. On success the stored post becomes
 * liked and its count rises by one; on refusal the deleted post makes the server answer with a
 * message shown as a toast.
 */
package com.netease.huajia.ui.post

import app.route.PelvoLioRouter
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CommunityRoutes

/** The DISCOVERY feeds page's like button, which reaches FeedLikeApi by its class name. */
@RunWith(RobolectricTestRunner::class)
class FeedLikeApiTest {

    /**
     * StubServer starts before the insert so the fragment reads this post. like_count is stored as
     * text. The final wait holds until the post's text is on screen, so later clicks can find its
     * count.
     */
    private fun showPost(likeCount: String) {
        StubServer.start()
        StubServer.store.insert(
            CommunityRoutes.POSTS,
            mapOf(
                "post_id" to "201",
                "unique_id" to "u201",
                "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
                "post_content" to mapOf("text" to "帖子 201"),
                "images" to emptyList<Any>(),
                "like_count" to likeCount,
                "liked" to false,
            ),
            idKey = "post_id",
        )
        Screen.showFragment(PelvoLioRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("帖子 201") })
    }

    @Test
    fun tappingLikeLikesThePostAtTheStandInAndShowsTheNewCount() {
        showPost("12")

        // The visible count "12" is the like button's label, so clicking that text taps like.
        Screen.click("12")

        // 12 plus one like gives "13", expected on screen and, as a string, in the stored row.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("13") })
        val post = StubServer.store.find(CommunityRoutes.POSTS, "201", "post_id")!!
        assertEquals(true, post["liked"])
        assertEquals("13", post["like_count"])
    }

    @Test
    fun aLikeTheServerRefusesShowsItsMessageAndKeepsTheCount() {
        showPost("12")
        // The page already shows post 201, but the server no longer holds it, so the like below is
        // refused.
        StubServer.store.delete(CommunityRoutes.POSTS, "201", "post_id")

        Screen.click("12")

        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "post not found" })
        // After the refusal the visible count is still the original 12.
        assertTrue(Screen.shows("12"))
    }
}
