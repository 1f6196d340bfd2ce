package com.netease.huajia.home.ui

import account.AccountManager
import home_mine.dialog.ProductAgreementDialog
import analytics.Analytics
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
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
import appcore.SystemBars
import app.ui.base.BaseActivity
import bubble.BubbleArrow
import bubble.BubbleDefaults
import bubble.BubbleLayout
import bubble.BubblePopup
import com.netease.huajia.api.UrlRouter
import com.netease.huajia.auth_check.AuthCheckDialogs
import com.netease.huajia.auth_check.CheckAuthStatusPayloads
import com.netease.huajia.core.model.login.LoginPopupsResp
import com.netease.huajia.model.CustomNotificationInfo
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.route.LanviNixRouter
import com.netease.huajia.settings_base.model.LauncherIcon
import com.netease.nimlib.sdk.msg.model.IMMessage
import config.AppSettings
import config.FeatureFlags
import contracts.EmptyInput
import contracts.HomeRouter
import contracts.RouteArgsReader
import contracts.WorksPickerArgs
import contracts.WorksPickerContract
import contracts.navigate
import coremodel.EventStatus
import coroutines.launchCatching
import creation.AddPictureSheet
import creation.ArtistAuthDialog
import creation.BindBankCardDialog
import creation.PictureSource
import creation.RealNameAuthDialog
import databinding.ActivityMainBinding
import dialogs.ConfirmDialog
import drafts.DraftStore
import errors.ErrorCode
import events.AppEvent
import homeres.R
import homevm.HomeViewModel
import homevm.NotificationPage
import im.vm.MessageViewModel
import landefen.ui.smallcard.UnreadCountManager
import app.json.JsonHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.theme4.LauncherIconSwitcher
import app.media2.MediaManagement
import mediapicker.MediaPicker
import mediatypes.MediaTypes
import mime.MediaType
import navargs.SubTabTarget
import app.notification.NotificationHelper
import okio.Buffer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.UserPermissionChecker
import picture.AddPictureViewModel
import popups.LoginPopupDialogs
import popups.showPopups
import prefs.AppPreferences
import publishsource.PublishSource
import resource.Status
import app.route.AnnotationRouter
import routes.ArtistFragmentProvider
import routes.ArtistTab
import routes.ArtworkRouter
import routes.MessageCenterRouter
import app.route.MineRouter
import routes.ProductAreaScopeContract
import routes.ProductRouter
import routes.ProductTypeSelectorContract
import routes.RouteLaunchArgs
import routes.RouteLaunchContract
import routes.ScheduleRouter
import routes.SettingsRouter
import app.route.WatermarkRouter
import tabbar.BottomBarViewModel
import tabbar.DiscoveryTab
import tabbar.HomeTabBar
import tabbar.TabBadgeState
import tabbar.TabFragments
import tabbar.TabViewModel
import app.home.presale.DiscoveryFragment
import tabs.TradesFragment
import app.theme.AppTheme
import toast.Toaster
import app.common.showToast
import tracking.Tracker
import tradetabs.TradeTab
import upgrade.UpgradeChecker
import upgradeui.ForceUpgradeScreen
import viewktx.gone
import commonres.R as CommonR
import designres.R as DesignR

class MainActivity : BaseActivity() {
    private var lastBackPressTime = 0L

    private lateinit var binding: ActivityMainBinding

    override val backNavigationEnabled: Boolean = false

    private var pendingRouteArgs: RouteLaunchArgs? = null

    private lateinit var productListingAreaScopeLauncher: ActivityResultLauncher<EmptyInput>

    private lateinit var productTypeSelectorLauncher: ActivityResultLauncher<EmptyInput>

    private lateinit var feedPublishLauncher: ActivityResultLauncher<Any>

    private lateinit var routeLauncher: ActivityResultLauncher<RouteLaunchArgs>

    private lateinit var worksPickingLauncher: ActivityResultLauncher<WorksPickerArgs>

    private lateinit var artworkBoughtSelectorLauncher: ActivityResultLauncher<ArtworkRouter.BoughtSelectorArgs>

    private val routeArgs: HomeRouter.Args? by lazy {
        RouteArgsReader.read(intent) as HomeRouter.Args?
    }

