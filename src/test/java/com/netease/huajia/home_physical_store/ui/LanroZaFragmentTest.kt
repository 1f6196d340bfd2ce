/*
 * Seeds the stub server's physical-goods store with two items, each with a seller and a
 * stock-limit label, then shows the fragment the router builds and checks that both names, a
 * seller name and a stock label appear. The server is started and seeded before the fragment is
 * shown, so the page's first load already finds both rows.
 */
package com.netease.huajia.home_physical_store.ui

import app.route.LanroZaRouter
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.PhysicalRoutes

/** The TRADES tab's physical store page, made by its router: the stand-in's goods with their sellers. */
@RunWith(RobolectricTestRunner::class)
class LanroZaFragmentTest {

    @Test
    fun pageListsTheStoreGoods() {
        StubServer.start()
        // Each pair becomes one row, and its id also feeds the image URL and the seller's uid and
        // name, so item 11's seller reads 店家11.
        for ((id, name) in listOf("11" to "亚克力立牌", "12" to "徽章")) {
            StubServer.store.insert(
                PhysicalRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 1990, "stock" to 10, "sold_count" to 5,
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png", "file_width" to 600, "file_height" to 800),
                    "user" to mapOf("uid" to "u$id", "name" to "店家$id", "avatar" to ""),
                    "stock_limit_desc" to mapOf("title" to "限量", "value" to "剩10件", "subject_color" to null),
                    "sales_icon" to null,
                ),
            )
        }

        Screen.showFragment(LanroZaRouter.createFragment())

        // Screen.dump() is the failure message, so a miss prints what was on screen; the test
        // passes only if idleUntil returns true.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && Screen.shows("徽章") && Screen.shows("店家11") && Screen.shows("剩10件") })
    }
}
