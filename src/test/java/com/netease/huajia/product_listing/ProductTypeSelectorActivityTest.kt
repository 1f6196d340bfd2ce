/*
 * Covers the product type selector that home's add menu opens, and the checks the selector and the
 * listing form apply to a choice. setUp pauses Choreographer frames, logs in as sid-9 and writes
 * three types into the goods params config. A test reaches the selector in one of two ways. One is
 * through home: MainActivity on the ARTISTS tab, its publish icon tapped through Compose
 * semantics, then 上架商品, whose for-result intent starts the selector. The other is a bare component
 * intent. The selector's result is fed back to home with receiveResult, and home then starts the
 * listing, whose args carry the chosen ProductType. Controllers are destroyed newest first before
 * frames resume and the session is cleared.
 */
package com.netease.huajia.product_listing

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nav.HomeNavigator
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ProductListingArgs
import app.route.ProductTypeSelectorResults
import com.netease.huajia.R
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.home.ui.view.PublishView
import com.netease.huajia.home_ui.AppHomePublishIconView
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.Base64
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubserver.StubServer
import stubserver.StubStore
import stubserver.routes.CommonRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductListingRoutes
import stubserver.routes.ProductRoutes

/** The product type selector as home's add menu opens it (上架商品), and the checks of its choice. */
@RunWith(RobolectricTestRunner::class)
class ProductTypeSelectorActivityTest {
    /**
     * A getter, so each use reads the current application context.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Every controller started, in order, so tearDown can end them in reverse.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * A getter into the store's object, so writes to it change what later params loads receive.
     */
    private val config get() = StubServer.store.obj(ProductListingRoutes.PARAM_CONFIG)

