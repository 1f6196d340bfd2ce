/*
 * Robolectric tests for the heating screen, reached the way a user reaches it: the MINE fragment
 * navigates to product management, and the goods' 加热 button starts the heating screen. setUp seeds
 * one on-sale goods g1 with expose_heat_status "1", the heating extras and a session, then fetches
 * config. Each test adds its tickets with ticket() before calling openFromManagement. Both
 * activity controllers are kept in fields so tearDown can destroy the heating screen before the
 * management screen. The tests cover the ticket sheet, using a ticket, the confirm prompt and the
 * server refusing goods that are already heating.
 */
package com.netease.huajia.product_management.ui

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.product_management.ProductManagementActivity
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ProductHeatingRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.ProfileRoutes

/** Product management's 加热: the seller's heating tickets for goods on sale, from the stand-in; one used heats the goods. */
@RunWith(RobolectricTestRunner::class)
class ProductHeatingActivityTest {

    /**
     * Set in openFromManagement from the intent that the MINE fragment starts.
     */
    private var management: ActivityController<ProductManagementActivity>? = null
    /**
     * Built from the intent that the management screen starts when 加热 is tapped.
     */
    private var screen: ActivityController<ProductHeatingActivity>? = null

    @Before
    fun setUp() {
        // Paused here and unpaused in tearDown, so the setting does not carry into later tests.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf(
                "id" to "g1", "name" to "Q版头像", "price" to 8000L, "category" to "1", "user" to mapOf("uid" to "7"),
                "cover_image" to mapOf("file_url" to "https://img.example/g1.png"), "sold_count" to 3, "publish_status" to 2,
                "expose_heat_status" to "1",
            ),
        )
        StubServer.store.obj(ProductHeatingRoutes.EXTRAS).putAll(mapOf("default_expect_expose" to 100, "can_exchange" to false))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // Config is loaded up front and blocks until the fetch returns.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        Screen.closeShown()
        screen?.pause()?.stop()?.destroy()
        management?.pause()?.stop()?.destroy()
        // Undoes the pause made in setUp.
        ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    /**
     * uid defaults to the session user "7", so the ticket belongs to the seller; a null confirm
     * means the ticket has no confirm_text.
     */
    private fun ticket(id: String, name: String, uid: String = "7", confirm: String? = null) {
        StubServer.store.insert(
            ProductHeatingRoutes.TICKETS,
            mapOf("id" to id, "name" to name, "uid" to uid, "expect_expose" to 500, "confirm_text" to confirm),
        )
    }

    /** MINE's 商品管理, then the goods' 加热 button: the heating screen it starts. */
    private fun openFromManagement() {
        val host = Screen.showFragment(MineRouter.createFragment())
        // Gives the fragment time to settle before its view model is used.
        Screen.idleUntil(300)
        // navigate is a suspend call, hence runBlocking.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.PRODUCT_MANAGEMENT) }
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // Robolectric does not launch started activities by itself, so the started intent is built
        // here by hand.
        management = Robolectric.buildActivity(ProductManagementActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像") })
        Screen.click("加热")
        val manager = management!!.get()
        assertTrue(Screen.idleUntil { shadowOf(manager).peekNextStartedActivity() != null })
        val intent = shadowOf(manager).nextStartedActivity
        // Checks that the intent names the heating screen before building it.
        assertEquals(ProductHeatingActivity::class.java.name, intent.component!!.className)
        screen = Robolectric.buildActivity(ProductHeatingActivity::class.java, intent).setup()
    }

    @Test
    fun heatingButtonShowsTheSellersTicketAndUsingItHeatsTheGoods() {
        ticket("t1", "7天加热券")
        // This ticket belongs to uid "10", another user, so the sheet must leave it out.
        ticket("t2", "别人的加热券", uid = "10")
        openFromManagement()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("7天加热券") && Screen.shows("预计曝光 500 次") })
        // The tickets are fetched for the goods whose 加热 was tapped, g1.
        assertEquals("g1", StubServer.awaitRequest("/napp/credits/items/goods_traffic_tickets").query["goods_id"])
        // The coupon sheet lists the seller's own ticket only; a tap picks it and closes the sheet.
        Screen.click("加热券")
        // Two copies of the name: one on the screen and one in the open sheet.
        assertTrue(Screen.idleUntil { Screen.texts().count { it == "7天加热券" } == 2 })
        assertFalse(Screen.shows("别人的加热券"))
        // Taps the last copy, the one in the sheet, rather than the one on the screen.
        Screen.clickLast("7天加热券")
        assertTrue(Screen.idleUntil { Screen.texts().count { it == "7天加热券" } == 1 })

        Screen.click("立即加热")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "加热成功" })
        // The use request names the chosen ticket id.
        assertEquals("t1", StubServer.awaitRequest("/napp/store/goods/expose_heat/use_ticket").json["user_credits_item_id"])
        // Using the ticket moves the stored status from "1", set in setUp, to "2".
        assertEquals("2", StubServer.store.find(ProductRoutes.GOODS, "g1")!!["expose_heat_status"])
        val heating = screen!!.get()
        assertTrue(Screen.idleUntil { heating.isFinishing })
        // A successful heat finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(heating).resultCode)
    }

    @Test
    fun aTicketWithATipAsksFirstAndGoodsHeatedMeanwhileAreRefused() {
        // A ticket with confirm_text asks for confirmation before it is used.
        ticket("t1", "30天加热券", confirm = "加热券使用后不可退回")
        openFromManagement()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("30天加热券") })

        Screen.click("立即加热")
        assertTrue(Screen.idleUntil { Screen.shows("加热券使用后不可退回") })
        Screen.click("取消")
        assertTrue(Screen.idleUntil { !Screen.shows("加热券使用后不可退回") })
        // Cancelling the prompt sends no use request.
        assertFalse(StubServer.requests.any { it.path == "/napp/store/goods/expose_heat/use_ticket" })

        // Heated elsewhere after the screen loaded: the stand-in refuses and the screen stays open.
        StubServer.store.update(ProductRoutes.GOODS, "g1", mapOf("expose_heat_status" to "2"))
        // The button takes one tap in 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("立即加热")
        assertTrue(Screen.idleUntil { Screen.shows("加热券使用后不可退回") })
        Screen.click("确定")
        // The server refuses because the status is already "2", and the screen shows the refusal
        // as a toast.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "商品正在加热中" })
        assertFalse(screen!!.get().isFinishing)
        // The refusal leaves every ticket unused.
        assertTrue(StubServer.store.select(ProductHeatingRoutes.TICKETS) { it["used"] == true }.isEmpty())
    }
}
