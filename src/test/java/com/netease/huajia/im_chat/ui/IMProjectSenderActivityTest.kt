/*
 * Checks the commission picker through the ChatRouter contract. A CoreActivity host launches it,
 * the recorded intent is built into the picker, and its result is handed back to the host by hand.
 * published() stores commissions of session sid-7 under a stage. The picker asks for the pre_start
 * stage, so only c1 appears, and sending it returns a ProjectSenderResult built from the stored
 * fields. tearDown destroys both activities, resumes frames and clears the session.
 */
package com.netease.huajia.im_chat.ui

import app.nav.UnitArg
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import stubserver.routes.LoginRoutes
import stubserver.routes.PublishedCommissionRoutes

/** The chat's commission picker, launched by the chat's contract (`ChatRouter.ProjectSenderActivity`; the chat itself is pending). */
@RunWith(RobolectricTestRunner::class)
class IMProjectSenderActivityTest {
    /**
     * Host and picker, destroyed in tearDown.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    /**
     * Every record gets the same deadline, budget 10000 to 20000 and no character setting; id and
     * title vary, and stage is what the list request filters on.
     */
    private fun published(id: String, title: String, stage: String) = StubServer.store.insert(
        PublishedCommissionRoutes.PUBLISHED,
        mapOf(
            "id" to id, "sid" to "sid-7", "stage" to stage, "view_range" to "1",
            "commission" to mapOf(
                "id" to id, "title" to title, "deadline" to 1_900_000_000L, "total_apply_count" to 0, "status" to "0",
                "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
            ),
        ),
    )

    @Test
    fun commissionWaitingToStartIsSentBackToTheChat() {
        // The list's loading spinner (ListPageLoader) turns while the page loads: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        // Frames are paused before the server and the activities start, so the spinner moves only
        // as Screen advances the clock.
        StubServer.start()
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        published("c1", "角色立绘", stage = "pre_start")
        published("c2", "进行中的约稿", stage = "processing")

        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        var picked: ChatRouter.ProjectSenderResult? = null
        val callback = object : ChatRouter.ProjectSenderActivity() {
            override fun onResult(result: ChatRouter.ProjectSenderResult?) { picked = result }
        }
        // The callback object is both contract and result callback; launch only records the start.
        host.activityResultRegistry.register("project", callback, callback).launch(UnitArg)
        val started = shadowOf(host).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(IMProjectSenderActivity::class.java, started).setup().also { opened += it }.get()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("角色立绘") })
        // c2 is in stage processing, outside the stage requested.
        assertFalse(Screen.shows("进行中的约稿"))
        // awaitRequest finds the list call, whose stage parameter must be pre_start.
        assertEquals("pre_start", StubServer.awaitRequest("/napp/commission/commission/list/published").param("stage"))
        Screen.click("发送")
        assertTrue(picker.isFinishing)
        // The picker's result is passed to the host, which routes it to onResult.
        shadowOf(host).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The fields map from c1's stored commission: id, title, deadline 1_900_000_000, and
        // budgets 10000 and 20000 as Long, followed by null.
        assertEquals(ChatRouter.ProjectSenderResult("c1", "角色立绘", 1_900_000_000L, 10000L, 20000L, null), picked)
    }
}
