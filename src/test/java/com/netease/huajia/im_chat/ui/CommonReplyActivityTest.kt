/*
 * Exercises the common-reply editor against StubServer. setUp starts the server and signs in with
 * session sid-7, saved() stores the reply list the page loads, and open() builds the page from the
 * intent the ChatRouter contract creates. Tests drive the UI through Screen, then check the edit
 * request sent, the stored list, the activity result parsed back through the same contract, and
 * toasts. The add button's counter 新增常用语n/limit reads the list size against the configured limit.
 * tearDown destroys opened pages and clears the session.
 */
package com.netease.huajia.im_chat.ui

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.nav.BooleanResult
import app.nav.UnitArg
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.ChatRouter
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ChatRoutes

/** The chat's common replies, opened by the contract the chat screen launches (`ChatRouter.CommonReplyActivity`, caller pending). */
@RunWith(RobolectricTestRunner::class)
class CommonReplyActivityTest {
    /**
     * Each page open() builds, destroyed in tearDown.
     */
    private val opened = mutableListOf<ActivityController<CommonReplyActivity>>()
    /**
     * One contract instance both creates the launch intent and parses the result, so the test goes
     * through the same encoding the chat uses.
     */
    private val contract = object : ChatRouter.CommonReplyActivity() {}

    @Before
    fun setUp() {
        StubServer.start()
        // sid-7 is the key the stored replies are inserted under and looked up by.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /**
     * The record is keyed by its sid field, so the reply_list belongs to sid-7, in the order the
     * arguments are given.
     */
    private fun saved(vararg replies: String) =
        StubServer.store.insert(ChatRoutes.COMMON_REPLIES, mapOf("sid" to "sid-7", "reply_list" to replies.toList()), "sid")

    /**
     * Gives null when nothing is stored for sid-7.
     */
    private fun savedReplies() = StubServer.store.find(ChatRoutes.COMMON_REPLIES, "sid-7", "sid")?.get("reply_list")

    private fun open(): ActivityController<CommonReplyActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // UnitArg: the page takes no input.
        val intent = contract.createIntent(host, UnitArg)
        return Robolectric.buildActivity(CommonReplyActivity::class.java, intent).setup().also { opened += it }
    }

    @Test
    fun addedAndEditedRepliesAreSavedAndTheChatIsTold() {
        saved("您好", "稍等")
        val screen = open()
        // Two saved replies against the default limit show as 2/10.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("稍等") && Screen.shows("新增常用语2/10") })

        Screen.click("新增常用语2/10")
        assertTrue(Screen.idleUntil { Screen.shows("添加常用语") })
        Screen.type("添加常用语", "在的")
        Screen.click("确定")
        // The added reply is appended, so the counter moves to 3/10.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("新增常用语3/10") })
        Screen.click("稍等")
        assertTrue(Screen.idleUntil { Screen.shows("编辑常用语") })
        Screen.type("编辑常用语", "马上回复")
        Screen.click("确定")
        // The dialog has closed and 马上回复 has taken the place of 稍等.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("马上回复") && !Screen.shows("编辑常用语") })
        // clickLast presses the last 保存 on screen when more than one matches.
        Screen.clickLast("保存")

        // Expected order: 您好 stays, 稍等 is edited in place to 马上回复, and the added 在的 comes last.
        // awaitRequest waits for the page's call to the edit path.
        assertEquals(listOf("您好", "马上回复", "在的"), StubServer.awaitRequest("/napp/chat/common_reply/edit").json["reply_list"])
        assertTrue(Screen.idleUntil { screen.get().isFinishing })
        val result = shadowOf(screen.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result intent decodes to BooleanResult true, which is what the chat receives after a
        // save.
        assertEquals(true, (contract.parseResult(result.resultCode, result.resultIntent) as BooleanResult?)?.value)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingWithUnsavedEditsAsksAndDropsThem() {
        saved("您好")
        val screen = open()
        assertTrue(Screen.idleUntil { Screen.shows("您好") })
        Screen.click("您好")
        assertTrue(Screen.idleUntil { Screen.shows("编辑常用语") })
        Screen.type("编辑常用语", "再见")
        Screen.click("确定")
        assertTrue(Screen.idleUntil { Screen.shows("再见") })

        // The back key as the system delivers it (the screen overrides onBackPressed).
        @Suppress("DEPRECATION") screen.get().onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("排序已修改，是否保存？") })
        assertFalse(screen.get().isFinishing)
        Screen.click("不保存")
        assertTrue(Screen.idleUntil { screen.get().isFinishing })
        // Choosing 不保存 finishes the page and leaves the stored list as it was.
        assertEquals(listOf("您好"), savedReplies())
    }

    @Test
    fun anotherReplyIsRefusedAtTheLimit() {
        // With the config limit lowered to 1, the single saved reply fills it: 1/1.
        StubServer.store.obj(ChatRoutes.COMMON_REPLY_CONFIG)["limit"] = 1
        saved("您好")
        open()
        assertTrue(Screen.idleUntil { Screen.shows("新增常用语1/1") })
        Screen.click("新增常用语1/1")
        // Lets pending work run so the toast has been raised before it is read.
        Screen.idleUntil()
        assertEquals("最多可创建1个常用语，请删除部分后再试", ShadowToast.getTextOfLatestToast())
        // At the limit no add dialog opens.
        assertFalse(Screen.shows("添加常用语"))
    }

    @Test
    fun withoutRepliesTheGuideOffersTheFirst() {
        // guide_desc from the config is the text the empty page shows.
        StubServer.store.obj(ChatRoutes.COMMON_REPLY_CONFIG)["guide_desc"] = "把常用的话存下来"
        open()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("把常用的话存下来") })
        // With no replies there is no 保存 button.
        assertFalse(Screen.shows("保存"))
        Screen.click("新增常用语")
        assertTrue(Screen.idleUntil { Screen.shows("添加常用语") })
    }
}
