/*
 * Robolectric tests for the screen that imports several picked orders into a closet as its goods.
 * ClosetImportFlow stores orders and opens a closet detail and its order selector, recording each
 * controller in the opened list. openImport picks both stored orders and taps 下一步. It then builds
 * the import screen from the intent the selector started for a result, and the tests drive that
 * screen. The checks cover the body of the batch_create request, the validation toasts, the
 * confirmation on back, the price cap and picking a cover from an order's files. Results go back
 * along import, selector and detail through receiveResult, and tearDown destroys the screens in
 * reverse order before draining started intents left app-wide.
 */
package com.netease.huajia.closet.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.route.OrderNavigator2
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.product_order_detail.ProductOrderFilesSelectorActivity
import com.netease.huajia.testing.Screen
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ClosetRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.ProfileRoutes

/** Several orders picked in a closet's import go to the multiple import, which makes them the closet's goods. */
@RunWith(RobolectricTestRunner::class)
class ClosetOrdersMultipleImportActivityTest {
    /**
     * The application context is read afresh on each use and not held in a field.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Holds each opened controller in launch order for tearDown. Tests that close screens early
     * also remove them here, so tearDown does not destroy them a second time.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        // The account row keyed by sid and the user row both tie uid 7 to sid-7, matching the
        // session set below.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The tests below expect these orders to have a price of 12340, files f-o1 and f-o2, and
        // o2's cover image.
        ClosetImportFlow.order("o1", "星空头像")
        ClosetImportFlow.order("o2", "角色立绘")
    }

    @After
    fun tearDown() {
        // Reversed, so each screen is destroyed before the ones beneath it that opened it.
        opened.reversed().forEach { it.pause().stop().destroy() }
        // Launches for a result are also kept app-wide: left there, a later test would take them as its own.
        while (shadowOf(app).nextStartedActivity != null) continue
        // Screen.closeShown is called after the activities are destroyed.
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /** The closet detail's import, both orders picked, 下一步: the multiple import that starts. */
    private class Opened(val detail: ClosetDetailActivity, val detailRequest: Intent, val selector: OrderSelectorActivity, val selectorRequest: Intent, val import: ClosetOrdersMultipleImportActivity)

