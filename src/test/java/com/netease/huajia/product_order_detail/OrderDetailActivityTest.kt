package com.netease.huajia.product_order_detail

import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.OrderRoutes
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.product_order_list.ui.OrderStationActivity
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes

/** A bought order's detail, opened by its row in the bought list as the app opens it, against the stand-in's order. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {

    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        StubServer.store.insert(
            ProductOrderRoutes.ORDERS,
            mapOf(
                "id" to "o1", "stage" to "processing", "status" to 2, "detail_status_desc" to "创作中", "result_price" to 12000L,
                "goods" to mapOf(
                    "id" to "g-o1", "name" to "头像约稿", "category" to "1", "category_desc" to "约稿",
                    "cover_image" to mapOf("file_url" to "https://img.example/o1.png"),
                ),
                "buyer" to mapOf("uid" to "7", "name" to "用户7", "avatar" to ""),
                "artist" to mapOf("uid" to "8", "name" to "画师八", "avatar" to ""),
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    @Test
    fun boughtOrderRowOpensItsDetailLoadedFromTheServer() {
        OrderRoutes.openBoughtOrders(RuntimeEnvironment.getApplication())
        val station = Robolectric.buildActivity(
            OrderStationActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity,
        ).setup().also { opened += it }.get()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("头像约稿") })
        Screen.click("头像约稿")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(Screen.idleUntil { shadowOf(station).peekNextStartedActivity() != null || app.peekNextStartedActivity() != null })
        val intent = shadowOf(station).nextStartedActivity ?: app.nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, intent.component!!.className)

        Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().also { opened += it }
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("画师八") })
        assertTrue(Screen.texts().toString(), Screen.shows("头像约稿"))
        assertTrue(StubServer.requests.any { it.path == "/napp/store/order/detail/workstation" && it.param("order_id") == "o1" })
    }
}
