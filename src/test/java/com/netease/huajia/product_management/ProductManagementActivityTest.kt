/*
 * Robolectric tests for the product management screen, opened the way a user reaches it: through
 * the MINE fragment's menu, with data served from StubServer's in-memory store. setUp starts the
 * server and seeds one user and three goods. Two of the goods belong to seller 7 and one belongs
 * to another seller. It then signs in as user 7 and fetches config. Each test calls openFromMine,
 * waits on Screen for text, clicks, and then checks both the requests StubServer recorded and the
 * store records those requests changed. The choreographer is paused in setUp and unpaused in
 * tearDown, so Screen controls when frames run.
 */
package com.netease.huajia.product_management

import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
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
import stubserver.routes.HomeRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.ProfileRoutes

/** MINE's 商品管理: the signed-in seller's goods on sale and off sale, from the stand-in; taking one off, putting one back, deleting one. */
@RunWith(RobolectricTestRunner::class)
class ProductManagementActivityTest {

    /**
     * Null until openFromMine builds the activity; tearDown takes it through pause, stop and
     * destroy only when it was set.
     */
    private var screen: ActivityController<ProductManagementActivity>? = null

    @Before
    fun setUp() {
        // The list's footer can turn its spinner without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        // Started before any insert, because the store filled below is the one the app's requests
        // are answered from.
        StubServer.start()
        // This user's sid matches the session set below, so goods seeded with uid "7" belong to
        // the signed-in seller.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        // g1 keeps the default publish_status 2 and is the goods the first tab lists.
        goods("g1", "Q版头像", "7")
        // With publish_status 3, g2 shows only under 未上架.
        goods("g2", "半身立绘", "7", publishStatus = 3, auditStatus = 1)
        // g3 belongs to uid "10", so neither tab lists it.
        goods("g3", "全身立绘", "10")
        // Signed in before the config fetch and before any screen opens; tearDown clears the
        // session again.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // Blocks until config is fetched, so every test starts with it in place.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Closes what Screen is showing before the activity is taken down.
        Screen.closeShown()
        screen?.pause()?.stop()?.destroy()
        // Restores the paused choreographer so frames run normally again after this class.
        ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    /**
     * Seeds one goods record with a fixed price of 8000, sold_count 3 and a cover URL built from
     * the id. The defaults give an on-sale goods of category "1" with no audit status. Tests call
     * it before openFromMine so the first list load includes the record.
     */
    private fun goods(id: String, name: String, uid: String, publishStatus: Int = 2, auditStatus: Int? = null, category: String = "1") {
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf(
                "id" to id, "name" to name, "price" to 8000L, "category" to category, "user" to mapOf("uid" to uid),
                "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 3, "publish_status" to publishStatus,
                "audit_status" to auditStatus,
            ),
        )
    }

