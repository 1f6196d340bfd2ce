/*
 * Starts FeedbackActivity directly under Robolectric, signed in as uid 7 with a session StubServer
 * knows. Each test checks the feedback request and how the page responds. One test sends real text
 * and expects the success panel plus one stored row for uid 7. The other shows that submit stays
 * disabled until text is typed, and that a blank text is still sent but refused, leaving the store
 * empty and the success panel gone.
 */
package com.netease.huajia.ui.settings.feedback

import android.app.Activity
import android.view.View
import app.repository2.LoginManager
import com.netease.huajia.R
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.FeedbackRoutes
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes

/**
 * The older feedback page. Nothing in the app opens it (the app's feedback opens the newer `feedback/ui` pages), so it
 * is started directly, against the stand-in's feedback path.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The server accepts the session set below only because this row carries its id sid-7; the
        // account row uses the same id.
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七")))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun open(): Activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    @Test
    fun theTextIsSentAndThePageSaysSo() {
        val page = open()
        Screen.type("写下你的意见或建议", "希望能按时间筛选作品")
        // The counter reads 10 of 100 for the ten characters typed.
        assertTrue(Screen.shows("10/100"))
        Screen.click("提交")
        // awaitRequest returns the request once it arrives, so the content parameter is checked
        // exactly as it was sent.
        assertEquals("希望能按时间筛选作品", StubServer.awaitRequest("/napp/account/feedback/create").param("content"))
        assertTrue(Screen.dump(), Screen.idleUntil { page.findViewById<View>(R.id.success_layout)!!.visibility == View.VISIBLE })
        // single() fails on zero or several matches, so exactly one stored feedback row carries
        // this text and uid 7.
        assertEquals("7", StubServer.store.select(FeedbackRoutes.FEEDBACK) { it["content"] == "希望能按时间筛选作品" }.single()["uid"])
    }

    @Test
    fun anEmptyOrBlankTextIsNotTaken() {
        val page = open()
        val submit = page.findViewById<View>(R.id.submit)!!
        // Nothing written: submit is off.
        assertFalse(submit.isEnabled)
        // Only spaces: submit takes it, the server refuses it, the page says so and shows no sent panel.
        Screen.type("写下你的意见或建议", "   ")
        // Three spaces enable submit, so the button follows whether the text is empty, not whether
        // it is blank.
        assertTrue(submit.isEnabled)
        Screen.click("提交")
        StubServer.awaitRequest("/napp/account/feedback/create")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写反馈内容" })
        assertEquals(View.GONE, page.findViewById<View>(R.id.success_layout)!!.visibility)
        assertTrue(StubServer.store.table(FeedbackRoutes.FEEDBACK).isEmpty())
    }
}
