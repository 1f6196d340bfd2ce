/*
 * Runs the post editor under Robolectric from a cold launch. setUp seeds StubServer with the
 * account, group g1 and an app-config publish control, resets the agreement and signs in.
 * openFromAddMenu walks splash (accepting the agreement), home's artists tab, that page's publish
 * icon and the add menu's "发动态" entry, then builds FeedEditorActivity from the intent that entry
 * starts. Tests then type into the editor and check the publish request, whether the editor
 * finishes and with what result, and the group's post list read back through CommunityApi.
 */
package com.netease.huajia.feed_editor.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.config2.ConfigStorage
import app.nav.HomeNavigator
import app.network.OkResponse
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.home_ui.AppHomePublishIconView
import com.netease.huajia.testing.Screen
import com.netease.huajia.ui.splash.SplashActivity
import community.CommunityApi
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CommonRoutes
import stubserver.routes.CommunityRoutes
import stubserver.routes.FeedEditorRoutes
import stubserver.routes.MineRoutes

/** The publish editor as home's add menu opens it: a post with the default group reaches the stand-in's square. */
@RunWith(RobolectricTestRunner::class)
class FeedEditorActivityTest {
    /**
     * A getter, so each read asks ApplicationProvider afresh.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Nullable because a test can fail before these are built; tearDown destroys only the
     * controllers that exist.
     */
    private var home: ActivityController<MainActivity>? = null
    private var editor: ActivityController<FeedEditorActivity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        // Not accepted, so the splash shows its "同意" button, which openFromAddMenu taps.
        ConfigStorage.setEulaAccepted(false)
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "g1", "name" to "练笔小组"))
        // The one publish control whose title "发动态" the add menu shows and openFromAddMenu taps.
        StubServer.store.obj(CommonRoutes.APP_CONFIG)["publish_controls"] = listOf(mapOf("code" to "publish_post", "style" to "default", "title" to "发动态"))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // The editor is torn down before home, the reverse of the order in which they opened.
        editor?.pause()?.stop()?.destroy()
        home?.pause()?.stop()?.destroy()
        Screen.closeShown()
        ConfigStorage.setEulaAccepted(false)
        LoginManager.setSession(null)
    }

    /** From the launcher to home, its publish icon, the add menu's 发动态, and the editor that starts. */
    private fun openFromAddMenu() {
        // The same intent a launcher would send for this package; checkNotNull fails the test if
        // the package declares none.
        val launch = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("同意") })
        Screen.click("同意")
        // A fixed one-second idle so that splash has started home before the next line reads the
        // intent.
        Screen.idleUntil(1_000)
        // The first started activity is taken to be home.
        val homeIntent = checkNotNull(shadowOf(app).nextStartedActivity)
        splash.pause().stop().destroy()
        // Drains any further started intents, so the one read after the "发动态" tap is the editor's.
        while (shadowOf(app).nextStartedActivity != null) continue
        val activity = Robolectric.buildActivity(MainActivity::class.java, homeIntent).setup().also { home = it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师") })
        Screen.click("画师")
        // The artists tab's fragment is found by its tag; requireView throws if its view is not
        // created yet.
        val page = activity.supportFragmentManager.findFragmentByTag(HomeNavigator.HomeTab.ARTISTS.tag)!!.requireView()
        // single() fails the test unless exactly one publish icon is on the page.
        val icon = viewsOf(page).filterIsInstance<AppHomePublishIconView>().single()
        // The icon hosts a Compose root. Its first clickable semantics node is taken as the icon,
        // and its action is invoked directly.
        nodesOf(viewsOf(icon).filterIsInstance<ViewRootForTest>().single().semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(Screen.idleUntil { Screen.shows("发动态") })
        Screen.click("发动态")
        val started = checkNotNull(shadowOf(app).nextStartedActivity) { "the post entry opened nothing" }
        editor = Robolectric.buildActivity(FeedEditorActivity::class.java, started).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("发布动态") && Screen.shows("练笔小组") })
        // Taps within the click throttle of the clock's start are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aPostTypedFromTheAddMenuIsPublishedToTheDefaultGroupAndListed() {
        openFromAddMenu()

        Screen.type("分享你的新鲜事", "第一条动态")
        Screen.clickLast("发布")

        val sent = StubServer.awaitRequest("/napp/community/post/publish")
        // g1 is the only group seeded, so it is the default the editor picks.
        assertEquals("g1", sent.param("theme_id"))
        assertEquals("第一条动态", sent.param("content"))
        assertTrue(Screen.idleUntil { editor!!.get().isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(editor!!.get()).resultCode)
        // Reads page 1 (20 per page) of g1's posts. The cast fails the test if the call answers
        // with anything other than OkResponse.
        val square = runBlocking { CommunityApi.getPostList(groupId = "g1", page = 1, pageSize = 20) } as OkResponse
        // Exactly one post, the one just published.
        assertEquals(listOf("第一条动态"), square.data.feeds!!.map { it.content?.text })
    }

    @Test
    fun aBlankPostIsNotSent() {
        openFromAddMenu()

        // Blank but not empty: three spaces.
        Screen.type("分享你的新鲜事", "   ")
        Screen.clickLast("发布")

        Screen.idleUntil(500)
        assertTrue(StubServer.requests.none { it.path == "/napp/community/post/publish" })
        // The editor stays open when nothing is sent.
        assertFalse(editor!!.get().isFinishing)
    }

    @Test
    fun anInfoAnswerToThePublishShowsItsMessageAndKeepsTheEditor() {
        // Set before the editor opens, so the publish request is answered with this info message.
        StubServer.store[FeedEditorRoutes.PUBLISH_INFO] = "今日发布次数已达上限"
        openFromAddMenu()

        Screen.type("分享你的新鲜事", "第二条动态")
        Screen.clickLast("发布")

        StubServer.awaitRequest("/napp/community/post/publish")
        // The message must reach the user as the latest toast.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "今日发布次数已达上限" })
        assertFalse(editor!!.get().isFinishing)
    }

    /**
     * Pre-order, depth first: the view, then each child's subtree in child order.
     */
    private fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } } ?: emptyList())

    /**
     * The same walk over semantics nodes, starting from the unmerged tree.
     */
    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }
}
