/*
 * Robolectric tests for reviewing received physical orders and for viewing their reviews, with the
 * screens started as the order list starts them. setUp seeds three things: orders of different
 * statuses and review states, reviews keyed by item id, and the session. The editing test finds
 * Compose semantics nodes directly. nodes() walks every window's views to their Compose roots,
 * submitEnabled reads Disabled along a node's ancestors, and tapStar finds the unlabeled stars by
 * position. The editor's result intent is handed back to the list by hand, because Robolectric
 * does not carry results between the activities built here. Every controller goes into opened for
 * tearDown.
 */
package com.netease.huajia.physical_review.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.DorvoVioRoutes
import app.route.OrderNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.physical_orders.ui.SyroTorListActivity
import com.netease.huajia.testing.Screen
import java.io.File
import java.time.Duration
import java.util.Base64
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
import stubserver.routes.PhysicalReviewRoutes
import stubserver.routes.PhysicalRoutes

/** Reviewing a received physical order from the order list's 评价, and its reviews from 查看评价, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ReviewEditingActivityTest {
    /**
     * Read on each access, so each test uses the application Robolectric built for it.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Each controller built through open() is added, so tearDown can take down whatever is still
     * open.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-8", "account" to mapOf("uid" to "8", "name" to "画师八", "avatar" to "")))
        // Each order built here costs 3000 and has status_desc 已完成. evaluate_status is a string,
        // "0" unless given. Item ids follow "g<order id>-<index>", so 802's two items are g802-0
        // and g802-1.
        fun order(id: String, buyer: String, status: Int, goods: List<String>, reviewed: String = "0") = mapOf(
            "id" to id, "buyer_uid" to buyer, "status" to status, "status_desc" to "已完成", "price" to 3000, "pay_price" to 3000,
            "shipping_fee" to 0, "created_at" to 100, "evaluate_status" to reviewed, "seller_info" to mapOf("name" to "小店$id", "avatar" to ""),
            "order_items" to goods.mapIndexed { i, name -> mapOf("id" to "g$id-$i", "product_name" to name, "count" to 1, "total_price" to 3000) },
        )
        // Order 801, uid 8's and unreviewed, is the one whose list row offers 评价.
        StubServer.store.insert(PhysicalRoutes.ORDERS, order("801", "8", 8, listOf("亚克力立牌")))
        // Order 802, with two items and reviewed "1", offers 查看评价 and has two reviews to step
        // through.
        StubServer.store.insert(PhysicalRoutes.ORDERS, order("802", "8", 9, listOf("吧唧徽章", "镭射票"), reviewed = "1"))
        // Order 803 belongs to uid 9, for the refusal check.
        StubServer.store.insert(PhysicalRoutes.ORDERS, order("803", "9", 8, listOf("别人的色纸"), reviewed = "1"))
        // A review's id is "r" plus its item id, so g802-0's review is "rg802-0", the id the
        // picture test updates.
        fun review(order: String, goods: String, score: Int, content: String) = StubServer.store.insert(
            PhysicalReviewRoutes.REVIEWS,
            mapOf("id" to "r$goods", "order_id" to order, "item_id" to goods, "score" to score, "content" to content, "images" to emptyList<Any>(),
                "buyer" to mapOf("uid" to "8", "name" to "画师八", "avatar" to ""), "created_at" to 1_700_000_000L),
        )
        review("802", "g802-0", 5, "徽章很亮")
        review("802", "g802-1", 4, "票面清楚")
        review("803", "g803-0", 3, "别人的评价")
        runBlocking { ConfigRepository.fetchConfig() }
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "画师八", null, "", false), null))
        // The list's countdown ticks every second without end.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    /**
     * Builds and sets up the activity, and records its controller for tearDown.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    private fun openList(): SyroTorListActivity {
        // openOrderList starts from the application context, so the intent is read back from the
        // application's shadow.
        OrderNavigator.openOrderList(app)
        return open(SyroTorListActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    /**
     * Flattens a view tree depth-first, root first, descending only into ViewGroups.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The Compose nodes on screen. */
    private fun nodes(): List<SemanticsNode> = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { root ->
        generateSequence(listOf(root.semanticsOwner.unmergedRootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
    }

    /**
     * Joins all of a node's Text entries with the default ", " separator. A node with no Text
     * gives "".
     */
    private fun SemanticsNode.text(): String = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }.orEmpty()

    /**
     * Fails with a screen dump when no 提交 node is shown. Otherwise the button counts as enabled
     * only if neither the text node nor any ancestor carries Disabled, since in the unmerged tree
     * the flag can sit on a parent.
     */
    private fun submitEnabled() = (nodes().firstOrNull { it.text() == "提交" } ?: error(Screen.dump())).let { node ->
        generateSequence(node) { it.parent }.none { it.config.contains(SemanticsProperties.Disabled) }
    }

    /** Taps the [n]th star of the rating row (the stars are drawn, with no text of their own). */
    private fun tapStar(n: Int) {
        // Stars are the clickable nodes whose center lies within the label's vertical span and
        // which start right of the label, sorted left to right. So tapStar(5) invokes the fifth,
        // and fewer than n stars throws an index error.
        val label = nodes().first { it.text() == "商品评分" }.boundsInRoot
        nodes().filter { it.config.contains(SemanticsActions.OnClick) && it.boundsInRoot.center.y in label.top..label.bottom && it.boundsInRoot.left > label.right }
            .sortedBy { it.boundsInRoot.left }[n - 1].config[SemanticsActions.OnClick].action?.invoke()
    }

    @Test
    fun aReceivedOrderIsReviewedWithAPictureAndItsReviewShows() {
        val list = openList()
        // texts().contains needs an exact 评价 entry among the screen's texts.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && Screen.texts().contains("评价") })
        Screen.click("评价")
        // 评价 is started for a result, which the list later gets back through receiveResult.
        assertTrue(Screen.idleUntil { shadowOf(list).peekNextStartedActivityForResult() != null })
        val editorIntent = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(ReviewEditingActivity::class.java.name, editorIntent.component?.className)
        val editor = open(ReviewEditingActivity::class.java, editorIntent)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && Screen.shows("添加图片") })
        // Nothing picked nor rated yet: the code keeps 提交 off.
        assertFalse(submitEnabled())

        Screen.click("添加图片")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从相册选择") })
        Screen.click("从相册选择")
        assertTrue(Screen.idleUntil { shadowOf(editor).peekNextStartedActivityForResult() != null })
        val picker = shadowOf(editor).nextStartedActivityForResult.intent
        // The picked image is written to the editor's cache dir, so the picker result points at a
        // file that exists.
        val png = File(editor.cacheDir, "goods.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        // The picker's reply carries a PhotoPickerResult with one image under the "_result" extra.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("添加图片") })
        // A picture alone does not enable 提交 while no score is set.
        assertFalse(submitEnabled())
        Screen.type("说说商品的使用感受吧", "做工很好")
        tapStar(5)
        // With text and a five-star score, 提交 turns on.
        assertTrue(Screen.dump(), Screen.idleUntil { submitEnabled() })

        // The button ignores a tap within its debounce interval of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("提交")
        // The wait runs to 20 seconds, and the failure message adds StubServer's request log.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { editor.isFinishing })
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        // single() fails unless exactly one review was stored for order 801.
        val kept = StubServer.store.select(PhysicalReviewRoutes.REVIEWS) { it["order_id"] == "801" }.single()
        // The score is read as Number and converted, so any numeric type stored passes as 5.
        assertEquals(listOf("g801-0", 5, "做工很好"), listOf(kept["item_id"], (kept["score"] as Number).toInt(), kept["content"]))
        // The stored image must carry an uploaded file_url, not the local path.
        assertTrue(kept.toString(), ((kept["images"] as List<*>).single() as Map<*, *>)["file_url"].toString().startsWith("https://img.example/uploads/"))
        // Submitting marks order 801 reviewed with evaluate_status "1".
        assertEquals("1", StubServer.store.find(PhysicalRoutes.ORDERS, "801")!!["evaluate_status"])

        // The editor goes on to the order's reviews and hands the list its true result, which reloads it.
        val detail = shadowOf(editor).nextStartedActivity
        assertEquals("801", ActivityNavigator.getArgs<DorvoVioRoutes.OrderReviewDetailArgs>(detail)!!.orderId)
        // The list gets the editor's own result intent and code, as Android would deliver them on
        // return.
        shadowOf(list).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        // After the reload both 801 and 802 show 查看评价, so the text appears twice.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "查看评价" } == 2 })
        open(EvsaVexDetailActivity::class.java, detail)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("做工很好") && Screen.shows("评价详情") && Screen.shows("画师八") })
    }

    @Test
    fun anOrdersReviewsAreSteppedThroughAndAnotherBuyersAreRefused() {
        val list = openList()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("吧唧徽章") && Screen.shows("查看评价") })
        Screen.click("查看评价")
        // 查看评价 starts the detail as a plain activity, not for a result.
        val detail = shadowOf(list).nextStartedActivity
        open(EvsaVexDetailActivity::class.java, detail)
        // "1/2" shows the first of 802's two reviews.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("徽章很亮") && Screen.shows("1/2") })
        Screen.click("下一个")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("票面清楚") && Screen.shows("2/2") })
        // Stepping replaces the first review rather than adding below it.
        assertFalse(Screen.shows("徽章很亮"))

        // Order 803 is uid 9's, so uid 8's request for its reviews is refused.
        open(EvsaVexDetailActivity::class.java, ActivityNavigator.createExtraIntent(app, EvsaVexDetailActivity::class.java.name, DorvoVioRoutes.OrderReviewDetailArgs("803")))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("订单不存在") })
        assertFalse(Screen.shows("别人的评价"))
    }

    @Test
    fun aReviewsPicturesAreCountedAsPageOfAll() {
        // The first review of 802 gets three pictures, so its picture counter starts at "1/3".
        StubServer.store.update(PhysicalReviewRoutes.REVIEWS, "rg802-0", mapOf("images" to List(3) { mapOf("file_url" to "https://img.example/$it.png") }))
        open(EvsaVexDetailActivity::class.java, ActivityNavigator.createExtraIntent(app, EvsaVexDetailActivity::class.java.name, DorvoVioRoutes.OrderReviewDetailArgs("802")))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("徽章很亮") && Screen.shows("1/3") })
    }
}
