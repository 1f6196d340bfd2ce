package com.netease.huajia.welnodor.ui

import android.app.Activity
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.nav.getAppLinkHelper
import app.repository2.LoginManager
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
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.ChatRoutes
import stubserver.routes.MineRoutes

/** Gifts management as the app's `credits/gift/list` link opens it: the user's received and sent gifts. */
@RunWith(RobolectricTestRunner::class)
class GiftsManagementActivityTest {
    /**
     * Controllers are kept so tearDown can run each one through pause, stop and destroy. A test
     * that closes one early removes it from this list first, so it is not destroyed twice.
     */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<GiftsManagementActivity>>()
    /**
     * Being a getter, the context is looked up each time it is read, not when the test object is
     * constructed.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七")))
        // Only g1 and g2 have user 7 as receiver. g3 is sent by user 7, and g4 involves only users
        // 4 and 5, so it must never be listed.
        gift("g1", "1", "画板礼盒", sender = "3", receiver = "7")
        gift("g2", "2", "颜料套装", sender = "4", receiver = "7")
        gift("g3", "1", "数位笔", sender = "7", receiver = "5")
        gift("g4", "1", "别人的礼物", sender = "4", receiver = "5")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /**
     * Inserts one gift row with a fixed creation time and auto_accept off. Sender and receiver
     * display names are 用户 followed by the uid, which is the text the tests search for.
     */
    private fun gift(id: String, status: String, name: String, sender: String, receiver: String) = StubServer.store.insert(
        ChatRoutes.GIFTS,
        mapOf(
            "id" to id, "status" to status, "created_at" to 1_700_000_000L, "auto_accept" to false, "general_desc" to "送你一份礼物",
            "sender" to mapOf("uid" to sender, "name" to "用户$sender", "avatar" to ""),
            "receiver" to mapOf("uid" to receiver, "name" to "用户$receiver", "avatar" to ""),
            "product" to mapOf("id" to "p-$id", "name" to name),
        ),
    )

    /** The page the app's link router starts for [link]. */
    private fun openLink(link: String): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        getAppLinkHelper().openAppLink(host, Uri.parse(link), true)
        // Reads the started intent from the application's shadow; checkNotNull turns a link the
        // router ignores into a clear failure.
        val intent = checkNotNull(shadowOf(app).nextStartedActivity) { "the link opened nothing" }
        assertEquals(GiftsManagementActivity::class.java.name, intent.component?.className)
        // setup runs the full create-start-resume sequence before the controller is recorded for
        // tearDown.
        return Robolectric.buildActivity(GiftsManagementActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun giftsLinkShowsTheReceivedGiftsAndAWaitingGiftOpensItsDialog() {
        openLink("huajia://credits/gift/list")
        // This wait has a larger limit than the default, and on failure it adds the recorded
        // requests to the screen dump.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("画板礼盒") && Screen.shows("颜料套装") })
        // awaitRequest returns the recorded request, so its sid shows the received-list call
        // carried the logged-in session.
        assertEquals("sid-7", StubServer.awaitRequest("/napp/credits/gift/list/received").sid)
        assertTrue(Screen.texts().toString(), Screen.shows("用户3") && Screen.shows("待领取") && Screen.shows("已领取"))
        // g3 is a sent gift and g4 belongs to other users, so neither may appear on the received
        // tab.
        assertFalse(Screen.shows("数位笔") || Screen.shows("别人的礼物"))

        Screen.click("画板礼盒")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("收下礼物") })
        // Opening the dialog also asks the server for that gift's detail, keyed by gift_id.
        assertEquals("g1", StubServer.awaitRequest("/napp/credits/gift/detail").param("gift_id"))
    }

    @Test
    fun sentTabLinkShowsTheSentGiftsAndAnUnknownTabTheReceivedOnes() {
        openLink("huajia://credits/gift/list?tab=sent")
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("数位笔") })
        assertTrue(Screen.texts().toString(), Screen.shows("用户5"))
        assertFalse(Screen.shows("画板礼盒"))
        // The first screen is destroyed and dropped from opened before the second link opens, so
        // tearDown does not destroy it again.
        opened.removeAt(0).pause().stop().destroy()

        // A tab this version doesn't know opens on the first one, the received gifts.
        openLink("huajia://credits/gift/list?tab=bogus")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("画板礼盒") && Screen.shows("颜料套装") })
    }
}
