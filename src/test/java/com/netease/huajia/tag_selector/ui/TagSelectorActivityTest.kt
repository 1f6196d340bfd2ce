/*
 * Tests the tag selector against tags and users in StubServer, signed in as sid-7, whose user 7
 * already prefers tag 1. One test reaches the selector as a user does, from the profile deep link
 * through the intro editor's liked-tags block, and checks the saved prefer_labels. The others
 * build the selector's intent directly with selectorIntent, choosing the maximum count. They check
 * the count line, the limit toast, new-tag applications and the unsaved-change prompt on back.
 */
package com.netease.huajia.tag_selector.ui

import android.app.Activity
import android.content.Intent
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ReplyType
import app.route.TagSelectorArgs
import app.route.TagSelectorScene
import app.route.TagTypeWrapper
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.testing.Screen
import com.netease.huajia.user_detail.ui.IntroEditingActivity
import com.netease.huajia.user_detail.ui.ModifyInfoActivity
import coreui.CoreActivity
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.PreferLabelRoutes
import stubserver.routes.ProfileRoutes

/** The tag selector, opened from the intro editor's liked-tags block, against the stand-in's tags. */
@RunWith(RobolectricTestRunner::class)
class TagSelectorActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to "", "intro" to "爱画猫的画师", "prefer_labels" to listOf("1")))
        listOf("1" to "猫", "2" to "狗", "3" to "鸟").forEach { (id, name) -> StubServer.store.insert(ProfileRoutes.INTRO_LABELS, mapOf("id" to id, "name" to name)) }
        // Tag 4 has label_type "2"; the first test checks that it is not offered among the
        // preference tags.
        StubServer.store.insert(ProfileRoutes.INTRO_LABELS, mapOf("id" to "4", "name" to "恐怖", "label_type" to "2"))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Builds the selector from the intent and waits for "鸟", one of the inserted tags, as the sign
     * that the tag list has loaded.
     */
    private fun open(intent: Intent): Activity {
        val selector = Robolectric.buildActivity(TagSelectorActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("鸟") })
        return selector
    }

    @Test
    fun aTagChosenFromTheIntroEditorGoesBackAndIsSaved() {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        // The deep link only records an intent on the host; ModifyInfoActivity is built from it,
        // and each later hop is built the same way.
        DeepLinkNavigator.openScheme(host, "huajia://profile")
        val profile = Robolectric.buildActivity(ModifyInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("爱画猫的画师") })
        Screen.click("简介")
        val editor = Robolectric.buildActivity(IntroEditingActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("喜好标签") })
        Screen.click("喜好标签")
        val selectorIntent = checkNotNull(shadowOf(editor).nextStartedActivity) { "the tag block started nothing" }
        assertEquals(TagSelectorActivity::class.java.name, selectorIntent.component!!.className)
        val selector = open(selectorIntent)
        assertFalse("the refused-type tag is not offered", Screen.shows("恐怖"))
        // Tag 1 arrives preselected from the user's prefer_labels, so the count starts at 1 of 5,
        // and tapping "狗" makes it 2.
        assertTrue(Screen.shows("已选 1/5"))
        Screen.click("狗")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 2/5") })
        Screen.click("完成")
        assertTrue(selector.isFinishing)
        // The editor then lists the chosen names joined as "猫、狗".
        shadowOf(editor).receiveResult(selectorIntent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("猫、狗") })
        Screen.click("保存")
        assertTrue(Screen.dump(), Screen.idleUntil { editor.isFinishing })
        // Saving writes the ids in choice order, "1" then "2".
        assertEquals(listOf("1", "2"), StubServer.store.find(ProfileRoutes.USERS, "7")!!["prefer_labels"])
    }

    /**
     * The args name one preference group with tag 1 "猫" already chosen, the title "喜好标签", the
     * INTRO scene and max as the most tags allowed; a fresh CoreActivity serves as the intent's
     * context.
     */
    private fun selectorIntent(max: Int) = ActivityNavigator.createExtraIntent(
        Robolectric.buildActivity(CoreActivity::class.java).setup().get(),
        TagSelectorActivity::class.java.name,
        TagSelectorArgs(listOf(TagTypeWrapper(ReplyType.PREFERENCE, listOf(Tag(1, "猫")), max)), "喜好标签", TagSelectorScene.INTRO),
    )

    @Test
    fun aNewTagIsAppliedForAndAnExistingNameIsRefused() {
        open(selectorIntent(5))
        // A search for "猫", an existing name, still offers to apply; confirming it is answered
        // with "标签已存在", and single() below proves nothing was stored for it.
        Screen.type("搜索标签", "猫")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("申请新增标签") })
        Screen.click("申请新增标签")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("新增标签申请") })
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "标签已存在" })
        // Typed with a space, but stored as "兔子", so the space is dropped before storing.
        Screen.type("新增标签申请", "兔 子")
        Screen.idleUntil(800) // the dialog's button takes one click in 700 ms
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "申请已提交" })
        val applied = StubServer.store.select(PreferLabelRoutes.APPLICATIONS) { true }.single()
        // The one application holds uid 7, label_type 1, the trimmed name and source 1.
        assertEquals(listOf("7", "1", "兔子", "1"), listOf("uid", "label_type", "name", "source").map { applied[it] })
        assertTrue(Screen.idleUntil { !Screen.shows("新增标签申请") })
    }

    @Test
    fun noMoreThanTheMostTagsCanBeChosen() {
        // With max 1 and tag 1 already chosen, tapping another tag is refused by a toast and the
        // count stays at 1/1.
        open(selectorIntent(1))
        Screen.click("狗")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "最多选择1个标签" })
        assertTrue(Screen.shows("已选 1/1"))
    }

    @Test
    fun leavingWithAChangeAsksFirstAndReturnsNothing() {
        val selector = open(selectorIntent(5))
        Screen.click("狗")
        // Back after a change opens the unsaved prompt instead of finishing; only "退出" finishes,
        // with RESULT_CANCELED, so the caller gets no tags.
        selector.onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("本次更新内容未保存") })
        assertFalse(selector.isFinishing)
        Screen.click("退出")
        assertTrue(selector.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).resultCode)
    }

    @Test
    fun swappingATagForAnotherStillAsksBeforeLeaving() {
        val selector = open(selectorIntent(5))
        // Deselecting 猫 and then choosing 狗 leaves the count at 1, yet the chosen set differs from
        // the first one, so back still asks.
        Screen.click("猫")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 0/5") })
        Screen.click("狗")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已选 1/5") })
        selector.onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("本次更新内容未保存") })
        assertFalse(selector.isFinishing)
    }
}
