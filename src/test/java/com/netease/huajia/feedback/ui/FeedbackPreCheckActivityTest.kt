/*
 * Tests the pre-check that runs before feedback on an order. openPreCheck is called with the
 * application context, and the pre-check is built from the intent recorded on the application. The
 * pre-check then either opens the order's existing feedback, opens the editor, or shows the limit
 * warning. The only seeded feedback row is f5, tied to target id "o1", so any other order id has
 * no related feedback. preCheck returns the pre-check activity together with whatever screen it
 * started, which is null when it started none.
 */
package com.netease.huajia.feedback.ui

import android.app.Activity
import android.content.Intent
import app.nav.StringArg
import app.repository2.LoginManager
import app.route.FeedbackNavigator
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.FeedbackRoutes
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes
import trade.order.OrderType

/** The feedback pre-check for an order, as `FeedbackNavigator.openPreCheck` opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FeedbackPreCheckActivityTest {

    /**
     * A getter, so each use asks RuntimeEnvironment for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七")))
        // f5 belongs to user 7 and targets "o1", which is what the first lookup below finds.
        StubServer.store.insert(FeedbackRoutes.FEEDBACK, mapOf("id" to "f5", "uid" to "7", "tab" to "1", "target_type" to 2, "target_id" to "o1"))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** Opens the pre-check for product order [orderId] and returns it with the screen it opened, if any. */
    private fun preCheck(orderId: String): Pair<Activity, Intent?> {
        FeedbackNavigator.openPreCheck(
            app,
            FeedbackNavigator.FeedbackEditArgs(feedbackTargetType = OrderType.PRODUCT_ORDER, feedBackTab = FeedbackNavigator.FeedbackTab.QUESTION),
            FeedbackNavigator.RelatedFeedbackQueryParams(orderId, OrderType.PRODUCT_ORDER),
        )
        // openPreCheck starts from the application context, so its intent is recorded on the
        // application's shadow.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FeedbackPreCheckActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(FeedbackPreCheckActivity::class.java, intent).setup().get()
        // The wait's result is not asserted here. The callers check the returned intent or the
        // warning text themselves.
        Screen.idleUntil(20_000) { shadowOf(app).peekNextStartedActivity() != null || Screen.shows("暂时不能提交新的问题反馈") }
        // nextStartedActivity takes the intent off the queue, which leaves the queue empty for a
        // later preCheck in the same test.
        return activity to shadowOf(app).nextStartedActivity
    }

    @Test
    fun anOrdersFeedbackOpensItsDetailElseTheEditPageOpens() {
        // o1 has feedback f5, so the detail page opens with StringArg("f5") under "_arg", and the
        // pre-check then finishes.
        val (known, detail) = preCheck("o1")
        assertEquals(FeedbackDetailActivity::class.java.name, detail?.component?.className)
        assertEquals(StringArg("f5"), detail!!.getParcelableExtra<StringArg>("_arg"))
        assertTrue(Screen.idleUntil { known.isFinishing })

        // o2 has no related feedback, so the editor opens instead.
        val (fresh, edit) = preCheck("o2")
        assertEquals(FeedbackEditActivity::class.java.name, edit?.component?.className)
        // The lookup request sent the order id as target_id.
        assertEquals("o2", StubServer.requests.last { it.path == "/napp/account/feedback/check_related_order" }.param("target_id"))
        assertTrue(Screen.idleUntil { fresh.isFinishing })
    }

    @Test
    fun whenNewQuestionsAreLimitedTheWarningLeadsToTheList() {
        // With new questions limited for user 7, the pre-check warns rather than starting a
        // screen.
        StubServer.store.insert(FeedbackRoutes.LIMITS, mapOf("id" to "7", "problem" to true))
        val (check, opened) = preCheck("o2")
        // Nothing was started before the tap, so preCheck returns null as the opened screen.
        assertEquals(null, opened)
        assertTrue(Screen.dump(), Screen.shows("暂时不能提交新的问题反馈"))
        Screen.click("确定")
        // After 确定, the pre-check itself starts the list, so the intent is read from its shadow
        // and not the application's.
        assertTrue(Screen.idleUntil { shadowOf(check).peekNextStartedActivity() != null })
        assertEquals(FeedbackListActivity::class.java.name, shadowOf(check).nextStartedActivity.component?.className)
        assertTrue(Screen.idleUntil { check.isFinishing })
    }
}
