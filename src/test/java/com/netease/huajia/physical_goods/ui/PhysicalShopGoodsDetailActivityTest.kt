/*
 * Drives the shop goods detail screen end to end under Robolectric. Each test seeds goods 51 into
 * the stub server's store and reaches the detail by tapping its card on the TRADES fragment's 实物
 * page. It then builds the activity from the intent that tap started. openFromTrades captures that
 * intent and closes the fragment host. open builds the activity and records its controller in
 * opened, so tearDown can end every activity a test started and clear the session. Between steps,
 * tests delete, update or re-insert the store's goods record to steer what the screen's next load
 * receives.
 */
package com.netease.huajia.physical_goods.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import android.os.Looper
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import com.netease.huajia.watermark.ui.WatermarkActivityTest.AlbumStore
import java.time.Duration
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import ralvibex.GoodsPayType
import ralvibex.RalvoTroPayArgs
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.PhysicalRoutes
import tabs.TradesFragment

/** The shop goods detail, opened from the TRADES tab's 实物 page by a goods card, against the stand-in's goods. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PhysicalShopGoodsDetailActivityTest {

    /**
     * Every controller built by open, kept so tearDown can take each one through pause, stop and
     * destroy.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        // The stub server starts before anything asks it for data.
        StubServer.start()
        // runBlocking makes the config fetch finish before setUp returns, so it is in place before
        // any screen is built.
        runBlocking { ConfigRepository.fetchConfig() }
        // Goods 51 with 10 in stock, sold by uid 9; tests that need another state update, delete
        // or re-insert this record.
        goods("51", "亚克力立牌", stock = 10, seller = "9")
    }

    @After
    fun tearDown() {
        // Ends each recorded activity in lifecycle order, pause before stop before destroy.
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        // Clears the session so the next test starts logged out, whatever this one set.
        LoginManager.setSession(null)
    }

    /**
     * Inserts one goods record in the shape the detail reads. Price 1990 is shown as 19.9, and the
     * stock shows as 剩<stock>件. The seller's name is 店家 plus its uid, which is how tests match the
     * seller text. Its two gallery images make the pager read 1/2. Re-inserting an id after a
     * delete brings that goods back with the new stock.
     */
    private fun goods(id: String, name: String, stock: Int, seller: String) {
        StubServer.store.insert(
            PhysicalRoutes.GOODS,
            mapOf(
                "id" to id, "name" to name, "price" to 1990, "stock" to stock, "sold_count" to 5,
                "cover_image" to mapOf("file_url" to "https://img.example/$id.png", "file_width" to 600, "file_height" to 800),
                "user" to mapOf("uid" to seller, "name" to "店家$seller", "avatar" to ""),
                "stock_limit_desc" to mapOf("title" to "限量", "value" to "剩${stock}件", "subject_color" to null), "sales_icon" to null,
                "shop_goods_images" to listOf(mapOf("file_url" to "https://img.example/$id-1.png"), mapOf("file_url" to "https://img.example/$id-2.png")),
                "description" to "双面印刷", "intro_images" to listOf(mapOf("file_url" to "https://img.example/$id-intro.png")),
                "sku" to mapOf("id" to "sku$id", "params" to mapOf("attr" to listOf(mapOf("title" to "尺寸", "value" to "椭圆"))), "goods_category" to null),
            ),
        )
    }

    /** TRADES → 实物 → the goods card: the intent it starts. */
    private fun openFromTrades(name: String): Intent {
        // The TRADES fragment gets both arguments null; its host activity is kept to read the
        // intent the card tap starts.
        val host = Screen.showFragment(TradesFragment().apply { arguments = TradesFragment.createArguments(null, null) })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("实物") })
        Screen.click("实物")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(name) })
        // Lets a further second of main-looper time pass before the tap, so work posted with a
        // delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.tap(name)
        // peekNextStartedActivity waits without consuming the intent; the next line then takes it
        // with nextStartedActivity.
        assertTrue(Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        // The fragment host is closed once the intent is taken, before the caller builds the
        // detail.
        return shadowOf(host).nextStartedActivity.also { Screen.closeShown() }
    }

    /**
     * setup drives the activity through create, start and resume; the controller is recorded for
     * tearDown.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(PhysicalShopGoodsDetailActivity::class.java, intent).setup().also { opened += it }.get()

    @Test
    fun aCardInTradesOpensTheGoodsWithItsPriceImagesAndOptions() {
        val intent = openFromTrades("亚克力立牌")
        assertEquals(PhysicalShopGoodsDetailActivity::class.java.name, intent.component!!.className)

        open(intent)

        // Checks four texts on the built page. The stored price 1990 shows as 19.9, and the pager
        // reads 1/2 for the two gallery images. The sku's single attr shows as title：value.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && Screen.shows("19.9") && Screen.shows("1/2") && Screen.shows("尺寸：椭圆") })
        assertTrue(Screen.dump(), Screen.shows("剩10件") && Screen.shows("店家9") && Screen.shows("双面印刷") && Screen.shows("商品介绍") && Screen.shows("立即购买"))
        // The detail load must ask for the id the card's intent carried.
        assertEquals("51", StubServer.awaitRequest("/napp/physical/shop/goods/detail").query["shop_goods_id"])
    }

    @Test
    fun buyStartsThePayScreenAndAPaidReturnReloadsTheGoodsOrKeepsItWhenRefused() {
        // An account row for sid-7, matching the session below, makes the buyer uid 7 rather than
        // the seller 9, so the buy button shows.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "")),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        val page = open(openFromTrades("亚克力立牌"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即购买") })

        Screen.click("立即购买")

        // Buying starts the pay screen without a request code, so nextStartedActivity finds it.
        val pay = shadowOf(page).nextStartedActivity
        assertEquals("com.netease.huajia.physical_goods.ui.RalvoTroPayActivity", pay.component!!.className)
        // The pay args name this goods as GoodsPayType.RalvoTro("51").
        assertEquals(GoodsPayType.RalvoTro("51"), ActivityNavigator.getArgs<RalvoTroPayArgs>(pay)!!.goodsPayType)

        // Paid, but the reload is refused: what is shown stays and a toast says why.
        StubServer.store.delete(PhysicalRoutes.GOODS, "51")
        // The goods was deleted before the paid result arrives, so the reload fails. The test then
        // expects the 商品不存在 toast while the page keeps what it showed.
        shadowOf(page).receiveResult(pay, Activity.RESULT_OK, paid())
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "商品不存在" })
        assertTrue(Screen.dump(), Screen.shows("亚克力立牌") && Screen.shows("立即购买"))

        // Paid again, the goods now sold out: the reload shows the notice, and the button says so instead of buy.
        goods("51", "亚克力立牌", stock = 0, seller = "9")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Screen.click("立即购买")
        // The second pay intent is taken and answered with the same paid result.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivity, Activity.RESULT_OK, paid())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品已售罄") })
        // Once sold out, the buy label is gone, replaced by the 商品已售罄 notice.
        assertFalse(Screen.shows("立即购买"))
    }

    /**
     * A result intent holding BooleanResult(true) through ActivityNavigator; the tests send it
     * with RESULT_OK as a paid return.
     */
    private fun paid() = Intent().also { ActivityNavigator.putResult(it, BooleanResult(true)) }

    @Test
    fun theOptionsCapacityAndAssuranceRowsOpenTheirSheets() {
        // Extras drive the two rows. The capacity row shows show_title and shipping_fee_title
        // joined by a space, and the assurance row shows show_title_list joined by " · ".
        StubServer.store.update(PhysicalRoutes.GOODS, "51", mapOf("extras" to mapOf(
            "capacity_and_delivery_time_desc" to mapOf("show_title" to "48小时内发货", "shipping_fee_title" to "包邮", "title" to "产能与发货", "image" to mapOf("file_url" to "https://img.example/cap.png")),
            "server_assurance_desc" to mapOf("show_title_list" to listOf("正品保障", "破损包赔"), "title" to "服务说明", "content_list" to listOf(mapOf("title" to "破损包赔", "content" to "收货破损可申请补发"))),
        )))
        open(openFromTrades("亚克力立牌"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("48小时内发货 包邮") && Screen.shows("正品保障 · 破损包赔") })

        // Tapping the options row opens the 商品参数 sheet.
        Screen.click("尺寸：椭圆")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品参数") })
        Screen.click("48小时内发货 包邮")
        // Each row's tap shows its own sheet in place of the last.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("产能与发货") && !Screen.shows("商品参数") })
        Screen.click("正品保障 · 破损包赔")
        // The assurance sheet shows its title and each content_list entry's content.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("服务说明") && Screen.shows("收货破损可申请补发") })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the card is drawn into the saved image
    fun shareShowsTheCardWithItsSheetWhoseSaveKeepsTheCardInTheAlbum() {
        // share_url in extras is what the share card is built from.
        StubServer.store.update(PhysicalRoutes.GOODS, "51", mapOf("extras" to mapOf("share_url" to "https://share.example/goods/51")))
        // AlbumStore is shared state, so it is emptied before this test records into it.
        AlbumStore.saved.clear()
        AlbumStore.bytes.reset()
        // The content provider is registered at MediaStore's authority, so the screen's album
        // insert lands in AlbumStore.saved.
        Robolectric.setupContentProvider(AlbumStore::class.java, MediaStore.AUTHORITY)
        val page = open(openFromTrades("亚克力立牌"))
        // Writes opened on the images Uri with id 1 go into AlbumStore.bytes, where the saved
        // image's size is checked.
        shadowOf(page.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), AlbumStore.bytes)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("分享") })

        Screen.click("分享")
        // The card shows twice once placed: its measured copy and the card drawn into the image.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "扫码查看" } == 2 })
        // The sheet's actions (WeChat, Weibo, save) have hidden labels: save is the sheet's last tappable thing.
        val sheet = generateSequence(listOf(Screen.windows().last())) { level -> level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }
            .flatten().filterIsInstance<ViewRootForTest>().first()
        // The sheet's Compose root is found by walking the topmost window level by level. nodes
        // then flattens its unmerged semantics tree depth first, parent before children, so the
        // last node with an OnClick is the save action.
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        nodes(sheet.semanticsOwner.unmergedRootSemanticsNode).last { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()

        // Waits until exactly one album row is saved and some bytes were written.
        assertTrue(Screen.idleUntil { AlbumStore.saved.size == 1 && AlbumStore.bytes.size() > 0 })
        // The saved row's MIME type must be image/jpeg.
        assertEquals("image/jpeg", AlbumStore.saved.single().getAsString(MediaStore.MediaColumns.MIME_TYPE))
    }

    @Test
    fun theSellerManagesHisGoodsInsteadOfBuying() {
        // A session for uid 9, the same uid as the goods' seller, turns the buy button into 管理商品.
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "店家9", null, "", false), null))

        open(openFromTrades("亚克力立牌"))

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("管理商品") })
        assertFalse(Screen.shows("立即购买"))
    }

    @Test
    fun anUnknownGoodsIsRefusedWithARetry() {
        // The intent is taken while the goods exists, then the goods is deleted, so the detail
        // opens on an id the server no longer has.
        val intent = openFromTrades("亚克力立牌")
        StubServer.store.delete(PhysicalRoutes.GOODS, "51")

        open(intent)

        // The page shows the server's 商品不存在 with a 重试 button and no buy action.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品不存在") && Screen.shows("重试") })
        assertFalse(Screen.shows("立即购买"))
    }
}
