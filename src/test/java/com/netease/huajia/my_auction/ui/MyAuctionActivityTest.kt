/*
 * Logs in a user with sid sid-7 and seeds auctions and per-session subscriptions into StubServer.
 * It then opens MyAuctionActivity by clicking its entry in the fragment MineRouter creates and
 * replaying the intent that fragment's host started. The first test checks that the preview tab
 * lists only prediction-stage auctions that sid-7 subscribed to. It also checks the countdown
 * labels, which derive from begin times relative to now, and that a tap opens the product detail
 * screen. The second test checks the empty hint when the user has no matching subscription.
 */
package com.netease.huajia.my_auction.ui

import android.content.Intent
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.AuctionRoutes
import stubserver.routes.MineRoutes

/** MINE's my-bids page, opened from its MINE entry, against the stand-in's auctions. */
@RunWith(RobolectricTestRunner::class)
class MyAuctionActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        // The session's sid matches the account row's id and the sid the subscriptions below are
        // filed under.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Times go into the store in seconds: begin is now plus the offset, and end is one day after
     * now.
     */
    private fun auction(id: String, name: String, stage: String, beginInMillis: Long) {
        val now = System.currentTimeMillis()
        StubServer.store.insert(
            AuctionRoutes.AUCTIONS,
            mapOf(
                "id" to id, "stage" to stage, "begin_time" to (now + beginInMillis) / 1000, "end_time" to (now + 86_400_000L) / 1000,
                "deposit" to 0L, "price" to 10000L,
                "goods" to mapOf(
                    "id" to "g-$id", "name" to name, "cover_image" to mapOf("file_url" to "https://img.example/$id.png"),
                    "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
                ),
            ),
        )
    }

    /**
     * The id joins sid and auction id, so each pair gives its own row.
     */
    private fun subscribe(sid: String, auctionId: String) =
        StubServer.store.insert(AuctionRoutes.SUBSCRIPTIONS, mapOf("id" to "$sid/$auctionId", "sid" to sid, "auction_id" to auctionId))

    private fun openFromMine(): MyAuctionActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("我的竞拍") })
        Screen.click("我的竞拍")
        // peek waits for the start without removing it; the next line removes it.
        assertTrue(Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        val intent: Intent = shadowOf(host).nextStartedActivity
        assertEquals(MyAuctionActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MyAuctionActivity::class.java, intent).setup().get()
    }

    @Test
    fun previewTabShowsTheUsersSubscribedAuctionsAndATapOpensTheProduct() {
        // a1 starts 3h1m from now and a2 30s from now. a3 is subscribed only by sid-8, and a4 is
        // processing; neither may show.
        auction("a1", "头像稿拍", "prediction", beginInMillis = 3 * 3_600_000L + 60_000L)
        auction("a2", "立绘稿拍", "prediction", beginInMillis = 30_000L)
        auction("a3", "别人订阅的", "prediction", beginInMillis = 3_600_000L)
        auction("a4", "拍卖中的", "processing", beginInMillis = -60_000L)
        subscribe("sid-7", "a1")
        subscribe("sid-7", "a2")
        subscribe("sid-7", "a4")
        subscribe("sid-8", "a3")

        val activity = openFromMine()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("头像稿拍") })
        // The preview page lists the caller's subscribed auctions of that stage only.
        assertTrue(Screen.texts().toString(), Screen.shows("立绘稿拍") && !Screen.shows("别人订阅的") && !Screen.shows("拍卖中的"))
        // Skips requests to the same path whose page_size is 1, keeping the list's own request.
        val list = StubServer.requests.first { it.path == "/napp/store/folder/subscription/list" && it.param("page_size") != "1" }
        assertEquals("prediction", list.param("stage"))
        // Within a day of its start an auction counts down in whole hours, and under a minute still shows one minute.
        assertTrue(Screen.idleUntil(5_000) { Screen.shows("3小时后开拍") })
        assertTrue(Screen.texts().toString(), Screen.shows("1分钟后开拍"))

        Screen.click("头像稿拍")
        assertTrue(Screen.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val detail = shadowOf(activity).nextStartedActivity
        // The tap starts the product detail screen, checked by class name.
        assertEquals("com.netease.huajia.product_detail.ui.ProductDetailActivity", detail.component!!.className)
    }

    @Test
    fun noSubscribedAuctionShowsTheEmptyHint() {
        auction("a3", "别人订阅的", "prediction", beginInMillis = 3_600_000L)
        // The only auction belongs to another session's subscriptions, so sid-7's list is empty.
        subscribe("sid-8", "a3")

        openFromMine()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("暂无拍品") })
        assertTrue(Screen.texts().toString(), !Screen.shows("别人订阅的"))
    }
}
