/*
 * Tests the feedback editor under Robolectric against a stub server seeded with a session, its
 * account and two categories, valued 1 and 2. A test either reaches the editor through the list's
 * create button with openFromList, or builds the editor's intent straight from order arguments. It
 * then taps and types by visible text through Screen. Checks read the request the stub server
 * recorded, the FEEDBACK rows it kept, and the editor's result code and result intent.
 * submitDisabled finds the submit control in the Compose semantics tree, which it reaches by
 * flattening every window's views.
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
import app.nav.ActivityNavigator
import app.repository2.LoginManager
import app.route.FeedbackNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.FeedbackRoutes
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes
import trade.order.OrderType

/** A new question as the feedback list's create button opens its edit page, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FeedbackEditActivityTest {

    @Before
    fun setUp() {
        // The stub server is started before any row is inserted, and every test starts from the
        // rows below.
        StubServer.start()
        // The session id and csrf token match those given to LoginManager at the end of setUp, so
        // the app's session and the seeded session row agree.
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七")))
        // The category values are what the create request carries: choosing 账号问题 should send 2, as
        // the first test checks.
        StubServer.store.insert(FeedbackRoutes.CATEGORIES, mapOf("name" to "功能异常", "value" to 1))
        StubServer.store.insert(FeedbackRoutes.CATEGORIES, mapOf("name" to "账号问题", "value" to 2))
        // The session is set only after the rows it refers to exist.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Clearing the session keeps one test's login from reaching the next, and each setUp sets
        // it again.
        LoginManager.setSession(null)
    }

    /** Opens the list on the question tab and taps its create button, as the running app does. */
    private fun openFromList(): Activity {
        // setup() takes the list through create, start and resume, so its first load begins here.
        val list = Robolectric.buildActivity(
            FeedbackListActivity::class.java,
            FeedbackNavigator.createListIntent(RuntimeEnvironment.getApplication(), null),
        ).setup().get()
        // No FEEDBACK rows are seeded, so the loaded list shows its empty text. The 20 second
        // limit covers that first load, and Screen.dump becomes the failure message.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("暂无反馈") })
        Screen.click("反馈问题")
        // Robolectric records started activities instead of launching them, so peeking waits
        // without taking the intent off the queue.
        assertTrue(Screen.dump(), Screen.idleUntil { shadowOf(list).peekNextStartedActivity() != null })
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(FeedbackEditActivity::class.java.name, intent.component?.className)
        // The editor is built from the exact intent the list produced, so it gets the list's
        // extras.
        val edit = Robolectric.buildActivity(FeedbackEditActivity::class.java, intent).setup().get()
        // 问题分类 is the category field, and seeing it means the editor has rendered.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("问题分类") })
        return edit
    }

    /**
     * Flattens a view tree depth-first with each parent before its children, so every Compose root
     * view in a window is reached.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Flattens a semantics subtree the same way, parent first, from unmerged nodes so a text and
     * its clickable stay separate nodes.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** Whether the clickable that shows the submit text is disabled. */
    private fun submitDisabled(): Boolean =
        Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "提交" } == true }
            .let { n -> generateSequence(n) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            .config.contains(SemanticsProperties.Disabled)

    @Test
    fun createButtonSendsTheQuestionWithItsCategoryAndClosesWithAResult() {
        val edit = openFromList()
        // Opening the category field lists both seeded categories, and the second one, valued 2,
        // is chosen.
        Screen.click("问题分类")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("账号问题") })
        Screen.click("账号问题")
        // The picker counts as closed once the category that was not chosen no longer shows
        // anywhere.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("功能异常") })
        Screen.type("请描述你遇到的问题", "登录后头像不显示")
        Screen.click("提交")
        // Waits until the app posts to the create path and returns that request for its
        // parameters.
        val sent = StubServer.awaitRequest("/napp/account/feedback/create")
        assertEquals("登录后头像不显示", sent.param("content"))
        // The category is read as a double and then cut to an int, so "2" and "2.0" both pass as
        // 2.
        assertEquals(2, sent.param("category")!!.toDouble().toInt())
        // The editor finishes only after the create request, so the result code is read once it is
        // finishing.
        assertTrue(Screen.dump(), Screen.idleUntil { edit.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // The result travels as a parcelable under "_result": the question tab, and true.
        val result = shadowOf(edit).resultIntent.getParcelableExtra<FeedbackNavigator.FeedbackEditResult>("_result")
        assertEquals(FeedbackNavigator.FeedbackEditResult(FeedbackNavigator.FeedbackTab.QUESTION, true), result)
        // single() fails on zero or several matches, so exactly one row must hold the typed
        // content. Its category_desc must be the name seeded for value 2.
        val kept = StubServer.store.select(FeedbackRoutes.FEEDBACK) { it["content"] == "登录后头像不显示" }.single()
        assertEquals("账号问题", kept["category_desc"])
    }

    /**
     * Opens the editor directly from order arguments, with no list in between.
     */
    @Test
    fun aQuestionAboutACommissionOrderIsSentWithTheOrderAsItsTarget() {
        // The arguments the commission's detail page opens the editor with.
        val args = FeedbackNavigator.FeedbackEditArgs(
            feedbackTargetType = OrderType.NEW_PROJECT_ORDER,
            newProjectOrder = FeedbackNavigator.NewFeedbackProjectOrder("order-31", "commission-9", "头像约稿", "2024-05-01"),
            feedBackTab = FeedbackNavigator.FeedbackTab.QUESTION,
        )
        // createExtraIntent packs the args into an intent addressed to the editor by class name.
        val intent = ActivityNavigator.createExtraIntent(RuntimeEnvironment.getApplication(), FeedbackEditActivity::class.java.name, args)
        val edit = Robolectric.buildActivity(FeedbackEditActivity::class.java, intent).setup().get()
        // The editor shows the order's title, the third value given to NewFeedbackProjectOrder,
        // once it has loaded.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("头像约稿") })
        Screen.type("请描述你遇到的问题", "画师未按期交稿")
        Screen.click("提交")
        // No category is picked in this test before the create request goes out.
        val sent = StubServer.awaitRequest("/napp/account/feedback/create")
        assertTrue(Screen.dump(), Screen.idleUntil { edit.isFinishing })
        // The target type is sent as OrderType.NEW_PROJECT_ORDER's id, parsed through a double
        // like the category.
        assertEquals(OrderType.NEW_PROJECT_ORDER.id, sent.param("target_type")!!.toDouble().toInt())
        // The same id the detail page asks the related feedback of.
        assertEquals("order-31", sent.param("target_id"))
    }

    @Test
    fun anEmptyOrBlankDescriptionIsNotTaken() {
        // Uses the list route, so the editor starts with an empty description.
        val edit = openFromList()
        // Nothing written: the submit button is off.
        assertTrue(Screen.dump(), submitDisabled())
        // Only spaces: the button takes it, the server refuses it, the page says so and stays open.
        Screen.type("请描述你遇到的问题", "   ")
        // Three spaces enable the button, so enabling depends only on the text being non-empty,
        // not on it holding more than spaces.
        assertTrue(Screen.dump(), Screen.idleUntil { !submitDisabled() })
        Screen.click("提交")
        // The blank text still reaches the server, and the refusal comes from its answer.
        StubServer.awaitRequest("/napp/account/feedback/create")
        // The toast text is the server's refusal as the page shows it.
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写反馈内容" })
        assertFalse(edit.isFinishing)
        // The FEEDBACK table was empty at the start, so it still holds no rows after the refusal.
        assertTrue(StubServer.store.table(FeedbackRoutes.FEEDBACK).isEmpty())
    }
}
