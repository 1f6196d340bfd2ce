/*
 * Tests the product detail page for goods 41, opened three ways. These are a tap in
 * ProductFilterResultActivity's list, a product link through DeepLinkNavigator, and
 * ProductDetailNavigator's intent. The page covers collecting and uncollecting, folders, buying,
 * signed-out handling and age limits. Goods taps are real touch events dispatched through node and
 * tap, which search the unmerged semantics of every Compose root. page and checkout hold the built
 * controllers so tearDown can destroy them. Checks read both the screen and StubServer's store and
 * recorded requests.
 */
package com.netease.huajia.product_detail.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.category.OtherCategory
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.collection.ui.CollectedFolderDetailActivity
import coreui.CoreActivity
import app.filter5.WorkListType
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.CollectionNav
import app.route.ProductDetailNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.home_products.ui.filter.ProductFilterResultActivity
import com.netease.huajia.product_order_preview.ConfirmOrderActivity
import com.netease.huajia.testing.Screen
import filter3.FilterConfigWrapper
import filter3.UnifiedFilterSelectedData
import java.time.Duration
import kotlinx.coroutines.runBlocking
import order.preview.args.OrderPreviewArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CollectedFolderDetailRoutes
import stubserver.routes.CollectedFolderRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.RealNameAuthRoutes
import stubserver.routes.StoreRoutes

