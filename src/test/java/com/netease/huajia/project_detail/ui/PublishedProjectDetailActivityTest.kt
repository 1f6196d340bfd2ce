package com.netease.huajia.project_detail.ui

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.project_list.ui.PublishedProjectListActivity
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
import stubserver.StubServer
import stubserver.routes.CommissionRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.PublishedCommissionRoutes

/** A published commission's detail, as a row of MINE's "我的发布" opens it (through `ProjectDetailActivity`). */
@RunWith(RobolectricTestRunner::class)
class PublishedProjectDetailActivityTest {

    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "")))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "画师九", "avatar" to "")))
        StubServer.store.insert(
            PublishedCommissionRoutes.PUBLISHED,
            mapOf(
                "id" to "c1", "sid" to "sid-7", "stage" to "pre_start", "view_range" to "1", "applys" to emptyList<Any>(),
                "commission" to mapOf(
                    "id" to "c1", "title" to "待开始的约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 0, "status" to "0",
                    "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
                ),
            ),
        )
        StubServer.store.insert(CommissionRoutes.INVITES, mapOf("commission_id" to "c1", "sid" to "sid-9", "status" to "1", "created_at" to 1_800_000_000L))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    private fun <T : Activity> open(type: Class<T>, from: Activity): T {
        Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    /** MINE's "我的发布" and a tap on the commission's row: the forwarding page it starts. */
    private fun tapRow(beforeTap: () -> Unit = {}): ProjectDetailActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_PUBLISHED) }
        val list = open(PublishedProjectListActivity::class.java, host)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("待开始的约稿") })
        beforeTap()
        Screen.click("待开始的约稿")
        return open(ProjectDetailActivity::class.java, list)
    }

    @Test
    fun aPublishedRowOpensItsDetailWithItsInvitations() {
        // The forwarding page loads the commission, finds the user its publisher and hands over to the published detail.
        val forward = tapRow()
        open(PublishedProjectDetailActivity::class.java, forward)
        assertTrue(forward.isFinishing)
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("待开始的约稿") && Screen.shows("画师九") })
        assertTrue(StubServer.requests.any { it.path == "/napp/commission/order/detail/workstation" && it.param("commission_id") == "c1" })
        assertTrue(StubServer.requests.any { it.path == "/napp/commission/invite/list" && it.param("commission_id") == "c1" })
    }

    @Test
    fun aCommissionGoneSinceTheListLoadedShowsTheRefusalAndOpensNothing() {
        val forward = tapRow { StubServer.store.delete(PublishedCommissionRoutes.PUBLISHED, "c1") }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("约稿不存在") })
        assertEquals(null, shadowOf(forward).peekNextStartedActivity())
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/invite/list" })
    }
}
