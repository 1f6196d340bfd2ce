package app.home.presale

import app.repository2.ConfigRepository
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ProductRoutes

/**
 * The TRADES tab's presale page: the artists open to invitations over the list of goods not yet on
 * sale, from the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HomePresaleProductFragmentTest {

    @Test
    fun pageShowsTheOpenInvitedArtistsAndTheGoodsNotYetOnSale() {
        StubServer.start()
        // The app config that the start fetches (the goods cards read it).
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(ProductRoutes.OPEN_INVITED, mapOf("uid" to "41", "name" to "画师41", "avatar" to "", "can_invite" to true), idKey = "uid")
        for ((id, name, saleStatus) in listOf(Triple("51", "预告头像", 2), Triple("52", "在售头像", 1))) {
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 5000L, "original_price" to null, "user" to null,
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sale_status" to saleStatus,
                ),
            )
        }

        Screen.showFragment(HomePresaleProductFragment())

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师41") && Screen.shows("预告头像") })
        assertFalse(Screen.dump(), Screen.shows("在售头像"))
        assertEquals("2", StubServer.awaitRequest("/napp/store/goods/list").query["sale_status"])
    }
}
