/*
 * Seeds three users and three orders carrying one review each, then opens a user's page straight
 * on the credibility tab by passing ChildPage.CREDIBILITY to UserDetailRouter. The tests check the
 * reviews shown and the parameters StubServer logged for the evaluation-list requests: uid for the
 * user, order_evaluate_type for the side ("2" for buyers' reviews, "1" for sellers'), and
 * evaluate_content_type for the filter.
 */
package com.netease.huajia.user_detail.ui

import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.UserDetailRouter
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
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.ProfileRoutes

/** The credibility tab of a user's page (the detail's show_tabs names it), as UserDetailRouter opens the page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class UserDetailCredibilityTabTest {
    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "买家七", "avatar" to ""))
        // Only user 10 is artist-authed; user 11 is not, which the last test relies on for the
        // sellers-only case.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "10", "name" to "画师十", "avatar" to "", "is_artist_authed" to true, "show_tabs" to listOf("credibility")))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "11", "name" to "买家十一", "avatar" to "", "show_tabs" to listOf("credibility")))
        // o1 and o2 are buyers' reviews of artist 10, scores 5 and 4, o2 with an image and no
        // text.
        order("o1", buyer = "7", artist = "10", by = "buyer", score = 5, content = "画得很好", time = 200)
        order("o2", buyer = "11", artist = "10", by = "buyer", score = 4, content = "", time = 100, image = "https://img/r.png")
        // o3 is artist 11's review of buyer 10, so it belongs to user 10's sellers' side and to no
        // list of user 11.
        order("o3", buyer = "10", artist = "11", by = "artist", score = 3, content = "付款很快", time = 300)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun order(id: String, buyer: String, artist: String, by: String, score: Int, content: String, time: Long, image: String? = null) {
        fun user(uid: String) = mapOf("uid" to uid, "name" to "用户$uid", "avatar" to "")
        // listOfNotNull turns a missing image into an empty images list and a given one into a
        // single entry.
        val review = mapOf("score" to score, "content" to content, "add_time" to time, "images" to listOfNotNull(image?.let { mapOf("file_url" to it) }))
        // Reviews are keyed by who wrote them, "buyer" or "artist", so each order here holds one
        // review.
        StubServer.store.insert(ProductOrderRoutes.ORDERS, mapOf("id" to id, "buyer" to user(buyer), "artist" to user(artist), "reviews" to mapOf(by to review)))
    }

    private fun openCredibility(uid: String) {
        val context = RuntimeEnvironment.getApplication()
        UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, uid, UserDetailRouter.ChildPage.CREDIBILITY)
        Robolectric.buildActivity(UserDetailActivity::class.java, shadowOf(context).nextStartedActivity).setup()
    }

    /**
     * Only the credibility list's requests, in the order the page sent them.
     */
    private fun reviewRequests() = StubServer.requests.filter { it.path == "/napp/account/user/evaluation/list" }

    @Test
    fun anArtistsTabShowsTheBuyersReviewsAndNarrowsThemByAFilter() {
        openCredibility("10")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画得很好") && Screen.shows("有图") })
        // 4.5 is the mean of o1's 5 and o2's 4, the two buyers' reviews of user 10.
        assertTrue(Screen.dump(), Screen.shows("4.5") && Screen.shows("卖方评价"))
        assertFalse(Screen.shows("付款很快"))
        // An artist's tab starts on the buyers' side, type "2", which is why o3 stays hidden.
        assertEquals(listOf("10", "2"), reviewRequests().last().let { listOf(it.param("uid"), it.param("order_evaluate_type")) })

        Screen.click("有图")
        // The image filter sends evaluate_content_type "1", and text-only o1 drops out of the
        // list.
        assertTrue(Screen.dump(), Screen.idleUntil { reviewRequests().last().param("evaluate_content_type") == "1" && !Screen.shows("画得很好") })
    }

    @Test
    fun theSellersSideShowsTheirReviewsOfTheUser() {
        openCredibility("10")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画得很好") })
        Screen.click("卖方评价")
        // Switching to the sellers' side shows o3 and hides the buyers' o1.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("付款很快") && !Screen.shows("画得很好") })
        assertEquals("1", reviewRequests().last().param("order_evaluate_type"))
    }

    @Test
    fun aUserNotAuthedAsArtistHasTheSellersSideAloneAndAnEmptyListSaysSo() {
        openCredibility("11")
        // No seller has reviewed user 11 as a buyer, since o3 was written by 11, so the list shows
        // the empty text.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂无评价") })
        assertFalse(Screen.shows("买方评价") || Screen.shows("全部"))
        // Every request for user 11 used the sellers' type "1"; the buyers' side was never asked
        // for.
        assertTrue(reviewRequests().all { it.param("uid") == "11" && it.param("order_evaluate_type") == "1" })
    }
}
