/*
 * Starts MainActivity the way a launcher start reaches it, through SplashActivity and its consent
 * button. The tests then check what home does with tabs, links, the publish menu, server popups,
 * notifications and back presses. Most tests seed StubServer.store or the session before calling
 * startHome, so home finds them while it starts. startHome builds the splash from the package's
 * launch intent, taps consent, takes the intent the splash started and builds MainActivity from
 * it. The EULA flag is set to false before and after each test, and the session is cleared after,
 * so startHome always meets the consent button.
 */
package com.netease.huajia.home.ui

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import app.nav.ActivityNavigator
import androidx.test.core.app.ApplicationProvider
import app.config2.ConfigStorage
import app.event.CommonEvent
import app.nav.HomeNavigator
import app.notification.NotificationHelper
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.R
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home.ui.view.PublishView
import com.netease.huajia.home_ui.AppHomePublishIconView
import com.netease.huajia.testing.Screen
import com.netease.huajia.ui.splash.SplashActivity
import org.junit.After
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlinx.coroutines.runBlocking
import stubserver.StubServer
import tipdialog.RealNameAuthTipDialogFragment
import stubserver.routes.CommonRoutes
import stubserver.routes.HomeRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductRoutes
import upgrade.UpgradePromptStore
import home_mine.dialog.ProductAgreementDialogFragment
import notification.NotificationPermissionApplyDialog

