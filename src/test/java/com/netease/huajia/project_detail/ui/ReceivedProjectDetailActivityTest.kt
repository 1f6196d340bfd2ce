/*
 * Robolectric tests drive the artist's received-order detail from end to end. Each test seeds the
 * stub server's store with two accounts and with one commission and its order, filed both as
 * sid-9's published row and as sid-7's received row. It logs in as sid-7 and walks from the MINE
 * fragment through the received list and the forwarding detail to the received detail. Most tests
 * first change the published row to pick a case, then act through Screen's text clicks or raw
 * semantics nodes. They then check the requests the server recorded and what its store holds
 * afterwards.
 */
package com.netease.huajia.project_detail.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.orders.review.ReviewUserType
import app.route.OrderReviewNavigator
import app.projectdetail.vm.ReceivedOrderDetailViewModel
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.project_list.ReceivedProjectListActivity
import com.netease.huajia.testing.Screen
import java.io.File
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.PublishedCommissionRoutes
import stubserver.routes.ReceivedCommissionRoutes

/** A received commission order's detail, as a row of MINE's "我的接稿" opens it (through `ProjectDetailActivity`). */
@RunWith(RobolectricTestRunner::class)
class ReceivedProjectDetailActivityTest {

    /**
     * Controllers of the activities built by `open`, kept in opening order so that tearDown can
     * walk them backwards and destroy the newest screen before the one that started it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Started first because every insert below goes into its store.
        StubServer.start()
        // Two sessions: sid-7 is the artist logged in below, and sid-9 is the publisher, whose
        // name 约稿人九 the received detail is expected to show.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "约稿人九", "avatar" to "")))
        // One commission map shared by both rows; only the received row adds the publisher to it,
        // under "user".
        val commission = mapOf(
            "id" to "c1", "title" to "头像约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 0, "status" to "2",
            "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
        )
        // One mutable map serves as the order in both rows. pay_price is result_price plus
        // service_fee (30000 + 1500 = 31500), and 1500 is 5% of 30000. Its single file 线稿.png is
        // the text the tests wait for to know the detail has loaded.
        val order = mutableMapOf<String, Any?>(
            "id" to "o1", "status" to "2", "result_price" to 30000, "pay_price" to 31500, "pay_rate" to "5%", "service_fee" to 1500,
            "price_adjusting" to false, "artist" to mapOf("uid" to "7", "name" to "画师七", "avatar" to ""),
            "commission_work" to listOf(
                mapOf(
                    "id" to "f1", "file_name" to "线稿.png", "file_url" to "", "file_type" to "png", "file_size" to 1024, "add_time" to 1_800_000_000L,
                    "upload_step" to 1, "is_accessible" to true, "is_ready" to true, "thumbnail_downloadable" to true, "is_new" to false, "is_marked" to false,
                ),
            ),
        )
        // The publisher's commission with the order artist seven took, and that order in seven's received list.
        StubServer.store.insert(PublishedCommissionRoutes.PUBLISHED, mapOf("id" to "c1", "sid" to "sid-9", "stage" to "processing", "commission" to commission, "order" to order))
        // The same order and commission filed under sid-7's received list, with uid 9 added as the
        // commission's user.
        StubServer.store.insert(
            ReceivedCommissionRoutes.RECEIVED,
            mapOf("id" to "o1", "sid" to "sid-7", "stage" to "processing", "order" to order, "commission" to commission + ("user" to mapOf("uid" to "9", "name" to "约稿人九", "avatar" to ""))),
        )
        // Logged in as artist seven, whose sid matches the received row and not the publisher's.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // runBlocking makes setUp wait until the app config is fetched, before any screen opens.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Newest first, each controller is taken through pause, stop and destroy in that lifecycle
        // order.
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * Waits until `from` has started an activity, then takes that intent off its queue and checks
     * that it targets `type`. It builds, sets up and records the new activity. If nothing was
     * started, checkNotNull fails with the starting page's name; if the target is wrong, the
     * assert fails.
     */
    private fun <T : Activity> open(type: Class<T>, from: Activity): T {
        Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    /** MINE's "我的接稿", a tap on the order's row, and the received detail the forwarding page hands over to. */
    private fun openFromMine(): ReceivedProjectDetailActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // The menu item is fired on the page's HomeMineViewModel rather than tapped. Robolectric
        // does not launch started activities on its own, so each next screen is built by `open`.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_RECEIVED) }
        val list = open(ReceivedProjectListActivity::class.java, host)
        // The row's title is both the wait signal and the tap target; Screen.dump() serves as the
        // failure message.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("头像约稿")
        val forward = open(ProjectDetailActivity::class.java, list)
        // ProjectDetailActivity only forwards: it must start the received detail and finish
        // itself, which the also-block checks.
        return open(ReceivedProjectDetailActivity::class.java, forward).also { assertTrue(forward.isFinishing) }
    }

