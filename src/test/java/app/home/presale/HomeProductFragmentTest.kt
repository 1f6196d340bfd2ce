/*
 * Checks that the first TRADES page shows the channel tabs from the default filters together with
 * goods from the goods table. The config is fetched first, and the goods carry no channel id, so
 * both are expected on the recommend tab.
 */
package app.home.presale

import app.repository2.ConfigRepository
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ProductRoutes

/** The TRADES tab's first page: its channel tabs and the recommend tab's goods come from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeProductFragmentTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The start (splash) has the app config before home opens.
        runBlocking { ConfigRepository.fetchConfig() }
        // One channel, 插画, with no sub-channels; its name is one of the three texts the test waits
        // for.
        StubServer.store.obj(ProductRoutes.FILTERS, "default")["channels"] = mapOf(
            "channels" to listOf(mapOf("id" to "ch_1", "name" to "插画", "sub_channels" to emptyList<Any>(), "icon" to null)),
            "sub_channels_max_count" to 3,
            "channel_edit_tips" to null,
        )
        // Neither goods row sets channel_id, and both names must appear on the recommend tab.
        for ((id, name) in listOf("31" to "头像约稿", "32" to "立绘约稿")) {
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 5000L, "original_price" to null, "user" to null,
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 1, "sales_desc" to "已售1",
                ),
            )
        }
    }

    @Test
    fun pageShowsTheChannelTabsAndTheRecommendTabsGoods() {
        Screen.showFragment(HomeProductFragment())

        // Waits until both goods names and the channel tab are on screen together, since they come
        // from separate requests.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") && Screen.shows("立绘约稿") && Screen.shows("插画") })
    }
}
