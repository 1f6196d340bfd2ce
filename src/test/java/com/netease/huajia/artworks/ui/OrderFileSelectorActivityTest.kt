/*
 * Runs the order-file selector under Robolectric against StubServer. setUp signs in uid 9, fetches
 * the app config and stores four order files: two pictures and one psd sold by uid 9, plus one
 * picture sold by uid 7. openSelector reaches the selector through MINE's watermark tool and waits
 * for two unticked ticks, so only the user's sold pictures are listed. Other tests build the
 * selector straight from a route's intent. Each test then taps ticks and reads the finishing
 * selector's result code and intent, or feeds that result back to home. tearDown destroys any
 * controller kept in spinning, closes shown screens and clears the session.
 */
package com.netease.huajia.artworks.ui

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ArtworkNavigator
import app.route.WatermarkRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.OrderFileRoutes

/** The order-file selector as MINE's watermark tool opens it ("我的稿件" as the picture's source). */
@RunWith(RobolectricTestRunner::class)
class OrderFileSelectorActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start()
        // The row's id equals the session id passed to setSession on the next line, so the account
        // MINE loads is uid 9's.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "画师九", "avatar" to "")))
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        // runBlocking holds setUp until the config is fetched, so every activity built afterwards
        // starts with it loaded.
        runBlocking { ConfigRepository.fetchConfig() }
        // Times 300, 200, 100 and 400. Only f1 and f2 are pictures sold by uid 9, and they are the
        // two ticks openSelector counts. f3's type is not an image and f4's seller is 7.
        file("f1", "sold-one.png", "image/png", 300, seller = "9", buyer = "5")
        file("f2", "sold-two.jpg", "image/jpeg", 200, seller = "9", buyer = "5")
        file("f3", "sold-source.psd", "application/octet-stream", 100, seller = "9", buyer = "5")
        file("f4", "other-seller.png", "image/png", 400, seller = "7", buyer = "5")
    }

    /**
     * Only theFinalTabAsksForFinalFilesOnly sets this, since its activity is never finished by the
     * test. In every other test it stays null and the safe calls in tearDown do nothing.
     */
    private var spinning: ActivityController<OrderFileSelectorActivity>? = null

    @After
    fun tearDown() {
        spinning?.pause()?.stop()?.destroy()
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * Stores one order-file row. The URL comes from the name, and the order and target ids from
     * the id. Size 1024 and order_type 1 are fixed. final defaults to true, so only an explicit
     * false makes a draft.
     */
    private fun file(id: String, name: String, type: String, time: Long, seller: String, buyer: String, final: Boolean = true) {
        StubServer.store.insert(OrderFileRoutes.FILES, mapOf(
            "id" to id, "file_name" to name, "file_url" to "https://img.example/$name", "file_type" to type,
            "file_size" to 1024, "add_time" to time, "order_type" to 1, "order_id" to "o-$id", "target_id" to "t-$id",
            "seller_uid" to seller, "buyer_uid" to buyer, "is_final" to final,
        ))
    }

    /** MINE's watermark tool with "我的稿件" chosen, then the selector it starts (home and the selector). */
    private fun openSelector(): Triple<MainActivity, OrderFileSelectorActivity, android.content.Intent> {
        // setup() drives the home activity, opened on the MINE tab, through create, start and
        // resume.
        val home = Robolectric.buildActivity(
            MainActivity::class.java,
            HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.MINE)),
        ).setup().get()
        // The first load gets 20 s. Screen.dump() is the assertion message, so a failure prints
        // what was on screen.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("水印模版") })
        Screen.click("水印模版")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("我的稿件") })
        Screen.click("我的稿件")
        // The selector is started for a result. nextStartedActivityForResult keeps the intent that
        // receiveResult later needs to match the request.
        Screen.click("下一步")
        Screen.idleUntil(1_000)
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(OrderFileSelectorActivity::class.java.name, started.intent.component?.className)
        // Robolectric only records started activities, so the selector has to be built from the
        // captured intent.
        val selector = Robolectric.buildActivity(OrderFileSelectorActivity::class.java, started.intent).setup().get()
        // The sold files of the signed-in user that are pictures, each with its tick.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "Checked is false" } == 2 })
        // The intent is returned too, because feeding the selector's result back to home goes
        // through receiveResult with this same intent.
        return Triple(home, selector, started.intent)
    }

    /**
     * Each nextStartedActivity call removes one entry from home's queue, and the sequence ends at
     * the first null. The list therefore holds everything started since the last drain.
     */
    private fun startedBy(home: MainActivity) = generateSequence { shadowOf(home).nextStartedActivity }.toList()

    @Test
    fun aChosenSoldFileGoesBackToHomeWhichOpensTheWatermarkOnIt() {
        val (home, selector, started) = openSelector()
        assertTrue(Screen.shows("创作的稿件") && Screen.shows("购买的稿件"))
        // The first listing asks with is_only_final=false, so the page opens on all files rather
        // than final ones.
        assertTrue(StubServer.requests.any { it.path == "/napp/account/my_selling_total/list" && it.param("is_only_final") == "false" })

        // The tick tapped here is f1's, as the URL asserted at the end shows.
        Screen.click("Checked is false")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择(1)") })
        Screen.click("选择(1)")
        assertTrue(Screen.dump(), Screen.idleUntil { selector.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)

        // Home starts the watermark activity only once this result is delivered. Without it,
        // startedBy finds nothing.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(selector).resultIntent)
        Screen.idleUntil(500)
        // single fails if the watermark activity was started zero times or more than once.
        val watermark = startedBy(home).single { it.component?.className == "com.netease.huajia.watermark.ui.WatermarkActivity" }
        // The chosen file reaches the watermark screen as a UrlSource parcelable under the "_arg"
        // extra.
        val source = watermark.getParcelableExtra<WatermarkRouter.UrlSource>("_arg")
        assertEquals("https://img.example/sold-one.png", source?.imageUrl)
    }

    @Test
    fun oneChoiceOnlyAndClosingWithoutOneHandsNothingBack() {
        val (home, selector, _) = openSelector()
        // Only one picture may be chosen: a second tap moves the choice.
        Screen.click("Checked is false")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择(1)") })
        // One tick is still unchecked, so this tap moves the choice instead of adding one. The
        // label stays 选择(1), with one "Checked is true".
        Screen.click("Checked is false")
        Screen.idleUntil(300)
        assertTrue(Screen.dump(), Screen.shows("选择(1)") && Screen.texts().count { it == "Checked is true" } == 1)
        // Untick it: nothing is chosen, and the selector's back closes it with no result.
        Screen.click("Checked is true")
        // The check matches the prefix, so it passes only once the 选择(n) label is gone altogether
        // at zero.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("选择(") })
        selector.onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { selector.isFinishing })
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).resultCode)
        // No result was fed back to home, so nothing watermark-related appears in its queue.
        assertTrue(startedBy(home).none { it.component?.className?.contains("Watermark") == true })
    }

    /** As the campaign page opens it for its uploads: sold files only, a cap above one, the watermark choice shown. */
    @Test
    fun aPickPastTheCapIsRefusedAndTheWatermarkChoiceComesBack() {
        // f5 (time 150) makes three sold pictures, one more than the cap of 2 set below.
        file("f5", "sold-three.png", "image/png", 150, seller = "9", buyer = "5")
        val route = object : ArtworkNavigator.OrderFileSelectorActivityRoute() {}
        val args = ArtworkNavigator.OrderFileSelectorArgs(
            maxSelectCount = 2,
            showTabs = listOf(ArtworkNavigator.ArtworkTradeType.ARTWORK_SOLD),
            showWatermarkCheckBox = true,
            isWatermarkSelected = true,
        )
        // Built from the route's own intent, without going through MINE.
        val selector = Robolectric.buildActivity(OrderFileSelectorActivity::class.java, route.createIntent(app, args)).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "Checked is false" } == 3 })
        assertTrue(Screen.shows("创作的稿件") && !Screen.shows("购买的稿件"))

        // Each tap hits a still-unchecked tick, because checked ones read "Checked is true". With
        // times 300, 200 and 150, f1 and f2 are taken and the third tap, f5, is refused.
        repeat(3) {
            Screen.click("Checked is false")
            Screen.idleUntil(300)
        }
        assertEquals("最多可选择2项", ShadowToast.getTextOfLatestToast())
        assertTrue(Screen.dump(), Screen.shows("选择(2)"))

        // The watermark box starts ticked from isWatermarkSelected = true. This tap unticks it,
        // which is the false the parsed result carries.
        Screen.click("水印")
        Screen.idleUntil(300)
        Screen.click("选择(2)")
        assertTrue(Screen.dump(), Screen.idleUntil { selector.isFinishing })
        // parseResult turns the code and intent back into the args' result type. The non-null
        // assertion relies on RESULT_OK here.
        val result = route.parseResult(shadowOf(selector).resultCode, shadowOf(selector).resultIntent)!!
        assertEquals(listOf("f1", "f2"), result.selectedOrderFiles.map { it.id })
        assertEquals(false, result.isWatermarkSelected)
    }

    @Test
    fun theFinalTabAsksForFinalFilesOnly() {
        // After the reload the grid's footer spins without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        // f6 (time 250) is a picture but not final, so three ticks show before the final tab and
        // two (f1, f2) after it.
        file("f6", "sold-draft.png", "image/png", 250, seller = "9", buyer = "5", final = false)
        val route = object : ArtworkNavigator.OrderFileSelectorActivityRoute() {}
        // Kept in spinning so tearDown takes it through pause, stop and destroy.
        spinning = Robolectric.buildActivity(OrderFileSelectorActivity::class.java, route.createIntent(app, ArtworkNavigator.OrderFileSelectorArgs(1))).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "Checked is false" } == 3 })

        Screen.click("终稿")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "Checked is false" } == 2 })
        // The final tab makes a fresh request with is_only_final=true. The list is not filtered on
        // the client.
        assertTrue(StubServer.requests.any { it.path == "/napp/account/my_selling_total/list" && it.param("is_only_final") == "true" })
    }
}
