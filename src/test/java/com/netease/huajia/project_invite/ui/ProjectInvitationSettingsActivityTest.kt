/*
 * Robolectric tests for the invitation settings page, reached through the invitation list's status
 * chip and run against StubServer's settings row keyed "sid-7". Every activity is built through
 * open, which records its controller in opened; tearDown, and the scheduled-time test midway,
 * destroy those controllers newest first. openFromChip routes from the application context to the
 * list, taps the chip and builds the settings page from the intent the chip started. The chip's
 * text follows the saved status. Tests edit the page through Screen, then check toasts, the update
 * request body, the stored row and whether the page finishes with RESULT_OK. clickMoreOf walks
 * Compose semantics directly, to reach an icon that has no text.
 */
package com.netease.huajia.project_invite.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.repository2.LoginManager
import app.route.InviteArtistRouter
import app.text.TimeFormatter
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.StubStore
import stubserver.routes.CommissionRoutes
import stubserver.routes.CooperatedBuyerRoutes
import stubserver.routes.ProfileRoutes
import java.util.Calendar

/** My invitations' settings chip, which opens the invitation settings by class name, against the stand-in's settings. */
@RunWith(RobolectricTestRunner::class)
class ProjectInvitationSettingsActivityTest {

    /**
     * Every controller built by open, in build order, so it can be torn down later.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Reversed so that pages opened on top, such as the settings page, are destroyed before
        // the pages beneath them.
        opened.reversed().forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /**
     * Builds and fully sets up the activity from the given intent, and keeps its controller so it
     * is torn down later.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: android.content.Intent): T =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()

    /** My invitations as MINE's entry opens it, its settings chip tapped, then the settings it starts, loaded. */
    private fun openFromChip(chip: String): ProjectInvitationSettingsActivity {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The router is given the application context, so its start is read from the application's
        // shadow rather than from an activity's.
        InviteArtistRouter.navigateToProjectDemanderBridge(app)
        val bridge = open(ProjectDemanderBridgeActivity::class.java, shadowOf(app).nextStartedActivity)
        // The chip reads "接受邀约中" when there is no row or status 1, and "暂停接受邀约" after status 0 was
        // stored or saved.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows(chip) })
        Screen.click(chip)
        val intent = checkNotNull(shadowOf(bridge).nextStartedActivity) { "the chip started nothing" }
        assertEquals(ProjectInvitationSettingsActivity::class.java.name, intent.component!!.className)
        val settings = open(ProjectInvitationSettingsActivity::class.java, intent)
        // The 需求方限制 row is taken as the sign that the settings have loaded.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("需求方限制") })
        return settings
    }

    /**
     * The stored settings row for sid-7; it is null until a test inserts one or a save creates it.
     */
    private fun saved() = StubServer.store.find(CommissionRoutes.INVITE_SETTINGS, "sid-7")

