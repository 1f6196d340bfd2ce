package app.home.presale

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.repository2.ConfigRepository
import com.netease.huajia.product_detail.ui.ProductDetailActivity
import com.netease.huajia.product_detail.ui.ProductSnapshotActivity
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import stubserver.routes.ProductRoutes
import tabs.TradesFragment

/** The TRADES tab's auction page on screen: its sort tabs from the home-auction filters; its list asks the stand-in for the auction goods, and tapping the shown tab reloads them. */
@RunWith(RobolectricTestRunner::class)
class ZenteRiaProductFragmentTest {

    @Before
    fun setUp() {
        // After a reload the grid's footer turns its spinner without end (its holder follows only the refresh state); by
        // default each frame asked for moves Robolectric's clock by itself, so the looper would never go idle: frames
        // come only as Screen moves the clock (Robolectric unpauses it after each test).
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        // The start (splash) has the app config before home opens.
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.obj(ProductRoutes.FILTERS, "home_auction")["order_by"] = listOf(
            mapOf("str_value" to "ongoing", "title" to "竞拍中"),
            mapOf("str_value" to "end", "title" to "已结束"),
        )
    }

    /** The spinning pages closed: left running, they would go on asking frames in the next test class (see Screen.closeShown). */
    @After
    fun tearDown() {
        Screen.closeShown()
        detail?.pause()?.stop()?.destroy()
    }

    private var detail: ActivityController<ProductDetailActivity>? = null

    /** A goods row of [category]; an auction that has ended carries the goods version it ended on ([versionId]). */
    private fun goods(id: String, name: String, category: String = "11", ended: Boolean = false, versionId: String? = null) {
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf(
                "id" to id, "name" to name, "price" to 5000L, "original_price" to null, "user" to null, "category" to category,
                "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 0, "sales_desc" to null,
                "is_auction_end" to ended, "auction_goods_version_id" to versionId,
            ),
        )
    }

    /** Taps the card showing [name] (the card takes taps through its own gesture detector) and takes the intent it starts. */
    private fun tapAndTakeStarted(host: FragmentActivity, name: String): Intent {
        // The bare host, resumed signed out, may already have sent the user home (CoreActivity.onResume): not the tap's.
        while (shadowOf(host).nextStartedActivity != null) Unit
        Screen.tap(name)
        // On a loaded machine the first tap can land while the list still settles: tap once more then.
        if (!Screen.idleUntil(3_000) { shadowOf(host).peekNextStartedActivity() != null }) Screen.tap(name)
        assertTrue(Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun showsTheSortTabsAndTappingTheShownTabReloadsItsAuctionGoods() {
        goods("41", "拍卖头像")
        goods("42", "一口价立绘", category = "1")
        Screen.showFragment(ZenteRiaProductFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("竞拍中") && Screen.shows("已结束") })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拍卖头像") })
        assertTrue(!Screen.shows("一口价立绘"))

        Screen.click("竞拍中")

        assertTrue(StubServer.requests.toString(), Screen.idleUntil { StubServer.requests.count { it.path == "/napp/store/goods/list" } == 2 })
        val lists = StubServer.requests.filter { it.path == "/napp/store/goods/list" }
        assertEquals(listOf("ongoing", "ongoing"), lists.map { it.query["order_by"] })
        assertEquals(listOf("11", "11"), lists.map { it.query["category_list"] })
    }

    @Test
    fun fromTheTradesTab_anAuctionsCardOpensItsPage() {
        goods("41", "拍卖头像")
        val host = Screen.showFragment(TradesFragment().apply { arguments = TradesFragment.createArguments(null, null) })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拍卖") })

        Screen.click("拍卖")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拍卖头像") })
        val intent = tapAndTakeStarted(host, "拍卖头像")
        assertEquals(ProductDetailActivity::class.java.name, intent.component!!.className)
        detail = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.any { it.path == "/napp/store/goods/detail" && it.param("goods_id") == "41" } })
    }

    @Test
    fun anEndedAuctionWithItsVersionOpensTheSnapshot_oneWithABlankVersionItsPage_andAnEmptyListSaysSo() {
        goods("43", "已拍头像", ended = true, versionId = "v43")
        goods("44", "无版本的拍", ended = true, versionId = " ")
        val host = Screen.showFragment(ZenteRiaProductFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已拍头像") && Screen.shows("无版本的拍") })

        assertEquals(ProductSnapshotActivity::class.java.name, tapAndTakeStarted(host, "已拍头像").component!!.className)
        // A blank version is no snapshot: the product's own page opens.
        assertEquals(ProductDetailActivity::class.java.name, tapAndTakeStarted(host, "无版本的拍").component!!.className)

        StubServer.store.table(ProductRoutes.GOODS).clear()
        Screen.click("竞拍中")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂无商品") })
    }
}
