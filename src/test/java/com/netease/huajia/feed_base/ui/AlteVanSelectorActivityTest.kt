package com.netease.huajia.feed_base.ui

import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import app.repository2.LoginManager
import app.route.PelvoLioRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import java.time.Duration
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CommunityRoutes

/** The group picker, opened from the DISCOVERY feeds page's 圈子管理, following groups on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AlteVanSelectorActivityTest {
    private var selector: ActivityController<AlteVanSelectorActivity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "217", "name" to "绘画", "followers" to listOf("sid-7")))
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "218", "name" to "手工", "followers" to emptyList<String>()))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        selector?.pause()?.stop()?.destroy()
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /** Taps 圈子管理 on the feeds page and opens the screen its launcher starts. */
    private fun openFromFeeds(groups: Int = 2) {
        val feeds = Screen.showFragment(PelvoLioRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("圈子管理") })
        // Taps within half a second of the device clock's start are ignored (the click throttle).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("圈子管理")
        val started = shadowOf(feeds).nextStartedActivityForResult
        assertEquals(AlteVanSelectorActivity::class.java.name, started.intent.component?.className)
        selector = Robolectric.buildActivity(AlteVanSelectorActivity::class.java, started.intent).setup()
        // The feeds page behind shows the groups too: wait for the picker's own rows.
        assertTrue(Screen.dump(), Screen.idleUntil { switches().size == groups })
    }

    /** The follow switches on screen, one a group in the list's order. */
    private fun switches(): List<SemanticsNode> =
        Screen.windows().flatMap { viewsOf(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodesOf(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }

    private fun followers(id: String) = StubServer.store.find(CommunityRoutes.THEMES, id)?.get("followers") as List<*>

    @Test
    fun followingAGroupFromThePickerReachesTheStandIn() {
        openFromFeeds()
        // The groups come with the user's own follows: 绘画 followed, 手工 not.
        assertEquals(listOf(ToggleableState.On, ToggleableState.Off), switches().map { it.config[SemanticsProperties.ToggleableState] })

        switches()[1].config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(Screen.idleUntil { followers("218") == listOf("sid-7") })
        assertTrue(Screen.idleUntil { switches()[1].config[SemanticsProperties.ToggleableState] == ToggleableState.On })

        switches()[0].config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(Screen.idleUntil { followers("217").isEmpty() })
    }

    @Test
    fun aGroupTheStandInNoLongerHoldsShowsItsMessageAndStaysUnfollowed() {
        // A group of its own: the app keeps the follows it changed for as long as it runs.
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "219", "name" to "摄影"))
        openFromFeeds(groups = 3)
        StubServer.store.table(CommunityRoutes.THEMES).removeIf { it["id"] == "219" }

        switches()[2].config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "圈子不存在" })
        assertEquals(ToggleableState.Off, switches()[2].config[SemanticsProperties.ToggleableState])
    }

    private fun viewsOf(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } } ?: emptyList())

    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }
}
