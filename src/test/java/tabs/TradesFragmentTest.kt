package tabs

import app.repository2.ConfigRepository
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.CommissionRoutes
import stubserver.routes.ProductRoutes

/** The home TRADES tab as MainActivity makes it: its six page tabs over the first page; the commission tab's tap shows that page. */
@RunWith(RobolectricTestRunner::class)
class TradesFragmentTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The app config that the start fetches (the goods cards read it).
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf(
                "id" to "31", "name" to "头像商品", "price" to 5000L, "original_price" to null, "user" to null,
                "cover_image" to mapOf("file_url" to "https://img.example/31.png"), "sold_count" to 1,
            ),
        )
        StubServer.store.insert(
            CommissionRoutes.COMMISSIONS,
            mapOf(
                "id" to "41", "title" to "立绘企划", "description" to "", "deadline" to 1_900_000_000,
                "min_budget" to 10000, "max_budget" to 30000, "type" to mapOf("id" to "1", "name" to "立绘"),
                "user" to mapOf("realname_auth_status" to null),
            ),
        )
    }

    @Test
    fun tabShowsItsFirstPageAndTheCommissionTabShowsThatPage() {
        val fragment = TradesFragment().apply { arguments = TradesFragment.createArguments(null, null) }

        Screen.showFragment(fragment)

        // The dump is the assert message, so a timeout shows the screen as it was.
        assertTrue(Screen.dump(), Screen.idleUntil { listOf("约稿", "企划", "拍卖", "成品", "预告", "实物").all { Screen.shows(it) } && Screen.shows("头像商品") })

        // 企划 is the commission tab's label. After the tap, the stored commission's title must
        // appear.
        Screen.click("企划")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立绘企划") })
    }
}
