package com.netease.huajia.home_mine

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import app.config2.ConfigStorage
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ImNavigator
import app.route.MineRouter
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import app.nav.ActivityNavigator
import app.route.WebNavigator
import com.netease.huajia.settings.ui.about.AboutUsActivity
import com.netease.huajia.settings.ui.account.AccountSecurityActivity
import com.netease.huajia.settings.ui.block.BlockedUsersActivity
import com.netease.huajia.settings.ui.logon_device.GalveTixManagementActivity
import com.netease.huajia.settings.ui.notify.MessageNotifyPreferencesActivity
import com.netease.huajia.settings.ui.notify.PushNotifySettingsActivity
import com.netease.huajia.im_sys.ui.InteractiveNotificationActivity
import com.netease.huajia.settings.ui.privacy.PrivacySettingActivity
import com.netease.loginapi.URSdk
import stubserver.StubServer
import stubserver.routes.CommonRoutes
import stubserver.routes.ImRoutes
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.SettingsRoutes

/** The settings page as MINE's settings entry opens it, against the stand-in's session and settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        StubServer.store.insert(SettingsRoutes.USER_SETTINGS, mapOf("id" to "7", "sms_notify" to mapOf("value" to "1")))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** MINE's settings entry (its gear) starts the next screen; null when nothing started. */
    private fun tapMineSettings(): Activity? {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("设置") })
        Screen.idleUntil(500) // the gear ignores taps within half a second of the clock's start
        Screen.click("设置")
        Screen.idleUntil(1_000)
        val intent = shadowOf(host).nextStartedActivity ?: return null
        check(intent.component?.className == SettingsActivity::class.java.name) { intent.toString() }
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    @Test
    fun settingsFromMineShowsTheSmsChoiceAndLogsOut() {
        val settings = checkNotNull(tapMineSettings()) { "settings did not open" }
        // The SMS row reads the user's kept choice back.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已开启") })
        assertEquals("1", StubServer.requests.single { it.path == "/napp/account/user/setting/info" }.param("scenes"))

        // Changing it posts the new choice, which the stand-in keeps and the row shows.
        Screen.click("短信通知")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("关闭后不再接收任何短信通知") })
        Screen.click("关闭")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已关闭") })
        assertEquals(mapOf("value" to "0"), StubServer.store.find(SettingsRoutes.USER_SETTINGS, "7")!!["sms_notify"])

        // Logout asks first, then ends the session here and on the server, and leaves the page.
        Screen.click("退出登录")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定退出登录吗？") })
        Screen.click("确定")
        assertTrue(Screen.idleUntil { settings.isFinishing })
        assertNull(LoginManager.session)
        StubServer.awaitRequest("/napp/account/login/logout")
        assertTrue(Screen.idleUntil { StubServer.store.find(LoginRoutes.SESSIONS, "sid-7") == null })
    }

    @Test
    fun choosingTheCurrentSmsChoiceAgainPostsNothing() {
        checkNotNull(tapMineSettings())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已开启") })
        Screen.click("短信通知")
        assertTrue(Screen.idleUntil { Screen.shows("有重要交易信息，将短信通知") })
        Screen.click("开启")
        Screen.idleUntil(1_000)
        assertTrue(StubServer.requests.none { it.path == "/napp/account/user/setting/update" })
        assertTrue(Screen.shows("已开启"))
    }

    @Test
    fun cardSizeRowKeepsTheChosenCardLayout() {
        checkNotNull(tapMineSettings())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("橱窗商品卡片大小") })
        for ((choice, staggered) in listOf("动态适配" to true, "固定比例" to false)) {
            Screen.click("橱窗商品卡片大小")
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("动态适配") && Screen.shows("固定比例") })
            Screen.click(choice)
            assertTrue(Screen.idleUntil { !Screen.shows("动态适配") })
            assertEquals(staggered, ConfigStorage.staggeredGridFlow.value)
        }
    }

    @Test
    fun signedOutSettingsEntryOpensLoginInstead() {
        LoginManager.setSession(null)
        val loginAsked = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(ApplicationProvider.getApplicationContext()).registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) { loginAsked += intent }
            },
            IntentFilter("com.netease.huajia.action.LOGIN"),
        )
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("设置") })
        Screen.idleUntil(500) // the gear ignores taps within half a second of the clock's start
        Screen.click("设置")
        Screen.idleUntil(1_000)
        assertTrue(shadowOf(host).nextStartedActivity?.component?.className != SettingsActivity::class.java.name)
        // The login broadcast is what the resumed screen answers by opening login.
        assertEquals(1, loginAsked.size)
    }

    /** Settings' blocked-users entry opens the list; its rows unblock on a long press and a confirmation. */
    private fun openBlockedUsers(): Activity {
        val settings = checkNotNull(tapMineSettings())
        Screen.click("黑名单")
        Screen.idleUntil(1_000)
        val intent = checkNotNull(shadowOf(settings).nextStartedActivity) { "blocked users did not open" }
        assertEquals(BlockedUsersActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(BlockedUsersActivity::class.java, intent).setup().get()
    }

    private fun blocked(uid: String, name: String) {
        StubServer.store.insert(ImRoutes.BLOCKED_USERS, mapOf("uid" to uid, "name" to name, "avatar" to "", "accid" to "acc$uid"), idKey = "uid")
    }

    @Test
    fun blockedUserFromSettingsIsUnblockedAfterConfirming() {
        blocked("21", "拉黑的人")
        openBlockedUsers()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拉黑的人") })

        // The row's unblock bubble opens on a long press; its popup's position polling never lets the test's
        // looper go idle, so its button is tapped in the copy the bubble composes to measure itself.
        Screen.click("解除拉黑")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定解除拉黑吗？") })
        Screen.click("确定")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂无数据") })
        assertEquals("21", StubServer.requests.single { it.path == "/napp/account/unblock" }.param("uid"))
        assertTrue(StubServer.store.table(ImRoutes.BLOCKED_USERS).isEmpty())
    }

    /** Settings' row of the given text starts the next screen, which is built from the started intent. */
    private fun <T : Activity> openFromSettings(row: String, screen: Class<T>): T {
        val settings = checkNotNull(tapMineSettings())
        Screen.click(row)
        Screen.idleUntil(1_000)
        val intent = checkNotNull(shadowOf(settings).nextStartedActivity) { "$row did not open" }
        assertEquals(screen.name, intent.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().resume().get()
    }

    @Test
    fun accountSecurityShowsTheAccountAndOpensItsPages() {
        StubServer.store.insert(LoginRoutes.USERS, mapOf("id" to "13800000007", "uid" to "7", "name" to "用户七", "mobile" to "13800000007", "avatar" to ""))
        URSdk.accounts["13800000007"] = null
        val security = openFromSettings("账号与安全", AccountSecurityActivity::class.java)
        // The account the stand-in holds: its number, and no login password set with the sign-in service.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("13800000007") && Screen.shows("未设置") })

        // The password row opens the sign-in service's recovery page; the device row the logged-in devices.
        Screen.click("登录密码")
        assertTrue(Screen.idleUntil { shadowOf(security).peekNextStartedActivity() != null })
        val web = shadowOf(security).nextStartedActivity
        assertEquals("com.netease.huajia.web.ui.WebActivity", web.component?.className)
        assertTrue(ActivityNavigator.getArgs<WebNavigator.WebArgs>(web)!!.url!!.contains("offlinePasswordFind"))
        Screen.click("登录设备管理")
        Screen.idleUntil(1_000)
        assertEquals(
            "com.netease.huajia.settings.ui.logon_device.GalveTixManagementActivity",
            shadowOf(security).nextStartedActivity?.component?.className,
        )
    }

    @Test
    fun accountSecurityRefusedShowsTheServersMessageAndNoStatus() {
        // No account row for the signed-in user: the stand-in refuses the detail.
        openFromSettings("账号与安全", AccountSecurityActivity::class.java)
        StubServer.awaitRequest("/app/v1/account/detail")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "用户不存在" })
        assertTrue(Screen.dump(), Screen.shows("登录密码") && !Screen.shows("已设置") && !Screen.shows("未设置"))
    }

    /** Account security's device row opens the logged-in devices, with a second session of the user on another phone. */
    private fun openDevices() {
        StubServer.store.insert(LoginRoutes.USERS, mapOf("id" to "13800000007", "uid" to "7", "name" to "用户七", "mobile" to "13800000007", "avatar" to ""))
        StubServer.store.insert(
            LoginRoutes.SESSIONS,
            mapOf("id" to "sid-8", "uid" to "7", "csrf_token" to "c8", "device_name" to "另一台手机", "device_type" to "Android", "last_modified" to 1727406352),
        )
        val security = openFromSettings("账号与安全", AccountSecurityActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("13800000007") })
        Screen.click("登录设备管理")
        Screen.idleUntil(1_000)
        val intent = checkNotNull(shadowOf(security).nextStartedActivity)
        Robolectric.buildActivity(GalveTixManagementActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("另一台手机") && Screen.shows("当前设备") })
    }

    @Test
    fun anotherDeviceIsLoggedOutFromTheDevicesList() {
        openDevices()
        assertTrue(Screen.shows("当前在线登录设备"))
        Screen.click("退出")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("本帐号将在该设备上退出登录") })
        Screen.click("确定")
        // The session ends on the server, and the reloaded list shows the phone as offline.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("最近离线设备") })
        assertEquals("sid-8", StubServer.requests.single { it.path == "/napp/account/user/device/logout" }.param("session_id"))
        assertNull(StubServer.store.find(LoginRoutes.SESSIONS, "sid-8"))
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已退出设备" })
    }

    @Test
    fun aDeviceAlreadyLoggedOutElsewhereIsRefused() {
        openDevices()
        StubServer.store.delete(LoginRoutes.SESSIONS, "sid-8")
        Screen.click("退出")
        assertTrue(Screen.idleUntil { Screen.shows("本帐号将在该设备上退出登录") })
        Screen.click("确定")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "该设备已退出登录" })
        assertTrue(Screen.idleUntil { !Screen.shows("本帐号将在该设备上退出登录") })
    }

    /** The agreements of the app's config, as the stand-in serves them after [fields] are set. */
    private fun agreements(vararg fields: Pair<String, String>) {
        StubServer.store.obj(CommonRoutes.APP_CONFIG, "config", "agreement").putAll(fields)
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @Test
    fun aboutShowsTheAppAndOpensTheConfiguredAgreements() {
        agreements(
            "service_agreement_url" to "https://h5.example/service",
            "extra_agreement_name" to "《补充协议》",
            "extra_agreement_url" to "https://h5.example/extra",
        )
        val about = openFromSettings("关于我们", AboutUsActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Huajia") && Screen.shows("版本 V") })
        // The extra agreement's row shows its name without the marks around it.
        assertTrue(Screen.dump(), Screen.shows("补充协议") && !Screen.shows("《补充协议》"))

        Screen.click("《服务协议》")
        Screen.idleUntil(1_000)
        val args = ActivityNavigator.getArgs<WebNavigator.WebArgs>(shadowOf(about).nextStartedActivity)!!
        assertEquals("https://h5.example/service" to "服务协议", args.url to args.title)
        Screen.click("补充协议")
        Screen.idleUntil(1_000)
        assertEquals("https://h5.example/extra", ActivityNavigator.getArgs<WebNavigator.WebArgs>(shadowOf(about).nextStartedActivity)!!.url)
    }

    @Test
    fun anExtraAgreementWithoutItsLinkGetsNoRow() {
        agreements("extra_agreement_name" to "《补充协议》")
        openFromSettings("关于我们", AboutUsActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("《服务协议》") })
        assertTrue(!Screen.shows("补充协议"))
    }

    @Test
    fun privacyShowsAndChangesWhoSeesTheFollowLists() {
        StubServer.store.update(SettingsRoutes.USER_SETTINGS, "7", mapOf("follow_visibility" to "2"))
        openFromSettings("隐私设置", PrivacySettingActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("仅我关注的人可见") })

        // Choosing the current scope again sends nothing; another one is posted, kept and shown.
        Screen.click("关注和粉丝列表可见范围")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("仅自己可见") })
        Screen.click("只有你关注的人能查看你的关注和粉丝列表")
        assertTrue(Screen.idleUntil { !Screen.shows("仅自己可见") })
        assertTrue(StubServer.requests.none { it.path == "/napp/account/follow/config/update" })
        Screen.click("关注和粉丝列表可见范围")
        assertTrue(Screen.idleUntil { Screen.shows("仅自己可见") })
        Screen.click("仅自己可见")
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.any { it.path == "/napp/account/follow/config/update" } })
        assertTrue(Screen.idleUntil { StubServer.store.find(SettingsRoutes.USER_SETTINGS, "7")!!["follow_visibility"] == "1" })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("仅自己可见") && !Screen.shows("仅我关注的人可见") })
    }

    /** Taps the top bar's gear of the screen showing (an icon without text: the bar's rightmost button). */
    private fun tapTopBarGear() {
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        val root = Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().first().semanticsOwner.unmergedRootSemanticsNode
        val gear = nodes(root).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.boundsInRoot.top < 200f }
            .maxBy { it.boundsInRoot.right }
        gear.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun notificationPreferencesFromInteractiveNotificationsAreReadAndChanged() {
        StubServer.store.update(SettingsRoutes.USER_SETTINGS, "7", mapOf("msg_from_notify" to mapOf("3" to "0")))
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        ImNavigator.openInteractiveNotification(app)
        val opened = checkNotNull(shadowOf(app).nextStartedActivity)
        assertEquals(InteractiveNotificationActivity::class.java.name, opened.component?.className)
        val notifications = Robolectric.buildActivity(InteractiveNotificationActivity::class.java, opened).setup().get()
        // The gear ignores taps within half a second of the clock's start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        tapTopBarGear()
        Screen.idleUntil(1_000)
        val intent = checkNotNull(shadowOf(notifications).nextStartedActivity) { "the gear opened nothing" }
        assertEquals(MessageNotifyPreferencesActivity::class.java.name, intent.component?.className)
        Robolectric.buildActivity(MessageNotifyPreferencesActivity::class.java, intent).setup()
        // Each scene with who raises its count: the kept "no one" for artwork likes, everyone where never set.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("作品点赞") && Screen.shows("不提醒") && Screen.shows("评论回复") })

        // Cancelling the choice sends nothing; a confirmed one is posted, kept and shown.
        Screen.click("评论回复")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("哪些人评论我会有提醒") })
        Screen.click("我关注的人")
        Screen.click("取消")
        assertTrue(Screen.idleUntil { !Screen.shows("哪些人评论我会有提醒") })
        assertTrue(StubServer.requests.none { it.path == "/napp/account/user/msg_from_notify/update" })
        Screen.click("评论回复")
        assertTrue(Screen.idleUntil { Screen.shows("哪些人评论我会有提醒") })
        Screen.click("我关注的人")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("未关注的人评论我，仅有红点标记") })
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("哪些人评论我会有提醒") && Screen.shows("我关注的人") })
        val update = StubServer.requests.single { it.path == "/napp/account/user/msg_from_notify/update" }
        assertEquals("1" to "2", update.param("scene_type") to update.param("notify_from"))
        assertEquals(mapOf("3" to "0", "1" to "2"), StubServer.store.find(SettingsRoutes.USER_SETTINGS, "7")!!["msg_from_notify"])
    }

    /** The user's kept push choice for the scene [id] in the stand-in. */
    @Suppress("UNCHECKED_CAST")
    private fun pushChoice(id: String): Map<String, Any?>? =
        (StubServer.store.find(SettingsRoutes.USER_SETTINGS, "7")!!["msg_push_notify"] as Map<String, Map<String, Any?>>?)?.get(id)

    @Test
    fun pushNotifySettingsChangeTheDeadlineReminder() {
        openFromSettings("推送通知设置", PushNotifySettingsActivity::class.java)
        // The stand-in's scenes by group, on where never set; the deadline reminder at the suggested time.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("交易消息") && Screen.shows("评论和回复") && Screen.shows("系统推荐") })

        // Turning the reminder off is posted, kept and shown.
        Screen.click("截稿提醒")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("不提醒") })
        Screen.click("不提醒")
        assertTrue(Screen.idleUntil { pushChoice("6") == mapOf("app_push_enabled" to false, "remind_hour" to null) })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("不提醒") && !Screen.shows("系统推荐") })

        // A custom time only opens the hour picker; its confirmation posts the default hour it starts at.
        Screen.click("截稿提醒")
        assertTrue(Screen.idleUntil { Screen.shows("自定义") })
        Screen.click("自定义")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("自定义提醒时间") })
        assertEquals(1, StubServer.requests.count { it.path == "/napp/account/user/msg_push_notify/update" })
        Screen.click("确定")
        assertTrue(Screen.idleUntil { pushChoice("6") == mapOf("app_push_enabled" to true, "remind_hour" to 24) })
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("自定义提醒时间") && Screen.shows("自定义") })
    }

    @Test
    fun aRefusedPushChangeShowsTheServersMessageAndKeepsTheRow() {
        openFromSettings("推送通知设置", PushNotifySettingsActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("系统推荐") })
        // The scene is gone from the server's list by the time the choice is posted.
        StubServer.store.delete(SettingsRoutes.PUSH_SCENES, "6")
        Screen.click("截稿提醒")
        assertTrue(Screen.idleUntil { Screen.shows("不提醒") })
        Screen.click("不提醒")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "未知的通知类型" })
        assertTrue(Screen.dump(), Screen.shows("系统推荐") && !Screen.shows("不提醒"))
        assertNull(pushChoice("6"))
    }

    @Test
    fun withAppNotificationsOffOnlyTheSystemSwitchAndThePreferencesShow() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        val push = openFromSettings("推送通知设置", PushNotifySettingsActivity::class.java)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("推送，消息获取更及时") })
        assertTrue(Screen.dump(), !Screen.shows("截稿提醒") && !Screen.shows("交易消息"))
        Screen.click("消息提醒偏好设置")
        Screen.idleUntil(1_000)
        assertEquals(MessageNotifyPreferencesActivity::class.java.name, shadowOf(push).nextStartedActivity?.component?.className)
    }
}
