/*
 * Opens the filter result page the way a caller does, through its static start with a
 * FilterPageArgs, picks up the intent that call fires on the application, and builds the activity
 * from that intent. setUp starts the stub server, fetches config and seeds two goods in zone_7
 * before each test. The test then checks that the title and both goods render and that the list
 * request carries the zone id passed in the args.
 */
package com.netease.huajia.home_products.ui.filter

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.filter5.WorkListType
import app.repository2.ConfigRepository
import com.netease.huajia.testing.Screen
import filter3.FilterConfigWrapper
import filter3.UnifiedFilterSelectedData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.ProductRoutes

/** The all-filter result page, opened as the TRADES first page opens it: its title and the goods the stand-in lists. */
@RunWith(RobolectricTestRunner::class)
class ProductFilterResultActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // runBlocking makes the config fetch finish before any goods are inserted or the page is
        // opened.
        runBlocking { ConfigRepository.fetchConfig() }
        for ((id, name) in listOf("41" to "Q版头像", "42" to "半身立绘")) {
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 8000L, "original_price" to null, "user" to null, "zone_ids" to listOf("zone_7"),
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 2, "sales_desc" to "已售2",
                ),
            )
        }
    }

    @Test
    fun pageShowsItsTitleAndTheFilteredGoods() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // start only sends an intent, and no activity exists until that intent is taken from the
        // shadow application and built below.
        ProductFilterResultActivity.start(
            app,
            ProductFilterResultActivity.FilterPageArgs(
                "筛选结果", WorkListType.ALL, FilterConfigWrapper(emptyList(), emptyList()), UnifiedFilterSelectedData.empty(), "zone_7", null,
            ),
        )
        // nextStartedActivity is the intent start just fired; it is null if start fired none, and
        // the build below needs a real intent.
        val intent = shadowOf(app).nextStartedActivity
        Robolectric.buildActivity(ProductFilterResultActivity::class.java, intent).setup()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("筛选结果") && Screen.shows("Q版头像") && Screen.shows("半身立绘") })
        // The fifth FilterPageArgs value, zone_7, must reach the list request as zone_ids, and it
        // matches the zone the seeded goods carry.
        assertEquals("zone_7", StubServer.awaitRequest("/napp/store/goods/list").query["zone_ids"])
    }
}
