/*
 * Robolectric tests for the goods' management detail and its data page, each reached along the
 * app's own path. That path runs from the MINE menu to the list activity, then through 编辑, which
 * starts the detail for a result, and finally builds the detail from that intent. openDetail takes
 * a beforeOpen hook that runs after the list has loaded and before the detail starts, so a test
 * can change the store between the two. openStepTwo, submitEdit, pageOpenedBy and openData build
 * on openDetail. Form state is read and written through the detail's ProductManageDetailViewModel,
 * and Snapshot.sendApplyNotifications makes the UI see direct writes. tearDown destroys the three
 * controllers newest first and resets the auto-reply flag that one test sets.
 */
package com.netease.huajia.product_management

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.nav.ActivityNavigator
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import app.route.MineRouter
import app.route.ProductAutoReplyResults
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.product_management.ui.ProductDataActivity
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import listing.settings.ProductListingSettings
import java.io.File
import java.util.Base64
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
import product.api.ProductParamConfigPrefetch
import product.listing.ProductListingStep
import product.manage.ProductManageDetailViewModel
import stubserver.StubRequest
import stubserver.StubServer
import stubserver.routes.ProductListingRoutes
import stubserver.routes.ProductRoutes
import stubserver.routes.ProfileRoutes

/** The on-sale card's 编辑 in MINE's 商品管理 opens the goods' management detail: its card and entries over the edit form. */
@RunWith(RobolectricTestRunner::class)
class ProductManagementDetailActivityTest {

    /**
     * Set by openDetail; the list is paused and stopped there but destroyed only in tearDown.
     */
    private var list: ActivityController<ProductManagementActivity>? = null
    /**
     * Set by openDetail when the detail activity is built.
     */
    private var detail: ActivityController<ProductManagementDetailActivity>? = null
    /**
     * Set only by openData.
     */
    private var data: ActivityController<ProductDataActivity>? = null

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        // g1 carries a description; tests wait for 一寸大头 as the sign that the edit form has loaded.
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf(
                "id" to "g1", "name" to "Q版头像", "description" to "一寸大头", "price" to 8000L, "category" to "1",
                "user" to mapOf("uid" to "7"), "cover_image" to mapOf("file_url" to "https://img.example/g1.png"),
                "sold_count" to 3, "publish_status" to 2, "expected_publish_option" to 1, "artwork_authority_scope" to 1,
                "service_fee_option" to 2,
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
        // The listing parameters an earlier class's screen prefetched and left untaken would stand in for this stand-in's.
        if (ProductParamConfigPrefetch.hasCached()) runBlocking { ProductParamConfigPrefetch.take() }
    }

    @After
    fun tearDown() {
        Screen.closeShown()
        // Destroyed in reverse order of opening: data, then detail, then list.
        data?.pause()?.stop()?.destroy()
        detail?.pause()?.stop()?.destroy()
        list?.pause()?.stop()?.destroy()
        ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
        // A static flag that one test turns on; it is cleared here so later tests start with it
        // off.
        ProductListingSettings.autoReplyPermission = false
    }