    @Before
    fun setUp() {
        // The loading dialog's icon turns without end (a refused load raises it after the screen closed): frames come
        // only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        // StubServer is started before the account row and config below are written into its
        // store.
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "画师九")))
        // The session's id sid-9 matches the account row; the first test checks that the params
        // request carried it.
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        // Three types, by value "1", "7" and "11"; only "11" has over_publish_limit_tip, which
        // shows in place of choosing it.
        config["category"] = listOf(
            mapOf("value" to "1", "title" to "普通商品", "note_list" to listOf("买家下单后开始创作")),
            mapOf("value" to "7", "title" to "24小时商品", "note_list" to listOf("24小时内交付")),
            mapOf("value" to "11", "title" to "拍卖商品", "over_publish_limit_tip" to "拍卖商品已达上架上限"),
        )
    }

    @After
    fun tearDown() {
        // Newest first, so pages end before the ones that opened them.
        opened.reversed().forEach { it.pause().stop().destroy() }
        // Frames resume before the next test runs.
        ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    /**
     * The controller is added to opened before setup runs, so one whose setup throws is still torn
     * down.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup()

    /** The intent home's ProductTypeSelectorActivityBase launches (no arguments). */
    private fun openSelector(): ProductTypeSelectorActivity =
        start(ProductTypeSelectorActivity::class.java, Intent().setComponent(ComponentName(app, ProductTypeSelectorActivity::class.java))).get()

    @Test
    fun addMenusProductEntryOpensTheSelectorWhoseChoiceOpensTheListingOfThatType() {
        // Home's add menu gets a single 上架商品 entry from publish_controls, and the config is
        // fetched before home opens so the menu has it.
        StubServer.store.obj(CommonRoutes.APP_CONFIG)["publish_controls"] = listOf(mapOf("code" to "publish_goods", "style" to "default", "title" to "上架商品"))
        runBlocking { ConfigRepository.fetchConfig() }
        // The ARTISTS tab is the one openAddMenu looks up.
        val home = start(MainActivity::class.java, HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.ARTISTS))).get()
        openAddMenu(home)
        Screen.click("上架商品")
        // Home starts the selector for a result.
        assertTrue(Screen.idleUntil { shadowOf(home).peekNextStartedActivityForResult() != null })
        val request = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(ProductTypeSelectorActivity::class.java.name, request.component?.className)

        val selector = start(ProductTypeSelectorActivity::class.java, request).get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("24小时商品") && Screen.shows("24小时内交付") })
        // The params load is made with the logged-in session's id.
        assertEquals("sid-9", StubServer.awaitRequest("/napp/store/goods/params").sid)
        Screen.click("24小时商品")
        Screen.click("确定")
        // 确定 on a valid type finishes the selector with RESULT_OK.
        assertTrue(Screen.idleUntil { selector.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)

        // The selector's result is handed back to home as the answer to its request.
        shadowOf(home).receiveResult(request, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        // No condition: this gives home half a second to act on the result.
        Screen.idleUntil(500)
        val listing = checkNotNull(shadowOf(home).nextStartedActivity) { "no listing was opened" }
        assertEquals("com.netease.huajia.product_listing.ProductListingActivity", listing.component?.className)
        // The picked 24小时商品 (value "7") reaches the listing as ProductType.TwentyFourHours.
        assertEquals(ProductType.TwentyFourHours, ActivityNavigator.getArgs<ProductListingArgs>(listing)!!.productType)
    }

    /** The listing of the type [title], as home opens it after the add menu's type step. */
    private fun openListing(title: String): ProductListingActivity {
        // These steps match the first test's path up to the listing.
        StubServer.store.obj(CommonRoutes.APP_CONFIG)["publish_controls"] = listOf(mapOf("code" to "publish_goods", "style" to "default", "title" to "上架商品"))
        runBlocking { ConfigRepository.fetchConfig() }
        val home = start(MainActivity::class.java, HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.ARTISTS))).get()
        openAddMenu(home)
        Screen.click("上架商品")
        assertTrue(Screen.idleUntil { shadowOf(home).peekNextStartedActivityForResult() != null })
        val request = shadowOf(home).nextStartedActivityForResult.intent
        val selector = start(ProductTypeSelectorActivity::class.java, request).get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(title) })
        Screen.click(title)
        Screen.click("确定")
        assertTrue(Screen.idleUntil { selector.isFinishing })
        shadowOf(home).receiveResult(request, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        Screen.idleUntil(500)

        // The listing is built from the intent home started after the result.
        val listing = start(ProductListingActivity::class.java, checkNotNull(shadowOf(home).nextStartedActivity)).get()
        // The form counts as loaded once its name field and 下一步 show.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品名称") && Screen.shows("下一步") })
        return listing
    }

    @Test
    fun theListingItOpensShowsTheFormAndRefusesAMissingPrice() {
        val listing = openListing("普通商品")
        Screen.type("请输入商品名称", "夏日头像")
        Screen.click("下一步")

        // The name alone is not enough: 下一步 stops at the missing price.
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请输入商品价格" })
        assertTrue(Screen.shows("商品名称"))
        assertFalse(listing.isFinishing)
        // Nothing was created in the goods table.
        assertTrue(StubServer.store.select(ProductRoutes.GOODS) { true }.isEmpty())
    }

    /**
     * A 1600dp-tall screen, so more of the long form is laid out at once for the clicks below.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    fun aNewFinishedListingWithAPickedImageAndItsRowsPickedThroughTheirDialogsIsConfirmedSubmittedAndKept() {
        // A fourth type, "10" 成品商品, is added for this test only.
        config["category"] = (config["category"] as List<*>) + mapOf("value" to "10", "title" to "成品商品")
        // Two authority scopes; 非商用 has value 1, which the kept goods must carry.
        config["artwork_authority_scope"] = listOf(mapOf("title" to "非商用", "value" to 1), mapOf("title" to "双方协商", "value" to 3))
        // A single default pay step, 成稿, at 100%, with a minimum price of 0.
        config["multi_step"] = mapOf("min_price" to 0, "default" to listOf(mapOf("name" to "成稿", "pay_percent" to "100")))
        val listing = openListing("成品商品")
        Screen.type("请输入商品名称", "夏日头像")
        Screen.type("请输入商品介绍", "一寸大头")
        Screen.type("商品价格", "50")
        Screen.type("请输入交付天数", "7")

        // The images' add tile raises the picking dialog; the album's pick comes back into the form.
        Screen.clickLast("+")
        // The add tile's dialog offers the album.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从相册选择") })
        Screen.click("从相册选择")
        // The album pick is started for a result from the listing.
        assertTrue(Screen.idleUntil { shadowOf(listing).peekNextStartedActivityForResult() != null })
        val picker = shadowOf(listing).nextStartedActivityForResult.intent
        // The picked image is a real file in the listing's cache directory.
        val png = File(listing.cacheDir, "cover.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        // The pick comes back under the "_result" extra as a PhotoPickerResult holding that file's
        // path and name.
        shadowOf(listing).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))
        // The pick has reached the view model's image list.
        assertTrue(Screen.idleUntil { listing.viewModel.productImages.size == 1 })
        // A 提示 dialog may or may not show after the pick; if one shows within a second, its last
        // 确定 closes it.
        if (Screen.idleUntil(1_000) { Screen.shows("提示") }) Screen.clickLast("确定")
        Screen.click("下一步")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("授权范围") })
        Screen.click("授权范围")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("非商用") })
        Screen.click("非商用")
        // After the pick the options close, and 非商用 stays as the row's value.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("双方协商") && Screen.shows("非商用") })

        // The agreement the picked scope asks for is ticked.
        Screen.click("Checked is false")
        // The top bar's button takes a second tap only half a second after its 下一步.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // clickLast picks the last 提交 node on screen.
        Screen.clickLast("提交")
        // A finished type asks first: it can't be edited once published.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定发布成品商品？") })
        Screen.clickLast("确定")

        // The failure message lists the request paths seen so far.
        assertTrue(Screen.dump() + StubServer.requests.map { it.path }, Screen.idleUntil(20_000) { listing.isFinishing })
        // single: exactly one goods row carries the new name.
        val kept = StubServer.store.select(ProductRoutes.GOODS) { it["name"] == "夏日头像" }.single()
        // StubStore.text compares the stored category as text, "10".
        assertEquals("10", StubStore.text(kept["category"]))
        // Scope 1 is 非商用's value.
        assertEquals(1, kept["artwork_authority_scope"])
        val sent = StubServer.awaitRequest("/napp/store/goods/create")
        // The one picked image went out as the description image.
        assertEquals(1, (sent.json["description_images"] as List<*>).size)
    }

    @Test
    fun leavingAChangedFormAsksFirst() {
        // The form is opened as the 24小时商品 type.
        val listing = openListing("24小时商品")
        Screen.type("请输入商品名称", "夏日头像")
        // Back is pressed after the name has been changed.
        listing.onBackPressed()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认退出？") })
        // The question holds the form open until it is answered.
        assertFalse(listing.isFinishing)
        Screen.click("退出")
        assertTrue(Screen.idleUntil { listing.isFinishing })
    }

    @Test
    fun confirmingWithoutATypeAsksForOneAndKeepsTheSelector() {
        // This is opened bare, as home's base launches it.
        val selector = openSelector()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("普通商品") })

        // 确定 is tapped with no type chosen.
        Screen.click("确定")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请先选择橱窗分类" })
        assertFalse(selector.isFinishing)
        // The selector stays open with its types still showing.
        assertTrue(Screen.shows("普通商品"))
    }

    @Test
    fun anAuctionOverItsLimitShowsTheTipInsteadOfBeingChosen() {
        // The auction type ("11") is the one with the over-limit tip.
        val selector = openSelector()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拍卖商品") })
        Screen.click("拍卖商品")
        Screen.click("确定")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拍卖商品已达上架上限") })
        // clickLast takes the last 确定 on screen, and the tip must be gone after it.
        Screen.clickLast("确定")
        assertTrue(Screen.idleUntil { !Screen.shows("拍卖商品已达上架上限") })
        // The tip does not close the selector.
        assertFalse(selector.isFinishing)
    }

    @Test
    fun aSkippableAssessmentComesFirstAndItsCancelShowsTheTypes() {
        // With can_skip true the quiz shows as a prompt that 取消 dismisses.
        config["artist_norm_quiz"] = mapOf("link_url" to "https://h5.example/quiz", "can_skip" to true, "title" to "画师规范考核", "tip" to "上架前请完成考核")
        openSelector()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("上架前请完成考核") })
        // The types stay hidden while the prompt shows.
        assertFalse(Screen.shows("普通商品"))

        Screen.click("取消")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("普通商品") && !Screen.shows("上架前请完成考核") })
    }

    @Test
    fun aRefusedLoadIsToldAndClosesWithoutAChoice() {
        // With no session the params load is refused.
        LoginManager.setSession(null)
        val selector = openSelector()

        // A refused load closes the selector with the server's message as a toast and without a
        // result intent.
        assertTrue(Screen.idleUntil { selector.isFinishing })
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(selector).resultIntent)
    }

    /** Taps the publish button (an icon) of the ARTISTS tab's page: the add menu opens with its entries. */
    private fun openAddMenu(activity: MainActivity) {
        // The ARTISTS page is looked up by its tab tag once its view exists.
        assertTrue(Screen.dump(), Screen.idleUntil { activity.supportFragmentManager.findFragmentByTag(HomeNavigator.HomeTab.ARTISTS.tag)?.view != null })
        val page = activity.supportFragmentManager.findFragmentByTag(HomeNavigator.HomeTab.ARTISTS.tag)!!.requireView()
        // The page holds exactly one publish icon view.
        val icon = viewsOf(page).filterIsInstance<AppHomePublishIconView>().single()
        // The icon hosts Compose content: its semantics tree is walked, unmerged, and the first
        // node with an OnClick action is taken as the button.
        val button = nodesOf(viewsOf(icon).filterIsInstance<ViewRootForTest>().single().semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        // The action is invoked directly, not through a view touch.
        button.config[SemanticsActions.OnClick].action!!.invoke()
        val menu = activity.requireViewById<PublishView>(R.id.add_menu_view)
        // Both the menu and the compose_first view must be visible.
        assertTrue(Screen.idleUntil { menu.isVisible() && activity.requireViewById<View>(R.id.compose_first).visibility == View.VISIBLE })
    }

    /**
     * Lists the node before its children, depth first, at every level.
     */
    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }

    /**
     * Lists the view before its children, depth first; a view that is not a ViewGroup gives just
     * itself.
     */
    private fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } } ?: emptyList())
}
