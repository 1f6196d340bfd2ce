/*
 * Tests the path from a launcher start, through the splash consent and home, to the interactive
 * notifications page. Home receives a custom_like payload through newIntent and starts
 * InteractiveNotificationActivity. That page lists the StubServer's interactive rows and reloads
 * them with a scene_type when a kind is chosen from the title. setUp and tearDown both clear the
 * EULA flag, so the splash always asks for consent and the flag never leaks into other tests.
 */
package com.netease.huajia.im_sys.ui

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.config2.ConfigStorage
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.testing.Screen
import com.netease.huajia.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.SysMsgRoutes

/** The interactive notifications as a like notification's tap on home opens them: the stand-in's list, filtered by the chosen kind. */
@RunWith(RobolectricTestRunner::class)
class InteractiveNotificationActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start()
        ConfigStorage.setEulaAccepted(false)
    }

    @After
    fun tearDown() {
        ConfigStorage.setEulaAccepted(false)
    }

    /**
     * Inserts one row into the INTERACTIVE store. [sceneType] is sent as scene_type, and the
     * filter request is checked against it: n2 has 1, and choosing 评论回复 asks for "1".
     */
    private fun notification(id: String, sceneType: Int, sender: String, desc: String, addTime: Long) =
        StubServer.store.insert(
            SysMsgRoutes.INTERACTIVE,
            mapOf(
                "id" to id, "msg_desc" to desc, "notify_from" to "1", "scene_type" to sceneType, "status" to false,
                "add_time" to addTime, "link_url" to null,
                "sender" to mapOf("uid" to "u_$id", "name" to sender, "avatar" to "https://example.com/a.png", "avatar_pendant" to null, "followed" to false),
            ),
        )

    @Test
    fun likeTapListsNotificationsAndTheChosenKindFiltersThem() {
        notification("n1", 3, "画师九", "赞了你的作品", 1_000L)
        notification("n2", 1, "画师七", "回复了你的评论", 2_000L)

        // From the launcher: the splash's consent hands over to home.
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // The consent button must appear before it is clicked. Clicking it accepts the EULA, and
        // the splash then starts home.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("同意") })
        Screen.click("同意")
        Screen.idleUntil(1_000)
        // Home is built from the intent that the splash started after consent.
        val home = Robolectric.buildActivity(MainActivity::class.java, checkNotNull(shadowOf(app).nextStartedActivity)).setup()
        // Drains any other started intents, so the next nextStartedActivity is the one the
        // notification tap starts.
        while (shadowOf(app).nextStartedActivity != null) continue
        // Delivers the tap as home gets it: a new intent holding the custom_like payload under
        // custom_notification_data.
        home.newIntent(Intent(app, MainActivity::class.java).putExtra("custom_notification_data", """{"type":"custom_like","url":null,"data":{"title":"t","content":"c"}}"""))
        val opened = checkNotNull(shadowOf(app).nextStartedActivity) { "the tap opened nothing" }
        assertEquals(InteractiveNotificationActivity::class.java.name, opened.component?.className)
        Robolectric.buildActivity(InteractiveNotificationActivity::class.java, opened).setup()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("赞了你的作品") && Screen.shows("回复了你的评论") })
        assertTrue(Screen.shows("全部消息"))
        // The first list request carries no scene_type at all, which is the unfiltered "all" list.
        assertEquals(null, StubServer.awaitRequest("/napp/msg/interactive_list").param("scene_type"))

        // The title opens the kinds; choosing one reloads the list with only that kind.
        Screen.click("全部消息")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("评论回复") })
        Screen.click("评论回复")
        // Only n2 (scene type 1) stays. n1 (scene type 3) drops out.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("赞了你的作品") && Screen.shows("回复了你的评论") })
        // The reload asked the server for scene_type "1".
        assertTrue(StubServer.requests.any { it.path == "/napp/msg/interactive_list" && it.param("scene_type") == "1" })
    }
}
