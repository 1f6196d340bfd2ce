/*
 * Reaches the snapshot page two ways: by walking the UI from MINE's fragment through its 我的竞拍
 * entry and the my-bids page's 已结束 and 我出价的 tabs, or by calling
 * ProductDetailNavigator.openProductSnapshot directly. setUp stores the buyer's account and logs
 * in as sid-7. Each test then seeds auctions, bids and goods versions in StubServer's store before
 * opening any page. Every next activity is built from the intent the previous one started, read
 * off its Robolectric shadow. The checks cover both the screen's texts and the requests the server
 * received, above all the snapshot request's goods_version_id and order_id.
 */
package com.netease.huajia.product_detail.ui

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.route.ProductDetailNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.my_auction.ui.MyAuctionActivity
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import stubserver.routes.StoreRoutes

/** A product's snapshot page, opened from MINE's my-bids page (an ended auction the user bid on), against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProductSnapshotActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The account row's id is sid-7, the same id the session below carries.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // LoginManager is a shared object, so without this a later test would start already logged
        // in as this buyer.
        LoginManager.setSession(null)
    }

    /**
     * The one seller shared by the auctions' goods and the versions' goods.
     */
    private val seller = mapOf("uid" to "9", "name" to "画师九", "avatar" to "")

    /**
     * A version row ties a goods body to one order id; asking for the same version under another
     * order id is refused (see the last test).
     */
    private fun goodsVersion(id: String, orderId: String?, goods: Map<String, Any?>) =
        StubServer.store.insert(StoreRoutes.GOODS_VERSIONS, mapOf("id" to id, "order_id" to orderId, "goods" to goods))

    /** An ended auction the user bid on; [versionId] is the goods version it ended on (null: none). */
    private fun endedAuction(id: String, name: String, versionId: String?) {
        // Epoch seconds: the auction began two hours ago and ended 60 s ago, so it is over.
        val now = System.currentTimeMillis() / 1000
        // The stage is finish, the final price is 25000 (¥250), and win_store_order_id "o-$id" is
        // the order id the version must be asked for with.
        StubServer.store.insert(
            AuctionRoutes.AUCTIONS,
            mapOf(
                "id" to id, "stage" to "finish", "begin_time" to now - 7200, "end_time" to now - 60, "real_status" to 4,
                "deposit" to 0L, "price" to 10000L, "final_price" to 25000L, "win_store_order_id" to "o-$id",
                "goods_version_id" to versionId,
                "goods" to mapOf("id" to "g-$id", "name" to name, "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "user" to seller),
            ),
        )
        // The user's bid is stored under the "sid/auction" id form, which puts this auction in the
        // user's bid-on list.
        StubServer.store.insert(AuctionRoutes.BIDS, mapOf("id" to "sid-7/$id", "sid" to "sid-7", "auction_id" to id, "price" to 25000L))
        // A second bidder's lower bid (20000 against 25000), so the auction has two bids.
        StubServer.store.insert(AuctionRoutes.BIDS, mapOf("id" to "sid-8/$id", "sid" to "sid-8", "auction_id" to id, "price" to 20000L))
    }

    @Test
    fun anEndedAuctionBidOnOpensItsSnapshot() {
        // a1 has version v1, and its tap should open a snapshot.
        endedAuction("a1", "头像稿拍", versionId = "v1")
        // a2 has no goods version, and its tap should do nothing.
        endedAuction("a2", "无快照的拍", versionId = null)
        // The version's own auction block has final_price 25050, not the auction row's 25000; the
        // page shows ¥250.5 (25050 / 100), so the shown price comes from the version.
        goodsVersion(
            "v1", "o-a1",
            mapOf(
                "id" to "g-a1", "name" to "头像稿拍", "price" to 10000L, "category" to "11", "description" to "拍下后七日交稿",
                "cover_image" to mapOf("file_url" to "https://img.example/a1.png"), "user" to seller,
                "auction" to mapOf("id" to "a1", "begin_time" to 0L, "end_time" to 0L, "price" to 10000L, "final_price" to 25050L, "bid_count" to 2),
            ),
        )

        // MINE's fragment is hosted on its own host activity; the 20 s waits allow for its several
        // loads.
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("我的竞拍") })
        Screen.click("我的竞拍")
        assertTrue(Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        // The my-bids page is built from the intent MINE's entry started.
        val myBids = Robolectric.buildActivity(MyAuctionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        Screen.click("已结束")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("我出价的") })
        Screen.click("我出价的")
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("无快照的拍") && Screen.shows("头像稿拍") })

        // An ended auction with no goods version has no snapshot to open: the tap does nothing.
        Screen.click("无快照的拍")
        // No condition: this only lets a second pass, so a start from the tap would have had time
        // to happen; the result is ignored.
        Screen.idleUntil(1_000)
        // peek leaves the queue untouched, so a later start would still be read by next.
        assertNull(shadowOf(myBids).peekNextStartedActivity())

        Screen.click("头像稿拍")
        assertTrue(Screen.idleUntil { shadowOf(myBids).peekNextStartedActivity() != null })
        // next consumes the start, so the snapshot intent is read once.
        val intent: Intent = shadowOf(myBids).nextStartedActivity
        assertEquals(ProductSnapshotActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(ProductSnapshotActivity::class.java, intent).setup()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("拍下后七日交稿") })
        // An auction's snapshot: its own title, no snapshot prompt, the final price and its tabs with the live bid count.
        assertTrue(Screen.texts().toString(), Screen.shows("拍品快照") && !Screen.shows("当前页面为交易快照") && Screen.shows("¥250.5"))
        // The tabs can come after the description, so they get a wait of their own.
        assertTrue(Screen.idleUntil { Screen.shows("出价记录") })
        // The version id and order id come from the auction row: goods_version_id v1 and
        // win_store_order_id o-a1.
        val snapshot = StubServer.requests.first { it.path == "/napp/store/goods/snapshot" }
        assertEquals("v1", snapshot.param("goods_version_id"))
        assertEquals("o-a1", snapshot.param("order_id"))
        // The bid list is fetched for a1, which is where the tab's live bid count comes from.
        assertTrue(StubServer.requests.any { it.path == "/napp/store/auction/bid/list" && it.param("auction_id") == "a1" })
    }

    /**
     * The navigator starts from the application, so the intent is taken from the application's
     * shadow, not from an activity's.
     */
    private fun openSnapshot(versionId: String, orderId: String?) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ProductDetailNavigator.openProductSnapshot(app, versionId, orderId, false)
        Robolectric.buildActivity(ProductSnapshotActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    @Test
    fun aPlainProductsSnapshotShowsThePromptAndItsParams_andAnotherOrdersVersionIsRefused() {
        // v2 has no auction block, and it has a category_desc (头像) and one plan (草稿) for the
        // params section to show.
        goodsVersion(
            "v2", "o-2",
            mapOf(
                "id" to "g2", "name" to "Q版头像", "price" to 8050L, "category" to "1", "category_desc" to "头像",
                "cover_image" to mapOf("file_url" to "https://img.example/g2.png"), "user" to seller,
                "plans" to listOf(mapOf("name" to "草稿")),
            ),
        )
        // Asked for under o-2, the order v2 was stored with.
        openSnapshot("v2", "o-2")
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("Q版头像") })
        // Not an auction: the plain title and the prompt, the params and delivery process, no auction tabs.
        assertTrue(Screen.texts().toString(), Screen.shows("商品快照") && Screen.shows("当前页面为交易快照"))
        assertTrue(Screen.texts().toString(), Screen.shows("头像") && Screen.shows("草稿") && !Screen.shows("出价记录"))
        // A non-auction snapshot makes no bid list request.
        assertTrue(StubServer.requests.none { it.path == "/napp/store/auction/bid/list" })

        // The same version asked for under another order is not that order's snapshot: the server's message shows.
        openSnapshot("v2", "o-3")
        // o-3 is not the order v2 belongs to.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("商品快照不存在") })
    }
}
