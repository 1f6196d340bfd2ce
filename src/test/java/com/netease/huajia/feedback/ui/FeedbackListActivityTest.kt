/*
 * Tests the feedback list as the settings page's feedback entry opens it, against a stub server.
 * setUp seeds three feedback rows for user 7, two with tab "1" and one with tab "2", plus one row
 * for user 8. It logs user 7 in and fetches the app config, blocking, before any activity exists.
 * openFromSettings builds the settings activity, taps its entry and builds the list from the
 * intent it recorded. Checks read the texts on screen and the list requests the server recorded.
 */
package com.netease.huajia.feedback.ui

import android.app.Activity
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home_mine.SettingsActivity
import com.netease.huajia.testing.Screen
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
import stubserver.StubServer
import stubserver.routes.FeedbackRoutes
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.SettingsRoutes

/** The feedback list as the settings page's feedback entry opens it, against the stand-in's feedback. */
@RunWith(RobolectricTestRunner::class)
class FeedbackListActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七")))
        StubServer.store.insert(SettingsRoutes.USER_SETTINGS, mapOf("id" to "7", "sms_notify" to mapOf("value" to "1")))
        // add_time grows with each row, so f2 at 200 is newer than f1 at 100 and should sit above
        // it.
        feedback("f1", "7", "1", 100, "上传作品一直失败")
        feedback("f2", "7", "1", 200, "订单页打不开")
        // This row shares user 7 but has tab "2", so a list asking for tab "1" leaves it out.
        feedback("f3", "7", "2", 300, "希望加个夜间模式")
        // This row belongs to user 8, not to the logged-in user 7.
        feedback("f4", "8", "1", 400, "别人的反馈")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        // The config is fetched on the test thread before any screen is built, so the pages can
        // use it from their first frame.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Each row shares status, category and the other fields, so rows differ only in id, owner,
     * tab, time and content.
     */
    private fun feedback(id: String, uid: String, tab: String, time: Long, content: String) {
        StubServer.store.insert(
            FeedbackRoutes.FEEDBACK,
            mapOf(
                "id" to id, "uid" to uid, "tab" to tab, "add_time" to time, "content" to content, "status" to 1,
                "status_desc" to "处理中", "category" to 1, "category_desc" to "功能异常", "viewed" to true, "images" to emptyList<String>(),
            ),
        )
    }

    private fun openFromSettings(): Activity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("意见反馈") })
        Screen.click("意见反馈")
        // Idles a fixed second with no condition. A missing intent then fails through checkNotNull
        // with its message.
        Screen.idleUntil(1_000)
        val intent = checkNotNull(shadowOf(settings).nextStartedActivity) { "feedback list did not open" }
        assertEquals(FeedbackListActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(FeedbackListActivity::class.java, intent).setup().get()
    }

    @Test
    fun settingsEntryListsTheUsersQuestionsNewestFirst() {
        openFromSettings()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("订单页打不开") })
        // indexOf gives -1 for a missing text, so if the older row were absent the comparison
        // would fail as well.
        val texts = Screen.texts()
        assertTrue(texts.indexOf("订单页打不开") < texts.indexOf("上传作品一直失败"))
        // Another tab's and another user's feedback stay out.
        assertFalse(Screen.shows("希望加个夜间模式"))
        assertFalse(Screen.shows("别人的反馈"))
        // Only the last list request is checked, and it asked for tab "1".
        assertEquals("1", StubServer.requests.last { it.path == "/napp/account/feedback/list" }.param("tab"))
    }

    @Test
    fun creatingWhileTheServerLimitsItShowsTheTipInstead() {
        // The LIMITS row for user 7 has problem set to true, and it is inserted before the list
        // opens.
        StubServer.store.insert(FeedbackRoutes.LIMITS, mapOf("id" to "7", "problem" to true))
        val list = openFromSettings()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("订单页打不开") })
        // 反馈问题 is the list's create button, the same one openFromList taps in the editor tests.
        Screen.click("反馈问题")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂时不能提交新的问题反馈") })
        // A null next intent means the create button started no activity at all.
        assertEquals(null, shadowOf(list).nextStartedActivity)
    }
}
