package app.home.presale

import app.repository2.ConfigRepository
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ProductRoutes

/** The TRADES tab's auction page on screen: its sort tabs from the home-auction filters; its list asks the stand-in for the auction goods, and tapping the shown tab reloads them. */
@RunWith(RobolectricTestRunner::class)
class ZenteRiaProductFragmentTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The start (splash) has the app config before home opens.
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.obj(ProductRoutes.FILTERS, "home_auction")["order_by"] = listOf(
            mapOf("str_value" to "ongoing", "title" to "竞拍中"),
            mapOf("str_value" to "end", "title" to "已结束"),
        )
        for ((id, name, category) in listOf(Triple("41", "拍卖头像", "11"), Triple("42", "一口价立绘", "1"))) {
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 5000L, "original_price" to null, "user" to null, "category" to category,
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 0, "sales_desc" to null,
                ),
            )
        }
    }

    @Test
    fun showsTheSortTabsAndTappingTheShownTabReloadsItsAuctionGoods() {
        Screen.showFragment(ZenteRiaProductFragment())
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil { Screen.shows("竞拍中") && Screen.shows("已结束") })
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/store/goods/list" } })

        Screen.click("竞拍中")

        assertTrue(StubServer.requests.toString(), Screen.idleUntil { StubServer.requests.count { it.path == "/napp/store/goods/list" } == 2 })
        val lists = StubServer.requests.filter { it.path == "/napp/store/goods/list" }
        assertEquals(listOf("ongoing", "ongoing"), lists.map { it.query["order_by"] })
        assertEquals(listOf("11", "11"), lists.map { it.query["category_list"] })
    }
}