/** A product's page, opened by class name from a TRADES goods list, against the stand-in's goods. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // The price 8050 is in cents and the page is expected to show ¥80.5. The seller is uid 9,
        // which the last buying test signs in as to see its own goods.
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf(
                "id" to "41", "name" to "Q版头像", "price" to 8050L, "sold_count" to 2, "sales_desc" to "已售2",
                "description" to "含两次修改", "cover_image" to mapOf("file_url" to "https://img.example/41.png"),
                "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to "https://img.example/9.png"),
            ),
        )
    }

    /**
     * Both are null until a test builds them. tearDown destroys only what was built, checkout
     * before page.
     */
    private var page: ActivityController<ProductDetailActivity>? = null
    private var checkout: ActivityController<ConfirmOrderActivity>? = null

    @After
    fun tearDown() {
        LoginManager.setSession(null)
        checkout?.pause()?.stop()?.destroy()
        page?.pause()?.stop()?.destroy()
    }

    private fun signIn() {
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    /** Taps the product in the all-filter result page (a TRADES goods list) and opens the intent it starts. */
    private fun openFromGoodsList() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Starting from the application context only records the intent. The next line builds the
        // list activity from it.
        ProductFilterResultActivity.start(
            app,
            ProductFilterResultActivity.FilterPageArgs("筛选结果", WorkListType.ALL, FilterConfigWrapper(emptyList(), emptyList()), UnifiedFilterSelectedData.empty(), null, null),
        )
        val list = Robolectric.buildActivity(ProductFilterResultActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertTrue(Screen.idleUntil { Screen.shows("Q版头像") })
        // The item ignores taps within half a second of the device clock's start (its throttle).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A semantics click action would bypass the item's own gesture detector, so a real touch
        // is sent instead.
        tap("Q版头像")
        assertTrue(Screen.idleUntil { shadowOf(list.get()).peekNextStartedActivity() != null })
        val intent = shadowOf(list.get()).nextStartedActivity
        // The list is destroyed before the page is built, so its windows are not searched later.
        list.pause().stop().destroy()
        open(intent)
    }

    /** The Compose node showing exactly [text], with the view that holds it. */
    private fun node(text: String): Pair<ViewRootForTest, SemanticsNode>? {
        // Walks the window views one level at a time; ifEmpty returns null to end the sequence
        // once a level has no children. Flattening the levels gives every view breadth-first.
        val views = generateSequence(Screen.windows()) { level -> level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) } }.ifEmpty { null } }.flatten()
        // Returns the first Compose root that has a node whose text equals the given text exactly,
        // paired with that node.
        return views.filterIsInstance<ViewRootForTest>().firstNotNullOfOrNull { root ->
            nodes(root.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { n ->
                n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
            }?.let { root to it }
        }
    }

    /** A finger's tap on the text's middle: the goods item takes taps through its own gesture detector. */
    private fun tap(text: String) {
        node(text)?.let { (root, node) ->
            val view = root.view
            // The centre of the node's bounds, in the root's coordinates, is where both events
            // land on the root view.
            val at = node.boundsInRoot.center
            val time = SystemClock.uptimeMillis()
            // Both events share the same down time, and the up event comes 50 ms after the down.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
            return
        }
        // This is reached only when no node matched, and it fails with the current screen dump.
        error("'$text' is not on screen:\n${Screen.dump()}")
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun open(intent: Intent) {
        page = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup()
    }

    /** A signed-in user 7 with a folder of their own and one of another user's. */
    private fun foldersOfUserSeven() {
        // The folder selector's list footer turns its spinner without end: frames are run by hand.
        ShadowChoreographer.setPaused(true)
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        // Folder 71 belongs to user 7 and folder 72 to user 9. The selector is expected to list
        // only 71.
        for ((id, name, uid) in listOf(Triple("71", "头像收藏", "7"), Triple("72", "别人的收藏夹", "9"))) {
            StubServer.store.insert(
                CollectedFolderRoutes.FOLDERS,
                mapOf("id" to id, "name" to name, "public_status" to 1, "goods_count" to "0", "cover_images" to emptyList<Any>(), "user" to mapOf("uid" to uid, "name" to "", "avatar" to "")),
            )
        }
        signIn()
    }

    @Test
    fun aCollectedProductGoesIntoOneOfTheUsersFoldersFromTheSnackbar() {
        foldersOfUserSeven()
        openFromGoodsList()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师九") })
        Screen.click("收藏")
        assertTrue(Screen.idleUntil { Screen.shows("收藏成功") })
        Screen.click("加入收藏夹")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像收藏") })
        assertFalse(Screen.shows("别人的收藏夹"))

        Screen.click("头像收藏")
        assertTrue(Screen.idleUntil { Screen.shows("已加入「头像收藏」") })
        // A folder's goods are keyed as folder id, slash, goods id.
        assertTrue(StubServer.store.find(CollectedFolderDetailRoutes.FOLDER_GOODS, "71/41") != null)
        // The snackbar of a folder opens that folder's page.
        Screen.click("已加入「头像收藏」")
        assertTrue(Screen.idleUntil { shadowOf(page!!.get()).peekNextStartedActivity() != null })
        val started = shadowOf(page!!.get()).nextStartedActivity
        assertEquals(CollectedFolderDetailActivity::class.java.name, started.component!!.className)
        // The typed getParcelableExtra(String) is deprecated. The argument is read from the _arg
        // extra.
        @Suppress("DEPRECATION")
        assertEquals("71", started.getParcelableExtra<CollectionNav.CollectedFolderDetailArgs>("_arg")!!.folderId)
    }

    @Test
    fun goodsListOpensTheProductsPageWhereItIsCollectedAndUncollected() {
        signIn()
        openFromGoodsList()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("¥80.5") && Screen.shows("画师九") && Screen.shows("含两次修改") })
        // The detail request must ask for goods_id 41.
        assertEquals("41", StubServer.awaitRequest("/napp/store/goods/detail").query["goods_id"])

        Screen.click("收藏")
        assertTrue(Screen.idleUntil { Screen.shows("已收藏") })
        // A follow is stored under the session id, slash, the goods id, so sid-7/41 belongs to
        // user 7.
        assertTrue(StubServer.store.find(StoreRoutes.GOODS_FOLLOWS, "sid-7/41") != null)

        Screen.click("已收藏")
        assertTrue(Screen.idleUntil { !Screen.shows("已收藏") })
        assertNull(StubServer.store.find(StoreRoutes.GOODS_FOLLOWS, "sid-7/41"))
    }

    @Test
    fun aProductLinkOpensThePageWithTheCollectedStateAndASignedOutCollectIsRefused() {
        // A follow is stored before the page opens, so the page should start out as 已收藏.
        StubServer.store.insert(StoreRoutes.GOODS_FOLLOWS, mapOf("id" to "sid-7/41", "sid" to "sid-7", "goods_id" to "41"))
        signIn()
        // A link through the app's own router, as a VIEW intent or a web page hands it over.
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://product?id=41")
        open(shadowOf(host).nextStartedActivity)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已收藏") })

        // The session is cleared after the page has loaded, so the uncollect tap goes out with no
        // session.
        LoginManager.setSession(null)
        Screen.click("已收藏")
        // The stand-in refuses with the login-required code, which the app answers with its own message.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "登录超时，请重新登录" })
        assertTrue(Screen.shows("已收藏"))
        // Both the label and the stored follow are unchanged after the refusal.
        assertTrue(StubServer.store.find(StoreRoutes.GOODS_FOLLOWS, "sid-7/41") != null)
    }

    @Test
    fun signedOutThePageOpenedFromTheGoodsListStaysOpenWithNoHomeStart() {
        openFromGoodsList()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即购买") })
        // Back from another screen, it resumes again; the home broadcast of a resume would start home (single-task,
        // which closes the page).
        page!!.pause().resume()
        Screen.idleUntil(500)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Drains every intent the application recorded and keeps the class names, so the failure
        // message lists them all.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(started.toString(), MainActivity::class.java.name in started)
        assertFalse(page!!.get().isFinishing)
    }

    @Test
    fun aProductTheServerDoesNotHoldShowsItsMessage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Goods 99 was never stored, so the page should show 商品不存在.
        open(ProductDetailNavigator.buildProductDetailIntent(app, "99", OtherCategory("test"), false, null, null))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品不存在") })
    }

    /** A signed-in buyer's 立即购买 on the page opened from the goods list: the checkout it starts for a result. */
    private fun buy(): Intent {
        // The account for sid-7 is stored before sign-in.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        signIn()
        openFromGoodsList()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即购买") })
        // Launches for a result are kept in one list for all activities: drained so the page's own come next.
        while (shadowOf(page!!.get()).nextStartedActivityForResult != null) Unit
        Screen.click("立即购买")
        assertTrue(Screen.idleUntil { shadowOf(page!!.get()).peekNextStartedActivityForResult() != null })
        // The checkout request is removed from the shadow and its intent is returned for the
        // caller to check or build.
        return shadowOf(page!!.get()).nextStartedActivityForResult.intent
    }

    @Test
    fun buyingOpensTheCheckoutWithTheStandInsPreviewOfTheGoods() {
        val started = buy()
        assertEquals(ConfirmOrderActivity::class.java.name, started.component!!.className)
        val preview = ActivityNavigator.getArgs<OrderPreviewArgs>(started)!!.orderPreviewResponse
        // The preview must carry goods 41, its name, seller 9 and the same 8050 cents that setUp
        // stored.
        assertEquals(listOf("41", "Q版头像", "9", 8050L), listOf(preview.product.productId, preview.product.name, preview.seller.uid, preview.payOrderInfo.moneyCents))
        assertEquals("41", StubServer.awaitRequest("/napp/store/order/preview").query["goods_id"])
    }

    @Test
    fun buyingSignedOutOpensTheLoginPageAndOwnGoodsOfferNoBuying() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        open(ProductDetailNavigator.buildProductDetailIntent(app, "41", OtherCategory("test"), false, null, null))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即购买") })
        Screen.click("立即购买")
        assertTrue(Screen.idleUntil { shadowOf(page!!.get()).peekNextStartedActivity() != null })
        assertEquals("com.netease.huajia.login.LoginActivity", shadowOf(page!!.get()).nextStartedActivity.component?.className)
        // A signed-out tap goes straight to login, and the order preview is never requested.
        assertFalse(StubServer.requests.any { it.path == "/napp/store/order/preview" })

        page!!.pause().stop().destroy()
        // The user is now signed in as uid 9, the seller of goods 41, and the page should offer no
        // 立即购买.
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        open(ProductDetailNavigator.buildProductDetailIntent(app, "41", OtherCategory("test"), false, null, null))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("含两次修改") })
        assertFalse(Screen.shows("立即购买"))
    }

    @Test
    fun goodsWithAnAgeLimitAreRefusedOnPayingWithTheRealNameGuideOrTheAgeTip() {
        // age_limit 18 is added to goods 41 before buying.
        StubServer.store.update(ProductRoutes.GOODS, "41", mapOf("age_limit" to 18))
        checkout = Robolectric.buildActivity(ConfirmOrderActivity::class.java, buy()).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("去支付") })
        Screen.click("我已阅读并同意")
        // The pay button takes one tap in 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("去支付")
        // No real name: the guide, whose action opens the real-name auth.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("该商品需完成实名认证后购买") })
        Screen.click("去实名认证")
        // With no real-name record stored yet, 去实名认证 starts AuthActivity.
        assertEquals("com.netease.huajia.ui.settings.auth.AuthActivity", shadowOf(checkout!!.get()).nextStartedActivity.component!!.className)

        // A real name whose ID number says 16: the age tip.
        val birthYear = java.time.Year.now().value - 16
        StubServer.store.insert(RealNameAuthRoutes.REALNAME_APPLICATIONS, mapOf("id" to "7", "status" to 3, "idcard_no" to "110101${birthYear}01011234"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("去支付")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("该商品仅向18周岁以上的用户出售") && Screen.shows("我知道了") })
        // Both refusals happen before any order is written.
        assertTrue(StubServer.store.select(ProductOrderRoutes.ORDERS) { true }.isEmpty())
    }
}
