/*
 * Opens the penalty page through the app's link router and checks what the page loads. setUp
 * stores penalty p1 for the signed-in user 7, with two product orders and one commission order,
 * and penalty p2, which belongs to user 9. productOrder and commissionOrder build the two row
 * shapes: store_order with order_type 1, and commission_order with order_type 2. openLink hands a
 * huajia URI to getAppLinkHelper, takes the intent started on the application context, and builds
 * LordaZaActivity from it. The h1000dp qualifier gives the screen a height of 1000dp.
 */
package com.netease.huajia.order_penalty.ui

import android.app.Activity
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.nav.getAppLinkHelper
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.PenaltyRoutes

/** A penalty's page as the app's `punish/detail` link opens it: the penalty and the orders it concerns. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LordaZaActivityTest {
    /**
     * The application context is read fresh on each use, and openLink reads the started intent
     * from it.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七")))
        // p1's list mixes both order types, so one page load covers rows of every kind.
        StubServer.store.insert(
            PenaltyRoutes.PENALTIES,
            mapOf(
                "id" to "p1", "uid" to "7", "title" to "超时交付处罚", "desc" to "两笔订单超时未交付", "punish_status" to 1,
                "orders" to listOf(productOrder("o1", "头像约稿", 2), productOrder("o2", "新品类约稿", null), commissionOrder()),
            ),
        )
        // p2 belongs to user 9, not the signed-in user 7, so opening it must be refused.
        StubServer.store.insert(PenaltyRoutes.PENALTIES, mapOf("id" to "p2", "uid" to "9", "title" to "别人的处罚", "desc" to "", "punish_status" to 1, "orders" to emptyList<Any>()))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * status may be null. o2 gets null, and the second test expects tapping that order to open
     * nothing.
     */
    private fun productOrder(id: String, name: String, status: Int?) = mapOf(
        "order_type" to 1, "punish_status" to 1,
        "store_order" to mapOf(
            "id" to id, "status" to status, "result_price" to 12000L,
            "goods" to mapOf("id" to "g-$id", "name" to name, "category" to "1", "category_desc" to "约稿", "cover_image" to mapOf("file_url" to "")),
            "buyer" to mapOf("uid" to "3", "name" to "买家三", "avatar" to ""),
        ),
    )

    /**
     * This row's punish_status 2, unlike the product orders' 1, is expected to show as 已处理, while
     * the others show 未处理.
     */
    private fun commissionOrder() = mapOf(
        "order_type" to 2, "punish_status" to 2,
        "commission_order" to mapOf(
            "commission" to mapOf("id" to "c1", "title" to "立绘委托", "deadline" to 1_700_000_000L, "user" to mapOf("uid" to "4", "name" to "约稿人四", "avatar" to "")),
            "order" to mapOf("id" to "co1", "status" to "2", "result_price" to 30000L),
        ),
    )

    /** The page the app's link router starts for [punishId]. */
    private fun openLink(punishId: String): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        getAppLinkHelper().openAppLink(host, Uri.parse("huajia://punish/detail?punish_id=$punishId"), true)
        // The link helper starts its activity from the application context, so the started intent
        // is read there and not from host.
        val intent = checkNotNull(shadowOf(app).nextStartedActivity) { "the link opened nothing" }
        assertEquals(LordaZaActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(LordaZaActivity::class.java, intent).setup().get()
    }

    @Test
    fun penaltyLinkShowsThePenaltyAndTheOrdersItConcerns() {
        openLink("p1")
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("超时交付处罚") && Screen.shows("头像约稿") })
        // awaitRequest returns the detail call, so the test can check its punish_id and the
        // session id it was sent with.
        val request = StubServer.awaitRequest("/napp/account/punish/ddl_orders_detail")
        assertEquals("p1", request.param("punish_id"))
        // The request carries sid-7, the session set in setUp.
        assertEquals("sid-7", request.sid)
        assertTrue(Screen.texts().toString(), Screen.shows("两笔订单超时未交付") && Screen.shows("处罚中") && Screen.shows("未处理"))
        assertTrue(Screen.texts().toString(), Screen.shows("立绘委托") && Screen.shows("已处理"))
    }

    @Test
    fun anOrderOfUnknownStatusOpensNothingAndAnotherUsersPenaltyIsRefused() {
        val page = openLink("p1")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("新品类约稿") })
        Screen.click("新品类约稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("当前版本不支持查看该订单") })
        // After the notice appears, nothing has been started.
        assertEquals(null, shadowOf(page).nextStartedActivity)
        Screen.click("知道了")
        // Tapping 知道了 closes the notice.
        assertTrue(Screen.idleUntil { !Screen.shows("当前版本不支持查看该订单") })

        // The second link reuses the same signed-in user. p2's uid is 9, so the page shows 处罚记录不存在
        // and not p2's title.
        openLink("p2")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("处罚记录不存在") })
        assertFalse(Screen.shows("别人的处罚"))
    }
}
