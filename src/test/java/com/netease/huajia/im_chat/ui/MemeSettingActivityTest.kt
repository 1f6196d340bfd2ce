/*
 * Checks the meme-group settings screen against the chat config served by the stub server. It also
 * checks that hiding, showing and sorting groups are saved in `MemePreferences` and change the
 * groups `ChatConfig` offers to the chat's meme panel. `setUp` starts the server and signs in,
 * turns on the meme permission, clears the stored choices and config flows, and serves three
 * groups: cat, dog and fox. `openFromChat` must run after any per-test change to permissions or
 * preferences, because it reloads the chat config and only then opens the screen through the
 * router. All of these are global singletons, so resetting them in `setUp` and `tearDown` keeps
 * each test independent of the ones before it.
 */
package com.netease.huajia.im_chat.ui

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.config2.UserPermissions
import app.im.ChatConfig
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.im_base.model.emoji.EmojiType
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.testing.Screen
import im.emoji.MemePreferences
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ImRoutes
import stubserver.routes.LoginRoutes

/** The meme groups' settings, as the chat's meme panel opens them (`ChatRouter.openMemeSetting`, caller pending). */
@RunWith(RobolectricTestRunner::class)
class MemeSettingActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val opened = mutableListOf<ActivityController<MemeSettingActivity>>()

    @Before
    fun setUp() {
        StubServer.start()
        // The server-side session uses the same id and csrf token as the local session set on the
        // next line.
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // On by default; `withoutTheMemePermissionNoGroupReachesThePanel` turns it off before
        // opening the screen.
        UserPermissions.imMeme = true
        // Stored hidden and sorted ids are cleared so choices saved by an earlier test do not
        // reorder or hide this test's groups.
        MemePreferences.memeHidedIds = emptyList()
        MemePreferences.memeSortedIds = emptyList()
        // Both emoji flows are emptied, so the panel only lists groups loaded by this test's
        // `openFromChat`.
        ChatConfig.otherEmojiTypes.value = emptyList()
        ChatConfig.pinnedEmojiTypes.value = emptyList()
        // The server's meme groups, as the chat config lists them.
        StubServer.store.obj(ImRoutes.CHAT_CONFIG)["emoji"] = mapOf(
            "categories" to listOf("cat" to "猫猫头", "dog" to "狗狗", "fox" to "狐狸").map { (category, icon) ->
                mapOf("name" to category, "category" to category, "icon" to icon, "version" to "1")
            },
        )
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
        UserPermissions.imMeme = false
    }

    /** The chat config as the app loads it at the start, then the settings as the meme panel's button opens them. */
    private fun openFromChat() {
        // Marks the config as not loaded before the fetch on the next line, so the fetch reads
        // this test's served groups and permission.
        ChatConfig.setChatConfigLoaded(false)
        // Blocks until the config is loaded, so the panel's groups exist before the screen opens.
        runBlocking { ChatConfig.getChatConfig() }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatRouter.openMemeSetting(host)
        val intent = checkNotNull(shadowOf(app).nextStartedActivity)
        assertEquals(MemeSettingActivity::class.java.name, intent.component?.className)
        Robolectric.buildActivity(MemeSettingActivity::class.java, intent).setup().also { opened += it }
        // The screen's 我的表情包 title shows once the screen has composed.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("我的表情包") })
    }

    /** The groups' names in the order the screen shows them. */
    private fun shownGroups() = Screen.texts().filter { it in listOf("猫猫头", "狗狗", "狐狸") }

    /** The groups the chat's meme panel lists after its two built-in ones. */
    private fun panelGroups() = ChatConfig.emojiGroups.value.drop(2).map { (it as EmojiType).category }

    @Test
    fun hidingAGroupSavesItAndTakesItOffThePanel() {
        openFromChat()
        assertTrue(Screen.dump(), Screen.shows("展示中"))
        assertFalse(Screen.shows("隐藏中"))
        assertEquals(listOf("猫猫头", "狗狗", "狐狸"), shownGroups())

        // Clicks the first 隐藏 button, the one on 猫猫头, which is listed first.
        Screen.click("隐藏")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("隐藏中") })
        // The hidden group moves below the shown ones, after 狗狗 and 狐狸.
        assertEquals(listOf("狗狗", "狐狸", "猫猫头"), shownGroups())
        assertEquals(listOf("cat"), MemePreferences.memeHidedIds)
        // The panel drops "cat" at once, and the order of the remaining groups is unchanged.
        assertEquals(listOf("dog", "fox"), panelGroups())

        // Sort, then done: the shown groups' order is kept by category.
        Screen.click("排序")
        assertTrue(Screen.idleUntil { Screen.shows("长按拖拽排序") })
        Screen.click("完成")
        assertTrue(Screen.idleUntil { !Screen.shows("长按拖拽排序") })
        assertEquals("已完成", ShadowToast.getTextOfLatestToast())
        // The saved order holds only the shown groups; the hidden "cat" is not in it.
        assertEquals(listOf("dog", "fox"), MemePreferences.memeSortedIds)
    }

    @Test
    fun storedChoicesOrderAndHideTheGroupsAndAHiddenOneIsShownAgain() {
        // "dog" is stored as hidden and "fox" before "cat" as sorted, both before the screen
        // opens.
        MemePreferences.memeHidedIds = listOf("dog")
        MemePreferences.memeSortedIds = listOf("fox", "cat")
        openFromChat()
        assertEquals(listOf("fox", "cat"), panelGroups())
        // The shown groups follow the stored order, and the hidden 狗狗 comes last under 隐藏中.
        assertEquals(listOf("狐狸", "猫猫头", "狗狗"), shownGroups())
        assertTrue(Screen.shows("隐藏中"))

        // 展示 here belongs to the only hidden group, 狗狗.
        Screen.click("展示")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("隐藏中") })
        assertEquals(emptyList<String>(), MemePreferences.memeHidedIds)
        // A group shown again is added after the already sorted ones: fox, cat, then dog.
        assertEquals(listOf("fox", "cat", "dog"), panelGroups())
    }

    @Test
    fun withoutTheMemePermissionNoGroupReachesThePanel() {
        // Turned off before `openFromChat`, so the config is loaded without the permission.
        UserPermissions.imMeme = false
        openFromChat()
        assertTrue(panelGroups().isEmpty())
        assertFalse(Screen.dump(), Screen.shows("展示中") || Screen.shows("隐藏中") || Screen.shows("狗狗"))
        // Back closes the settings.
        opened.single().get().onBackPressed()
        // The back press finishes the settings activity.
        assertTrue(opened.single().get().isFinishing)
    }
}
