/*
 * Tests the system message pages, opened from home by a custom notification payload. Rows are
 * inserted into the StubServer's MESSAGES store. openFromNotification goes from the launcher
 * through splash consent and home, then delivers the payload and builds the MessageActivity it
 * starts. The checks cover the page's title, the order of the rows, which types are listed, how
 * many action buttons a row shows, and the query the page sent. Both setUp and tearDown clear the
 * EULA flag, so the consent is always asked.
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.SysMsgRoutes

/** The system message pages as a notification's tap on home opens them, listing the stand-in's messages of the page's type. */
@RunWith(RobolectricTestRunner::class)
class MessageActivityTest {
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
     * Inserts one message row. [actions] creates that many actions, titled 操作1, 操作2 and so on, and
     * [order] attaches an order block when it is given.
     */
    private fun message(id: String, type: String, title: String?, content: String, addTime: Long, actions: Int = 0, order: Map<String, Any?>? = null) =
        StubServer.store.insert(
            SysMsgRoutes.MESSAGES,
            mapOf(
                "id" to id, "type" to type, "title" to title, "content" to content, "image" to null, "cover_image" to null,
                "add_time" to addTime, "order" to order,
                "action" to (1..actions).map { mapOf("url" to "https://example.com/$id/$it", "title" to "操作$it") },
            ),
        )

    /** Home gets the tap of a custom notification of [type] and starts the page it names, as it does on a device. */
    private fun openFromNotification(type: String) {
        // From the launcher: the splash's consent hands over to home.
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // The splash must show its consent button before it can hand over to home.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("同意") })
        Screen.click("同意")
        Screen.idleUntil(1_000)
        val home = Robolectric.buildActivity(MainActivity::class.java, checkNotNull(shadowOf(app).nextStartedActivity)).setup()
        // Drains the remaining started intents, so the next one read is the one the tap starts.
        while (shadowOf(app).nextStartedActivity != null) continue
        // [type] goes straight into the payload, for example "custom_inmail" or "custom_project".
        home.newIntent(Intent(app, MainActivity::class.java).putExtra("custom_notification_data", """{"type":"$type","url":null,"data":{"title":"t","content":"c"}}"""))
        val opened = checkNotNull(shadowOf(app).nextStartedActivity) { "the tap opened nothing" }
        // Fails unless the tap started MessageActivity.
        assertEquals(MessageActivity::class.java.name, opened.component?.className)
        Robolectric.buildActivity(MessageActivity::class.java, opened).setup()
    }

    @Test
    fun inMailTapListsTheInMailMessagesNewestFirst() {
        // Only the two inmail rows belong on this page. p1 is a project message and must not
        // appear.
        message("m1", "inmail", "实名认证通过", "你的实名认证已通过", 1_000L)
        message("m2", "inmail", "活动通知", "新活动开始报名", 2_000L, actions = 1)
        message("p1", "project", "项目更新", "你的项目有新进展", 3_000L)

        openFromNotification("custom_inmail")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("你的实名认证已通过") })
        val texts = Screen.texts()
        // m2 (add time 2000) must be listed above m1 (add time 1000), so the newest comes first.
        assertTrue(texts.toString(), texts.indexOf("新活动开始报名") < texts.indexOf("你的实名认证已通过"))
        assertTrue(Screen.shows("系统通知"))
        assertTrue(Screen.shows("操作1"))
        assertFalse(Screen.shows("你的项目有新进展"))
        val request = StubServer.awaitRequest("/app/v1/msg/list")
        assertEquals("inmail", request.param("type"))
        // The request asks for type inmail with asc "0", a descending list.
        assertEquals("0", request.param("asc"))
    }

    @Test
    fun aMessageShowsAtMostTwoActionsAndNoneBesideAnOrder() {
        // This row has three actions, but at most two are shown.
        message("p1", "project", null, "三个操作的消息", 1_000L, actions = 3)
        val order = mapOf("user" to null, "business" to mapOf("cover_image" to null, "title" to "头像约稿", "desc" to "已付款"), "action_url" to "https://example.com/order")
        // This row has an order, so its single action is not shown beside it.
        message("p2", "project", "订单消息", "带订单的消息", 2_000L, actions = 1, order = order)

        openFromNotification("custom_project")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("三个操作的消息") && Screen.shows("头像约稿") })
        assertTrue(Screen.shows("项目消息"))
        // The count is two: 操作1 and 操作2 from p1, and none from p2.
        assertEquals(Screen.texts().toString(), 2, Screen.texts().count { it.startsWith("操作") })
    }
}
