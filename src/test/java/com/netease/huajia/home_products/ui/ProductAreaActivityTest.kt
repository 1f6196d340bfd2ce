package com.netease.huajia.home_products.ui

import android.content.Intent
import android.os.Looper
import app.repository2.ConfigRepository
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.product_detail.ui.ProductDetailActivity
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import java.net.URLEncoder
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import stubserver.routes.ProductRoutes

/** A product area (zone), opened by a zone link through the app's own router, listing the stand-in's goods of that zone. */
@RunWith(RobolectricTestRunner::class)
class ProductAreaActivityTest {
    private var area: ActivityController<ProductAreaActivity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        for ((id, name, zones) in listOf(Triple("51", "新人头像", listOf("z1")), Triple("52", "老客立绘", listOf("z2")))) {
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 3000L, "user" to null, "zone_ids" to zones,
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 1, "sales_desc" to "已售1",
                ),
            )
        }
    }

    @After
    fun tearDown() {
        area?.pause()?.stop()?.destroy()
    }

    /** Hands the zone link to the app's router, as a banner or web page does, and returns the intent it starts (or null). */
    private fun route(params: String?): Intent? {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://zone" + (params?.let { "?params=" + URLEncoder.encode(it, "UTF-8") } ?: ""))
        return shadowOf(host).nextStartedActivity
    }

    private fun open(name: String, zone: String): ProductAreaActivity {
        val intent = route("""{"name":"$name","query":{"zone_ids":"$zone","scene":"zone"},"type":"newest"}""")!!
        return Robolectric.buildActivity(ProductAreaActivity::class.java, intent).also { area = it }.setup().get()
    }

    @Test
    fun zoneLinkOpensTheAreaWithItsGoodsAndACardOpensTheProduct() {
        val page = open("新人专区", "z1")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("新人专区") && Screen.shows("新人头像") })
        assertFalse(Screen.shows("老客立绘"))
        assertEquals("newest", StubServer.awaitRequest("/napp/store/goods/filters").query["scene"])
        val list = StubServer.awaitRequest("/napp/store/goods/list").query
        assertEquals("z1" to "zone", list["zone_ids"] to list["scene"])

        // The card ignores taps within half a second of the device clock's start (its throttle).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.tap("新人头像")
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component?.className)
    }

    @Test
    fun aZoneWithoutGoodsShowsTheEmptyHintAndALinkWithoutItsParamsOpensNoArea() {
        open("空专区", "z9")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂无内容") })
        // Its refresh asks the stand-in again.
        StubServer.requests.clear()
        Screen.click("刷新")
        Screen.idleUntil { StubServer.requests.any { it.path == "/napp/store/goods/list" } }
        assertEquals("z9", StubServer.awaitRequest("/napp/store/goods/list").query["zone_ids"])

        // Without its params the link opens no area (the router falls back to home).
        for (params in listOf(null, "{\"query\":{}}")) {
            assertNotEquals(ProductAreaActivity::class.java.name, route(params)?.component?.className)
        }
    }
}
