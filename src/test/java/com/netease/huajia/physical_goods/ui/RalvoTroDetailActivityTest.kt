/*
 * Checks the bespoke goods detail page, reached through DeepLinkNavigator's link router, against
 * one goods "61" seeded with two skus under a single size spec. openFromLink builds a plain
 * CoreActivity as the host and routes the link through it. It then builds the detail from whatever
 * intent the router started, or returns null when no detail was started. The tests follow the page
 * from its default sku, through the spec sheet and its 确定 button, to the editor that button
 * starts. They then feed the editor's result back to check how the detail closes and what it
 * returns. tearDown destroys the recorded controllers, closes anything still shown and clears the
 * session.
 */
package com.netease.huajia.physical_goods.ui

import android.app.Activity
import android.os.Looper
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.nav.BooleanResult
import app.route.LandeFenArgs
import app.route.LandeFenResult
import android.content.Intent
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import java.time.Duration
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.routes.PhysicalBespokeGoodsRoutes

/** The bespoke goods detail, opened by the app's link `physical/goods?id=`, against the stand-in's goods. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class RalvoTroDetailActivityTest {

    /**
     * Controllers built by this test; the host and the detail both land here, so tearDown closes
     * both.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        // Config is loaded with a blocking call before any page is built.
        runBlocking { ConfigRepository.fetchConfig() }
        // Builds the image map shape the goods record uses for its cover, gallery and intro
        // images.
        fun media(name: String) = mapOf("file_url" to "https://img.example/$name.png")
        // Each sku is tied to one option of the "size" spec through specs_combinations, so picking
        // an option selects exactly one sku; count_limit is 2 for both.
        fun sku(id: String, size: String, option: String, price: Int) = mapOf(
            "id" to id, "name" to "${size}立牌", "image_url" to "https://img.example/$id.png", "price" to price,
            "specs_combinations" to listOf(mapOf("specs_id" to "size", "option_id" to option)),
            "params" to mapOf("attr" to listOf(mapOf("title" to "尺寸", "value" to size))), "count_limit" to 2, "goods_category" to null,
        )
        // default_sku_id is "s2" while the first sku listed is "s1", which is the difference the
        // first test depends on.
        StubServer.store.insert(
            PhysicalBespokeGoodsRoutes.BESPOKE_GOODS,
            mapOf(
                "id" to "61", "default_sku_id" to "s2", "cover_image" to media("61"), "goods_images" to listOf(media("61-1"), media("61-2")),
                "intro_images" to listOf(media("61-intro")), "specification_images" to emptyList<Any>(), "after_sale_images" to emptyList<Any>(),
                "specs_list" to listOf(
                    mapOf(
                        "id" to "size", "name" to "尺寸",
                        "options" to listOf(mapOf("id" to "o1", "value" to "小号"), mapOf("id" to "o2", "value" to "大号")),
                    ),
                ),
                "sku_list" to listOf(sku("s1", "小号", "o1", 1990), sku("s2", "大号", "o2", 2990)),
                "sales_desc" to mapOf("title" to "已售", "value" to "12件"),
                "extras" to mapOf("share_url" to null),
            ),
        )
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        // Dismisses dialogs or sheets left showing, such as the spec sheet, so they do not carry
        // into the next test.
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /** The link through the app's own router, then the page it starts. */
    private fun openFromLink(link: String): Activity? {
        // The host exists only to give the router an activity to start from.
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        DeepLinkNavigator.openScheme(host, link)
        val intent = shadowOf(host).nextStartedActivity
        // Returns null when the router started nothing or started a different screen, as happens
        // for a link without an id.
        if (intent?.component?.className != RalvoTroDetailActivity::class.java.name) return null
        return Robolectric.buildActivity(RalvoTroDetailActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun theLinkOpensTheGoodsAtItsDefaultSkuOrTheRefusal() {
        // The !! fails the test if the link did not produce the detail.
        openFromLink("huajia://physical/goods?id=61")!!

        // The default sku (the second) is the one shown, not the first.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("大号立牌") && Screen.shows("29.9") && Screen.shows("1/2") })
        // These texts come from the default sku's attr, from sales_desc's title and value, and
        // from the two seeded skus.
        assertTrue(Screen.dump(), Screen.shows("尺寸：大号") && Screen.shows("已售 12件") && Screen.shows("共2款") && Screen.shows("立即定制"))
        // The detail request must carry the id taken from the link.
        assertEquals("61", StubServer.awaitRequest("/napp/physical/goods/detail").query["goods_id"])
        // Without an id in the link no detail is started, so the helper returns null.
        assertNull(openFromLink("huajia://physical/goods"))
        // An unknown goods: the stand-in's refusal with a retry.
        openFromLink("huajia://physical/goods?id=404")!!
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品不存在") && Screen.shows("重试") })
    }

    @Test
    fun anotherOptionShowsItsSkusPriceAndConfirmOpensTheEditorOnlyWhenSignedIn() {
        val page = openFromLink("huajia://physical/goods?id=61")!!
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即定制") })

        // Opens the spec sheet.
        Screen.click("立即定制")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("小号") })
        // Option o1 selects sku s1, so its price of 1990 is expected to appear as 19.9.
        Screen.click("小号")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("19.9") })

        // Signed out, confirming opens no editor.
        Screen.clickLast("确定")
        // The button takes one tap in 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Drains every started intent; generateSequence stops at the first null, and none of the
        // drained intents may be the editor.
        assertFalse(generateSequence { shadowOf(page).nextStartedActivity }.any { it.component!!.className.endsWith("LandeFenActivity") })

        // Signs in with the sheet still open, so the same 确定 is tapped again.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        Screen.clickLast("确定")
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        val editor = shadowOf(page).nextStartedActivity
        assertEquals("com.netease.huajia.physical_editor.ui.LandeFenActivity", editor.component!!.className)
        val args = ActivityNavigator.getArgs<LandeFenArgs>(editor)!!
        // The editor gets the chosen sku s1 and a count of 1, because no count was changed.
        assertEquals("s1" to 1, args.skuId to args.counts)
    }

    @Test
    fun theEditorsAnswerToCloseClosesTheDetailTellingTheGoodsWasSaved() {
        // The session is set before opening, so the first confirm starts the editor.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        val page = openFromLink("huajia://physical/goods?id=61")!!
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即定制") })
        Screen.click("立即定制")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定") })
        // clickLast takes the last node on screen matching 确定.
        Screen.clickLast("确定")
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        val editor = shadowOf(page).nextStartedActivity
        // The editor went on to the cart: the detail closes and tells its caller the goods was saved.
        shadowOf(page).receiveResult(
            editor, Activity.RESULT_OK,
            Intent().also { ActivityNavigator.putResult(it, LandeFenResult(goodsSaved = true, closeGoodsDetailPage = true)) },
        )
        // closeGoodsDetailPage set to true makes the detail finish itself.
        assertTrue(Screen.idleUntil { page.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // goodsSaved is passed on to the detail's own caller as a BooleanResult under the
        // "_result" extra.
        assertEquals(BooleanResult(true), shadowOf(page).resultIntent.getParcelableExtra<BooleanResult>("_result"))
    }
}
