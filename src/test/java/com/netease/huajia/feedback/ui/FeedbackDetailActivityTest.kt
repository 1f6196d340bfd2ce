/*
 * Tests the feedback detail screen as FeedbackListActivity opens it. setUp seeds StubServer with
 * the login session "sid-7", its account, and one feedback f1 of uid 7 in tab "1": status 2, with
 * one reply message. openFromList builds the list, taps the row and builds the detail from the
 * intent that tap started. Tests resolve f1 through its confirmation dialog, then check the finish
 * request, the stored status, and the result the detail leaves when it is closed by system back or
 * by the top bar's up arrow. tapUpArrow finds the arrow by where it sits relative to the title.
 */
package com.netease.huajia.feedback.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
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

/** A feedback's detail as the feedback list's row opens it, against the stand-in's feedback. */
@RunWith(RobolectricTestRunner::class)
class FeedbackDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The server-side session: the same id and csrf token as the client Session below, bound
        // to uid 7.
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七")))
        // Seeded with status 2, described as "已回复"; after the finish request the tests expect
        // status 3. The one message is the reply the detail must show.
        StubServer.store.insert(
            FeedbackRoutes.FEEDBACK,
            mapOf(
                "id" to "f1", "uid" to "7", "tab" to "1", "add_time" to 100, "content" to "上传作品一直失败", "status" to 2,
                "status_desc" to "已回复", "category" to 1, "category_desc" to "功能异常", "viewed" to true, "images" to emptyList<String>(),
                "messages" to listOf(
                    mapOf(
                        "id" to "m1", "content" to "请重新登录后再试", "create_time" to 200, "message_type" to 2,
                        "message_type_desc" to "客服回复", "images" to emptyList<String>(),
                    ),
                ),
            ),
        )
        // The client session matches the seeded server session.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** Opens the list on the question tab and taps the row, as the running app does. */
    private fun openFromList(): Activity {
        // The list opens on its default tab, the question tab, which holds f1 (tab "1").
        val list = Robolectric.buildActivity(
            FeedbackListActivity::class.java,
            FeedbackNavigator.createListIntent(RuntimeEnvironment.getApplication(), null),
        ).setup().get()
        // Up to 20 seconds for the list to load and show the row.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("上传作品一直失败") })
        Screen.click("上传作品一直失败")
        // A fixed one-second idle so that the row tap's start has happened before it is read.
        Screen.idleUntil(1_000)
        val intent = checkNotNull(shadowOf(list).nextStartedActivity) { "detail did not open" }
        assertEquals(FeedbackDetailActivity::class.java.name, intent.component?.className)
        // Built from the app's own intent, so the detail receives f1 and its tab as the list
        // passed them.
        return Robolectric.buildActivity(FeedbackDetailActivity::class.java, intent).setup().get()
    }

    /** Taps the top bar's up arrow of [detail]: the clickable icon, without text, left of the title 问题反馈详情. */
    private fun tapUpArrow(detail: Activity) {
        // children is a Sequence, so it is flattened and turned into a list; a view that is not a
        // ViewGroup yields an empty list.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.children?.flatMap { views(it) }?.toList().orEmpty())
        fun tree(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { tree(it) }
        // Every Compose root under the decor view is walked, and all of their nodes are pooled
        // into one list.
        val nodes = views(detail.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { tree(it.semanticsOwner.unmergedRootSemanticsNode) }
        // The title node is matched by its exact text; only its bounds are kept.
        val title = nodes.first { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == "问题反馈详情" } }.boundsInRoot
        // The first clickable node lying wholly left of the title (its right edge at or before the
        // title's left) whose bottom lies below the title's top. A node in a row above the title
        // fails the second check.
        nodes.first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.right <= title.left && it.boundsInRoot.bottom > title.top }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun rowOpensTheFeedbackWithItsRepliesAndResolvingReachesTheServer() {
        openFromList()
        // Up to 20 seconds for the detail to load the reply.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("请重新登录后再试") })
        assertTrue(Screen.shows("上传作品一直失败"))
        assertTrue(Screen.shows("客服回复"))
        Screen.click("问题已解决")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认问题已解决？") })
        Screen.click("已解决")
        // awaitRequest waits for the finish call, and its id parameter must be f1.
        assertEquals("f1", StubServer.awaitRequest("/napp/account/feedback/finish").param("id"))
        // Resolved: the detail reloads and its resolve and supply buttons go.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { !Screen.shows("补充问题") })
        // The stored status is read as Number and converted with toInt, so the check holds
        // whatever numeric type the store keeps.
        assertEquals(3, (StubServer.store.find(FeedbackRoutes.FEEDBACK, "f1")!!["status"] as Number).toInt())
    }

    @Test
    fun backTellsTheListToReloadOnlyWhenTheFeedbackWasResolved() {
        val resolved = openFromList()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("请重新登录后再试") })
        Screen.click("问题已解决")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认问题已解决？") })
        Screen.click("已解决")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { !Screen.shows("补充问题") })
        // System back. onBackPressed is deprecated, hence the suppression.
        @Suppress("DEPRECATION") resolved.onBackPressed()
        // The result goes under the extra "_result": the question tab and true, which tells the
        // list to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(resolved).resultCode)
        val result = shadowOf(resolved).resultIntent.getParcelableExtra<FeedbackNavigator.FeedbackDetailResult>("_result")
        assertEquals(FeedbackNavigator.FeedbackDetailResult(FeedbackNavigator.FeedbackTab.QUESTION, true), result)

        // Opened again, already resolved: nothing changes, so back hands the list nothing to reload.
        val unchanged = openFromList()
        // Counts every detail load so far: the first open's load and its reload after resolving
        // make 2, so 3 or more means this second open has loaded.
        val loads = { StubServer.requests.count { it.path == "/napp/account/feedback/detail" } }
        assertTrue(Screen.idleUntil(20_000) { loads() >= 3 })
        // A short extra idle so the loaded detail settles before back is pressed.
        Screen.idleUntil(500)
        @Suppress("DEPRECATION") unchanged.onBackPressed()
        // With nothing changed, back leaves the result cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).resultCode)
    }

    @Test
    fun theTopBarsBackAlsoTellsTheListToReloadAResolvedFeedback() {
        val resolved = openFromList()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("请重新登录后再试") })
        Screen.click("问题已解决")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认问题已解决？") })
        Screen.click("已解决")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { !Screen.shows("补充问题") })
        // The up arrow has no text to click, so it is found by its position relative to the title.
        tapUpArrow(resolved)
        assertTrue(Screen.idleUntil { resolved.isFinishing })
        // Leaving through the top bar sets the same OK result, with the same payload, as system
        // back.
        assertEquals(Activity.RESULT_OK, shadowOf(resolved).resultCode)
        val result = shadowOf(resolved).resultIntent.getParcelableExtra<FeedbackNavigator.FeedbackDetailResult>("_result")
        assertEquals(FeedbackNavigator.FeedbackDetailResult(FeedbackNavigator.FeedbackTab.QUESTION, true), result)
    }
}
