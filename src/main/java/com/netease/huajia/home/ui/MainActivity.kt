/*
 * Runs the app's home screen: five tab fragments share one container, with a Compose tab bar, an
 * add menu, an image-source sheet, an auth-result dialog and a schedule bubble on top, and it also
 * routes incoming intents and notifications. onCreate registers the result launchers and the tab
 * fragments, then waits for a successful user session before initMainViews picks the first tab.
 * From then on homeViewModel.tab holds the requested tab, and switchTab shows and hides fragments
 * to match, recording the shown one in currentTab. The product flow and the image flow each run as
 * chains of LiveData observers and activity results. Tab-specific reactions reach the fragments as
 * numbered CommonEvent posts on the EventBus.
 */
package com.netease.huajia.home.ui

import app.repository2.LoginManager
import home_mine.dialog.ProductAgreementDialogFragment
import app.tracking.EventTracker
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.util2.AppContext
import app.ui.base.BaseActivity
import ui.bubble.ArrowDirection
import ui.bubble.TooltipDefaults
import ui.bubble.BubbleLayout
import ui.bubble.CustomBubble
import app.nav.getAppLinkHelper
import com.netease.huajia.auth_check.AuthSuccessDialog
import com.netease.huajia.auth_check.CheckAuthStatusPayloads
import com.netease.huajia.core.model.login.LoginPopupsResp
import com.netease.huajia.model.CustomNotificationInfo
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.route.LanviNixRouter
import com.netease.huajia.settings_base.model.LauncherIcon
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.nav.UnitArg
import app.nav.HomeNavigator
import app.nav.ActivityNavigator
import app.nav.ArtworksPickingArgs
import app.nav.ArtworksPickingResult
import app.nav.ArtworkSelectorActivityRoute
import app.status2.PeriodStatus
import coroutines.launchCatching
import tipdialog.ChooseImageDialog
import tipdialog.BrataBexTipDialogFragment
import tipdialog.BindBankcardTipDialogFragment
import tipdialog.ImageSource
import tipdialog.RealNameAuthTipDialogFragment
import databinding.ActivityMainBinding
import app.dialog.BasicAlertDialogFragment
import draw.DrawDraftStore
import workflow.model.NoticeType
import app.event.CommonEvent
import com.netease.huajia.R
import app.home.vm.MainViewModel
import app.home.vm.NotificationType
import landefen.ui.smallcard.MessageViewModel
import landefen.ui.smallcard.UnreadCountManager
import app.json.JsonHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.theme4.LauncherIconSwitcher
import app.media2.MediaManagement
import app.media.picker.AppMediaPicker
import app.media3.FileType
import app.ui.base.ChangeTabOfHomePageEventData
import app.notification.NotificationHelper
import okio.Buffer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.projects.ui.LanviNixPermissionChecker
import app.router.HomeMineViewModel
import login.popup.LoginPopupsHelper
import app.config2.ConfigStorage
import app.config2.UserPermissions
import settings.launcher.LauncherIconSettings
import app.category.ListPage
import resource.Status
import app.route.AnnotationRouter
import app.route.ArtistsFragmentLauncher
import app.route.ArtistListTab
import app.route.ArtworkNavigator
import app.route.ImNavigator
import app.route.MineRouter
import app.route.ProductListingAreaScopeSelectBaseActivity
import app.route.ProductListingAreaScopeSelectResults
import app.route.ListingMode
import app.route.ProductListingArgs
import app.route.ProductTypeSelectorActivityBase
import app.route.ProductTypeSelectorResults
import routes.RouteLaunchArgs
import routes.RouteLaunchContract
import app.route.BuyerScheduleNavigator
import app.route.SettingsNavigator
import app.route.WatermarkRouter
import home.ui.HomeTabViewModel
import home.ui.FeedTab
import tabbar.HomeTabBar
import home.ui.BottomTabUnreadBadge
import home.ui.PageSwitcherAdapter
import tabbar.TabViewModel
import app.home.presale.DiscoveryFragment
import tabs.TradesFragment
import app.theme.AppTheme
import app.common.showToast
import app.analytics.tracker
import app.trade.ProductTabType
import upgrade.ui.AppUpgrade
import upgrade.vm.UpgradeChecker

class MainActivity : BaseActivity() {
    /**
     * Time of the last back press in epoch milliseconds. Starting at 0 means the first press is
     * always more than two seconds after it, so that press only shows the exit hint.
     */
    private var lastBackPressTime = 0L

    /**
     * Assigned in onCreate before any view is touched; every later method reaches its views
     * through it.
     */
    private lateinit var binding: ActivityMainBinding

    private val backNavigationEnabled: Boolean = false

    // Home takes the IM's custom notifications (event 7) and the upload toast (event 19) in onReceiveEvent.
    override val isEventBusEnabled = true

    /**
     * Holds the route request currently launched through routeLauncher. It is set in initMainViews
     * just before launch and cleared by RouteHandler whenever a result comes back.
     */
    private var pendingRouteArgs: RouteLaunchArgs? = null

    /**
     * The launchers below are assigned in onCreate from the matching lazy handlers. Calling launch
     * on one before onCreate has run would hit an uninitialized lateinit.
     */
    private lateinit var productListingAreaScopeLauncher: ActivityResultLauncher<UnitArg>

    private lateinit var productTypeSelectorLauncher: ActivityResultLauncher<UnitArg>

