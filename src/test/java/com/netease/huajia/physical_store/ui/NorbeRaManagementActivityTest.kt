/*
 * Robolectric tests for the seller's shop management screen, opened from MINE's 实体店 entry or built
 * directly. setUp seeds four things: an account with create-center flags and a guide URL, four
 * goods that differ in owner, sale state and audit status, the session, and the config. The tests
 * then check what each tab lists and what the sale toggles send and store. Toggles are also
 * checked against the publish limit changed in StubServer's store. One test builds the import
 * selector on its own and checks that confirming with no order chosen is refused. The
 * choreographer stays paused unless a test turns it on, and tearDown closes anything
 * Screen.showFragment put up.
 */
package com.netease.huajia.physical_store.ui

import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import app.nav.ActivityNavigator
import app.nav.UnitArg
import app.physical.PhysicalGuidePrefs
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.route.NorbeRaRoutes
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.PhysicalRoutes

/** MINE's 实体店: the seller's shop goods on sale and off sale, the guide shown first, publishing, importing from an order. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class NorbeRaManagementActivityTest {
    /**
     * Each controller built here is added, so tearDown can take down whatever is still open.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        // The list's footer can turn its spinner without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        // StubServer must run before the inserts and before any request.
        StubServer.start()
        // The "sid-7" account carries the flags the MINE page reads for its create entries. It
        // also holds the guide URL that 实体店 must pass to the management screen.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf(
                "id" to "sid-7",
                "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "artist_auth_status" to 3, "realname_auth_status" to 0),
                "is_show_create_center" to true,
                "physical_shop_publish_explain_url" to "https://web.example/shop/guide",
            ),
        )
        // s1 is seller 7's, on sale and passed audit (1): the only goods the on-sale tab should
        // list.
        goods("s1", "亚克力立牌", "7", published = true, auditStatus = 1)
        // s2 is off sale and passed audit, so it is the one goods with a 上架 action.
        goods("s2", "吧唧徽章", "7", published = false, auditStatus = 1)
        // s3 is off sale with audit status 4. It is listed but offers no 上架.
        goods("s3", "镭射票根", "7", published = false, auditStatus = 4)
        // s4 belongs to seller 8 and must never show for seller 7.
        goods("s4", "别人的色纸", "8", published = true, auditStatus = 1)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Closes what Screen.showFragment showed before the activities are torn down.
        Screen.closeShown()
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /**
     * Every goods item costs 3500 with stock 9 and 2 sold, which gives the "库存9" and "已售2" texts.
     */
    private fun goods(id: String, name: String, uid: String, published: Boolean, auditStatus: Int) {
        StubServer.store.insert(
            PhysicalRoutes.GOODS,
            mapOf(
                "id" to id, "name" to name, "price" to 3500L, "stock" to 9, "sold_count" to 2, "user" to mapOf("uid" to uid),
                "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "is_published" to published, "audit_status" to auditStatus,
            ),
        )
    }

    private fun openFromMine(): NorbeRaManagementActivity {
        // MINE is shown as a fragment, so the started activity is read from its host.
        val host = Screen.showFragment(MineRouter.createFragment())
        // The wait runs to 20 seconds for the MINE page to show its 实体店 entry.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("实体店") })
        Screen.click("实体店")
        assertTrue(Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(NorbeRaManagementActivity::class.java.name, intent.component!!.className)
        // The guide URL in the launch args is the account's physical_shop_publish_explain_url.
        assertEquals("https://web.example/shop/guide", ActivityNavigator.getArgs<NorbeRaRoutes.NorbeRaManagementLaunchArgs>(intent)!!.guideUrl)
        return Robolectric.buildActivity(NorbeRaManagementActivity::class.java, intent).setup().also { opened += it }.get()
    }

    /**
     * Builds the screen directly with no guide URL.
     */
    private fun open(): NorbeRaManagementActivity {
        val intent = ActivityNavigator.createExtraIntent(
            ApplicationProvider.getApplicationContext(), NorbeRaManagementActivity::class.java.name, NorbeRaRoutes.NorbeRaManagementLaunchArgs(null),
        )
        return Robolectric.buildActivity(NorbeRaManagementActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun mineEntryShowsTheGuideThenTheSellersGoodsOnSaleAndTakesOneOffSale() {
        openFromMine()
        // The guide comes first until it is confirmed.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("知道了") })
        assertFalse(Screen.shows("亚克力立牌"))
        Screen.click("知道了")
        // Tapping 知道了 stores the confirmation in PhysicalGuidePrefs.
        assertTrue(PhysicalGuidePrefs.norbeRaGuideConfirmed)

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && Screen.shows("最多可同时在售 20 件商品") })
        assertTrue(Screen.shows("商品管理") && Screen.shows("未上架") && Screen.shows("库存9") && Screen.shows("已售2"))
        // Off sale and another seller's goods are not on the list.
        assertFalse(Screen.shows("吧唧徽章") || Screen.shows("别人的色纸"))
        // awaitRequest returns the list request; the on-sale tab asks with is_published "true".
        assertEquals("true", StubServer.awaitRequest("/napp/physical/shop/goods/list/sale").query["is_published"])

        Screen.click("下架")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "商品已下架" })
        // Taking s1 off sale sends its id as shop_goods_id in the JSON body.
        assertEquals("s1", StubServer.awaitRequest("/napp/physical/shop/goods/unpublish").json["shop_goods_id"])
        assertEquals(false, StubServer.store.find(PhysicalRoutes.GOODS, "s1")!!["is_published"])
        // With s1 gone, the on-sale tab shows its empty text.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("亚克力立牌") && Screen.shows("暂无在售商品") })
    }

    @Test
    fun theOffSaleTabPutsPassedGoodsBackUnlessTheLimitIsReached() {
        // Sets the prefs flag so the guide is skipped.
        PhysicalGuidePrefs.norbeRaGuideConfirmed = true
        // A limit of 1 with s1 already on sale makes the next 上架 exceed it.
        StubServer.store.obj(PhysicalRoutes.SHOP_SETTINGS)["publish_limit"] = 1
        open()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") })
        Screen.click("未上架")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("吧唧徽章") && Screen.shows("镭射票根") })
        // The off-sale tab lists with is_published "false".
        assertEquals("false", StubServer.requests.last { it.path == "/napp/physical/shop/goods/list/sale" }.query["is_published"])
        // Only goods that passed audit can be put on sale: one 上架 button for the two goods.
        assertEquals(Screen.texts().toString(), 1, Screen.texts().count { it == "上架" })

        // At the limit the stand-in refuses and the goods stay off sale. (The button ignores taps within its throttle of the clock's start.)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // s2's 上架 is tried at the limit.
        Screen.click("上架")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "在售商品已达上限" })
        // The refused s2 stays off sale in the store.
        assertEquals(false, StubServer.store.find(PhysicalRoutes.GOODS, "s2")!!["is_published"])

        // Raising the limit to 5 lets the same 上架 through; the clock moves again for the throttle.
        StubServer.store.obj(PhysicalRoutes.SHOP_SETTINGS)["publish_limit"] = 5
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("上架")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "商品已上架" })
        assertEquals(true, StubServer.store.find(PhysicalRoutes.GOODS, "s2")!!["is_published"])
        // s2 leaves the off-sale tab while s3, not passed, stays.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("吧唧徽章") && Screen.shows("镭射票根") })
    }

    @Test
    fun theImportSelectorAsksForAnOrderBeforeConfirming() {
        // The contract only builds the selector's intent here, so its result handler does nothing.
        val contract = object : PhysicalOrdersImportSelectorActivity.SelectorResultBase() {
            override fun onActivityResult(result: PhysicalOrdersImportSelectorActivity.SelectorResult?) = Unit
        }
        val intent = contract.createIntent(ApplicationProvider.getApplicationContext(), UnitArg)
        // The selector's window is the bottom sheet's dialog over an empty activity: it is laid out on the choreographer's frames.
        ShadowChoreographer.setPaused(false)
        // The selector is built straight from the contract's intent, without a caller activity.
        val selector = Robolectric.buildActivity(PhysicalOrdersImportSelectorActivity::class.java, intent).setup().also { opened += it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从订单选择") && Screen.shows("确定") })

        // Confirming without a choice only asks for one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("确定")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请选择订单" })
        // The refused confirm starts no activity.
        assertTrue(shadowOf(selector).peekNextStartedActivity() == null)
    }
}
