/*
 * Drives the presale widget's receiver under Robolectric. The update test installs a provider on
 * the shadow AppWidgetManager, binds widget id 1 and sends an update broadcast, then waits for the
 * presale request to reach StubServer and for the hosted view to show the fetched rows. Setup
 * stores user 7 and signs in with a session carrying that user's sid. Teardown cancels any
 * WorkManager work, clears the session and idles, so each test starts signed in with no widget
 * work pending. The other tests check that a refresh with no bound widget sends nothing, and call
 * each route ActionCallback directly to read which activity it starts.
 */
package com.netease.huajia.app_widget.ui

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.AppWidgetId
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.repository2.LoginManager
import app.widget.AppWidgetRepository
import com.netease.huajia.app_widget.action.RouteToArtistAction
import com.netease.huajia.app_widget.action.RouteToBuyerScheduleAction
import com.netease.huajia.app_widget.action.RouteToHomeAction
import com.netease.huajia.app_widget.action.RouteToMyScheduleAction
import com.netease.huajia.app_widget.action.RouteToOrderDetailAction
import com.netease.huajia.app_widget.action.RouteToProductAction
import com.netease.huajia.app_widget.action.RouteToSoldListAction
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.ProductRoutes
import stubserver.routes.ProfileRoutes

/** The presale widget as the launcher hosts it: placed, updated through its receiver against the stand-in, its rows' actions run. */
@RunWith(RobolectricTestRunner::class)
class PresaleAppWidgetReceiverTest {
    /**
     * The application context that every test uses for the receiver's ComponentName, the shadow
     * lookups and the direct action calls.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Used as the installed provider, as the component bound to id 1 and as the explicit target of
     * each broadcast, so the intents reach this receiver and no other.
     */
    private val receiver = ComponentName(app, PresaleAppWidgetReceiver::class.java)

    @Before
    fun setUp() {
        StubServer.start()
        // The stored user and the session below share id "7" and sid "sid-7", so the profile on
        // the server matches the signed-in user.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "买家七", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Only the update test initializes WorkManager, so getInstance is called only when it was
        // initialized; cancelling drops widget work that the update queued so it cannot run into a
        // later test.
        if (WorkManager.isInitialized()) WorkManager.getInstance(app).cancelAllWork()
        LoginManager.setSession(null)
        Screen.idleUntil(100)
    }

    /**
     * Depth-first walk in child order that pairs each TextView's text with its view; other leaf
     * views yield nothing. The view is kept so a row can be climbed from its text to the ancestor
     * that takes the click.
     */
    private fun texts(view: View): List<Pair<String, View>> = when (view) {
        is TextView -> listOf(view.text.toString() to view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launcherUpdateFetchesThePresalesAndDrawsThemAndARowOpensItsProduct() {
        // The upcoming sale time in seconds, an hour from now: if currentTimeMillis is 5_000_000,
        // soon is 5_000 + 3_600 = 8_600.
        val soon = System.currentTimeMillis() / 1000 + 3600
        // g1 goes on sale at soon, so it is expected in the widget and in the cached payload.
        StubServer.store.insert(ProductRoutes.GOODS, mapOf("id" to "g1", "name" to "Q版头像", "price" to 8000L,
            "cover_image" to mapOf("file_url" to "https://img.example/g1.png"), "scheduled_sale_time" to soon))
        // g2 carries a fixed sale time that is earlier than the current seconds, and the test
        // expects it to be left out.
        StubServer.store.insert(ProductRoutes.GOODS, mapOf("id" to "g2", "name" to "已开售立绘", "price" to 8000L,
            "cover_image" to mapOf("file_url" to "https://img.example/g2.png"), "scheduled_sale_time" to 1_600_000_000L))
        // Artist 21's commission_open_invite_time is 60 seconds after soon, and the test expects
        // the artist's name to be drawn.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "21", "sid" to "sid-21", "name" to "画师廿一", "avatar" to "",
            "commission_open_invite_time" to soon + 60))
        // The launcher: WorkManager as androidx.startup starts it, the provider installed and one widget placed.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        // The shadow lets the test install providers, bind ids and read the view that the host
        // renders for an id.
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        // The provider is installed before the bind, so bindAppWidgetId can attach id 1 to this
        // receiver.
        manager.addInstalledProvider(AppWidgetProviderInfo().apply { provider = receiver })
        manager.bindAppWidgetId(1, receiver)
        // The update names only id 1, the id that getViewFor reads below.
        sendToItsReceiverAlone(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(receiver)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(1)))