    private lateinit var feedPublishLauncher: ActivityResultLauncher<app.nav.ActivityArgs>

    private lateinit var routeLauncher: ActivityResultLauncher<RouteLaunchArgs>

    /**
     * Launched by the WORK option of the image-source sheet.
     */
    private lateinit var worksPickingLauncher: ActivityResultLauncher<ArtworksPickingArgs>

    /**
     * Launched by the PROJECT option of the image-source sheet.
     */
    private lateinit var artworkBoughtSelectorLauncher: ActivityResultLauncher<ArtworkNavigator.OrderFileSelectorArgs>

    /**
     * Parsed once from the intent that created the activity; intents handled later in onNewIntent
     * never change it. When it is null, the first tab falls back to TRADES and the fragments get
     * no sub-tab ids.
     */
    private val routeArgs: HomeNavigator.HomeLaunchArgs? by lazy {
        ActivityNavigator.getArgs<HomeNavigator.HomeLaunchArgs>(intent)
    }

    /**
     * All five view models are scoped to this activity, so the composables, observers and result
     * handlers here share one instance of each.
     */
    private val homeViewModel by viewModels<MainViewModel>()
    private val watermarkViewModel by viewModels<HomeMineViewModel>()
    private val messageViewModel by viewModels<MessageViewModel>()
    private val bottomBarViewModel by viewModels<HomeTabViewModel>()
    private val tabViewModel by viewModels<TabViewModel>()

    override fun isEdgeToEdgeEnabled(): Boolean = true