    private val homeViewModel by viewModels<HomeViewModel>()
    private val watermarkViewModel by viewModels<AddPictureViewModel>()
    private val messageViewModel by viewModels<MessageViewModel>()
    private val bottomBarViewModel by viewModels<BottomBarViewModel>()
    private val tabViewModel by viewModels<TabViewModel>()

    override val edgeToEdgeEnabled: Boolean = true

    private val productListingAreaScopeContract by lazy { ProductListingAreaScopeHandler() }
    private val productTypeSelectorContract by lazy { ProductTypeSelectorHandler() }
    private val feedPublishContract by lazy { FeedPublishHandler() }
    private val routeContract by lazy { RouteHandler() }
    private val mediaPicker: MediaPicker by lazy { createMediaPicker() }
    private val worksPickingContract by lazy { WorksPickingHandler() }
    private val artworkBoughtSelectorContract by lazy { ArtworkBoughtSelectorHandler() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window draws behind the system bars. Spacing for those bars comes from the insets
        // listener below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        SystemBars.setNavigationBarColor(window, getColor(DesignR.color.navigation_bar_background))
        AccountManager.setPendingRestart(false)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.rootLayout.setOnApplyWindowInsetsListener { view, insets ->
            handleWindowInsets(view, insets)
        }

        bottomBarViewModel.addMenuExpanded.observe(this) { expanded ->
            if (expanded) {
                Analytics.track(baseActivity, "home_add_click", getTabPageName(homeViewModel.selectedTab), true)
                // In restricted mode the expanded state is set back to false straight away. The
                // click is still tracked above, but the menu is never expanded.
                if (AccountManager.isRestrictedMode()) {
                    bottomBarViewModel.addMenuExpanded.q(false)
                    return@observe
                }
                binding.addMenuView.expand()
            } else {
                binding.addMenuView.collapse()
            }
        }
        // Activity result registrations must happen while the activity is being created, before it
        // reaches STARTED, so these calls must stay in onCreate.
        mediaPicker.register(this)
        feedPublishLauncher = registerForActivityResult(feedPublishContract, feedPublishContract)
        routeLauncher = registerForActivityResult(routeContract, routeContract)
        worksPickingLauncher = registerForActivityResult(worksPickingContract, worksPickingContract)
        artworkBoughtSelectorLauncher =
            registerForActivityResult(artworkBoughtSelectorContract, artworkBoughtSelectorContract)
        productTypeSelectorLauncher = registerForActivityResult(productTypeSelectorContract, productTypeSelectorContract)
        productListingAreaScopeLauncher =
            registerForActivityResult(productListingAreaScopeContract, productListingAreaScopeContract)

        registerTabFragments()
        // The main views are built only on success. Loading and error leave the screen without a
        // tab bar or tab content.
        homeViewModel.initialization().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING, Status.ERROR -> {}
                Status.SUCCESS -> {
                    initMainViews { homeViewModel.onMainViewsReady() }
                }
            }
        }
        Tracker.setAccountId(AppPreferences.current().accountId)
        Tracker.setPrivacyAgreed(AppSettings.privacyAgreed.value)
        checkUserExtras()

        // When an upgrade is required, the upgrade screen is shown and its action closes the
        // activity. Otherwise that layout is hidden.
        if (UpgradeChecker.isUpgradeRequired()) {
            binding.upgradeHelperLayout.setContent {
                AppTheme {
                    ForceUpgradeScreen({ finish() })
                }
            }
        } else {
            binding.upgradeHelperLayout.gone()
        }

        binding.addPictureSheetLayout.setContent {
            AppTheme {
                AddPictureSheet(
                    watermarkViewModel.purpose,
                    watermarkViewModel.sheetVisible.value,
                    { watermarkViewModel.sheetVisible.value = false },
                    onSourceSelected = { source -> onPictureSourceSelected(source) },
                )
            }
        }
        binding.authCheckLayout.setContent { AuthCheck() }
        binding.scheduleBubbleLayout.setContent { BottomDock() }
        NotificationHelper.ensureChannels(this)

        // Login popups are fetched only when the launch arguments ask for them, and only after a
        // 500 ms delay.
        if (routeArgs?.checkLoginPopups == true) {
            uiScope.launchCatching {
                delay(500L)
                observeLoginPopups()
            }
        }

        homeViewModel.checkAuthStatus()

        uiScope.launch {
            UnreadCountManager.refresh()
        }

        // The flag lives in the companion object, so the painting count is reported once per
        // process, not once per activity instance. A recreated or relaunched MainActivity does not
        // report it again. A null draft list counts as zero.
        if (!hasReportedPaintingCount) {
            Analytics.track(
                applicationContext,
                "home_painting_number",
                data = mapOf("paintings_number" to (DraftStore.loadDrafts() ?: emptyList()).size),
            )
            hasReportedPaintingCount = true
        }
    }

    override fun onBackPressed() {
        // An expanded add menu takes the back press first. This path returns before the timestamp
        // is updated, so closing the menu does not count toward the double-press exit.
        if (binding.addMenuView.isExpanded()) {
            bottomBarViewModel.addMenuExpanded.q(false)
            return
        }
        // A second back press within two seconds leaves the app
        if (System.currentTimeMillis() - lastBackPressTime <= 2000L) {
            super.onBackPressed()
        } else {
            showToast(getString(CommonR.string.press_back_again_to_exit))
        }
        // The timestamp is updated on every press, so the two-second window is always measured
        // from the previous press. For example, presses at 0 s and 1.5 s exit the app. Presses at
        // 0 s and 3 s show the toast twice, and a third press at 4 s then exits. The first press
        // after launch always shows the toast, because the timestamp starts at 0.
        lastBackPressTime = System.currentTimeMillis()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Home route arguments take priority over everything else. When they are present, only the
        // tab selection runs, and the deep link, chat and notification handling below are skipped.
        val newArgs = RouteArgsReader.read(intent) as HomeRouter.Args?
        if (newArgs != null) {
            val tabArgs = newArgs.tabArgs
            if (tabArgs != null) {
                homeViewModel.selectTab(tabArgs.tab)
                when (tabArgs.tab) {
                    HomeRouter.Tab.TRADES -> {
                        EventBus.getDefault().post(AppEvent(6, SubTabTarget(tabArgs.subTabId, tabArgs.reportInfo)))
                    }

                    HomeRouter.Tab.DISCOVERY -> {
                        EventBus.getDefault().post(AppEvent(5, SubTabTarget(tabArgs.subTabId, tabArgs.reportInfo)))
                    }

                    HomeRouter.Tab.ARTISTS -> {
                        EventBus.getDefault().post(AppEvent(40, tabArgs.subTabId))
                    }

                    HomeRouter.Tab.IM, HomeRouter.Tab.MINE -> {}
                }
            }
            return
        }

        if (intent.action == Intent.ACTION_VIEW) {
            val uri = intent.data
            if (uri != null) {
                UrlRouter.open(this, uri.toString())
                return
            }
        }

        // Opening the chat does not return, so the same intent is then checked for a custom
        // notification payload as well. A missing list or a non-message first element ends all
        // handling at this point.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            val messages = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as? List<*> ?: return
            val message = messages.firstOrNull() as? IMMessage ?: return
            ChatRouter.openChat(baseActivity, message.sessionId)
        }

        val notificationDataString = intent.getStringExtra("custom_notification_data")
        if (notificationDataString != null) {
            val info =
                JsonHelper.fromJson(
                    notificationDataString,
                    CustomNotificationInfo::class.java,
                    false,
                    JsonHelper.moshi,
                ) as CustomNotificationInfo?
            if (info != null) {
                // A non-blank url takes precedence over the page id. If the page id matches no
                // known page, nothing is opened.
                if (!info.url.isNullOrBlank()) {
                    UrlRouter.navigate(this, info.url!!, false)
                    return
                }
                val page = NotificationPage.values().firstOrNull { it.id == info.pageId }
                when (page) {
                    null -> return
                    NotificationPage.PROJECT -> {
                        MessageCenterRouter.openCategory(
                            this,
                            MessageCenterRouter.Args(MessageCenterRouter.Category.PROJECT),
                        )
                    }

                    NotificationPage.SYSTEM -> {
                        MessageCenterRouter.openCategory(
                            this,
                            MessageCenterRouter.Args(MessageCenterRouter.Category.IN_MAIL),
                        )
                    }

                    NotificationPage.LIKE,
                    NotificationPage.COMMENT,
                    NotificationPage.ATME,
                    NotificationPage.FOLLOW_ME,
                    -> MessageCenterRouter.openInteractions(this)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: AppEvent) {
        when (event.type) {
            7 -> {
                val info =
                    JsonHelper.fromJson(
                        event.data as? String ?: "",
                        CustomNotificationInfo::class.java,
                        false,
                        JsonHelper.moshi,
                    ) as CustomNotificationInfo?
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
        lifecycleScope.launch {
            // Route requests are collected only while the activity is resumed, so a launch is
            // never attempted from the background. The arguments are kept in pendingRouteArgs
            // until RouteHandler clears them on the result.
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
        // Without a tab in the launch arguments, the home screen opens on the trades tab.
        val initTab = routeArgs?.tabArgs?.tab ?: HomeRouter.Tab.TRADES
        homeViewModel.selectTab(initTab)
        switchTab(initTab)
        // The ready callback runs only after the initial tab has been selected and switched to.
        afterTabChanged()
        binding.addMenuView.bind(
            bottomBarViewModel.navigationBarInset,
            { openFeedEditor() },
            { onAddServiceClick() },
            { onAddProductClick() },
            { openSettingsPage() },
            { closeAddMenu() },
        )
    }

    private fun createMediaPicker(): MediaPicker =
        MediaPicker(
            this,
            { mediaManagements: List<MediaManagement> ->
                val media = mediaManagements.firstOrNull() ?: return@MediaPicker
                when (watermarkViewModel.purpose) {
                    AddPictureViewModel.Purpose.ANNOTATION -> {
                        AnnotationRouter.open(
                            this,
                            media.localMedia?.path ?: "",
                            null,
                            AnnotationRouter.Entrance.ANNOTATION_TOOL,
                        )
                    }

                    AddPictureViewModel.Purpose.WATERMARK -> {
                        WatermarkRouter.open(this, WatermarkRouter.Args(media.localMedia?.path ?: ""))
                    }
                }
            },
        )

    private fun handleWindowInsets(
        view: View,
        insets: WindowInsets,
    ): WindowInsets {
        // The bottom inset is stored for the tab bar and the add menu. The sheet is padded by the
        // same amount so it stays clear of the navigation bar. The insets are returned unchanged,
        // so child views still receive them.
        bottomBarViewModel.navigationBarInset.value = insets.systemWindowInsetBottom
        bottomBarViewModel.statusBarHeight.q(insets.systemWindowInsetTop)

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
        val currentTab = homeViewModel.selectedTab
        LaunchedEffect(currentTab) {
            switchTab(currentTab)
        }
        val unreadMessageCount = UnreadCountManager.unreadCount.collectAsState(0).value
        val customUnreadCount = messageViewModel.customNotificationUnreadCount.collectAsState().value
        val addMenuExpanded = bottomBarViewModel.addMenuExpanded.observeAsState(false)
        AppTheme {
            val tabBadge =
                TabBadgeState(
                    unreadMessageCount,
                    unreadMessageCount == 0 && customUnreadCount != null && customUnreadCount.count > 0,
                )
            HomeTabBar(
                homeViewModel.selectedTab,
                tabBadge,
                bottomBarViewModel.navigationBarInset.value,
                false,
                addMenuExpanded.value,
                {},
                { newTab -> onTabSelected(newTab) },
            )
        }
    }

    private fun onTabSelected(newTab: HomeRouter.Tab) {
        // Tapping the current tab again asks its page to react instead of switching
        if (newTab == homeViewModel.selectedTab) {
            when (newTab) {
                HomeRouter.Tab.TRADES -> {
                    EventBus.getDefault().post(AppEvent(37))
                    return
                }

                HomeRouter.Tab.DISCOVERY -> {
                    EventBus.getDefault().post(AppEvent(38))
                    return
                }

                HomeRouter.Tab.ARTISTS -> {
                    EventBus.getDefault().post(AppEvent(39))
                }

                HomeRouter.Tab.IM, HomeRouter.Tab.MINE -> return
            }
        }
        homeViewModel.selectTab(newTab)
    }

    private fun openFeedEditor() {
        Analytics.track(this, "home_add_post_click", "tab_add_page", true)
        feedPublishLauncher.launch(FeedEditorRouter.Args())
    }

    private fun onAddServiceClick() {
        Analytics.track(this, "home_add_ser_click", "tab_add_page", true)
        checkProjectRouterPermission()
    }

    private fun onAddProductClick() {
        // With the flag on, choosing the area scope comes before the permission check.
        // ProductListingAreaScopeHandler resumes that check only when the scope step returns true.
        if (FeatureFlags.isProductAreaScopeEnabled()) {
            productListingAreaScopeLauncher.launch(EmptyInput.DEFAULT)
            return
        }
        refreshLoginState()
    }

    private fun openSettingsPage() {
        SettingsRouter.open(this)
    }

    private fun closeAddMenu() {
        bottomBarViewModel.addMenuExpanded.q(false)
    }

    private fun onPictureSourceSelected(source: PictureSource) {
        // The sheet is hidden before the picker or selector opens, whichever source is chosen.
        watermarkViewModel.sheetVisible.value = false
        when (source) {
            PictureSource.ALBUM -> {
                // WEBP is accepted in addition to the standard image types.
                mediaPicker.pick(MediaTypes.imageTypes() + MediaType.WEBP)
            }

            PictureSource.PROJECT -> {
                // Only one bought artwork can be selected, and only one work below.
                artworkBoughtSelectorLauncher.launch(ArtworkRouter.BoughtSelectorArgs(1))
            }

            PictureSource.WORK -> {
                worksPickingLauncher.launch(WorksPickerArgs(maxCount = 1))
            }
        }
    }

    @Composable
    private fun BottomDock() {
        // The bubble arrow points at the middle of the first of five tabs
        val tabCenter = LocalConfiguration.current.screenWidthDp.dp / 5 / 2
        val edgePadding = 8.dp
        val arrowOffset = tabCenter - edgePadding
        val bubbleVisible = watermarkViewModel.scheduleBubbleVisible.value
        // Account data is loaded each time the bubble becomes visible, not while it is hidden.
        LaunchedEffect(bubbleVisible) {
            if (bubbleVisible) {
                watermarkViewModel.loadAccountPayload()
            }
        }
        AppTheme {
            ScheduleBubblePopup(arrowOffset, edgePadding)
        }
    }

    @Composable
    private fun ScheduleBubblePopup(
        arrowOffset: Dp,
        edgePadding: Dp,
    ) {
        BubblePopup(
            watermarkViewModel.scheduleBubbleVisible,
            BubbleArrow.TOP_L2R,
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
            BubbleArrow.TOP_R2L,
            MaterialTheme.colors.j(),
            PaddingValues(6.dp),
            4.dp,
            arrowWidth = BubbleDefaults.arrowWidth,
            arrowHeight = BubbleDefaults.arrowHeight,
            arrowOffset = arrowOffset,
        ) {
            Row(
                modifier = Modifier.clickable { ScheduleRouter.open(baseActivity) },
                horizontalArrangement = Arrangement.m(),
                verticalAlignment = Alignment.i(),
            ) {
                // The animated value starts at -20 and settles at 0 once, when the row first
                // composes. remember keeps it from restarting on recomposition.
                val swing = remember { Animatable(-20f) }
                LaunchedEffect(Unit) {
                    swing.animateTo(0f)
                }
                Icon(
                    painterResource(R.drawable.ic_schedule),
                    null,
                    Modifier.graphicsLayer { A(swing.value) },
                    Color.e(),
                )
                val scheduleText = watermarkViewModel.accountPayload.value?.scheduleInfo?.text
                // The text is omitted until account data with schedule text is available, so only
                // the icon shows at first.
                if (scheduleText != null) {
                    Text(
                        scheduleText,
                        Modifier.padding(start = 2.dp),
                        AppTheme.colors.text.primary,
                        style = AppTheme.typography.caption,
                    )
                }
            }
        }
    }

    private fun registerTabFragments() {
        val transaction = supportFragmentManager.beginTransaction()
        for (tab in HomeRouter.Tab.values()) {
            // A fragment is added only when none exists under that tag. After the activity is
            // recreated, the fragment manager has already restored the tab fragments, and adding
            // them again would leave duplicate fragments in the container.
            if (supportFragmentManager.findFragmentByTag(tab.tag) == null) {
                val tabArgs = routeArgs?.tabArgs
                // For the artists, messages and mine tabs, an instance is created only to read its
                // class. The transaction adds the fragment by class, so that instance is dropped
                // and a new one is built from the arguments below.
                val fragmentClass: Class<out Fragment> =
                    when (tab) {
                        HomeRouter.Tab.TRADES -> TradesFragment::class.java
                        HomeRouter.Tab.DISCOVERY -> DiscoveryFragment::class.java
                        HomeRouter.Tab.ARTISTS -> {
                            val artistTab = tabArgs?.subTabId?.let { id -> ArtistTab.values().firstOrNull { it.id == id } }
                            ArtistFragmentProvider.createFragment(
                                ArtistFragmentProvider.Args(artistTab, tabArgs?.reportInfo),
                            )::class.java
                        }

                        HomeRouter.Tab.IM -> HomeRouter.createImFragment()::class.java
                        HomeRouter.Tab.MINE -> MineRouter.createFragment()::class.java
                    }
                val arguments: Bundle? =
                    when (tab) {
                        HomeRouter.Tab.TRADES -> {
                            TradesFragment.createArguments(
                                tabArgs?.subTabId?.let { id -> TradeTab.values().firstOrNull { it.id == id } },
                                tabArgs?.reportInfo,
                            )
                        }

                        HomeRouter.Tab.DISCOVERY -> {
                            DiscoveryFragment.createArguments(
                                tabArgs?.subTabId?.let { id -> DiscoveryTab.values().firstOrNull { it.id == id } },
                                tabArgs?.reportInfo,
                            )
                        }

                        HomeRouter.Tab.ARTISTS -> {
                            ArtistFragmentProvider.createArguments(
                                tabArgs?.subTabId?.let { id -> ArtistTab.values().firstOrNull { it.id == id } },
                                tabArgs?.reportInfo,
                            )
                        }

                        HomeRouter.Tab.IM, HomeRouter.Tab.MINE -> null
                    }
                transaction.d(R.id.fragment_container, fragmentClass, arguments, tab.tag)
            }
        }
        transaction.k()
    }

    private fun switchTab(tab: HomeRouter.Tab) {
        // The committed tab guard makes repeat calls harmless. initMainViews switches to the
        // initial tab, and the LaunchedEffect in BottomNavigationBarWithBadge then asks for the
        // same tab again; the second call returns here without building another transaction.
        if (tab == homeViewModel.committedTab) {
            return
        }
        homeViewModel.setCommittedTab(tab)
        val transaction = supportFragmentManager.beginTransaction()
        for (it in HomeRouter.Tab.values()) {
            // The non-null assertion relies on registerTabFragments having added a fragment for
            // every tab under its tag before any switch. This holds because switchTab is first
            // reached from initMainViews, which runs only after initialization succeeds, and that
            // is later than registerTabFragments in onCreate.
            val frag = supportFragmentManager.findFragmentByTag(it.tag)!!
            if (it == tab) {
                transaction.D(frag)
            } else {
                transaction.s(frag)
            }
            // The visibility callback is queued to run after the transaction commits, so each
            // fragment is told it became visible or hidden only once the change has actually been
            // applied. Each iteration captures its own fragment and tab pair, so every fragment in
            // the loop gets its own callback.
            transaction.runOnCommit {
                updateTabFragment(frag, it, tab)
            }
        }
        transaction.k()
    }

    private fun updateTabFragment(
        frag: Fragment,
        it: HomeRouter.Tab,
        tab: HomeRouter.Tab,
    ) {
        if (frag is TabFragments.VisibilityListener) {
            frag.onTabVisibilityChanged(it == tab)
        }
    }

    /**
     * An unselected tab maps to an empty page name.
     */
    private fun getTabPageName(tab: HomeRouter.Tab?): String =
        when (tab) {
            HomeRouter.Tab.TRADES -> {
                "tab_trade_page"
            }

            HomeRouter.Tab.DISCOVERY -> {
                "tab_huajia_page"
            }

            HomeRouter.Tab.ARTISTS -> {
                "tab_painter_page"
            }

            HomeRouter.Tab.IM -> {
                "tab_message_page"
            }

            HomeRouter.Tab.MINE -> {
                "tab_mine_page"
            }

            null -> {
                ""
            }
        }

    @Composable
    private fun AuthCheck() {
        AuthCheckDialogs(
            homeViewModel.authDialogVisible,
            homeViewModel.authStatus.value?.user ?: CheckAuthStatusPayloads.emptyUser(),
            homeViewModel.authStatus.value?.realNameInfo,
            homeViewModel.authStatus.value?.artistInfo,
            homeViewModel.authStatus.value?.extraInfo,
        )
    }

    private fun checkUserExtras() {
        val extras = AccountManager.userExtras() ?: return
        // An event icon is left alone while its event is still running. A finished, never-run or
        // unknown status goes on to the check below.
        when (extras.iconEventStatus) {
            EventStatus.ING -> return
            EventStatus.NEVER, EventStatus.END, null -> {}
        }
        // Event launcher icons are reset once their event is over
        when (AppPreferences.current().launcherIcon) {
            LauncherIconSwitcher.IconStyle.ORIGINAL,
            LauncherIconSwitcher.IconStyle.SF_2026,
            LauncherIconSwitcher.IconStyle.SF_2026_RED,
            LauncherIconSwitcher.IconStyle.SF_2025,
            LauncherIconSwitcher.IconStyle.SF_2024,
            -> {}

            LauncherIconSwitcher.IconStyle.OBSIDIAN_GOLD,
            LauncherIconSwitcher.IconStyle.POLYCHROME,
            -> {
                // The dialog is kept in a variable so the confirm callback can refer to the dialog
                // built after it. Confirming dismisses the dialog, and dismissal resets the icon,
                // so the reset happens however the dialog is closed.
                var dialog: ConfirmDialog? = null
                val message = getString(R.string.launcher_icon_expired)
                val confirmText = getString(R.string.launcher_icon_expired_confirm)
                val launcherIconDialog =
                    ConfirmDialog(
                        "",
                        message,
                        onConfirmClick = { dialog?.dismiss() },
                        confirmText = confirmText,
                        onDismissed = { resetLauncherIcon() },
                    )
                dialog = launcherIconDialog
                launcherIconDialog.show(supportFragmentManager)
            }
        }
    }

    private fun resetLauncherIcon() {
        // Both the stored preference and the active launcher icon are reset, so they stay in
        // agreement.
        AppPreferences.setLauncherIcon(LauncherIcon.defaultId())
        LauncherIconSwitcher.apply(
            this,
            packageManager,
            LauncherIconSwitcher.IconStyle.ORIGINAL,
        )
    }

    private fun refreshLoginState() {
        homeViewModel.checkProductPublishPermission().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    observeAccountState()
                    hideLoading()
                }

                Status.ERROR -> {
                    val errorCode = resource.errorCode
                    if (errorCode == ErrorCode.NOT_REALNAME_AUTH) {
                        RealNameAuthDialog().show(supportFragmentManager)
                    } else if (errorCode == ErrorCode.NOT_ARTIST_AUTH) {
                        ArtistAuthDialog().show(supportFragmentManager)
                    } else if (errorCode == ErrorCode.UNBIND_BANKCARD) {
                        // The bank card dialog is shown only when the error carries a non-blank
                        // message. Otherwise this error shows nothing.
                        if (!resource.message.isNullOrBlank()) {
                            BindBankCardDialog(resource.message!!).show(supportFragmentManager)
                        }
                    } else {
                        Toaster.show(AppContext.get(), resource.message!!)
                    }
                    hideLoading()
                }
            }
        }
    }

    private fun observeAccountState() {
        homeViewModel.checkProductAgreement().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    // When the agreement has already been signed, the agreement dialog is skipped
                    // and the type selector opens directly.
                    if (resource.data == true) {
                        productTypeSelectorLauncher.launch(EmptyInput.DEFAULT)
                    } else {
                        // Signing through the dialog goes on to the same type selector once the
                        // signing request succeeds.
                        ProductAgreementDialog { runProductTypeFlow() }.show(supportFragmentManager)
                    }
                    hideLoading()
                }

                Status.ERROR -> hideLoading()
            }
        }
    }

    private fun runProductTypeFlow() {
        homeViewModel.signProductAgreement().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    productTypeSelectorLauncher.launch(EmptyInput.DEFAULT)
                    hideLoading()
                }

                Status.ERROR -> hideLoading()
            }
        }
    }

    private fun observeLoginPopups() {
        homeViewModel.loadLoginPopups().observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> {}
                Status.SUCCESS -> {
                    val popups = (resource.data as LoginPopupsResp?)?.popups
                    if (popups != null) {
                        LoginPopupDialogs.get().showPopups(popups, supportFragmentManager)
                    }
                }

                Status.ERROR -> {
                    // If fetching fails, the cached popups are shown instead, when any are cached.
                    val popups = AppSettings.cachedLoginPopups()
                    if (popups != null) {
                        LoginPopupDialogs.get().showPopups(popups, supportFragmentManager)
                    }
                }
            }
        }
    }

    private fun checkProjectRouterPermission() {
        uiScope.launch {
            val results =
                UserPermissionChecker.checkProjectPublishing(
                    this@MainActivity,
                    onLoadingChanged = { loading ->
                        if (loading) {
                            showLoading()
                        } else {
                            hideLoading()
                        }
                    },
                )
            // The publish page opens only when the permission check returns a non-null result.
            if (results != null) {
                LanviNixRouter.open(baseActivity, PublishSource.HOME_PUBLISH_BUTTON)
            }
        }
    }

    private fun openDiscoveryTab() {
        homeViewModel.selectTab(HomeRouter.Tab.DISCOVERY)
        // After a successful publish, the discovery tab is selected and its page is pointed at the
        // feeds sub tab.
        EventBus.getDefault().post(AppEvent(5, SubTabTarget(DiscoveryTab.FEEDS.id, null)))
    }

    private fun showCustomNotification(
        context: Context,
        notificationInfo: CustomNotificationInfo,
    ) {
        val intent =
            Intent(
                context,
                MainActivity::class.java,
            )
        val moshi = JsonHelper.moshi
        val buffer = Buffer()
        JsonHelper.writeJson(notificationInfo, CustomNotificationInfo::class.java, buffer, moshi, null, null)
        // The payload is stored as JSON under the same key that onNewIntent reads. A tap on the
        // notification therefore comes back through that method and routes by the notification's
        // url or page id.
        intent.putExtra("custom_notification_data", buffer.readUtf8())
        val contentIntent =
            PendingIntent.getActivity(
                context,
                System.currentTimeMillis().hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        val builder = NotificationHelper.newBuilder(this)
        builder.j(notificationInfo.notification?.title)
        builder.i(notificationInfo.notification?.content)
        builder.h(contentIntent)
        NotificationHelper.notify(context, builder)
    }

    private inner class ArtworkBoughtSelectorHandler :
        ArtworkRouter.BoughtSelectorContract(),
        ActivityResultCallback<String?> {
        override fun onActivityResult(result: String?) {
            // A null result means nothing was selected, and no editor is opened.
            val imageUrl = result ?: return
            when (watermarkViewModel.purpose) {
                AddPictureViewModel.Purpose.ANNOTATION -> {
                    AnnotationRouter.open(this@MainActivity, imageUrl, null, AnnotationRouter.Entrance.ANNOTATION_TOOL)
                }

                AddPictureViewModel.Purpose.WATERMARK -> {
                    WatermarkRouter.open(this@MainActivity, WatermarkRouter.Args(imageUrl))
                }
            }
        }
    }

    private inner class WorksPickingHandler :
        WorksPickerContract(),
        ActivityResultCallback<String?> {
        override fun onActivityResult(result: String?) {
            val imageUrl = result ?: return
            when (watermarkViewModel.purpose) {
                AddPictureViewModel.Purpose.ANNOTATION -> {
                    AnnotationRouter.open(this@MainActivity, imageUrl, null, AnnotationRouter.Entrance.ANNOTATION_TOOL)
                }

                AddPictureViewModel.Purpose.WATERMARK -> {
                    WatermarkRouter.open(this@MainActivity, WatermarkRouter.Args(imageUrl))
                }
            }
        }
    }

    private inner class FeedPublishHandler :
        FeedEditorRouter.PublishContract(),
        ActivityResultCallback<Boolean> {
        override fun onActivityResult(result: Boolean) {
            // A false result leaves the current tab as it is.
            if (result) {
                openDiscoveryTab()
            }
        }
    }

    private inner class RouteHandler :
        RouteLaunchContract(),
        ActivityResultCallback<Boolean> {
        override fun onActivityResult(result: Boolean) {
            // The pending arguments are cleared whatever the route activity returns.
            pendingRouteArgs = null
        }
    }

    private inner class ProductListingAreaScopeHandler :
        ProductAreaScopeContract(),
        ActivityResultCallback<Boolean> {
        override fun onActivityResult(result: Boolean) {
            if (result) {
                // A false result from the scope step ends the product flow.
                refreshLoginState()
            }
        }
    }

    private inner class ProductTypeSelectorHandler :
        ProductTypeSelectorContract(),
        ActivityResultCallback<String?> {
        override fun onActivityResult(result: String?) {
            // A null result means no type was chosen, and the editor is not opened.
            if (result != null) {
                ProductRouter.openEditor(baseActivity, result)
            }
        }
    }

    companion object {
        private var hasReportedPaintingCount = false
    }
}