    @Test
    fun chipOpensTheSettingsAndAClosedStatusIsSavedAndReadBack() {
        val settings = openFromChip("接受邀约中")
        assertTrue(Screen.dump(), Screen.shows("约稿类型") && Screen.shows("邀约方式"))

        Screen.click("是否接受邀约")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择邀约状态") })
        Screen.click("暂不接受")
        // Choosing 暂不接受 hides the 约稿类型 section.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂不接受") && !Screen.shows("约稿类型") })
        Screen.click("保存")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "邀约设置已保存" })
        val body = StubServer.awaitRequest("/napp/commission/invite_setting/update").json
        assertEquals("0", StubStore.text(body["status"]))
        // With no stored row, the body still carries both types "1" and "2", even though the
        // section is hidden.
        assertEquals(listOf("1", "2"), (body["target_type_limit"] as List<*>).map { StubStore.text(it) })
        assertEquals("0", StubStore.text(saved()!!["status"]))
        assertTrue(settings.isFinishing)
        // A successful save finishes the page and returns RESULT_OK to the list.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
    }

    @Test
    fun openWithNoCommissionTypeIsToldAndNothingIsSent() {
        // The status is open but no type is stored, so the page's own check must stop the save.
        StubServer.store.insert(CommissionRoutes.INVITE_SETTINGS, mapOf("id" to "sid-7", "status" to 1, "target_type_limit" to emptyList<String>()))
        val settings = openFromChip("接受邀约中")
        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请选择约稿类型" })
        // No update request was sent, so the check happened on the page before any network call.
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/invite_setting/update" })
        assertFalse(settings.isFinishing)
    }

    @Test
    fun aTypeNoLongerOfferedIsRefusedAndBackStaysWhileChanged() {
        // A stored status of 0 makes the chip read 暂停接受邀约.
        StubServer.store.insert(CommissionRoutes.INVITE_SETTINGS, mapOf("id" to "sid-7", "status" to 0))
        val settings = openFromChip("暂停接受邀约")
        Screen.click("是否接受邀约")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择邀约状态") })
        Screen.click("接受邀约")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("约稿类型") })

        // Unsaved, back keeps the page.
        settings.onBackPressed()
        assertFalse(settings.isFinishing)

        // The stand-in stops offering price-list commissions meanwhile: the save is refused, the page stays.
        @Suppress("UNCHECKED_CAST")
        val types = StubServer.store.obj(CommissionRoutes.INVITE_SETTING_PARAMS)["target_type_limit"] as List<Map<String, Any?>>
        // take(1) keeps only the first offered type. The page still sends its earlier choice, so
        // the server refuses the save and the stored status stays "0".
        StubServer.store.obj(CommissionRoutes.INVITE_SETTING_PARAMS)["target_type_limit"] = types.take(1)
        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "约稿类型不可选" })
        assertEquals("0", StubStore.text(saved()!!["status"]))
        assertFalse(settings.isFinishing)
    }

    @Test
    fun aScheduledOpeningTakesItsTimeFromTheSheetAndIsSaved() {
        val settings = openFromChip("接受邀约中")
        Screen.click("是否接受邀约")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择邀约状态") })
        Screen.click("定时开启")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("开启时间") })

        // The time row opens the year/month/day sheet, starting at today.
        Screen.click("开启时间")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择时间") })
        // Calendar.MONTH counts from zero, so the sheet's month is MONTH + 1; for example, MONTH 0
        // is shown as "1".
        val now = Calendar.getInstance()
        assertTrue(Screen.dump(), Screen.texts().containsAll(listOf("${now[Calendar.YEAR]}", "${now[Calendar.MONTH] + 1}", "年", "月")))
        // clickLast picks the last matching node, the sheet's button, rather than any earlier 确定.
        Screen.clickLast("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("选择时间") })

        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "邀约设置已保存" })
        val body = StubServer.awaitRequest("/napp/commission/invite_setting/update").json
        // A scheduled opening is saved with status "0" and a separate start time.
        assertEquals("0", StubStore.text(body["status"]))
        val secs = StubStore.text(body["commission_scheduled_invite_time"])!!.toLong()
        // The time is in seconds, and the sheet started at today, so it must fall within 600 s of
        // the current time.
        assertTrue("$secs", Math.abs(secs - System.currentTimeMillis() / 1000) < 600)
        assertEquals("$secs", StubStore.text(saved()!!["commission_scheduled_invite_time"]))
        assertTrue(settings.isFinishing)

        // Opened again (the first pages closed), the settings read the scheduled time back into the row.
        opened.reversed().forEach { it.pause().stop().destroy() }
        opened.clear()
        // The saved status is "0", so the chip now reads 暂停接受邀约.
        openFromChip("暂停接受邀约")
        // Formats the saved time the way the row shows it: with leading zeros and the year, but
        // without seconds.
        val shown = TimeFormatter.formatDateTime(tsMillis = secs * 1000, hideLeadingZero = false, showSeconds = false, hideSameYear = false)
        assertTrue(Screen.dump(), Screen.shows(shown))
    }

    @Test
    fun aScheduledOpeningWithoutATimeIsToldAndNothingIsSent() {
        val settings = openFromChip("接受邀约中")
        Screen.click("是否接受邀约")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择邀约状态") })
        Screen.click("定时开启")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("开启时间") })
        Screen.click("保存")
        // A scheduled opening with no time chosen is refused on the page, and no update request
        // goes out.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请选择开启时间" })
        assertTrue(StubServer.requests.none { it.path == "/napp/commission/invite_setting/update" })
        assertFalse(settings.isFinishing)
    }

    @Test
    fun theDemanderLimitsNewBuyerTagOpensTheBuyersPage() {
        val settings = openFromChip("接受邀约中")
        Screen.click("需求方限制")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择需求方限制") })
        Screen.click("买家标签")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("新建买家标签") })
        Screen.click("新建买家标签")
        // MyBuyersActivity is checked by class name; the page only has to start it.
        assertEquals("com.netease.huajia.cooperated_buyer.ui.MyBuyersActivity", shadowOf(settings).nextStartedActivity?.component?.className)
    }

    @Test
    fun aDemanderLimitPickedInItsSheetIsShownAndSaved() {
        // Two follow options are offered; the first is the default, so choosing the second proves
        // the pick took effect.
        StubServer.store.obj(CommissionRoutes.INVITE_SETTING_PARAMS)["follow_limit"] = listOf(
            mapOf("title" to "关注满7天", "value" to "7", "default" to true),
            mapOf("title" to "关注满30天", "value" to "30", "default" to false),
        )
        val settings = openFromChip("接受邀约中")
        // Before any limit is chosen, the row reads 未设置.
        assertTrue(Screen.dump(), Screen.shows("未设置"))

        // The row opens the sheet; 关注 picks its default and opens its options, one of which is chosen.
        Screen.click("需求方限制")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择需求方限制") })
        // Tapping 关注 selects it with its default and shows its options.
        Screen.click("关注")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("关注满30天") })
        Screen.click("关注满30天")
        Screen.idleUntil(300)
        Screen.clickLast("确定")
        // The sheet has closed, and the row now shows the chosen option instead of 未设置.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("选择需求方限制") && Screen.shows("关注满30天") && !Screen.shows("未设置") })

        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "邀约设置已保存" })
        // The request sends the option's value "30", not its title.
        assertEquals("30", StubStore.text(StubServer.awaitRequest("/napp/commission/invite_setting/update").json["follow_limit"]))
        assertEquals("30", StubStore.text(saved()!!["follow_limit"]))
        assertTrue(settings.isFinishing)
    }

    /** Taps the more icon on the row that shows [text] (the icon shows no text of its own). */
    private fun clickMoreOf(text: String) {
        val row = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            .let { n -> generateSequence(n) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null } }
        // drop(1) leaves out the row itself, so its own click is never the one taken.
        nodes(row).drop(1).last { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action?.invoke()
    }

    /**
     * Flattens a view tree in pre-order, so that every Compose root in a window can be found.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())

    /**
     * Flattens a semantics tree in pre-order, parents before children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Opens the demander-limit sheet on its 自定义标签 page and waits until the page's create entry
     * shows.
     */
    private fun openCustomTags() {
        Screen.click("需求方限制")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择需求方限制") })
        Screen.click("自定义标签")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("新建自定义标签") })
    }

    @Test
    fun aCustomTagsMoreOpensItsUsersAndARemovalThereRefreshesTheTags() {
        // The permission makes the custom tags available. User 8 and a tag whose uids are ["8"]
        // give the count "1人".
        StubServer.store.obj(CommissionRoutes.INVITE_SETTING_PARAMS)["customize_buyer_label_perm"] = true
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "8", "name" to "买家八", "avatar" to ""))
        StubServer.store.insert(CooperatedBuyerRoutes.CUSTOM_LABELS, mapOf("name" to "老客户", "sid" to "sid-7", "uids" to listOf("8")))
        val settings = openFromChip("接受邀约中")
        openCustomTags()
        assertTrue(Screen.dump(), Screen.shows("1人"))
        clickMoreOf("老客户")
        // The users page must be started for a result, so that the settings page hears about
        // changes.
        val started = checkNotNull(shadowOf(settings).nextStartedActivityForResult) { "更多 started nothing" }
        assertEquals(CustomUserActivity::class.java.name, started.intent.component!!.className)

        // The tag's users: 管理, the user picked, 移除; back returns that the tag changed.
        val users = open(CustomUserActivity::class.java, started.intent)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("买家八") })
        Screen.click("管理")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("移除") })
        Screen.click("买家八")
        Screen.click("移除")
        // Waits until the removal request is recorded and the removed user has left the list.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.any { it.path.endsWith("/remove_buyers") } && !Screen.shows("买家八") })
        users.onBackPressedDispatcher.onBackPressed()
        assertTrue(users.isFinishing)
        // Hands the users page's result to the settings page, as the system would; the settings
        // page then reloads its tags.
        shadowOf(settings).receiveResult(started.intent, shadowOf(users).resultCode, shadowOf(users).resultIntent)

        // The settings read the tags again: the tag now has no user.
        Screen.idleUntil(300)
        openCustomTags()
        // The tag still exists, but its count is now "0人".
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("0人") })
    }

    @Test
    fun aNewCustomTagIsCreatedAndKept() {
        StubServer.store.obj(CommissionRoutes.INVITE_SETTING_PARAMS)["customize_buyer_label_perm"] = true
        openFromChip("接受邀约中")
        openCustomTags()
        Screen.click("新建自定义标签")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("标签名最多10个字") })
        // The name field is found through its placeholder text.
        Screen.type("标签名最多10个字", "画友")
        Screen.clickLast("保存")

        // Kept by the stand-in; the user picker for it follows, and closing it shows the tag among the tags.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("添加用户") })
        // The store holds exactly one tag for sid-7, the one just typed.
        assertEquals(listOf("画友"), StubServer.store.select(CooperatedBuyerRoutes.CUSTOM_LABELS) { it["sid"] == "sid-7" }.map { it["name"] })
        Screen.clickLast("确定")
        // Closing the user picker without adding anyone still keeps the tag.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("添加用户") })
        openCustomTags()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画友") })
    }
}
