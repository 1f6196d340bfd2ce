/*
 * Runs the collected-folder picker the way the chat launches it. A CoreActivity host registers the
 * ChatRouter contract on its ActivityResultRegistry and launches it, and the recorded intent is
 * built into the picker. Once the picker finishes, its result code and intent are handed back to
 * the host by hand. StubServer holds a session, the account and one folder owned by user 7. The
 * callback's onResult captures the parsed result, whose fields are compared with the stored
 * folder. tearDown destroys host and picker, unpauses the choreographer and clears the session.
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import stubserver.routes.CollectedFolderRoutes
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes

/** The chat's collected-folder picker, launched by the chat's contract (`ChatRouter.CollectionFolderSenderActivity`; the chat itself is pending). */
@RunWith(RobolectricTestRunner::class)
class IMCollectionFolderSenderActivityTest {
    /**
     * Holds both the host and the picker, hence the star projection.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        // Unpauses frames so later tests get a running choreographer again.
        ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    @Test
    fun ownFolderIsSentBackToTheChat() {
        // The list's loading spinner (ListPageLoader) turns while the page loads: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        // The session and account records share id sid-7 with the client session set below.
        StubServer.start()
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        StubServer.store.insert(
            CollectedFolderRoutes.FOLDERS,
            mapOf(
                "id" to "f1", "name" to "头像合集", "goods_count" to "3", "cover_images" to emptyList<Any>(), "public_status" to 1,
                "user" to mapOf("uid" to "7", "name" to "画师七", "avatar" to ""),
            ),
        )

        // The host must offer activityResultRegistry, which a plain Activity lacks.
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        var picked: ChatRouter.CollectionFolderSenderResult? = null
        val callback = object : ChatRouter.CollectionFolderSenderActivity() {
            override fun onResult(result: ChatRouter.CollectionFolderSenderResult?) { picked = result }
        }
        // The contract object serves as both contract and callback; launch only records the start,
        // and nothing runs the picker yet.
        host.activityResultRegistry.register("folder", callback, callback).launch(UnitArg)
        // The intent is taken from the host's queue of started-for-result activities.
        val started = shadowOf(host).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(IMCollectionFolderSenderActivity::class.java, started).setup().also { opened += it }.get()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像合集") })
        Screen.click("发送")
        // Pressing 发送 finishes the picker at once.
        assertTrue(picker.isFinishing)
        // The picker's code and intent are passed to the host, which routes them through the
        // registry to onResult.
        shadowOf(host).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("f1", picked?.folderId)
        assertEquals("头像合集", picked?.folderName)
        assertEquals("画师七", picked?.ownerNickname)
        // goods_count was stored as the string 3 and comes back as productCountText unchanged.
        assertEquals("3", picked?.productCountText)
    }
}