    @Test
    fun aReceivedRowOpensTheArtistsOrderDetail() {
        openFromMine()
        // Not the publisher: the forwarding page hands over to the received detail, which shows the order's files.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("线稿.png") && Screen.shows("约稿人九") })
        // The detail must have been loaded through the workstation endpoint for commission c1, so
        // seeded text alone does not pass.
        assertTrue(StubServer.requests.any { it.path == "/napp/commission/order/detail/workstation" && it.param("commission_id") == "c1" })
    }

    @Test
    fun negotiatingAnOrderBeingAbortedIsRefusedWithANotice() {
        // A pending abort (status 1) on the published row is the case in which 发起议价 is refused
        // with a notice.
        StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!["order_abort"] = mapOf("id" to "a1", "status" to 1)
        val detail = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("线稿.png") })
        // 更多 opens the action menu, which must hold both 发起议价 and 中止订单.
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("发起议价") && Screen.shows("中止订单") })
        Screen.click("发起议价")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("订单中止处理中，暂不能议价") })
        // The price negotiation page is not opened.
        assertFalse(shadowOf(detail).peekNextStartedActivity()?.component?.className.orEmpty().contains("FenroRa"))
    }

    /** The menu's deadline step: the date sheet's pick (from the day after the current finish time) goes to the publisher. */
    private fun askForANewDeadline(): Long {
        // The current finish time in epoch seconds, three days ahead (now + 259_200).
        val finish = System.currentTimeMillis() / 1000 + 3 * 86_400
        val row = StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!
        // The stored order is read back as a read-only Map, so it is rebuilt with
        // expected_finish_time added and put back into the published row.
        row["order"] = (row["order"] as Map<*, *>) + ("expected_finish_time" to finish)
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("线稿.png") })
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("申请延期") })
        Screen.click("申请延期")
        // The date sheet (its confirm button lies below the test window's height).
        Screen.idleUntil { Screen.shows("年") }.let { assertTrue(Screen.dump(), it) }
        // Confirms without choosing a date, so whatever the sheet has preselected is sent.
        Screen.click("确定")
        // Returns once the create request has reached the server; whether it was accepted is left
        // to the caller to check.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.any { it.path == "/napp/commission/order/deadline/create" } })
        return finish
    }

    @Test
    fun theDeadlineStepSendsTheNewFinishTimeToThePublisher() {
        val finish = askForANewDeadline()
        // The latest create request, in case more than one was sent.
        val request = StubServer.requests.last { it.path == "/napp/commission/order/deadline/create" }
        assertEquals("o1", request.param("order_id"))
        val kept = StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!["order_deadline"] as Map<*, *>
        // from_deadline must equal the finish time set in askForANewDeadline. For a finish time F,
        // to_deadline must lie between F + 82_800 (a day less an hour) and F + 7_776_000 (ninety
        // days).
        assertEquals(finish, kept["from_deadline"])
        // Seconds, at the earliest the day after the current finish time.
        assertTrue("$kept", (kept["to_deadline"] as Long) in finish + 86_400 - 3_600..finish + 90 * 86_400)
    }

    @Test
    fun aSecondDeadlineRequestWhileOneIsPendingIsRefused() {
        // A pending request d0 already exists. askForANewDeadline still sends a new one, so the
        // refusal comes from the server's reply and not from the menu.
        StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!["order_deadline"] =
            mapOf("id" to "d0", "from_deadline" to 1L, "to_deadline" to 2L, "interval_hint" to "")
        askForANewDeadline()
        // The refusal shows as a toast, and the stored pending request is still d0 rather than
        // replaced.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast()?.toString() == "已有待处理的延期申请" })
        assertEquals("d0", (StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!["order_deadline"] as Map<*, *>)["id"])
    }

    @Test
    fun uploadingFromTheAlbumDeliversThePickedFileOnTheCurrentStage() {
        // Makes stage 2, named 成稿, the current stage, which gives the detail its 上传成稿 button; the
        // delivered file must carry this step number.
        StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!["current_step"] =
            mapOf("step" to 2, "pay_percent" to "50", "name" to "成稿", "pay_status" to 1, "result_price" to 15000)
        val detail = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("上传成稿") })
        Screen.click("上传成稿")
        // The upload button offers camera or album; only the album path is driven.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拍照") && Screen.shows("从相册选择") })
        Screen.click("从相册选择")
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        // Taken off the queue so that the result below is delivered against this very intent.
        val picker = shadowOf(detail).nextStartedActivity
        assertEquals("com.netease.huajia.media_manager_picker.ui.PhotoPickerActivity", picker.component?.className)
        // A file in the app's cache, filled with the decoded bytes below, serves as the picked
        // photo.
        val png = File(detail.cacheDir, "成稿.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        // The picker's reply: RESULT_OK, with a PhotoPickerResult listing that one file under the
        // "_result" extra.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))

        // Uploaded to the file service, then delivered on the order: kept on its current stage, and shown once reloaded.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { StubServer.requests.any { it.path == "/napp/commission/order/work/add" } })
        // The recorded work/add request, whose order_id must be o1.
        val sent = StubServer.awaitRequest("/napp/commission/order/work/add")
        assertEquals("o1", sent.param("order_id"))
        // (The test window shows only the first file row.)
        val page = ViewModelProvider(detail)[ReceivedOrderDetailViewModel::class.java]
        // Polls the detail's view model until a reload lists the new file among the order's files.
        assertTrue(Screen.idleUntil(20_000) { page.projectDetail.value?.order?.orderFiles.orEmpty().any { it.fileName == "成稿.png" } })
        val order = StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!["order"] as Map<*, *>
        // The last entry of the stored work list is taken as the file just delivered, after the
        // seeded 线稿.png.
        val delivered = (order["commission_work"] as List<*>).map { it as Map<*, *> }.last()
        assertEquals(listOf("成稿.png", 2), listOf(delivered["file_name"], delivered["upload_step"]))
        // The stored URL must be one issued by the file service, so a delivery that skipped the
        // upload fails here.
        assertTrue(delivered["file_url"].toString(), delivered["file_url"].toString().startsWith("https://img.example/"))
    }

    @Test
    fun reviewingAFinishedOrderOpensTheReviewEditorAsTheSeller() {
        val row = StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!
        // A status of "3" with evaluate_status "0" is the case in which the detail is expected to
        // offer 评价.
        row["order"] = (row["order"] as Map<*, *>) + mapOf("status" to "3", "evaluate_status" to "0")
        val detail = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("评价") })
        Screen.click("评价")
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        val editor = shadowOf(detail).nextStartedActivity
        assertEquals("com.netease.huajia.order_review.ui.ReviewEditingActivity", editor.component?.className)
        // The editor's arguments travel as a Parcelable under "_arg", and the artist reviews as
        // the seller.
        val args = editor.getParcelableExtra<OrderReviewNavigator.ReviewEditingArgs>("_arg")!!
        assertEquals(listOf("o1", ReviewUserType.SELLER_REVIEW), listOf(args.orderId, args.reviewUserType))
    }

    @Test
    fun theQuickMenusOrderIssueOpensTheFeedbackEditorForTheOrder() {
        val detail = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("线稿.png") })
        // The header's more icon (the top bar's right-hand icon), then the menu's 订单问题 and 在线客服 (their names hidden, empty).
        clickables(latestWindowOnly = true).first { it.boundsInRoot.left > 200f && it.boundsInRoot.width < 60f }.click()
        // Gives the menu's window time to appear before its items are collected.
        Screen.idleUntil(2_000)
        val items = clickables(latestWindowOnly = true)
        // The menu's clickable nodes end with 订单问题 and then 在线客服, so the second-to-last one is
        // 订单问题.
        items[items.size - 2].click()
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        // The related-order check for o1 is made before the feedback editor starts.
        assertTrue(StubServer.requests.any { it.path == "/napp/account/feedback/check_related_order" && it.param("target_id") == "o1" })
        assertEquals("com.netease.huajia.feedback.ui.FeedbackEditActivity", shadowOf(detail).nextStartedActivity.component?.className)
    }

    @Test
    fun theProcessAndPriceHistoryTabsShowTheOrdersTimelineAndPriceAdditions() {
        val row = StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!
        // show_donate_tab turns on the 价格记录 tab.
        row["extras"] = mapOf("commission_work_max_count" to 9, "show_donate_tab" to true)
        row["order_timeline"] = listOf(mapOf("title" to "画师已接单", "plans" to emptyList<Any>()))
        // One price addition for o1, whose content 加急补款 the price tab must list next to 补款金额.
        StubServer.store.insert(
            PublishedCommissionRoutes.DONATES,
            mapOf("id" to "d1", "order_id" to "o1", "result_price" to 5000, "content" to "加急补款", "status_desc" to "已补款", "finish_time" to 1_800_000_000L),
        )
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("线稿.png") && Screen.shows("价格记录") })
        // 订单进度 lists the order_timeline entries, here the one titled 画师已接单.
        Screen.click("订单进度")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师已接单") })
        Screen.click("价格记录")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("加急补款") && Screen.shows("补款金额") })
    }

    @Test
    fun aCharacterCardInTheReferencesTabOpensTheCardsDetail() {
        val row = StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!
        val card = mapOf("id" to "cc1", "title" to "角色一", "main_image" to mapOf("file_url" to ""))
        // One character card added to the commission, which is what fills the 参考资料 tab.
        row["commission"] = (row["commission"] as Map<*, *>) + ("character_settings" to listOf(card))
        val detail = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("线稿.png") && Screen.shows("参考资料") })
        Screen.click("参考资料")
        // The card's thumbnail shows no text: it is found by its click label.
        fun card() = clickables().firstOrNull { it.config[SemanticsActions.OnClick].label == "character_card" }
        // The lookup is redone on every poll, since the tab's content appears only after it loads.
        assertTrue(Screen.dump(), Screen.idleUntil { card() != null })
        card()!!.click()
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        assertEquals("com.netease.huajia.character_card.ui.CharacterCardDetailActivity", shadowOf(detail).nextStartedActivity.component?.className)
    }

    /**
     * Returns every node with an OnClick action in the Compose roots found in Screen's windows. It
     * reads the unmerged semantics trees, so nodes inside a merged item stay separate. With
     * latestWindowOnly, only the last root found counts, which the quick-menu test relies on for
     * its popup.
     */
    private fun clickables(latestWindowOnly: Boolean = false): List<SemanticsNode> {
        // Pre-order flattening of one semantics tree, node before its children.
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        // Walks each window's view tree level by level, stopping when a level has no children
        // (ifEmpty returns null), and keeps every view that is a Compose test root.
        val roots = Screen.windows().flatMap { root -> generateSequence(listOf(root)) { vs -> vs.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.ifEmpty { null } }.flatten() }
            .filterIsInstance<ViewRootForTest>()
        return (if (latestWindowOnly) roots.takeLast(1) else roots).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
    }

    private fun SemanticsNode.click() {
        // Calls the click action directly, with no touch event; a null action does nothing.
        config[SemanticsActions.OnClick].action?.invoke()
    }
}
