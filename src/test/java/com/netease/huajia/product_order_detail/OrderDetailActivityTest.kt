/*
 * Robolectric tests for the bought order's detail page. Each test opens it through
 * openDetailFromBoughtList, which uses OrderRoutes to open the station, taps the order's row and
 * builds the detail activity from the intent that tap starts. setUp seeds the buyer account sid-7,
 * order o1 between uid 7 and uid 8, a session and config. Every built controller is added to
 * opened, and tearDown destroys them newest first. clickables walks every window's views down to
 * Compose roots and collects clickable semantics nodes, which lets tests reach icons and menu
 * items that have no text. The tests cover loading, the quick menu's copy, consult and help items,
 * uploading a file, price details and the appeal guide.
 */
package com.netease.huajia.product_order_detail

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.order.detail.OrderDetailViewModel
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.OrderRoutes
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.product_order_list.ui.OrderStationActivity
import com.netease.gapd.qiyukf.ui.QiYuLauncherActivity
import com.netease.huajia.testing.Screen
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity
import java.io.File
import java.util.Base64
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CommonRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes

/** A bought order's detail, opened by its row in the bought list as the app opens it, against the stand-in's order. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {

    /**
     * Holds controllers in the order they were built; tearDown reverses it so later screens are
     * destroyed before the screens that started them.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        // Buyer uid 7 matches the session, so the order appears in the bought list with the
        // artist's name 画师八.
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
        openDetailFromBoughtList()
        assertTrue(Screen.texts().toString(), Screen.shows("头像约稿"))
        // The detail page loads from the workstation endpoint, passing order_id o1.
        assertTrue(StubServer.requests.any { it.path == "/napp/store/order/detail/workstation" && it.param("order_id") == "o1" })
    }

    @Test
    fun topEndIconOpensTheQuickMenuWhoseConsultItemOpensTheFeedbackPreCheck() {
        val detail = openDetailFromBoughtList()
        // The top-end icon: the page's only clickable icon with an empty description
        clickables().last { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }.click()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("复制订单号") })
        // The menu's window: the copy item, then consult and help (their names hidden, empty)
        val items = clickables(latestWindowOnly = true).takeLast(3)
        // The copy item is recognised by its test tag, because its neighbours carry empty names.
        assertEquals(Screen.dump(), "复制订单号", items[0].config.getOrNull(SemanticsProperties.TestTag))
        // The second of the three items is consult.
        items[1].click()
        Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null }
        // Compared by class name as a string, since the feedback activity class is not imported
        // here.
        assertEquals("com.netease.huajia.feedback.ui.FeedbackPreCheckActivity", shadowOf(detail).nextStartedActivity?.component?.className)
    }

    @Test
    fun theQuickMenusCopyItemCopiesTheOrderId() {
        val detail = openDetailFromBoughtList()
        clickables().last { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }.click()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("复制订单号") })
        clickables(latestWindowOnly = true).takeLast(3)[0].click()
        // Copying starts no activity to wait for, so the test waits a fixed time.
        Screen.idleUntil(500)
        val clip = (detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertEquals("o1", clip?.getItemAt(0)?.text?.toString())
        // A null result means copying started no activity.
        assertNull(shadowOf(detail).nextStartedActivity?.component?.className)
    }

    @Test
    fun helpOpensTheCustomerServiceStandInForTheUserAndAGuestIsRefused() {
        val detail = openDetailFromBoughtList()
        clickables().last { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }.click()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("复制订单号") })
        // The last clickable in the menu window is help.
        clickables(latestWindowOnly = true).last().click()
        Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null }
        val launcherIntent = shadowOf(detail).nextStartedActivity
        assertEquals(QiYuLauncherActivity::class.java.name, launcherIntent?.component?.className)

        // The launcher is built by hand from its intent and is expected to start the chat activity
        // in turn.
        val launcher = Robolectric.buildActivity(QiYuLauncherActivity::class.java, launcherIntent).setup().also { opened += it }.get()
        assertTrue(Screen.idleUntil { shadowOf(launcher).peekNextStartedActivity() != null })
        val chat = shadowOf(launcher).nextStartedActivity
        assertEquals(ServiceMessageActivity::class.java.name, chat.component?.className)
        Robolectric.buildActivity(ServiceMessageActivity::class.java, chat).setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.shows("在线客服"))

        // A guest (a session the server doesn't know) is refused: the app signs out, says so, and the launcher closes.
        LoginManager.setSession(Session("csrf", "sid-guest", User("0", "游客", null, "", false), null))
        // Reuses the same launcher intent, now under a session the server does not know.
        val refused = Robolectric.buildActivity(QiYuLauncherActivity::class.java, launcherIntent).setup().also { opened += it }.get()
        assertTrue(Screen.idleUntil { refused.isFinishing })
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast())
        // Drains every intent the refused launcher started, stopping at the first null.
        val started = generateSequence { shadowOf(refused).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(started.toString(), ServiceMessageActivity::class.java.name in started)
    }

    @Test
    fun sellerUploadsAFileFromTheAlbumAndTheDetailListsIt() {
        // A second account, uid 8 with artist_auth_status 1, who is the artist on o1.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-8", "account" to mapOf("uid" to "8", "name" to "画师八", "avatar" to "", "artist_auth_status" to 1, "realname_auth_status" to 0)),
        )
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "画师八", null, "", false), null))
        // The artist reaches o1 through the sold list, and the page is ready once 上传作品 shows.
        val detail = openDetailFromBoughtList(OrderRoutes::openSoldOrders, "上传作品")
        Screen.click("上传作品")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拍照") && Screen.shows("从文件中选择") })
        Screen.click("从相册选择")
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        val picker = shadowOf(detail).nextStartedActivity
        // Writes a file named 成稿.png, decoded from the Base64 literal, into the activity's cache
        // dir so the picker result can point at a real path.
        val png = File(detail.cacheDir, "成稿.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        // Answers the picker as it would answer: a PhotoPickerResult under the "_result" extra
        // with the file's path and name.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))

        // The upload runs through several requests, so the wait is long (20 s) and the failure
        // message includes every request.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { StubServer.requests.any { it.path == "/napp/store/order/work/add" } })
        val page = ViewModelProvider(detail)[OrderDetailViewModel::class.java]
        // The page's view model must list the new file by name once the detail reloads.
        assertTrue(Screen.idleUntil(20_000) { page.orderDetail.value?.orderFiles.orEmpty().any { it.fileName == "成稿.png" } })
        // The order's store_work on the server holds exactly one entry, the uploaded file.
        val kept = (StubServer.store.find(ProductOrderRoutes.ORDERS, "o1")!!["store_work"] as List<*>).single() as Map<*, *>
        assertTrue(kept.toString(), kept["file_url"].toString().startsWith("https://img.example/"))
    }

    @Test
    fun orderPriceRowOpensThePriceDetail() {
        val urgent = mapOf("id" to "urgent", "content" to "加急", "amount" to 2000L)
        val goods = StubServer.store.find(ProductOrderRoutes.ORDERS, "o1")!!["goods"] as Map<*, *>
        // Adds price 10000 to the goods and one fixed add-on of 2000; together they match
        // result_price 12000 from setUp.
        StubServer.store.update(
            ProductOrderRoutes.ORDERS, "o1",
            mapOf("goods" to goods + ("price" to 10000L), "goods_added_service_data" to mapOf("fixed_items" to listOf(urgent), "doubled_items" to emptyList<Any>())),
        )
        openDetailFromBoughtList()
        // The row's label counts the add-ons: one fixed item and no doubled ones.
        Screen.click("1项增值服务")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("价格明细") && Screen.shows("加急") })
    }

    @Test
    fun appealOnTheInterferedBannerOpensTheBuyerGuide() {
        StubServer.store.update(ProductOrderRoutes.ORDERS, "o1", mapOf("guide" to mapOf("guide_title" to "卖家长时间未处理", "service_title" to "申请客服介入")))
        // The help question's key is the one the appeal guide looks up, so its title appears after
        // 申诉.
        StubServer.store.insert(CommonRoutes.HELP_QUESTIONS, mapOf("key" to "store_order_waiting", "title" to "卖家不回复怎么办", "link" to "https://help.example/1"))
        openDetailFromBoughtList()
        Screen.click("申诉")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("卖家不回复怎么办") })
    }

    /**
     * Defaults to the bought list and to waiting for the artist's name; the seller test passes the
     * sold list and 上传作品 instead.
     */
    private fun openDetailFromBoughtList(open: (Context) -> Unit = OrderRoutes::openBoughtOrders, shown: String = "画师八"): OrderDetailActivity {
        open(RuntimeEnvironment.getApplication())
        val station = Robolectric.buildActivity(
            OrderStationActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity,
        ).setup().also { opened += it }.get()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("头像约稿") })
        Screen.click("头像约稿")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The row tap may start the detail from the station or from the application context, so
        // both are checked.
        assertTrue(Screen.idleUntil { shadowOf(station).peekNextStartedActivity() != null || app.peekNextStartedActivity() != null })
        // Takes the station's intent when there is one and falls back to the application's.
        val intent = shadowOf(station).nextStartedActivity ?: app.nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, intent.component!!.className)

        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().also { opened += it }.get()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows(shown) })
        return detail
    }

    /** The clickable Compose nodes of every window, the latest window's last. */
    private fun clickables(latestWindowOnly: Boolean = false): List<SemanticsNode> {
        // Visits the view tree depth first, each parent before its children.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        // Only Compose hosts implement ViewRootForTest, so only their semantics trees are
        // searched.
        val roots = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
        return (if (latestWindowOnly) roots.takeLast(1) else roots)
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
    }

    private fun SemanticsNode.click() {
        // The click action's callback may be null, in which case nothing is invoked.
        config[SemanticsActions.OnClick].action?.invoke()
    }
}
