/*
 * Robolectric tests edit a published commission that has not started. setUp seeds the stub server
 * with the user's published row (stage pre_start, status "0") and the commission's full record,
 * then logs that user in. openEdit walks from MINE's 我的发布 through the list, the forwarding detail
 * and the published detail to the edit form. The tests then change the title or the server's
 * state, and check the edit request, the stored title and the toast. Here `open` only peeks at the
 * started intent and leaves it queued on the starting activity, which lets the first test hand the
 * edit's result back to the detail.
 */
package com.netease.huajia.project_edit.ui

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.project_detail.ui.ProjectDetailActivity
import com.netease.huajia.project_detail.ui.PublishedProjectDetailActivity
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CommissionRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.PublishedCommissionRoutes

/** Editing a published commission, from the edit action of its published detail (as MINE's "我的发布" opens it). */
@RunWith(RobolectricTestRunner::class)
class ProjectEditActivityTest {

    /**
     * Controllers of the opened activities, destroyed newest first in tearDown.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "")))
        // The list row owned by sid-7; its commission status "0" is the value the third test
        // changes to have the edit refused.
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
        // The full record the edit form is filled from: its description is the text openEdit waits
        // for, and its title is where a saved edit lands.
        StubServer.store.insert(
            CommissionRoutes.COMMISSIONS,
            mapOf(
                "id" to "c1", "title" to "待开始的约稿", "description" to "要一张Q版头像，背景简单一些", "created_at" to 1_800_000_000,
                "deadline" to 1_900_000_000, "min_budget" to 10000, "max_budget" to 20000, "type" to mapOf("id" to "1", "name" to "头像"),
                "user" to mapOf("uid" to "7", "name" to "用户七", "avatar" to ""), "images" to emptyList<Any>(),
                "process_tip" to "草稿后定稿", "artwork_confidentiality_desc" to "不保密", "artwork_authority_scope_desc" to "个人使用",
                "artwork_purpose_desc" to "头像", "artwork_purpose" to "1", "plans" to listOf(mapOf("name" to "草稿")),
            ),
        )
        // Logged in as the owner, sid-7.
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
        // Peeked, not taken: the intent stays in `from`'s queue, so a result can later be
        // delivered against it with receiveResult.
        val intent = checkNotNull(shadowOf(from).peekNextStartedActivity()) { "${from.javaClass.simpleName} started nothing" }
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    /** MINE's "我的发布", the commission's row, its published detail and the detail's edit action: the edit form. */
    private fun openEdit(): Pair<PublishedProjectDetailActivity, ProjectEditActivity> {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_PUBLISHED) }
        val list = open(PublishedProjectListActivity::class.java, host)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("待开始的约稿") })
        Screen.click("待开始的约稿")
        // The forwarding ProjectDetailActivity is built only to reach the published detail it
        // starts.
        val detail = open(PublishedProjectDetailActivity::class.java, open(ProjectDetailActivity::class.java, list))
        // 编辑 is expected once the published detail has loaded.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("编辑") })
        Screen.click("编辑")
        val edit = open(ProjectEditActivity::class.java, detail)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("要一张Q版头像，背景简单一些") })
        return detail to edit
    }

    @Test
    fun anEditedTitleIsSavedAndTheDetailShowsIt() {
        val (detail, edit) = openEdit()
        // Replaces the text of the field showing the current title.
        Screen.type("待开始的约稿", "改过的约稿")
        Screen.click("提交修改")

        // The form finishing is the sign that the save succeeded.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil { edit.isFinishing })
        // single fails if the edit was sent no times or more than once.
        val sent = StubServer.requests.single { it.path == "/napp/commission/commission/edit" }
        assertEquals("c1", sent.param("commission_id"))
        assertEquals("改过的约稿", StubServer.store.find(CommissionRoutes.COMMISSIONS, "c1")!!["title"])
        // The edit's result reaches the detail, which loads the commission again.
        shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivity, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("改过的约稿") })
    }

    @Test
    fun anEmptyTitleIsRefusedBeforeSending() {
        openEdit()
        // An empty title must be caught by the form itself: a toast, and no request.
        Screen.type("待开始的约稿", "")
        Screen.click("提交修改")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写需求标题" })
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/commission/edit" })
    }

    @Test
    fun aCommissionStartedSinceTheFormOpenedIsRefusedByTheServer() {
        val (_, edit) = openEdit()
        val row = StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!
        // Changed after the form opened, so only the server can notice. The form is submitted
        // without any edit.
        row["commission"] = (row["commission"] as Map<*, *>) + ("status" to "1")
        Screen.click("提交修改")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "约稿已开始，不能再编辑" })
        // After the refusal, the form stays open and the stored title is unchanged.
        assertTrue(!edit.isFinishing)
        assertEquals("待开始的约稿", StubServer.store.find(CommissionRoutes.COMMISSIONS, "c1")!!["title"])
    }
}