        // Blocks until the receiver has requested the presale endpoint; the drawing is checked
        // only after the fetch is seen.
        StubServer.awaitRequest("/napp/app_widget/presale")
        // Re-reads the hosted view on each call because the widget is redrawn; it gives an empty
        // list while nothing is drawn for id 1.
        val shown = { manager.getViewFor(1)?.let { v -> texts(v).map { it.first } }.orEmpty() }
        // Waits up to 20 seconds for both the upcoming goods and the artist. The failure message
        // is the list of texts shown at that moment.
        assertTrue(shown().toString(), Screen.idleUntil(20_000) { shown().any { it.contains("Q版头像") } && shown().any { it.contains("画师廿一") } })
        assertTrue(shown().none { it.contains("已开售立绘") })
        // single() fails if g2 was kept in the payload too, so this also checks the filtering in
        // the cached data.
        assertEquals("g1", AppWidgetRepository.presaleWidgetPayload.getValue().recentScheduledSaleGoods.single().id)

        // The pair's second element is the TextView that shows g1's name.
        var row: View? = texts(manager.getViewFor(1)).first { it.first.contains("Q版头像") }.second
        // The text itself may not carry the click, so the loop climbs parents to the first view
        // with a listener, or to null at the root.
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        checkNotNull(row) { "the row has no click" }.performClick()
        // The click starts the activity asynchronously, so the test polls before it takes the
        // intent.
        assertTrue(Screen.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals("com.netease.huajia.product_detail.ui.ProductDetailActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun withNoWidgetPlacedARefreshFetchesNothing() {
        // The custom refresh action is sent while no widget id is bound.
        app.sendBroadcast(Intent("com.netease.huajia.app_widget.refresh").setComponent(receiver))
        Screen.idleUntil(500)
        // The presale path must never appear in the request log during the 500 ms wait.
        assertTrue(StubServer.requests.none { it.path == "/napp/app_widget/presale" })
    }

    /**
     * Runs the callback synchronously for widget id 1 with the given parameters. It then pops the
     * next started activity's class, or null when nothing was started. Popping means each call
     * sees only the start that it caused.
     */
    private fun run(action: androidx.glance.appwidget.action.ActionCallback, vararg params: androidx.glance.action.ActionParameters.Pair<out Any>): String? {
        runBlocking { action.onAction(app, AppWidgetId(1), actionParametersOf(*params)) }
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    @Test
    fun eachRouteActionOpensItsScreenAndLoggedOutFallsBackHome() {
        // The artist route needs USER_ID_KEY; here it is user 21.
        assertEquals("com.netease.huajia.user_detail.ui.UserDetailActivity", run(RouteToArtistAction(), RouteToArtistAction.USER_ID_KEY to "21"))
        assertEquals("com.netease.huajia.home.ui.MainActivity", run(RouteToHomeAction()))
        assertEquals("com.netease.huajia.product_order_list.ui.OrderStationActivity", run(RouteToSoldListAction()))
        assertEquals("com.netease.huajia.schedule.ui.BuyerScheduleActivity", run(RouteToBuyerScheduleAction()))
        // A missing id opens nothing.
        assertNull(run(RouteToProductAction()))
        assertNull(run(RouteToOrderDetailAction(), RouteToOrderDetailAction.ORDER_ID_KEY to "o1"))
        // My schedule is for an authed artist; a buyer goes home, and so does everyone once logged out.
        assertEquals("com.netease.huajia.home.ui.MainActivity", run(RouteToMyScheduleAction()))
        // isAuthed is set directly while the buyer's session stays in place; only then does my
        // schedule open.
        LoginManager.isAuthed = true
        assertEquals("com.netease.huajia.schedule.ui.MyScheduleActivity", run(RouteToMyScheduleAction()))
        // With the session cleared, even the buyer schedule route, which opened its screen above,
        // now lands on home.
        LoginManager.setSession(null)
        assertEquals("com.netease.huajia.home.ui.MainActivity", run(RouteToBuyerScheduleAction()))
    }
}
