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
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.repository2.LoginManager
import app.route.AppWidgetGuideRouter
import app.widget.AppWidgetRepository
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import project.ProjectStatus
import stubserver.StubServer
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.ProfileRoutes

/** The four order widgets as the launcher hosts them (placed, updated through their receivers against the stand-in) and the guide that offers them. */
// The widgets draw their numbers as bitmaps in the app's font.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class OrderAppWidgetReceiversTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val manager by lazy { shadowOf(AppWidgetManager.getInstance(app)) }
    private var guide: ActivityController<AppWidgetGuideActivity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        val now = System.currentTimeMillis() / 1000
        fun user(uid: String) = mapOf("uid" to uid, "name" to "用户$uid", "avatar" to "")
        fun order(id: String, buyer: String, artist: String, ddl: Long, stage: String = "processing") = StubServer.store.insert(
            ProductOrderRoutes.ORDERS, mapOf("id" to id, "buyer" to user(buyer), "artist" to user(artist), "stage" to stage,
                "expected_finish_time" to ddl, "result_price" to 5000L, "goods" to mapOf("name" to "头像$id")),
        )
        order("s1", "8", "7", now - 3600)
        order("s2", "9", "7", now + 3 * 86400)
        order("s3", "8", "7", now + 86400, stage = "finish_v2")
        order("b1", "7", "21", now + 5 * 86400)
        // The launcher: WorkManager as androidx.startup starts it, on this test's app (one started by an earlier test
        // would run Glance's sessions against that test's app, where no widget is placed).
        ProjectStatus.entries.forEach { AppWidgetRepository.updateAddStatus(it.id, false) }
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build()))
    }

    @After
    fun tearDown() {
        guide?.pause()?.stop()?.destroy()
        Screen.closeShown()
        WorkManager.getInstance(app).cancelAllWork()
        WorkManagerImpl.setDelegate(null)
        LoginManager.setSession(null)
        Screen.idleUntil(100)
    }

    private fun texts(view: View?): List<Pair<String, View>> = when (view) {
        is TextView -> listOf(view.text.toString() to view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Places one widget of [receiver] under [id] and sends the launcher's update; returns what it shows once [shown] does. */
    private fun place(receiver: Class<*>, id: Int, path: String, vararg shown: String): List<String> {
        val component = ComponentName(app, receiver)
        manager.addInstalledProvider(AppWidgetProviderInfo().apply { provider = component })
        manager.bindAppWidgetId(id, component)
        sendToItsReceiverAlone(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        StubServer.awaitRequest("/napp/app_widget/$path")
        val now = { texts(manager.getViewFor(id)).map { it.first } }
        assertTrue(now().toString(), Screen.idleUntil(20_000) { shown.all { s -> now().any { it.contains(s) } } })
        return now()
    }

    /** Taps what shows [text] in widget [id] (its nearest clickable parent) and returns the screen that opened. */
    private fun tap(id: Int, text: String): String? {
        var row: View? = texts(manager.getViewFor(id)).first { it.first.contains(text) }.second
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        checkNotNull(row) { "$text has no click" }.performClick()
        Screen.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    @Test
    fun sellerWidgetsShowTheOverdueAndComingOrdersAndARowOpensItsOrder() {
        val submit = place(PendingSubmitAppWidgetReceiver::class.java, 11, "pending_submit", "已逾期", "最近截稿")
        // One order overdue: the overdue title with its count, and the next deadline (three days on: a date).
        assertTrue(submit.toString(), submit.contains("1"))

        // The week-deadline receiver is internal (its payload is): named as the manifest names it.
        place(Class.forName("com.netease.huajia.app_widget.ui.WeekDeadlineAppWidgetReceiver"), 12, "week_deadline", "本周截稿", "1单已逾期", "用户9")
        assertEquals("com.netease.huajia.product_order_detail.OrderDetailActivity", tap(12, "用户9"))
        // Several overdue orders open the schedule instead; one opens that order.
        assertEquals("com.netease.huajia.product_order_detail.OrderDetailActivity", tap(12, "1单已逾期"))
    }

    @Test
    fun buyerWidgetsShowTheOrdersInProgress() {
        place(PendingReceiveAppWidgetReceiver::class.java, 21, "pending_receive", "待收稿", "1")
        place(ReceiveCalendarAppWidgetReceiver::class.java, 22, "receive_calendar", "本月收稿", "头像b1", "截稿")
        assertEquals("com.netease.huajia.product_order_detail.OrderDetailActivity", tap(22, "头像b1"))
    }

    private fun openGuide() {
        AppWidgetGuideRouter.openAppWidgetGuide(app)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AppWidgetGuideActivity::class.java.name, started.component?.className)
        guide?.pause()?.stop()?.destroy()
        guide = Robolectric.buildActivity(AppWidgetGuideActivity::class.java, started).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("桌面小组件") && Screen.shows("本月收稿") })
    }

    @Test
    fun theGuideOffersEachWidgetAndMarksAPlacedOneAdded() {
        openGuide()
        assertTrue(Screen.shows("预售日历") && Screen.shows("待交稿") && Screen.shows("本周截稿") && Screen.shows("添加方法"))
        assertTrue(Screen.texts().none { it == "已添加" })

        // The launcher enables the seller's pending-submit widget once one is placed.
        sendToItsReceiverAlone(app, Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
            .setComponent(ComponentName(app, PendingSubmitAppWidgetReceiver::class.java)))
        openGuide()
        // Its card: the added badge and the added button in place of 添加.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "已添加" } == 2 })
    }
}

/**
 * Sends the launcher's broadcast to the receiver it names alone, as the system does: Robolectric hands a broadcast that
 * names its receiver to every manifest receiver of its action, and each widget receiver would redraw the ids with its own widget.
 */
internal fun sendToItsReceiverAlone(app: Application, intent: Intent) {
    val others = shadowOf(app).registeredReceivers.filter {
        it.broadcastReceiver is android.appwidget.AppWidgetProvider && it.broadcastReceiver.javaClass.name != intent.component?.className
    }
    others.forEach { app.unregisterReceiver(it.broadcastReceiver) }
    app.sendBroadcast(intent)
    shadowOf(Looper.getMainLooper()).idle()
    others.forEach { app.registerReceiver(it.broadcastReceiver, it.intentFilter, android.content.Context.RECEIVER_NOT_EXPORTED) }
}
