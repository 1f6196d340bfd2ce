/*
 * Checks the finished-works page against seeded filters and goods. The app config is fetched
 * first, as it is before home opens. The finished_work filters carry one channel with two
 * sub-channels. Two goods are seeded, but only the one in that channel may appear.
 */
package app.home.presale

import app.repository2.ConfigRepository
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ProductRoutes

/** The TRADES tab's finished-works page on screen: the finished channel's goods of the stand-in under the sort bar. */
@RunWith(RobolectricTestRunner::class)
class HomeFinishedProductFragmentTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The start (splash) has the app config before home opens.
        runBlocking { ConfigRepository.fetchConfig() }
        // The finished_work filter object holds the page's channel ch_finished and its
        // sub-channels; the sub-channel name 头像成品 is asserted on screen below.
        StubServer.store.obj(ProductRoutes.FILTERS, "finished_work")["finished_work_channel"] = mapOf(
            "id" to "ch_finished", "name" to "成品", "icon" to null,
            "sub_channels" to listOf(mapOf("id" to "sub_1", "name" to "头像成品", "icon" to null), mapOf("id" to "sub_2", "name" to "立绘成品", "icon" to null)),
        )
        // Goods 51 belongs to ch_finished and goods 52 to ch_commission, so only 51's name should
        // be listed.
        for ((id, name, channel) in listOf(Triple("51", "成品头像", "ch_finished"), Triple("52", "约稿头像", "ch_commission"))) {
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 3000L, "original_price" to null, "user" to null, "category" to "10",
                    "channel_id" to channel, "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 2, "sales_desc" to "已售2",
                ),
            )
        }
    }

    @Test
    fun showsTheFinishedChannelGoodsWithItsSubChannelsAndSortTabs() {
        Screen.showFragment(HomeFinishedProductFragment())

        val shown = Screen.idleUntil { Screen.shows("成品头像") }
        // On failure the message carries the screen dump and the stub server's recorded requests,
        // to show whether the list was ever asked for.
        assertTrue(Screen.dump() + StubServer.requests, shown)
        assertTrue(Screen.texts().toString(), Screen.shows("头像成品") && Screen.shows("最新"))
        // Goods from another channel must not leak into this page.
        assertFalse(Screen.texts().toString(), Screen.shows("约稿头像"))
    }
}
