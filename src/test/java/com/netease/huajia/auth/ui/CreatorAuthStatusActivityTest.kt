/*
 * Covers the creator verification pages reached from MINE's artist tag and from AuthRouter. setUp
 * starts StubServer, stores a login session row, sets the matching session and fetches the config.
 * tearDown clears the session. tapArtistTag stores the account with a given artist_auth_status,
 * plus the user's application row. It shows MINE, taps the tag and builds the status activity from
 * the started intent. From there the tests follow the review page, the frozen message, or the type
 * choice, guide and form.
 */
package com.netease.huajia.auth.ui

import android.app.Activity
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.nav.ActivityNavigator
import app.route.AuthRouter
import app.route.MineRouter
import app.status2.CreatorType
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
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
import org.robolectric.annotation.Config
import androidx.compose.ui.semantics.getOrNull
import stubserver.StubServer
import stubserver.routes.CreatorAuthRoutes
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes

/** The creator verification status as MINE's artist tag opens it for a user not yet verified. */
@RunWith(RobolectricTestRunner::class)
class CreatorAuthStatusActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The session row's id and uid match the Session set on the next line.
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** MINE with the user's verification [status] and application, its artist tag tapped; the started status page. */
    private fun tapArtistTag(status: Int, application: Map<String, Any?>): CreatorAuthStatusActivity {
        // artist_grade_tag's title is the text tapArtistTag clicks. The status value picks the
        // page's state, such as under review for 1 or apply again for 2.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf(
                "id" to "sid-7",
                "account" to mapOf(
                    "uid" to "7", "name" to "用户七", "avatar" to "", "artist_auth_status" to status, "realname_auth_status" to 0,
                    "artist_grade_tag" to mapOf("title" to "画师等级"),
                ),
            ),
        )
        // The application row is keyed by the user's uid, "7", on top of the caller's fields.
        StubServer.store.insert(CreatorAuthRoutes.APPLICATIONS, application + ("id" to "7"))
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("画师等级") })
        Screen.click("画师等级")
        Screen.idleUntil(1_000)
        // The tag's intent comes off the host's queue, and the status activity is built from it
        // because Robolectric does not launch it.
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "the tag opened nothing" }
        assertEquals(CreatorAuthStatusActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(CreatorAuthStatusActivity::class.java, intent).setup().get()
    }

    /** Taps the guide's agreement tick: the clickable just before the agreement's words, which has none of its own. */
    private fun tickAgreement() {
        fun views(v: android.view.View): List<android.view.View> =
            listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        fun nodes(n: androidx.compose.ui.semantics.SemanticsNode): List<androidx.compose.ui.semantics.SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        // Takes the last Compose root found across windows, which holds the guide being shown.
        val root = Screen.windows().flatMap { views(it) }.filterIsInstance<androidx.compose.ui.platform.ViewRootForTest>().last()
        val all = nodes(root.semanticsOwner.unmergedRootSemanticsNode)
        // indexOfFirst gives -1 if the agreement words are missing, and take(-1) then throws.
        val words = all.indexOfFirst { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.any { t -> t.text.contains("我已阅读并同意") } == true }
        // The agreement tick is the last clickable node before the words' node in pre-order.
        all.take(words).last { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick) != null }
            .config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action?.invoke()
    }

    /**
     * Removes one entry from the activity's queue. It returns null when nothing was started.
     */
    private fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun artistTagShowsTheApplicationUnderReview() {
        // The homepage tip is stored so the read-only review can be shown to leave it out.
        StubServer.store.insert(CreatorAuthRoutes.FORM_TIPS, mapOf("id" to "homepage", "tips" to "填写作品主页"))
        val links = listOf("https://example.org/a", "https://example.org/b")
        val page = tapArtistTag(1, mapOf("auth_type" to 1, "status_desc" to "预计三个工作日内完成审核", "homepage_url" to links))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("认证资料审核中") && Screen.shows("预计三个工作日内完成审核") })
        assertTrue(Screen.shows("画师认证"))
        // Exactly one status request: opening the page asks once.
        assertEquals(1, StubServer.requests.count { it.path == "/napp/artist/apply/status" })
        // The application's own page, as sent, not to edit.
        Screen.click("查看认证资料")
        Screen.idleUntil(1_000)
        val review = checkNotNull(shadowOf(page).nextStartedActivity) { "the review opened nothing" }
        assertEquals(CreatorAuthActivity::class.java.name, review.component?.className)
        // Its homepage links as sent, numbered and read-only: no add, no tip.
        Robolectric.buildActivity(CreatorAuthActivity::class.java, review).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("https://example.org/b") })
        // Waits for the application detail request to complete before checking the fields it fills
        // in.
        StubServer.awaitRequest("/napp/artist/apply/detail")
        assertTrue(listOf("个人主页链接", "链接1", "https://example.org/a", "链接2").all { Screen.shows(it) })
        // The review is read-only, so neither the add button nor the stored tip appears.
        assertFalse(Screen.shows("添加链接") || Screen.shows("填写作品主页"))
    }

    @Test
    fun aReviewWithoutLinksShowsNoLinksBlock() {
        // This account row has no artist_auth_status.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七")))
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Called with false and no guide path, the router opens the form directly, as the wait for
        // 自我介绍 shows.
        AuthRouter.startCreatorAuth(caller, CreatorType.WRITER, false)
        Robolectric.buildActivity(CreatorAuthActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("自我介绍") })
        assertFalse(Screen.shows("个人主页链接") || Screen.shows("添加链接"))
    }

    @Test
    fun aFrozenApplicationExplainsInsteadOfApplyingAgain() {
        // Status 2 with apply_freeze_desc: tapping 重新认证 shows this text.
        val page = tapArtistTag(2, mapOf("auth_type" to 1, "apply_freeze_desc" to "30天内不能再次申请"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("重新认证") })
        Screen.click("重新认证")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("30天内不能再次申请") })
        // Nothing was started, so the frozen application stays on the status page.
        assertNull(started(page))
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun applyingAgainOffersTheTypesTheServerOffersAndOpensTheChosenOnesApplication() {
        // A refused application applies again through the type choice; designers are not offered.
        StubServer.store.delete(CreatorAuthRoutes.ENTRANCES, "designer")
        StubServer.store.insert(CreatorAuthRoutes.FORM_TIPS, mapOf("id" to "homepage", "tips" to "填写作品主页"))
        val page = tapArtistTag(2, mapOf("auth_type" to 1, "status_desc" to "资料不完整"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("重新认证") })
        Screen.click("重新认证")
        Screen.idleUntil(1_000)
        val intent = checkNotNull(shadowOf(page).nextStartedActivity) { "apply again opened nothing" }
        assertEquals(CreatorAuthSelectorActivity::class.java.name, intent.component?.className)
        val choice = Robolectric.buildActivity(CreatorAuthSelectorActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("写手认证") })
        // Waits for the entrance request, so the absence checked below reflects the server's list.
        StubServer.awaitRequest("/napp/artist/apply/entrance")
        assertTrue(Screen.shows("音乐创作者认证") && Screen.shows("手工创作者认证"))
        assertFalse(Screen.shows("设计师认证"))
        // The chosen type's application opens with its guide, to fill in.
        Screen.click("写手认证")
        Screen.idleUntil(1_000)
        val next = checkNotNull(shadowOf(choice).nextStartedActivity) { "the type opened nothing" }
        assertEquals("com.netease.huajia.auth.ui.CreatorAuthActivity", next.component?.className)
        // The writer entry opens the guide route with the WRITER type and true, exactly as this
        // arg equals.
        assertEquals(
            AuthRouter.CreatorAuthArg("/wv/creator/auth/guide?type=writer", CreatorType.WRITER, true),
            ActivityNavigator.getArgs<AuthRouter.CreatorAuthArg>(next),
        )
        // The guide, its agreement ticked, opens the form, which is sent filled in.
        val form = Robolectric.buildActivity(CreatorAuthActivity::class.java, next).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("申请写手认证") })
        tickAgreement()
        Screen.click("申请写手认证")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("自我介绍") })
        StubServer.awaitRequest("/napp/artist/apply/detail")
        // Screen.type finds the field by the given text and enters the second argument.
        Screen.type("介绍自己的创作经历", "擅长短篇小说")
        // One link row to begin with, the tip above it; the block's add gives a second.
        assertTrue(Screen.shows("填写作品主页") && !Screen.shows("链接2"))
        Screen.type("个人主页链接", "https://example.org/me")
        Screen.click("添加链接")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("链接2") })
        Screen.type("链接2", "https://example.org/works")
        Screen.click("提交")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("提交认证资料") })
        // The confirm dialog has its own 提交 button, so clickLast presses that one, not the form's.
        Screen.clickLast("提交")
        val sent = StubServer.awaitRequest("/napp/artist/apply/detail/edit").json
        assertEquals(listOf("擅长短篇小说", listOf("https://example.org/me", "https://example.org/works")), listOf(sent["intro"], sent["homepage_url"]))
        assertEquals(CreatorType.WRITER.id.toDouble(), sent["auth_type"])
        Screen.idleUntil(1_000)
        // Sending finishes the form and starts the status page it hands over to.
        assertTrue(form.isFinishing)
        // The status page it opens shows the writer's application under review.
        val status = checkNotNull(shadowOf(form).nextStartedActivity) { "sending opened nothing" }
        Robolectric.buildActivity(CreatorAuthStatusActivity::class.java, status).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("认证资料审核中") && Screen.shows("写手认证") })
    }

    @Test
    fun theGuideAppliesOnlyWithTheAgreementTicked() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AuthRouter.startCreatorAuth(caller, CreatorType.WRITER, true, "/wv/creator/auth/guide?type=writer")
        val guide = Robolectric.buildActivity(CreatorAuthActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("申请写手认证") })
        // A touch on the button, as a finger would: unticked, it is disabled.
        Screen.tap("申请写手认证")
        Screen.idleUntil(1_000)
        assertTrue(StubServer.requests.none { it.path == "/napp/artist/apply/detail" })
        tickAgreement()
        Screen.click("申请写手认证")
        StubServer.awaitRequest("/napp/artist/apply/detail")
        // The loading dialog covers the request until its answer, handled on the main thread, is back.
        assertTrue(androidx.lifecycle.ViewModelProvider(guide)[auth.viewmodel.CreatorAuthViewModel::class.java].state.showLoadingDialog.value)
        // The dialog's 正在加载 text goes away once the answer has been handled.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("正在加载") })
    }
}