/** Home as the app opens it: the splash's consent hands over to it, and its tab bar switches the tab pages. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * This is a getter, so it returns the application context of whichever test is running.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * These are the five labels the tab bar must show before startHome returns. shownTab compares
     * HomeTab tags, not these labels.
     */
    private val tabs = listOf("交易", "发现", "画师", "消息", "我的")

    @Before
    fun setUp() {
        StubServer.start()
        // Consent is withdrawn so the splash shows its consent button in startHome.
        ConfigStorage.setEulaAccepted(false)
    }

    @After
    fun tearDown() {
        ConfigStorage.setEulaAccepted(false)
        LoginManager.setSession(null)
    }

    /** From the launcher: consent on the splash, then the intent it starts, as Android would deliver it. */
    private fun startHome(): ActivityController<MainActivity> {
        // checkNotNull fails the test at once if the package declares no launcher activity.
        val launch = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("同意") })
        Screen.click("同意")
        Screen.idleUntil(1_000)
        // This is the first intent the splash started after consent, and it is the one home is
        // built from.
        val home = checkNotNull(shadowOf(app).nextStartedActivity) { "home was not started" }
        // The finishing splash goes, as on Android; the starts it repeated on the way reach the one home as new intents.
        splash.pause().stop().destroy()
        // Drains the remaining started intents, so later reads of nextStartedActivity see only
        // what home starts.
        while (shadowOf(app).nextStartedActivity != null) continue
        // setup() takes the activity through create, start and resume with the intent the splash
        // produced.
        val controller = Robolectric.buildActivity(MainActivity::class.java, home).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { tabs.all { Screen.shows(it) } })
        return controller
    }

    /**
     * Collects the tags of HomeTab fragments that are added and not hidden. A tab never added
     * gives null, which is not false, so it is left out. The tests expect exactly one tag after a
     * switch.
     */
    private fun shownTab(activity: MainActivity): List<String> =
        HomeNavigator.HomeTab.values().filter { activity.supportFragmentManager.findFragmentByTag(it.tag)?.isHidden == false }.map { it.tag }

    @Test
    fun startShowsTheFiveTabsOnTradesWithTheStandInsGoods() {
        // The goods row is seeded before startHome, so the trades page's first load finds it.
        StubServer.store.insert(ProductRoutes.GOODS, mapOf("id" to "31", "name" to "头像商品", "price" to 5000L, "cover_image" to mapOf("file_url" to "https://img.example/31.png")))
        val activity = startHome().get()

        assertEquals(listOf("trades"), shownTab(activity))
        // All five tab fragments are added at start, although only trades is visible.
        assertEquals(5, HomeNavigator.HomeTab.values().count { activity.supportFragmentManager.findFragmentByTag(it.tag) != null })
        // The first page's goods card, laid out with a size (Screen reads only what has one).
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像商品") })
    }

    @Test
    fun tappingATabShowsItsPage() {
        val activity = startHome().get()

        Screen.click("我的")

        assertTrue(Screen.idleUntil { shownTab(activity) == listOf("mine") })
        Screen.click("发现")
        assertTrue(Screen.idleUntil { shownTab(activity) == listOf("discovery") })
    }

    @Test
    fun homeLinkWithATabSelectsIt() {
        val controller = startHome()

        // newIntent hands the intent to the running activity instead of building a second one.
        controller.newIntent(HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.IM)))

        assertTrue(Screen.idleUntil { shownTab(controller.get()) == listOf("im") })
    }

    @Test
    fun viewIntentIsOpenedAsAnAppLink() {
        val controller = startHome()

        // A link to the home's MINE tab opens home again with that tab; home, one instance, takes it as a new intent.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("huajia://home?tab=mine")))
        // For the link, home starts an intent rather than switching tabs in place. The test then
        // feeds that intent back through newIntent.
        val routed = checkNotNull(shadowOf(app).nextStartedActivity) { "the link opened nothing" }
        assertEquals(MainActivity::class.java.name, routed.component?.className)
        // The tab from the link's query arrives in the launch args as tabInfo.primaryTabType.
        assertEquals(HomeNavigator.HomeTab.MINE, ActivityNavigator.getArgs<HomeNavigator.HomeLaunchArgs>(routed)?.tabInfo?.primaryTabType)
        controller.newIntent(routed)
        assertTrue(Screen.idleUntil { shownTab(controller.get()) == listOf("mine") })

        // A link the app doesn't know says so.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("huajia://no/such/page")))
        // The unknown link ends in this toast; the shown tab is not checked after it.
        assertEquals("暂不支持打开此链接", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun publishButtonOpensTheAddMenuWhosePostEntryOpensTheFeedEditor() {
        // The config must list the entry before home starts. publishEntry replaces the whole list,
        // so the menu has only this entry.
        publishEntry("publish_post", "发动态")
        val activity = startHome().get()
        val menu = openAddMenu(activity)

        Screen.click("发动态")

        // The feed editor is matched by class name only; the test reads the intent and never
        // builds the editor.
        val editor = checkNotNull(shadowOf(app).nextStartedActivity) { "the post entry opened nothing" }
        assertEquals("com.netease.huajia.feed_editor.ui.FeedEditorActivity", editor.component?.className)
        // Leaving through the post entry also hides the add menu.
        assertTrue(Screen.idleUntil { !menu.isVisible() })
    }

    @Test
    fun productEntryRefusedForAUserWithoutRealNameAsksForIt() {
        // Session sid-9 matches the sid of the refused-permission row below, which refuses scene
        // goods_create_new with not_realname_idauth.
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        StubServer.store.insert(HomeRoutes.REFUSED_PERMISSIONS, mapOf("sid" to "sid-9", "scene" to "goods_create_new", "error_type" to "not_realname_idauth", "msg" to "请先实名认证"))
        publishEntry("publish_goods", "上架商品")
        val activity = startHome().get()
        openAddMenu(activity)

        Screen.click("上架商品")

        // The refusal shows RealNameAuthTipDialogFragment in home's fragment manager, and the next
        // assertion requires that nothing was started.
        assertTrue(Screen.idleUntil { activity.supportFragmentManager.fragments.any { it is RealNameAuthTipDialogFragment } })
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun storeAgreementOfTheProductEntryClosesItselfWhenHomeIsRecreated() {
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9")))
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        StubServer.store.obj(CommonRoutes.APP_CONFIG, "config", "store_agreement")
            .putAll(mapOf("agreement_title" to "橱窗协议", "agreement_url" to "https://h5.example/store_agreement"))
        // Loads the edited config so the store_agreement title and url are in ConfigRepository
        // before home starts.
        runBlocking { ConfigRepository.fetchConfig() }
        publishEntry("publish_goods", "上架商品")
        val controller = startHome()
        openAddMenu(controller.get())

        Screen.click("上架商品")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("欢迎使用橱窗功能") })

        // The copy the system restores has no agreeing callback: it closes rather than offer an agree that does nothing.
        controller.recreate()
        // After recreate, controller.get() is the new activity; its fragment manager must hold no
        // ProductAgreementDialogFragment.
        assertTrue(Screen.idleUntil { controller.get().supportFragmentManager.fragments.none { it is ProductAgreementDialogFragment } })
    }

    @Test
    fun disabledNotificationsAreExplainedAtTheStartAndConfirmAsksForThePermission() {
        ConfigStorage.photoPickerConsentedDm = false
        // Notifications are turned off in the NotificationManager shadow, so home explains them at
        // start.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = startHome().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("开启通知后，可以及时收到消息、订单和稿件进度提醒") })

        Screen.click("确定")

        assertTrue(Screen.idleUntil { activity.supportFragmentManager.fragments.none { it is NotificationPermissionApplyDialog } })
        // Confirming closes the explanation and requests exactly POST_NOTIFICATIONS from the
        // activity.
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun notificationsExplanationRefusedIsNotOfferedAgain() {
        ConfigStorage.photoPickerConsentedDm = false
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = startHome().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("开启通知后") })

        // Cancel is remembered: calling ensurePermission again afterwards neither shows the
        // explanation nor requests the permission.
        Screen.click("取消")
        assertTrue(Screen.idleUntil { activity.supportFragmentManager.fragments.none { it is NotificationPermissionApplyDialog } })
        NotificationHelper.ensurePermission(activity)

        // This waits a fixed time rather than for a condition, because the test asserts that
        // something does not appear.
        Screen.idleUntil(500)
        assertFalse(Screen.shows("开启通知后"))
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    private fun publishEntry(code: String, title: String) {
        // Sets publish_controls to a single entry with the given code and title.
        StubServer.store.obj(CommonRoutes.APP_CONFIG)["publish_controls"] = listOf(mapOf("code" to code, "style" to "default", "title" to title))
    }

    /** Taps the publish button (an icon) of the ARTISTS tab's page: the add menu opens with its entries. */
    private fun openAddMenu(activity: MainActivity): PublishView {
        // The publish button is looked for on the artists page, so that page must be the one
        // shown.
        Screen.click("画师")
        assertTrue(Screen.idleUntil { shownTab(activity) == listOf("artists") })
        val page = activity.supportFragmentManager.findFragmentByTag(HomeNavigator.HomeTab.ARTISTS.tag)!!.requireView()
        // single() fails unless the page holds exactly one AppHomePublishIconView, and the next
        // line needs exactly one ViewRootForTest inside it.
        val icon = viewsOf(page).filterIsInstance<AppHomePublishIconView>().single()
        val button = nodesOf(viewsOf(icon).filterIsInstance<ViewRootForTest>().single().semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        val menu = activity.requireViewById<PublishView>(R.id.add_menu_view)
        val entries = activity.requireViewById<View>(R.id.compose_first)
        // Both the PublishView and its compose_first view must be visible before the menu is
        // returned.
        assertTrue(Screen.idleUntil { menu.isVisible() && entries.visibility == View.VISIBLE })
        return menu
    }

    @Test
    fun loginPopupOfTheServerIsShownAfterTheStart() {
        // The popup row has plain text and no entities. startHome alone, with no taps, must bring
        // that text on screen.
        StubServer.store.insert(HomeRoutes.LOGIN_POPUPS, mapOf("id" to 3, "title" to "新功能", "content" to mapOf("text" to "画师主页焕新上线", "entities" to emptyList<Any>())))

        startHome()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师主页焕新上线") })
    }

    @Test
    fun passedCreatorAuthIsAnnouncedOnHome() {
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
        StubServer.store.insert(HomeRoutes.AUTH_ALERTS, mapOf("id" to "sid-9", "need_alert" to true, "user" to mapOf("name" to "画师九", "avatar" to "")))
        // The check is skipped within 10 s of the last one (an earlier test's, or boot).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))

        startHome()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师九") })
        // After the alert is shown, the row for sid-9 in StubServer.store has need_alert set to
        // false.
        assertEquals(false, StubServer.store.find(HomeRoutes.AUTH_ALERTS, "sid-9")?.get("need_alert"))
    }

    @Test
    fun requiredUpgradeIsPromptedOverHome() {
        // The test starts with no earlier prompt recorded.
        UpgradePromptStore.lastPromptInfo = null
        val android = StubServer.store.obj(CommonRoutes.APP_CONFIG, "config", "version", "android")
        // These are the version entries under config.version.android. The assertions below expect
        // a prompt without the put-off button.
        android["latest"] = "1.2.0"
        android["upgrade_required_if_le"] = "1.0.0"

        startHome()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("发现新版本") })
        assertFalse("a required upgrade can't be put off", Screen.shows("以后再说"))
    }

    @Test
    fun customNotificationTapIsRoutedByItsType() {
        val controller = startHome()

        // The IM's custom notification reaches home as event 7; home posts it as a notification.
        EventBus.getDefault().post(CommonEvent(7, """{"type":"custom_like","url":null,"data":{"title":"收到新的赞","content":"画师九赞了你的作品"}}"""))
        // single() requires that posting event 7 produced exactly one notification.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("收到新的赞", shadowOf(notification).contentTitle)

        // The notification's PendingIntent is followed by handing its saved intent to home as a
        // new intent.
        controller.newIntent(shadowOf(notification.contentIntent).savedIntent)

        val opened = checkNotNull(shadowOf(app).nextStartedActivity) { "the tap opened nothing" }
        // A custom_like payload is routed to InteractiveNotificationActivity.
        assertEquals("com.netease.huajia.im_sys.ui.InteractiveNotificationActivity", opened.component?.className)
    }

    @Test
    fun backPressTwiceLeavesHome() {
        val activity = startHome().get()

        // The first back press only shows the toast; the activity must not be finishing yet.
        activity.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        // The second press comes with no looper time passed since the first, and it finishes home.
        assertTrue(activity.isFinishing)
    }

    /**
     * Returns a semantics node and all its descendants, depth first, with the node itself first.
     */
    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }

    /**
     * Returns a view and every view beneath it, depth first. A view that is not a ViewGroup gives
     * just itself.
     */
    private fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } } ?: emptyList())
}
