package com.netease.huajia.user_detail.ui

import android.app.Activity
import android.os.Looper
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import kotlinx.coroutines.runBlocking
import java.time.Duration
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ProfileRoutes

/** Editing one's name, opened by the app's link `profile/rename`, against the stand-in's user. */
@RunWith(RobolectricTestRunner::class)
class NameEditingActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun user(renames: Int) {
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to "", "rename_remaining" to renames))
    }

    /** The link through the app's own router, then the page it starts, loaded. */
    private fun openFromLink(): Activity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://profile/rename")
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "the link started nothing" }
        assertEquals(NameEditingActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(NameEditingActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师七") })
        return page
    }

    @Test
    fun savedNameReachesTheServerAndShowsBack() {
        user(renames = 1)
        val page = openFromLink()
        // The field holds the current name.
        Screen.type("画师七", "新名字")
        Screen.click("提交")
        // A free rename left: the page asks first, with the count.
        assertTrue(Screen.idleUntil { Screen.shows("当前剩余改名次数：1") })
        Screen.click("修改")
        assertTrue(Screen.idleUntil { page.isFinishing })
        assertEquals("新名字", StubServer.store.find(ProfileRoutes.USERS, "7")!!["name"])
        assertEquals("新名字", LoginManager.session!!.user.name)
        openFromLink()
        assertTrue(Screen.shows("新名字"))
    }

    @Test
    fun refusedRenamesKeepThePageAndTheName() {
        // No free rename and no ticket: the page sends at once and shows the server's refusal.
        user(renames = 0)
        val page = openFromLink()
        // The field holds the current name.
        Screen.type("画师七", "新名字")
        Screen.click("提交")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "改名次数已用完" })
        assertFalse(page.isFinishing)
        // An empty name is refused as well.
        Screen.type("新名字", "")
        // The button lets a tap that follows the last too soon go (its debounce).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("提交")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "昵称不能为空" })
        assertFalse(page.isFinishing)
        assertEquals("画师七", StubServer.store.find(ProfileRoutes.USERS, "7")!!["name"])
    }
}