    /** MINE's 商品管理, then the on-sale card's 编辑, as the app opens it. */
    private fun openDetail(beforeOpen: () -> Unit = {}) {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.PRODUCT_MANAGEMENT) }
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // The list is built from the intent MINE recorded, as in the list tests.
        list = Robolectric.buildActivity(ProductManagementActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像") })
        // 编辑 starts the detail for a result, so the wait below peeks at the for-result queue, not
        // the plain one.
        Screen.click("编辑")
        val activity = list!!.get()
        assertTrue(Screen.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ProductManagementDetailActivity::class.java.name, intent.component!!.className)
        // Closes what Screen shows and moves the list to stopped, as an activity covered by
        // another would be.
        Screen.closeShown()
        list?.pause()?.stop()
        // Runs once the list has loaded g1 as seeded and before the detail makes its requests, so
        // store changes made here affect only the detail.
        beforeOpen()
        detail = Robolectric.buildActivity(ProductManagementDetailActivity::class.java, intent).setup()
    }

    @Test
    fun editOnTheOnSaleCardOpensTheGoodsDetailWithItsEntriesAndForm() {
        openDetail()

        // The message adds every requested path, so a hang shows which loads happened.
        assertTrue(Screen.dump() + StubServer.requests.map { it.path }, Screen.idleUntil { Screen.shows("相关订单") && Screen.shows("一寸大头") })
        assertTrue(Screen.shows("Q版头像"))
        assertTrue(Screen.shows("商品数据"))
        // The detail loads the goods from two paths, both keyed by goods_id.
        assertEquals("g1", StubServer.awaitRequest("/napp/store/goods/detail/sale").query["goods_id"])
        assertEquals("g1", StubServer.awaitRequest("/napp/store/goods/detail/for_edit").query["goods_id"])
    }

    @Test
    fun theTopBarsUpArrowAsksBeforeDroppingAnEditedDescription() {
        openDetail()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("一寸大头") })
        // Replaces the description field's text, which marks the form as edited.
        Screen.type("一寸大头", "两寸半身")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("两寸半身") })

        // The up arrow shows no text: the topmost icon button (the bottom bar holds the other).
        val activity = detail!!.get()
        // The Compose root is found through the content view's first child and that child's first
        // child, cast to ViewRootForTest.
        val root = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
        // Flattens the unmerged semantics tree depth first, parent before children.
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        // Keeps leaf nodes with the Button role and no text, then takes the one nearest the top.
        // The other textless button in the bottom bar sits lower.
        val up = nodes(root.semanticsOwner.unmergedRootSemanticsNode)
            .filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.children.isEmpty() && it.config.getOrNull(SemanticsProperties.Text) == null }
            .minBy { it.boundsInRoot.top }
        // Calls the click action directly, because the button has no text for Screen.click to
        // find.
        up.config[SemanticsActions.OnClick].action!!.invoke()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认退出？") })
        // The edited form asks first instead of finishing.
        assertFalse(activity.isFinishing)
    }

    /** The detail's form turned to step two, once its row [row] shows there. */
    private fun openStepTwo(row: String, beforeOpen: () -> Unit = {}): ProductManageDetailViewModel {
        openDetail(beforeOpen)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("一寸大头") })
        // ViewModelProvider on the activity returns the instance the screen is already using.
        val form = ViewModelProvider(detail!!.get())[ProductManageDetailViewModel::class.java]
        // The step is changed directly rather than by tapping through step one.
        form.pageState.pageStep.value = ProductListingStep.STEP_TWO
        // Pushes the snapshot write out so the composition sees the new step.
        Snapshot.sendApplyNotifications()
        // Returns only after the requested row is on screen.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(row) })
        return form
    }

    /** 提交修改, confirmed with 发布: the edit as the stand-in receives it. */
    private fun submitEdit(): StubRequest {
        Screen.click("提交修改")
        // A confirmation dialog stands between 提交修改 and the request.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定发布新的修改吗") })
        Screen.click("发布")
        // Returns the recorded edit request so tests can read its params.
        return StubServer.awaitRequest("/napp/store/goods/edit")
    }

    /** The page the form's row [row] starts for a result (its class name), after the row is tapped. */
    private fun pageOpenedBy(row: String): Intent {
        val activity = detail!!.get()
        // The row is tapped by its text.
        Screen.click(row)
        // The row's text is the failure message, which names the row that started nothing.
        assertTrue(row, Screen.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        // Takes the intent off the queue, so each call sees only the page its own tap started.
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun theEditFormsServiceRowsOpenTheirPagesAndTheAutoReplyComesBack() {
        // Set before the detail opens, so the form reads it while loading.
        ProductListingSettings.autoReplyPermission = true
        // The param config gains a preference labels tab with limits of 5 each.
        StubServer.store.obj(ProductListingRoutes.PARAM_CONFIG)["prefer_labels_config"] =
            mapOf("show_tabs" to listOf("prefer_labels"), "prefer_label_max" to 5, "refuse_label_max" to 5)
        openDetail()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("一寸大头") })
        val form = ViewModelProvider(detail!!.get())[ProductManageDetailViewModel::class.java]
        // The preference section and premium service are switched on through the view model, not
        // through the UI.
        form.isPreferenceSectionEnabled = true
        form.premiumServiceState.getPremiumEnabled().value = true
        Snapshot.sendApplyNotifications()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("偏好设置") })
        // 偏好设置 starts the tag selector, compared by class name.
        assertEquals("com.netease.huajia.tag_selector.ui.TagSelectorActivity", pageOpenedBy("偏好设置").component!!.className)

        // Step two holds the service rows tapped next.
        form.pageState.pageStep.value = ProductListingStep.STEP_TWO
        Snapshot.sendApplyNotifications()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拍下订单自动回复") && Screen.shows("自动发货") })
        assertEquals("com.netease.huajia.product_listing.ui.ProductPremiumServiceSettingActivity", pageOpenedBy("增值服务").component!!.className)
        assertEquals("com.netease.huajia.product_delivery.AutoDeliverySettingActivity", pageOpenedBy("自动发货").component!!.className)
        val reply = pageOpenedBy("拍下订单自动回复")
        assertEquals("com.netease.huajia.product_listing.ui.ProductAutoReplyActivity", reply.component!!.className)

        // What the auto-reply page hands back shows in its row.
        shadowOf(detail!!.get()).receiveResult(reply, Activity.RESULT_OK, Intent().also { ActivityNavigator.putResult(it, ProductAutoReplyResults(true, "稍等回复", false)) })
        // After the result, the row shows 自动回复 and no longer shows 关闭.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("自动回复") && !Screen.shows("关闭") })
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun theSourceFileRowPicksAColourModeThatTheEditSends() {
        // Two colour modes, with RGB marked as the default.
        StubServer.store.obj(ProductListingRoutes.PARAM_CONFIG)["color_mode"] =
            listOf(mapOf("title" to "RGB", "value" to 1, "default" to true), mapOf("title" to "CMYK", "value" to 2))
        openStepTwo("源文件")

        Screen.click("源文件")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("CMYK") })
        Screen.click("CMYK")
        // Once CMYK is picked, RGB is gone from the screen.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("RGB") && Screen.shows("CMYK") })

        // The picked mode's value 2 is sent as the string "2".
        assertEquals("2", submitEdit().param("color_mode"))
    }

    @Test
    fun theImagesAddTileRaisesThePickingDialogWhoseAlbumPickJoinsTheImages() {
        openDetail()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("一寸大头") })
        val activity = detail!!.get()
        // clickLast picks the last "+" on screen as the images' add tile.
        Screen.clickLast("+")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从相册选择") })
        Screen.click("从相册选择")
        assertTrue(Screen.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // Writes fixed bytes to a file in the activity's cache dir, so the result below points at
        // a real file.
        val png = File(activity.cacheDir, "more.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        // The picker's result goes under the "_result" extra as a PhotoPickerResult naming the
        // file's path and name.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))

        val form = ViewModelProvider(activity)[ProductManageDetailViewModel::class.java]
        // The pick joins productImages as a local media entry with that path.
        assertTrue(Screen.idleUntil { form.productImages.any { it.localMedia?.filePath == png.path } })
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun thePurchaseLimitRowPicksFollowersOnlyWhichShowsAndTheEditSends() {
        // Two follow limits for followers-only buying, with values 7 and 30.
        StubServer.store.obj(ProductListingRoutes.PARAM_CONFIG)["follow_limit"] =
            listOf(mapOf("title" to "关注7天以上", "value" to 7), mapOf("title" to "关注30天以上", "value" to 30))
        openStepTwo("购买限制")

        Screen.click("购买限制")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("粉丝专属") })
        Screen.click("粉丝专属")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("关注30天以上") })
        Screen.click("关注30天以上")
        // clickLast picks the dialog's 确定.
        Screen.clickLast("确定")
        // The row then shows the picked limit instead of 粉丝专属.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("粉丝专属") && Screen.shows("关注30天以上") })

        // The picked limit's value 30 goes out as "30".
        assertEquals("30", submitEdit().param("follow_limit"))
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun anAuctionsPickedTimeIsSentWithTheEditAndKept() {
        // The param config's only category is "11", with an auction default price and a duration
        // range of 24 to 72 hours.
        StubServer.store.obj(ProductListingRoutes.PARAM_CONFIG)["category"] = listOf(
            mapOf("value" to "11", "title" to "拍卖商品", "auction_default_price" to 1000, "auction_duration_hour" to mapOf("range" to listOf(24, 72))),
        )
        // The goods are an auction once the list has shown them (its on-sale tab lists them as it was).
        val form = openStepTwo("拍卖时间") { StubServer.store.update(ProductRoutes.GOODS, "g1", mapOf("category" to "11", "reserve_price" to 5000L)) }

        // The start, then the end within the type's 24..72 hours.
        Screen.click("拍卖时间")
        // The start time's dialog is up once its 确定 shows.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定") })
        // Kept so the end's dialog can be told apart from the start's, since both show 确定.
        val startDialog = Screen.windows().last()
        Screen.clickLast("确定")
        // The end's dialog, once the start's has gone.
        assertTrue(Screen.idleUntil { form.auctionStartTime.value != null && Screen.windows().last() !== startDialog && Screen.shows("确定") })
        Screen.clickLast("确定")
        // Confirming the end dialog without changing it yields 24, the range's lower end.
        assertTrue(Screen.dump(), Screen.idleUntil { form.auctionDuration.value == 24 })

        val sent = submitEdit()
        // The start is held in milliseconds; the request and the store use seconds.
        val start = form.auctionStartTime.value!! / 1000
        assertEquals(start.toString(), sent.param("auction_begin_time"))
        assertEquals("24", sent.param("auction_duration_time"))
        // The edit is stored, and the record keeps the start in seconds.
        assertEquals(start, StubServer.store.find(ProductRoutes.GOODS, "g1")!!["auction_begin_time"])
    }

    /** The detail's 商品数据, as the app opens the data page: what the detail loaded, handed on. */
    private fun openData() {
        openDetail()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("一寸大头") })
        // 商品数据 starts the data page with a plain start, not for a result.
        Screen.click("商品数据")
        val activity = detail!!.get()
        // Taken right after the click without waiting, because the tap starts the page at once.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDataActivity::class.java.name, intent.component!!.className)
        // The detail is then closed and stopped, as openDetail does with the list.
        Screen.closeShown()
        detail?.pause()?.stop()
        data = Robolectric.buildActivity(ProductDataActivity::class.java, intent).setup()
    }

    /**
     * One order stat shared by two tests, with a tip list and light and dark background colours.
     */
    private val orderStat = mapOf(
        "note" to "成交金额", "value" to "¥240.00", "tip" to listOf("已完成订单的实付金额"),
        "style" to mapOf("background_color" to "#FFFBFBFB", "background_dark_color" to "#FF232323"),
    )

    @Test
    fun theDataEntryShowsTheGoodsDataTheDetailLoaded() {
        // Gives g1's data record a tips text, two view stats and the shared order stat.
        StubServer.store.obj(ProductRoutes.GOODS_DATA, "g1").putAll(
            mapOf(
                "tips" to mapOf("stats" to "近30天的浏览与收藏"),
                "stats" to listOf(mapOf("title" to "浏览", "value" to 128), mapOf("title" to "收藏", "value" to 9)),
                "order_stats" to listOf(orderStat),
            ),
        )
        openData()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像") && Screen.shows("成交金额") })
        // 出售中 shows for g1's publish_status 2.
        assertTrue(Screen.shows("¥240.00") && Screen.shows("浏览") && Screen.shows("128") && Screen.shows("出售中"))
        // The data page's goods are the ones the detail loaded from the sale detail path.
        assertEquals("g1", StubServer.awaitRequest("/napp/store/goods/detail/sale").query["goods_id"])
        // Tapping a stat shows the tips text stored under stats.
        Screen.click("浏览")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("近30天的浏览与收藏") })
    }

    @Test
    fun anOrderStatOpensItsTipsAndGoodsWithoutStatsShowNoStatsBlock() {
        // Only order stats are set, so the record has no stats list.
        StubServer.store.obj(ProductRoutes.GOODS_DATA, "g1")["order_stats"] = listOf(orderStat)
        openData()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("成交金额") })
        // The page shows the goods id, and 浏览 is absent because there is no stats block.
        assertTrue(Screen.shows("g1") && !Screen.shows("浏览"))
        Screen.click("成交金额")
        // Tapping the order stat shows its own tip.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已完成订单的实付金额") })
    }

    @Test
    fun goodsDeletedMeanwhileShowTheRefusal() {
        // The record is deleted after the list has shown it and before the detail loads.
        openDetail(beforeOpen = { StubServer.store.delete(ProductRoutes.GOODS, "g1") })

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品不存在") })
        // With the goods missing, the detail never asks the for_edit path.
        assertTrue(StubServer.requests.none { it.path == "/napp/store/goods/detail/for_edit" })
    }
}