    /**
     * Both picks are needed, because the selector starts this screen only once more than one order
     * is picked.
     */
    private fun openImport(): Opened {
        val (detail, detailRequest, selector) = ClosetImportFlow.openSelector(app, opened)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("星空头像") && Screen.shows("角色立绘") })
        Screen.click("星空头像")
        Screen.click("角色立绘")
        Screen.clickLast("下一步")
        /**
         * The import screen is launched for a result, so it is read from the for-result queue, and
         * its intent is kept for the receiveResult hop back to the selector.
         */
        val started = checkNotNull(shadowOf(selector).nextStartedActivityForResult) { "two orders opened nothing" }
        assertEquals(ClosetOrdersMultipleImportActivity::class.java.name, started.intent.component!!.className)
        val import = ClosetImportFlow.open(opened, ClosetOrdersMultipleImportActivity::class.java, started.intent)
        /**
         * The button's text carries the number of orders being imported, 2 here.
         */
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("导入 (2)") })
        return Opened(detail, detailRequest, selector, started.intent, import)
    }

    @Test
    fun twoPickedOrdersBecomeTheClosetsGoodsAndTheDetailShowsThem() {
        val flow = openImport()
        val import = flow.import
        // The orders' names, and their prices rounded down to the ten cents.
        assertTrue(Screen.shows("星空头像") && Screen.shows("角色立绘") && Screen.shows("123.4"))
        Screen.clickLast("导入 (2)")

        assertTrue(Screen.idleUntil { import.isFinishing })
        val sent = StubServer.awaitRequest("/napp/showcase/item/batch_create")
        // c1 is the closet whose detail ClosetImportFlow opened, so the goods go to that closet.
        assertEquals("c1", sent.json["showcase_id"])
        // Each item in the body is a JSON object, read here as a map.
        val items = (sent.json["items"] as List<*>).map { it as Map<*, *> }
        assertEquals(listOf("星空头像", "角色立绘"), items.map { it["name"] })
        // The items keep the order in which the orders were picked, o1 then o2.
        assertEquals(listOf("o1", "o2"), items.map { it["order_id"] })
        // The price goes out in hundredths, so 123.4 is sent as 12340.
        assertEquals(12340, (items[0]["price"] as Number).toInt())
        // The server stored one goods row for each imported order.
        assertEquals(2, StubServer.store.select(ClosetRoutes.GOODS) { it["showcase_id"] == "c1" }.size)

        // The true result goes back through the selector to the detail, which reloads its goods.
        shadowOf(flow.selector).receiveResult(flow.selectorRequest, shadowOf(import).resultCode, shadowOf(import).resultIntent)
        assertTrue(Screen.idleUntil { flow.selector.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(flow.selector).resultCode)
        // Goods list requests are counted before the detail gets its result, so the check after it
        // sees only a reload caused by that result.
        val goodsAsked = StubServer.requests.count { it.path == "/napp/showcase/item/list" }
        shadowOf(flow.detail).receiveResult(flow.detailRequest, shadowOf(flow.selector).resultCode, shadowOf(flow.selector).resultIntent)
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.count { it.path == "/napp/showcase/item/list" } > goodsAsked })
    }

    @Test
    fun eachOrdersPictureIsSentAsAFileOfThatOrder() {
        val import = openImport().import
        Screen.clickLast("导入 (2)")

        assertTrue(Screen.idleUntil { import.isFinishing })
        val items = (StubServer.awaitRequest("/napp/showcase/item/batch_create").json["items"] as List<*>).map { it as Map<*, *> }
        // The order's last picture goes as that order's file (order_work_id), not as a cover the closet's goods already hold (id).
        val covers = items.map { (it["files"] as List<*>).single() as Map<*, *> }
        // Each item carries exactly one file, identified by its order's file id.
        assertEquals(listOf("f-o1", "f-o2"), covers.map { it["order_work_id"] })
        assertEquals(listOf(null, null), covers.map { it["id"] })
    }

    @Test
    fun aBlankNameOrAZeroPriceIsRefusedAndLeavingAChangedImportAsks() {
        val import = openImport().import
        // The detail and the selector behind it show the same names and prices: closed, so the fields are found on the import.
        opened.take(2).forEach { it.pause().stop().destroy() }
        // Removing them from opened keeps tearDown from destroying them again.
        opened.subList(0, 2).clear()

        // The name field is found by its current text and emptied.
        Screen.type("星空头像", "")
        Screen.clickLast("导入 (2)")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写名称" })
        // A frame between edits, as between keystrokes: each row's handlers take the order as last drawn.
        Screen.type("批量导入", "星空头像")
        // idleUntil(100) lets a frame pass before the price edit.
        Screen.idleUntil(100)
        // The first field whose text is "¥" takes 0 as the price.
        Screen.type("¥", "0")
        // Taps within the button's click throttle of the last are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.clickLast("导入 (2)")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "价格不可为0" })
        // Neither refused tap sent the batch request.
        assertTrue(StubServer.requests.none { it.path == "/napp/showcase/item/batch_create" })

        // Back with changes made asks before leaving; the import stays open until then.
        @Suppress("DEPRECATION") import.onBackPressed()
        // The edits made above count as changes, so back shows the confirmation and does not
        // finish at once.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("退出后修改不会保存，确定退出？") })
        assertFalse(import.isFinishing)
        Screen.clickLast("退出")
        assertTrue(Screen.idleUntil { import.isFinishing })
        // Leaving through the confirmation gives a cancelled result, so nothing is reported as
        // imported.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(import).resultCode)
    }

    @Test
    fun aDecimalPriceOverTheCapIsNotTakenAndTheOrderKeepsItsPrice() {
        val import = openImport().import
        opened.take(2).forEach { it.pause().stop().destroy() }
        opened.subList(0, 2).clear()

        // The cap is 9999900 yuan: a price above it is refused with a decimal as without one.
        Screen.type("¥", "9999900.5")
        Screen.idleUntil(100)
        assertFalse(Screen.shows("9999900.5"))
        // The wait gets past the button's click throttle before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.clickLast("导入 (2)")

        assertTrue(Screen.idleUntil { import.isFinishing })
        val items = (StubServer.awaitRequest("/napp/showcase/item/batch_create").json["items"] as List<*>).map { it as Map<*, *> }
        // Both items still go out at 12340, so the refused input left the first order's price as
        // it was.
        assertEquals(listOf(12340, 12340), items.map { (it["price"] as Number).toInt() })
    }

    @Test
    fun anOrdersCoverTappedOpensItsFilesAndThePickedOneIsImportedAsItsCover() {
        // o1's store_work is set to one image file f9, which is the file its selector will list.
        StubServer.store.update(ProductOrderRoutes.ORDERS, "o1", mapOf("store_work" to listOf(mapOf(
            "id" to "f9", "file_name" to "f9.png", "file_url" to "https://img.example/f9.png", "file_type" to "image/png",
            "file_size" to 1024, "add_time" to 100, "upload_step" to 1, "work_type" to "additional", "file_category" to "image",
        ))))
        val import = openImport().import
        opened.take(2).forEach { it.pause().stop().destroy() }
        opened.subList(0, 2).clear()

        // The first order's cover: the largest tappable square that shows no text.
        val covers = Screen.windows().flatMap { viewsOf(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodesOf(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.boundsInRoot.width > 0f && n.boundsInRoot.width == n.boundsInRoot.height &&
                nodesOf(n).none { it.config.getOrNull(SemanticsProperties.Text) != null } }
        // Of the widest such nodes, the one nearest the top is taken as the first order's cover.
        covers.filter { it.boundsInRoot.width == covers.maxOf { c -> c.boundsInRoot.width } }.minBy { it.boundsInRoot.top }
            .config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(Screen.idleUntil { shadowOf(import).peekNextStartedActivityForResult() != null })
        val request = shadowOf(import).nextStartedActivityForResult.intent
        assertEquals(ProductOrderFilesSelectorActivity::class.java.name, request.component!!.className)
        // The file selector is launched for o1, the order whose cover was tapped.
        assertEquals("o1", ActivityNavigator.getArgs<OrderNavigator2.ProductOrderFilesSelectorLaunchArgs>(request)!!.orderId)

        // This opens the file selector through ClosetImportFlow.open with the opened list, like
        // the import screen before it.
        val selector = ClosetImportFlow.open(opened, ProductOrderFilesSelectorActivity::class.java, request)
        // The unpicked file shows this state text, and the test taps the file through it.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Checked is false") })
        Screen.click("Checked is false")
        // The pick button's text shows the count of picked files, one.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择(1)") })
        Screen.click("选择(1)")
        assertTrue(Screen.idleUntil { selector.isFinishing })
        // The selector's result goes to the import screen with the request that launched it.
        shadowOf(import).receiveResult(request, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        // The file selector was the last one opened, so it is destroyed and dropped from the list
        // together.
        opened.removeLast().pause().stop().destroy()
        // The wait gets past the click throttle before the import tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.clickLast("导入 (2)")

        assertTrue(Screen.idleUntil { import.isFinishing })
        val items = (StubServer.awaitRequest("/napp/showcase/item/batch_create").json["items"] as List<*>).map { it as Map<*, *> }
        // The first order goes with the picked file as its one cover; the second keeps its own.
        assertEquals(listOf("https://img.example/f9.png"), (items[0]["files"] as List<*>).map { (it as Map<*, *>)["private_file_url"] })
        // The second order keeps the cover image it had from the start.
        assertEquals(listOf("https://img.example/o2.png"), (items[1]["files"] as List<*>).map { (it as Map<*, *>)["private_file_url"] })
    }

    /**
     * Lists a view and all of its descendants depth first.
     */
    private fun viewsOf(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Lists a semantics node and all of its descendants depth first, each parent before its
     * children.
     */
    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }
}