    /**
     * Each handler serves as both the contract and the result callback passed to
     * registerForActivityResult. Because they are inner classes, they can reach the activity's
     * view models and launchers when a result arrives.
     */
    private val productListingAreaScopeContract by lazy { ProductListingAreaScopeHandler() }
    private val productTypeSelectorContract by lazy { ProductTypeSelectorHandler() }
    private val feedPublishContract by lazy { FeedPublishHandler() }
    private val routeContract by lazy { RouteHandler() }
    /**
     * The picker's callback routes the first chosen file by watermarkViewModel.purpose; see
     * createMediaPicker.
     */
    private val mediaPicker: AppMediaPicker by lazy { createMediaPicker() }
    private val worksPickingContract by lazy { WorksPickingHandler() }
    private val artworkBoughtSelectorContract by lazy { ArtworkBoughtSelectorHandler() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting off, content draws under the system bars. handleWindowInsets then
        // passes the inset sizes to the bottom bar state and pads the picture sheet.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.navigationBarColor = getColor(R.color.navigation_bar_background)
        LoginManager.setPendingRestart(false)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.rootLayout.setOnApplyWindowInsetsListener { view, insets ->
            handleWindowInsets(view, insets)
        }

        // The showBadge flag serves as the add menu's open state. When true, it reports the tap
        // under the current tab's page name and fills the menu options; in restricted mode it
        // instead sets the flag back to false at once, which runs this observer again with false.
        // When false, it calls addMenuView.show().
        bottomBarViewModel.showBadge.observe(this) { expanded ->
            if (expanded) {
                EventTracker.reportEvent(self(), "home_add_click", getTabPageName(homeViewModel.tab), true)
                if (LoginManager.isRestrictedMode()) {
                    bottomBarViewModel.showBadge.value = false
                    return@observe
                }
                binding.addMenuView.populateOptions()
            } else {
                binding.addMenuView.show()
            }
        }
        // All launchers are registered here in onCreate because the Activity Result API only
        // accepts registration before the activity reaches STARTED; registering later throws
        // IllegalStateException.
        mediaPicker.registerLaunchers(this)
        feedPublishLauncher = registerForActivityResult(feedPublishContract, feedPublishContract)
        routeLauncher = registerForActivityResult(routeContract, routeContract)
        worksPickingLauncher = registerForActivityResult(worksPickingContract, worksPickingContract)
        artworkBoughtSelectorLauncher =
            registerForActivityResult(artworkBoughtSelectorContract, artworkBoughtSelectorContract)
        productTypeSelectorLauncher = registerForActivityResult(productTypeSelectorContract, productTypeSelectorContract)
        productListingAreaScopeLauncher =
            registerForActivityResult(productListingAreaScopeContract, productListingAreaScopeContract)

        // Tab fragments are added before the session arrives, because switchTab needs one fragment
        // per tab under its tag once initMainViews runs.
        registerTabFragments()
        // Main views are built only on a SUCCESS emission; loading and error leave the tab bar
        // empty. Each later SUCCESS runs initMainViews again, which starts another route collector
        // and sets the tab back to the launch tab.
        homeViewModel.getUserSession().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING, Status.ERROR -> {}
                Status.SUCCESS -> {
                    initMainViews { homeViewModel.loadAppConfig() }
                }
            }
        }
        tracker.setUserId(LoginManager.userId)
        // Tracking starts only after the EULA has been accepted; the user id is set either way.
        if (ConfigStorage.isEulaAccepted()) tracker.start()
        checkUserExtras()

        // When an upgrade is required, the upgrade composable fills its layout and its callback
        // closes this activity. Otherwise the layout is set to GONE so it takes no space.
        if (UpgradeChecker.isUpgradeRequired()) {
            binding.upgradeHelperLayout.setContent {
                AppTheme {
                    AppUpgrade({ finish() })
                }
            }
        } else {
            binding.upgradeHelperLayout.visibility = View.GONE
        }

        // The sheet reads its visibility from watermarkViewModel.sheetVisible. Dismissing it or
        // choosing a source sets that value back to false.
        binding.addPictureSheetLayout.setContent {
            AppTheme {
                ChooseImageDialog(
                    watermarkViewModel.purpose,
                    watermarkViewModel.sheetVisible.value,
                    { watermarkViewModel.sheetVisible.value = false },
                    onNextStepClick = { source -> onPictureSourceSelected(source) },
                )
            }
        }
        binding.authCheckLayout.setContent { AuthCheck() }
        binding.scheduleBubbleLayout.setContent { BottomDock() }
        NotificationHelper.ensurePermission(this)

        // Login popups are fetched only when the launch args ask for them, half a second after
        // creation.
        if (routeArgs?.showLoginPopups == true) {
            coroutineScope.launchCatching {
                delay(500L)
                observeLoginPopups()
            }
        }

        // Fills homeViewModel.authStatus, which AuthCheck reads to build its dialog.
        homeViewModel.checkAuthStatus()

        coroutineScope.launch {
            UnreadCountManager.refresh()
        }

        // The flag lives in the companion object, so the draft count is reported once per process
        // rather than once per activity instance. A null draft list counts as 0.
        if (!hasReportedPaintingCount) {
            EventTracker.reportEvent(
                applicationContext,
                "home_painting_number",
                params = mapOf("paintings_number" to (DrawDraftStore.drafts ?: emptyList()).size),
            )
            hasReportedPaintingCount = true
        }
    }

    override fun onBackPressed() {
        // An open add menu takes the back press: the menu is closed through showBadge and the app
        // stays.
        if (binding.addMenuView.isVisible()) {
            bottomBarViewModel.showBadge.value = false
            return
        }
        // A second back press within two seconds leaves the app
        if (System.currentTimeMillis() - lastBackPressTime <= 2000L) {
            super.onBackPressed()
        } else {
            showToast(getString(R.string.press_back_again_to_exit))
        }
        // The time is updated on every press. For example, presses at 0 ms and 1500 ms exit,
        // because 1500 is at most 2000, while presses 2500 ms apart each only show the toast.
        lastBackPressTime = System.currentTimeMillis()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Intents are checked in this order: home launch args, then an ACTION_VIEW link, then an
        // IM notification, then a custom notification. The first two return once handled; the IM
        // branch does not, so the custom-notification extra is still checked after a chat opens.
        val newArgs = ActivityNavigator.getArgs<HomeNavigator.HomeLaunchArgs>(intent)
        if (newArgs != null) {
            // Only the primary tab is stored in the view model. The sub-tab ids go to the existing
            // fragments as CommonEvent 6, 5 or 40, since their arguments were fixed in
            // registerTabFragments. Args without tabInfo end handling with no action.
            val tabArgs = newArgs.tabInfo
            if (tabArgs != null) {
                homeViewModel.tab = tabArgs.primaryTabType
                when (tabArgs.primaryTabType) {
                    HomeNavigator.HomeTab.TRADES -> {
                        EventBus.getDefault().post(CommonEvent(6, ChangeTabOfHomePageEventData(tabArgs.secondaryTabType, tabArgs.tertiaryTabType)))
                    }

                    HomeNavigator.HomeTab.DISCOVERY -> {
                        EventBus.getDefault().post(CommonEvent(5, ChangeTabOfHomePageEventData(tabArgs.secondaryTabType, tabArgs.tertiaryTabType)))
                    }

                    HomeNavigator.HomeTab.ARTISTS -> {
                        EventBus.getDefault().post(CommonEvent(40, tabArgs.secondaryTabType))
                    }

                    HomeNavigator.HomeTab.IM, HomeNavigator.HomeTab.MINE -> {}
                }
            }
            return
        }

        // An ACTION_VIEW intent with no data falls through to the notification checks.
        if (intent.action == Intent.ACTION_VIEW) {
            val uri = intent.data
            if (uri != null) {
                getAppLinkHelper().openAppLink(this, uri, true)
                return
            }
        }

        // The extra must be a list whose first item is an IMMessage. Anything else ends handling
        // here, which also skips the custom-notification check.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            val messages = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as? List<*> ?: return
            val message = messages.firstOrNull() as? IMMessage ?: return
            ChatRouter.openChatWithExtras(self(), message.sessionId)
        }

        // This extra is written by showCustomNotification, so tapping a notification built there
        // leads here.
        val notificationDataString = intent.getStringExtra("custom_notification_data")
        if (notificationDataString != null) {
            val info =
                JsonHelper.defaultMoshi.adapter(CustomNotificationInfo::class.java).fromJson(
                    notificationDataString,
                )
            if (info != null) {
                // A non-blank uri takes priority over the type. Otherwise the type id is matched
                // against NotificationType ids, and an id that matches none ends handling. Project
                // and system types open the message list on those sections, and the four
                // interaction types share one screen.
                if (!info.uri.isNullOrBlank()) {
                    getAppLinkHelper().openAppLink(this, Uri.parse(info.uri!!), false)
                    return
                }
                val page = NotificationType.values().firstOrNull { it.id == info.type }
                when (page) {
                    null -> return
                    NotificationType.PROJECT -> {
                        ImNavigator.openMessage(
                            this,
                            ImNavigator.MessageArg(ImNavigator.MessageType.PROJECT),
                        )
                    }

                    NotificationType.SYSTEM -> {
                        ImNavigator.openMessage(
                            this,
                            ImNavigator.MessageArg(ImNavigator.MessageType.IN_MAIL),
                        )
                    }

                    NotificationType.LIKE,
                    NotificationType.COMMENT,
                    NotificationType.ATME,
                    NotificationType.FOLLOW_ME,
                    -> ImNavigator.openInteractiveNotification(this)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so notifications and toasts can be shown
     * directly. Event types other than 7 and 19 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        when (event.type) {
            7 -> {
                // event.data is read as the JSON string form of CustomNotificationInfo; a parse
                // that yields null shows nothing.
                val info =
                    JsonHelper.defaultMoshi.adapter(CustomNotificationInfo::class.java).fromJson(
                        event.data as? String ?: "",
                    )
                if (info != null) {
                    showCustomNotification(this, info)
                }
            }

            19 -> {
                showToast("作品上传成功")
            }
        }
    }

    private fun initMainViews(afterTabChanged: () -> Unit) {
        // Route requests from tabViewModel are collected only while the activity is RESUMED.
        // Collection stops when it leaves that state and restarts on return, so launches happen
        // only while resumed.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                tabViewModel.routeRequests.collect { args ->
                    pendingRouteArgs = args
                    routeLauncher.launch(args)
                }
            }
        }

        binding.tabBarLayout.setContent {
            BottomNavigationBarWithBadge()
        }
        // With no launch args, TRADES is the first tab. switchTab is called directly here rather
        // than waiting for the tab bar's effect, and the callback from onCreate runs after the
        // switch.
        val initTab = routeArgs?.tabInfo?.primaryTabType ?: HomeNavigator.HomeTab.TRADES
        homeViewModel.tab = initTab
        switchTab(initTab)
        afterTabChanged()
        // The five callbacks are passed positionally, so the parameter order of setupContent
        // decides which menu item triggers feed posting, service, product, settings or close.
        binding.addMenuView.setupContent(
            bottomBarViewModel.selectedTab,
            { openFeedEditor() },
            { onAddServiceClick() },
            { onAddProductClick() },
            { openSettingsPage() },
            { closeAddMenu() },
        )
    }

    /**
     * Only the first picked media is used, and an empty selection does nothing. With ANNOTATION
     * purpose the annotation tool opens on the local file path; with WATERMARK the watermark
     * editor opens on a local-file source.
     */
    private fun createMediaPicker(): AppMediaPicker =
        AppMediaPicker(
            this,
            { mediaManagements: List<MediaManagement> ->
                val media = mediaManagements.firstOrNull() ?: return@AppMediaPicker
                when (watermarkViewModel.purpose) {
                    HomeMineViewModel.OverlayMode.ANNOTATION -> {
                        AnnotationRouter.openAnnotation(
                            this,
                            media.localMedia?.filePath ?: "",
                            null,
                            AnnotationRouter.Scene.ANNOTATION_TOOL,
                        )
                    }

                    HomeMineViewModel.OverlayMode.WATERMARK -> {
                        WatermarkRouter.startWatermark(this, WatermarkRouter.LocalFileSource(media.localMedia?.filePath ?: ""))
                    }
                }
            },
        )

    private fun handleWindowInsets(
        view: View,
        insets: WindowInsets,
    ): WindowInsets {
        // The bottom system inset is written to selectedTab and the top inset to badgeCount; the
        // tab bar and add menu read these values. The picture sheet is padded by the bottom inset
        // so its content sits above the navigation bar, and the insets are returned unchanged.
        bottomBarViewModel.selectedTab.value = insets.systemWindowInsetBottom
        bottomBarViewModel.badgeCount.value = insets.systemWindowInsetTop

        binding.addPictureSheetLayout.setPadding(
            0,
            0,
            0,
            insets.systemWindowInsetBottom,
        )
        return insets
    }

    @Composable
    private fun BottomNavigationBarWithBadge() {
        val currentTab = homeViewModel.tab
        // When a recomposition sees a different homeViewModel.tab, the effect restarts and calls
        // switchTab. This is how tab assignments elsewhere in this class become visible fragments.
        LaunchedEffect(currentTab) {
            switchTab(currentTab)
        }
        val unreadMessageCount = UnreadCountManager.unreadCount.collectAsState(0).value
        val customUnreadCount = messageViewModel.customNotificationUnreadCount.collectAsState().value
        val addMenuExpanded = bottomBarViewModel.showBadge.observeAsState(false)
        AppTheme {
            // The message count is passed as is. The second flag is true only when there are no
            // unread messages but custom notifications are unread: 0 messages and 3 custom gives
            // true, while 2 messages gives false whatever the custom count.
            val tabBadge =
                BottomTabUnreadBadge(
                    unreadMessageCount,
                    unreadMessageCount == 0 && customUnreadCount != null && customUnreadCount.count > 0,
                )
            HomeTabBar(
                homeViewModel.tab,
                tabBadge,
                bottomBarViewModel.selectedTab.value,
                false,
                addMenuExpanded.value,
                {},
                { newTab -> onTabSelected(newTab) },
            )
        }
    }

    private fun onTabSelected(newTab: HomeNavigator.HomeTab) {
        // Tapping the current tab again asks its page to react instead of switching
        if (newTab == homeViewModel.tab) {
            // TRADES and DISCOVERY post events 37 and 38 and stop. ARTISTS posts 39 and then falls
            // through to assign the same tab, which leaves switchTab nothing to change. IM and
            // MINE do nothing.
            when (newTab) {
                HomeNavigator.HomeTab.TRADES -> {
                    EventBus.getDefault().post(CommonEvent(37))
                    return
                }

                HomeNavigator.HomeTab.DISCOVERY -> {
                    EventBus.getDefault().post(CommonEvent(38))
                    return
                }

                HomeNavigator.HomeTab.ARTISTS -> {
                    EventBus.getDefault().post(CommonEvent(39))
                }

                HomeNavigator.HomeTab.IM, HomeNavigator.HomeTab.MINE -> return
            }
        }
        // A different tab only needs to be assigned here; the tab bar's effect performs the
        // fragment switch.
        homeViewModel.tab = newTab
    }

    private fun openFeedEditor() {
        EventTracker.reportEvent(this, "home_add_post_click", "tab_add_page", true)
        feedPublishLauncher.launch(FeedEditorRouter.EditorPublishArgs())
    }

    private fun onAddServiceClick() {
        EventTracker.reportEvent(this, "home_add_ser_click", "tab_add_page", true)
        checkProjectRouterPermission()
    }

    private fun onAddProductClick() {
        // With isOvsProductCreate set, the area-scope picker runs first, and its handler goes on
        // to refreshLoginState only if a scope came back. Otherwise the permission check starts
        // right away.
        if (UserPermissions.isOvsProductCreate) {
            productListingAreaScopeLauncher.launch(UnitArg)
            return
        }
        refreshLoginState()
    }

    private fun openSettingsPage() {
        SettingsNavigator.openSettings(this)
    }

    private fun closeAddMenu() {
        bottomBarViewModel.showBadge.value = false
    }

    private fun onPictureSourceSelected(source: ImageSource) {
        // The sheet is hidden before any picker opens. The album picker accepts the standard image
        // types plus WEBP, and the works picker is limited to a single artwork.
        watermarkViewModel.sheetVisible.value = false
        when (source) {
            ImageSource.ALBUM -> {
                mediaPicker.launchPhotoPicker(AppMediaPicker.imageFileTypes + FileType.WEBP)
            }

            ImageSource.PROJECT -> {
                artworkBoughtSelectorLauncher.launch(ArtworkNavigator.OrderFileSelectorArgs(1))
            }

            ImageSource.WORK -> {
                worksPickingLauncher.launch(ArtworksPickingArgs(maxSelectableCount = 1))
            }
        }
    }

    @Composable
    private fun BottomDock() {
        // The bubble arrow points at the middle of the first of five tabs
        val tabCenter = LocalConfiguration.current.screenWidthDp.dp / 5 / 2
        val edgePadding = 8.dp
        // For example, on a 360dp wide screen the tab center is 360 / 5 / 2 = 36dp, and with 8dp
        // of edge padding the arrow offset is 28dp.
        val arrowOffset = tabCenter - edgePadding
        val bubbleVisible = watermarkViewModel.scheduleBubbleVisible.value
        // The account payload that holds the schedule text is loaded each time the bubble turns
        // visible; hiding it loads nothing.
        LaunchedEffect(bubbleVisible) {
            if (bubbleVisible) {
                watermarkViewModel.loadAccountPayload()
            }
        }
        AppTheme {
            ScheduleCustomBubble(arrowOffset, edgePadding)
        }
    }

    @Composable
    private fun ScheduleCustomBubble(
        arrowOffset: Dp,
        edgePadding: Dp,
    ) {
        CustomBubble(
            watermarkViewModel.scheduleBubbleVisible,
            ArrowDirection.TOP_L2R,
            null,
            (-6).dp,
            arrowOffset,
            { BubbleContent(edgePadding, arrowOffset) },
            {},
            {},
        )
    }

    @Composable
    private fun BubbleContent(
        endPadding: Dp,
        arrowOffset: Dp,
    ) {
        BubbleLayout(
            Modifier.padding(end = endPadding),
            ArrowDirection.TOP_R2L,
            MaterialTheme.colors.primary,
            PaddingValues(6.dp),
            4.dp,
            triangleBaseLen = TooltipDefaults.triangleBaseLen,
            triangleHeight = TooltipDefaults.triangleHeight,
            arrowOffset = arrowOffset,
        ) {
            Row(
                modifier = Modifier.clickable { BuyerScheduleNavigator.openMySchedule(self()) },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon swings once from -20 to 0 degrees when the row first enters
                // composition. remember keeps the same Animatable across recompositions, so the
                // swing does not restart.
                val swing = remember { Animatable(-20f) }
                LaunchedEffect(Unit) {
                    swing.animateTo(0f)
                }
                Icon(
                    painterResource(R.drawable.ic_schedule),
                    null,
                    Modifier.graphicsLayer { rotationZ = swing.value },
                    Color.Unspecified,
                )
                // Text is drawn only when the loaded payload has schedule text; until then only
                // the icon shows.
                val scheduleText = watermarkViewModel.accountPayload.value?.scheduleInfo?.text
                if (scheduleText != null) {
                    Text(
                        scheduleText,
                        Modifier.padding(start = 2.dp),
                        AppTheme.colors.onBackground,
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
    }

    private fun registerTabFragments() {
        val transaction = supportFragmentManager.beginTransaction()
        for (tab in HomeNavigator.HomeTab.values()) {
            // Tabs that already have a fragment under their tag are skipped, as after the
            // FragmentManager restores state on recreation, so no duplicates pile up in the
            // container. All new fragments go into one transaction, committed at the end.
            if (supportFragmentManager.findFragmentByTag(tab.tag) == null) {
                val tabArgs = routeArgs?.tabInfo
                // For ARTISTS, IM and MINE the class is taken from a freshly built instance, which
                // is then dropped. The FragmentManager creates its own instance from the class and
                // the bundle built below, so ARTISTS gets its sub-tab only through
                // createArguments.
                val fragmentClass: Class<out Fragment> =
                    when (tab) {
                        HomeNavigator.HomeTab.TRADES -> TradesFragment::class.java
                        HomeNavigator.HomeTab.DISCOVERY -> DiscoveryFragment::class.java
                        HomeNavigator.HomeTab.ARTISTS -> {
                            val artistTab = tabArgs?.secondaryTabType?.let { id -> ArtistListTab.values().firstOrNull { it.id == id } }
                            ArtistsFragmentLauncher.createFragment(
                                ArtistsFragmentLauncher.ArtistsFragmentArgs(artistTab, tabArgs?.tertiaryTabType),
                            )::class.java
                        }

                        HomeNavigator.HomeTab.IM -> HomeNavigator.createChatListFragment()::class.java
                        HomeNavigator.HomeTab.MINE -> MineRouter.createFragment()::class.java
                    }
                // Each sub-tab id is mapped to that tab's own enum by id, and an id with no match
                // becomes null. IM and MINE get no arguments.
                val arguments: Bundle? =
                    when (tab) {
                        HomeNavigator.HomeTab.TRADES -> {
                            TradesFragment.createArguments(
                                tabArgs?.secondaryTabType?.let { id -> ProductTabType.values().firstOrNull { it.id == id } },
                                tabArgs?.tertiaryTabType,
                            )
                        }

                        HomeNavigator.HomeTab.DISCOVERY -> {
                            DiscoveryFragment.newArguments(
                                tabArgs?.secondaryTabType?.let { id -> FeedTab.values().firstOrNull { it.id == id } },
                                tabArgs?.tertiaryTabType,
                            )
                        }

                        HomeNavigator.HomeTab.ARTISTS -> {
                            ArtistsFragmentLauncher.createArguments(
                                tabArgs?.secondaryTabType?.let { id -> ArtistListTab.values().firstOrNull { it.id == id } },
                                tabArgs?.tertiaryTabType,
                            )
                        }

                        HomeNavigator.HomeTab.IM, HomeNavigator.HomeTab.MINE -> null
                    }
                transaction.add(R.id.fragment_container, fragmentClass, arguments, tab.tag)
            }
        }
        transaction.commit()
    }

    private fun switchTab(tab: HomeNavigator.HomeTab) {
        // currentTab is the tab actually on screen. It is kept apart from the requested
        // homeViewModel.tab so that repeated calls for the same tab do nothing.
        if (tab == homeViewModel.currentTab) {
            return
        }
        homeViewModel.currentTab = tab
        val transaction = supportFragmentManager.beginTransaction()
        for (it in HomeNavigator.HomeTab.values()) {
            // Every tab must already have a fragment under its tag from registerTabFragments; a
            // missing one throws at the non-null assertion. One fragment is shown and the other
            // four hidden in a single transaction.
            val frag = supportFragmentManager.findFragmentByTag(it.tag)!!
            if (it == tab) {
                transaction.show(frag)
            } else {
                transaction.hide(frag)
            }
            // After the commit, each fragment that listens for page visibility learns whether it
            // is now selected. For example, switching to IM sends true to the IM page and false to
            // the other four.
            transaction.runOnCommit {
                updateTabFragment(frag, it, tab)
            }
        }
        transaction.commit()
    }

    private fun updateTabFragment(
        frag: Fragment,
        it: HomeNavigator.HomeTab,
        tab: HomeNavigator.HomeTab,
    ) {
        if (frag is PageSwitcherAdapter.PageVisibilityListener) {
            frag.onSelectedChanged(it == tab)
        }
    }

    /**
     * Maps a tab to the page name sent with the home_add_click event.
     */
    private fun getTabPageName(tab: HomeNavigator.HomeTab?): String =
        when (tab) {
            HomeNavigator.HomeTab.TRADES -> {
                "tab_trade_page"
            }

            HomeNavigator.HomeTab.DISCOVERY -> {
                "tab_huajia_page"
            }

            HomeNavigator.HomeTab.ARTISTS -> {
                "tab_painter_page"
            }

            HomeNavigator.HomeTab.IM -> {
                "tab_message_page"
            }

            HomeNavigator.HomeTab.MINE -> {
                "tab_mine_page"
            }

            null -> {
                ""
            }
        }

    @Composable
    private fun AuthCheck() {
        // Until checkAuthStatus has filled authStatus, the dialog gets the current user from
        // CheckAuthStatusPayloads and null for the other fields.
        AuthSuccessDialog(
            homeViewModel.loading,
            homeViewModel.authStatus.value?.user ?: CheckAuthStatusPayloads.createCurrentUser(),
            homeViewModel.authStatus.value?.creatorAuthType,
            homeViewModel.authStatus.value?.ovsAuthAlertType,
            homeViewModel.authStatus.value?.jumpLink,
        )
    }

    private fun checkUserExtras() {
        // Without stored user extras, nothing is checked.
        val extras = LoginManager.userExtras ?: return
        // A members-only icon is left alone while the membership runs. An ended, never-held or
        // unknown status goes on to the check below.
        when (extras.vipStatus) {
            PeriodStatus.ING -> return
            PeriodStatus.NEVER, PeriodStatus.END, null -> {}
        }
        // Members-only launcher icons are reset once the membership is over
        when (LauncherIconSettings.getLauncherIcon().aliasEntry) {
            LauncherIconSwitcher.LauncherIcon.ORIGINAL,
            LauncherIconSwitcher.LauncherIcon.SF_2026,
            LauncherIconSwitcher.LauncherIcon.SF_2026_RED,
            LauncherIconSwitcher.LauncherIcon.SF_2025,
            LauncherIconSwitcher.LauncherIcon.SF_2024,
            -> {}

            LauncherIconSwitcher.LauncherIcon.OBSIDIAN_GOLD,
            LauncherIconSwitcher.LauncherIcon.POLYCHROME,
            -> {
                // The dialog variable is declared before the fragment so that the positive-button
                // lambda can dismiss the same instance once it is assigned below. Any dismissal,
                // through the confirm button or otherwise, calls resetLauncherIcon.
                var dialog: BasicAlertDialogFragment? = null
                val message = getString(R.string.launcher_icon_expired)
                val confirmText = getString(R.string.launcher_icon_expired_confirm)
                val launcherIconDialog =
                    BasicAlertDialogFragment(
                        "",
                        message,
                        onPositiveClicked = { dialog?.dismiss() },
                        positiveText = confirmText,
                        onDismissed = { resetLauncherIcon() },
                    )
                dialog = launcherIconDialog
                launcherIconDialog.show(supportFragmentManager)
            }
        }
    }

    private fun resetLauncherIcon() {
        // The stored setting changes first, then the active launcher alias switches to ORIGINAL
        // through the package manager, so the two end up on the same icon.
        LauncherIconSettings.setLauncherIcon(LauncherIcon.original)
        LauncherIconSwitcher.switchLauncherIcon(
            this,
            packageManager,
            LauncherIconSwitcher.LauncherIcon.ORIGINAL,
        )
    }

    private fun refreshLoginState() {
        // Each call observes a fresh LiveData from the view model. A blocking loader shows during
        // LOADING and is dismissed in every later branch, and success moves on to the
        // store-agreement check.
        homeViewModel.checkProductCreateOrEditPermission().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> showLoadingBlocked()
                Status.SUCCESS -> {
                    observeAccountState()
                    dismissLoading()
                }

                Status.ERROR -> {
                    // Real-name and artist-auth errors each open their own tip dialog. An unbound
                    // bank card shows its dialog only with a non-blank message, and any other
                    // error shows its message as a toast.
                    val errorCode = resource.errorType
                    if (errorCode == NoticeType.NOT_REALNAME_AUTH) {
                        RealNameAuthTipDialogFragment().show(supportFragmentManager, null)
                    } else if (errorCode == NoticeType.NOT_ARTIST_AUTH) {
                        BrataBexTipDialogFragment().show(supportFragmentManager, null)
                    } else if (errorCode == NoticeType.UNBIND_BANKCARD) {
                        if (!resource.message.isNullOrBlank()) {
                            BindBankcardTipDialogFragment(resource.message!!).show(supportFragmentManager, null)
                        }
                    } else {
                        AppContext.context.showToast(resource.message!!)
                    }
                    dismissLoading()
                }
            }
        }
    }

    private fun observeAccountState() {
        // A signed agreement goes straight to the product type selector. Otherwise the agreement
        // dialog opens, and its callback signs through runProductTypeFlow before opening the same
        // selector. Errors only drop the loader.
        homeViewModel.queryStoreAgreementSignedStatus().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> showLoadingBlocked()
                Status.SUCCESS -> {
                    if (resource.data == true) {
                        productTypeSelectorLauncher.launch(UnitArg)
                    } else {
                        ProductAgreementDialogFragment { runProductTypeFlow() }.show(supportFragmentManager)
                    }
                    dismissLoading()
                }

                Status.ERROR -> dismissLoading()
            }
        }
    }

    private fun runProductTypeFlow() {
        // Signing success opens the type selector, whose result handler then opens the listing
        // page.
        homeViewModel.signStoreAgreement().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> showLoadingBlocked()
                Status.SUCCESS -> {
                    productTypeSelectorLauncher.launch(UnitArg)
                    dismissLoading()
                }

                Status.ERROR -> dismissLoading()
            }
        }
    }

    private fun observeLoginPopups() {
        // A failed request falls back to the popups last saved in ConfigStorage. If neither source
        // has popups, nothing is shown.
        homeViewModel.loginPopups().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> {}
                Status.SUCCESS -> {
                    val popups = resource.data?.loginPopupsModel
                    if (popups != null) {
                        LoginPopupsHelper.getApi().showPopups(popups, supportFragmentManager) {}
                    }
                }

                Status.ERROR -> {
                    val popups = ConfigStorage.getLoginPopupLastData()
                    if (popups != null) {
                        LoginPopupsHelper.getApi().showPopups(popups, supportFragmentManager) {}
                    }
                }
            }
        }
    }

    private fun checkProjectRouterPermission() {
        // The checker drives the blocking loader through its callback. Only a non-null result
        // opens the publish page, tagged as started from the home publish button.
        coroutineScope.launch {
            val results =
                LanviNixPermissionChecker.start(
                    this@MainActivity,
                    showLoading = { loading ->
                        if (loading) {
                            showLoadingBlocked()
                        } else {
                            dismissLoading()
                        }
                    },
                )
            if (results != null) {
                LanviNixRouter.openPublish(self(), ListPage.HOME_PUBLISH_BUTTON)
            }
        }
    }

    private fun openDiscoveryTab() {
        // Called after a feed post is published. It selects the DISCOVERY tab, and event 5 asks
        // that page for its FEEDS sub-tab with no third-level tab.
        homeViewModel.tab = HomeNavigator.HomeTab.DISCOVERY
        EventBus.getDefault().post(CommonEvent(5, ChangeTabOfHomePageEventData(FeedTab.FEEDS.id, null)))
    }

    private fun showCustomNotification(
        context: Context,
        notificationInfo: CustomNotificationInfo,
    ) {
        // The tap intent carries the info as JSON under custom_notification_data, which
        // onNewIntent parses back.
        val intent =
            Intent(
                context,
                MainActivity::class.java,
            )
        val moshi = JsonHelper.defaultMoshi
        val buffer = Buffer()
        JsonHelper.writeJsonTo(notificationInfo, CustomNotificationInfo::class.java, buffer, moshi, null, null)
        intent.putExtra("custom_notification_data", buffer.readUtf8())
        // The request code comes from the hash of the current time, so each notification gets its
        // own PendingIntent. With a fixed code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // notifications still on screen, because extras do not count when PendingIntents are
        // matched. FLAG_IMMUTABLE stops other apps from filling in the intent when it is sent.
        val contentIntent =
            PendingIntent.getActivity(
                context,
                System.currentTimeMillis().hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        val builder = NotificationHelper.buildNotification(this)
        // Title and text are null when the info has no data part.
        builder.setContentTitle(notificationInfo.data?.title)
        builder.setContentText(notificationInfo.data?.content)
        builder.setContentIntent(contentIntent)
        NotificationHelper.showNotification(context, builder)
    }

    private inner class ArtworkBoughtSelectorHandler :
        ArtworkNavigator.OrderFileSelectorActivityRoute() {
        override fun onResult(result: ArtworkNavigator.OrderFileSelectorResult?) {
            // Only the first selected order file is used; a null result or an empty selection ends
            // here. The purpose set when the sheet opened decides between annotation and
            // watermark, both fed the file's URL rather than a local path.
            val imageUrl = result?.selectedOrderFiles?.firstOrNull()?.fileUrl ?: return
            when (watermarkViewModel.purpose) {
                HomeMineViewModel.OverlayMode.ANNOTATION -> {
                    AnnotationRouter.openAnnotation(this@MainActivity, imageUrl, null, AnnotationRouter.Scene.ANNOTATION_TOOL)
                }

                HomeMineViewModel.OverlayMode.WATERMARK -> {
                    WatermarkRouter.startWatermark(this@MainActivity, WatermarkRouter.UrlSource(imageUrl))
                }
            }
        }
    }

    private inner class WorksPickingHandler :
        ArtworkSelectorActivityRoute() {
        override fun onResult(result: ArtworksPickingResult?) {
            // Routes the first picked artwork's URL the same way as ArtworkBoughtSelectorHandler;
            // a null result or empty pick does nothing.
            val imageUrl = result?.selectedArtworksList?.firstOrNull()?.fileUrl ?: return
            when (watermarkViewModel.purpose) {
                HomeMineViewModel.OverlayMode.ANNOTATION -> {
                    AnnotationRouter.openAnnotation(this@MainActivity, imageUrl, null, AnnotationRouter.Scene.ANNOTATION_TOOL)
                }

                HomeMineViewModel.OverlayMode.WATERMARK -> {
                    WatermarkRouter.startWatermark(this@MainActivity, WatermarkRouter.UrlSource(imageUrl))
                }
            }
        }
    }

    private inner class FeedPublishHandler :
        FeedEditorRouter.EditorActivityRouteBase() {
        override fun onResult(result: FeedEditorRouter.EditorResult?) {
            // Anything but a publish result leaves the current tab as it is.
            if (result is FeedEditorRouter.EditorPublishResults) {
                openDiscoveryTab()
            }
        }
    }

    private inner class RouteHandler :
        RouteLaunchContract(),
        ActivityResultCallback<Boolean> {
        /**
         * Any result, true or false, clears pendingRouteArgs, since the launched route has
         * finished.
         */
        override fun onActivityResult(result: Boolean) {
            pendingRouteArgs = null
        }
    }

    private inner class ProductListingAreaScopeHandler :
        ProductListingAreaScopeSelectBaseActivity() {
        override fun onResult(result: ProductListingAreaScopeSelectResults?) {
            if (result != null) {
                // No result from the scope step ends the product flow.
                refreshLoginState()
            }
        }
    }

    private inner class ProductTypeSelectorHandler :
        ProductTypeSelectorActivityBase() {
        override fun onResult(result: ProductTypeSelectorResults?) {
            // Only a chosen type opens the listing page. It is reached by class name through
            // ActivityNavigator, in listing mode with the selected type, and cancelling does
            // nothing.
            if (result != null) {
                ActivityNavigator.navigate(
                    self(),
                    "com.netease.huajia.product_listing.ProductListingActivity",
                    ProductListingArgs(false, ListingMode.LISTING, result.selectedType),
                )
            }
        }
    }

    companion object {
        private var hasReportedPaintingCount = false
    }
}
