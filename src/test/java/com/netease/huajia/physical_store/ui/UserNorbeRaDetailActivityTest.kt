/*
 * Opens a user's physical store through the app's link router and checks what the page loads from
 * StubServer. setUp loads config and seeds user 9, that user's shop row and two goods, one owned
 * by user 9 and one by user 10. openFromLink starts a bare CoreActivity, hands it the link, and
 * builds the store page only when the router starts that page. Tests check the shop's texts, that
 * only the user's own goods show, the uid in the list request, that a goods tap starts its detail
 * page, and the refusal for a missing or unknown uid. No session is set.
 */
package com.netease.huajia.physical_store.ui

import android.app.Activity
import android.os.Looper
import app.repository2.ConfigRepository
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.PhysicalRoutes
import stubserver.routes.ProfileRoutes
import stubserver.routes.UserStoreRoutes

/** A user's physical store, opened by the app's link `physical_shop/user?uid=`, against the stand-in's users and goods. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class UserNorbeRaDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // Config is fetched before the store rows are seeded and before any screen starts.
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "9", "name" to "画师九", "avatar" to ""))
        // The shop row is keyed by the user's id 9; its shop_name and vip_using_tips are both
        // asserted on the page.
        StubServer.store.insert(UserStoreRoutes.SHOPS, mapOf("id" to "9", "shop_name" to "九号谷子铺", "share_url" to "https://shop.example/9", "vip_using_tips" to "周末发货"))
        // Goods 31 belongs to user 9 and goods 32 to user 10, so the page for uid 9 must show 31
        // and not 32.
        for ((id, name, owner) in listOf(Triple("31", "亚克力立牌", "9"), Triple("32", "徽章", "10"))) {
            StubServer.store.insert(
                PhysicalRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 1990, "stock" to 10, "sold_count" to 5,
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png", "file_width" to 600, "file_height" to 800),
                    "user" to mapOf("uid" to owner, "name" to "店家$owner", "avatar" to ""),
                    "stock_limit_desc" to null, "sales_icon" to null,
                ),
            )
        }
    }

    /** What a test opened; the page's loading spinner would go on asking frames in the next test. */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        // Pauses, stops and destroys every page a test opened.
        opened.forEach { it.pause().stop().destroy() }
    }

    /** The link through the app's own router, then the page it starts. */
    private fun openFromLink(link: String): Activity? {
        // A plain CoreActivity gives the router an activity to start from.
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        DeepLinkNavigator.openScheme(host, link)
        // Whatever the router started, or null when it started nothing.
        val intent = shadowOf(host).nextStartedActivity
        // Returns null when nothing was started or the router chose another screen.
        if (intent?.component?.className != UserNorbeRaDetailActivity::class.java.name) return null
        return Robolectric.buildActivity(UserNorbeRaDetailActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun linkOpensTheUsersStoreWithItsOwnGoodsAndAGoodsOpensItsPage() {
        // The link carries uid 9, so the router must open the store page.
        val page = openFromLink("huajia://physical_shop/user?uid=9")!!

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("九号谷子铺") && Screen.shows("亚克力立牌") && Screen.shows("周末发货") })
        assertFalse(Screen.shows("徽章"))
        // The goods list is asked for uid 9, the uid from the link.
        assertEquals("9", StubServer.awaitRequest("/napp/physical/shop/goods/list/user").query["uid"])

        // The card ignores taps within half a second of the device clock's start (its throttle).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.tap("亚克力立牌")
        // peekNextStartedActivity leaves the intent on the queue, so the next line can still take
        // it.
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        // The goods detail page's class is matched by name suffix.
        assertTrue(shadowOf(page).nextStartedActivity.component!!.className.endsWith("PhysicalShopGoodsDetailActivity"))
    }

    @Test
    fun aLinkWithoutAUserOpensNothingAndAnUnknownUserIsRefused() {
        // Without a uid the router does not open the store (it falls back to home).
        assertNull(openFromLink("huajia://physical_shop/user"))

        // uid 404 has no user or shop row; the page still opens.
        assertNotNull(openFromLink("huajia://physical_shop/user?uid=404"))
        // The refusal may show on the page or as a toast; either passes.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("用户不存在") || ShadowToast.getTextOfLatestToast() == "用户不存在" })
        // No goods show for the unknown user.
        assertFalse(Screen.shows("亚克力立牌"))
    }
}