    private fun openFromMine() {
        // The MINE fragment hosts the HomeMineViewModel whose navigate starts the management
        // activity.
        val host = Screen.showFragment(MineRouter.createFragment())
        // Lets the fragment idle for a fixed span before its view model is fetched.
        Screen.idleUntil(300)
        // The menu entry is driven through the view model rather than by a tap; runBlocking is
        // needed because navigate suspends.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.PRODUCT_MANAGEMENT) }
        // Waits with peek, which leaves the intent in place, then takes it with
        // nextStartedActivity, which removes it.
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "MINE started nothing" }
        assertEquals(ProductManagementActivity::class.java.name, intent.component!!.className)
        // Robolectric only records started activities, so the recorded intent is used to build and
        // set up the real activity.
        screen = Robolectric.buildActivity(ProductManagementActivity::class.java, intent).setup()
    }

    @Test
    fun mineEntryListsTheSellersGoodsOnSaleAndTakesOneOffSale() {
        openFromMine()

        // Screen.dump() is the failure message, so a timeout prints what was on screen.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像") })
        // Off sale and another seller's goods are not on the list.
        assertFalse(Screen.shows("半身立绘"))
        assertFalse(Screen.shows("全身立绘"))
        // The on-sale tab asks for is_published "1".
        assertEquals("1", StubServer.awaitRequest("/napp/store/goods/list/sale").query["is_published"])

        // Only g1 is listed, so only one 下架 button is on screen.
        Screen.click("下架")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定下架该商品吗？") })
        Screen.click("确认下架")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "商品已下架" })
        assertEquals("g1", StubServer.awaitRequest("/napp/store/goods/unpublish").json["goods_id"])
        // The store record now holds 3, the same value g2 was seeded with to be off sale.
        assertEquals(3, (StubServer.store.find(ProductRoutes.GOODS, "g1")!!["publish_status"] as Number).toInt())
        // The list reloads without it.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("Q版头像") && Screen.shows("暂无在售商品") })
    }

    @Test
    fun takingOffGoodsAlreadyOffSaleShowsTheRefusalAndKeepsTheList() {
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像") })
        // Taken off elsewhere after the list loaded.
        StubServer.store.update(ProductRoutes.GOODS, "g1", mapOf("publish_status" to 3))

        // The card still shows g1 as on sale, so the app sends the request and the server refuses
        // it.
        Screen.click("下架")
        assertTrue(Screen.idleUntil { Screen.shows("确定下架该商品吗？") })
        Screen.click("确认下架")

        // Requiring the recorded request as well as the toast shows the refusal came back from a
        // sent unpublish.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "该商品已不在售" && StubServer.requests.any { it.path == "/napp/store/goods/unpublish" } })
        // The refusal leaves g1 on the list as it was loaded.
        assertTrue(Screen.shows("Q版头像"))
    }

    @Test
    fun cancellingTheConfirmationSendsNothingAndTheGoodsOpenTheirPage() {
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像") })

        Screen.click("下架")
        assertTrue(Screen.idleUntil { Screen.shows("确定下架该商品吗？") })
        Screen.click("取消")

        assertTrue(Screen.idleUntil { !Screen.shows("确定下架该商品吗？") })
        // Cancelling sends nothing to the unpublish path.
        assertFalse(StubServer.requests.any { it.path == "/napp/store/goods/unpublish" })
        // Tapping the goods' title starts its detail page.
        Screen.click("Q版头像")
        val activity = screen!!.get()
        assertTrue(Screen.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        // The target is compared by class name as a string; the class is not referenced here.
        assertEquals("com.netease.huajia.product_detail.ui.ProductDetailActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRollStartedAgainWithoutRealNameShowsItsTipWhichOpensTheAuthPage() {
        // An off-sale goods of category "9", seeded with audit_status 1 like g2.
        goods("g4", "抽奖头像", "7", publishStatus = 3, auditStatus = 1, category = "9")
        // Sets can_publish_roll on seller 7's sale extras record.
        StubServer.store.obj(ProductRoutes.SALE_EXTRAS, "7")["can_publish_roll"] = true
        // A refused-permission record for this session's sid and the goods_create_new scene, with
        // error_type not_realname_idauth. 再次发起 meets this refusal.
        StubServer.store.insert(
            HomeRoutes.REFUSED_PERMISSIONS,
            mapOf("id" to "sid-7/goods_create_new", "sid" to "sid-7", "scene" to "goods_create_new", "error_type" to "not_realname_idauth", "msg" to "请先实名认证"),
        )
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像") })
        Screen.click("未上架")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("抽奖头像") })

        Screen.click("再次发起")
        // The test waits for this tip text, not for the record's msg.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("完成实名认证后可在收稿日历中查看订单") })
        Screen.click("确定")
        val activity = screen!!.get()
        assertTrue(Screen.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        // 确定 on the tip starts the auth page, compared by class name.
        assertEquals("com.netease.huajia.ui.settings.auth.AuthActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun unpublishedTabListsTheGoodsOffSaleAndPutsOneBackOnSale() {
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像") })

        Screen.click("未上架")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("半身立绘") })
        assertFalse(Screen.shows("Q版头像"))
        assertFalse(Screen.shows("全身立绘"))
        // This uses any rather than awaitRequest because the first request to this path, made by
        // the on-sale tab, carried is_published "1".
        assertTrue(StubServer.requests.any { it.path == "/napp/store/goods/list/sale" && it.query["is_published"] == "0" })

        Screen.click("上架")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定上架该商品吗？") })
        // 发布 confirms the put-back.
        Screen.click("发布")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "商品已上架" })
        assertEquals("g2", StubServer.awaitRequest("/napp/store/goods/publish").json["goods_id"])
        // g2's record goes from 3 to 2, matching g1's on-sale value.
        assertEquals(2, (StubServer.store.find(ProductRoutes.GOODS, "g2")!!["publish_status"] as Number).toInt())
        // The 未上架 tab reloads without g2 and shows its empty text.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("半身立绘") && Screen.shows("暂无未上架商品") })
    }

    @Test
    fun goodsFailingAuditAreDeletedButGoodsBackOnSaleElsewhereAreRefused() {
        // g4 has publish_status 4 and audit_status 3; the 未上架 tab lists it alongside g2.
        goods("g4", "违规插画", "7", publishStatus = 4, auditStatus = 3)
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像") })
        Screen.click("未上架")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("违规插画") && Screen.shows("半身立绘") })

        // Put back on sale elsewhere after the list loaded: the stand-in refuses and the list stays.
        StubServer.store.update(ProductRoutes.GOODS, "g2", mapOf("publish_status" to 2))
        Screen.click("上架")
        assertTrue(Screen.idleUntil { Screen.shows("确定上架该商品吗？") })
        Screen.click("发布")
        // The server answers 该商品已在售 because the record already holds 2.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "该商品已在售" })
        // g2 stays listed after the refusal.
        assertTrue(Screen.shows("半身立绘"))

        Screen.click("删除")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定删除该商品吗？") })
        // The card's 删除 is still on screen under the dialog, so clickLast picks the dialog's
        // button.
        Screen.clickLast("删除")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "商品已删除" })
        assertEquals("g4", StubServer.awaitRequest("/napp/store/goods/delete").json["goods_id"])
        // Deleting removes the record from the store entirely.
        assertEquals(null, StubServer.store.find(ProductRoutes.GOODS, "g4"))
        // The list reloads without g4.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("违规插画") })
    }
}
