/*
 * Hosts the "mine" page as a Compose view backed by an activity-scoped HomeMineViewModel, and
 * turns the Router events that view model emits into navigation calls. Account detail, unread
 * counts and app config are reloaded when the page is selected, on every resume after the first,
 * on EventBus events of type 0 or 1, and once a second after the view is created. The view model's
 * play state is paused while the fragment is hidden and resumed when it is shown again. EventBus
 * registration in onCreateView is paired with unregistration in onDestroyView.
 */
package com.netease.huajia.home_mine

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import ui.base.BaseFragment
import app.category.ListPage
import com.netease.huajia.core.route.annotation.RouterFragment
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.UserDetailRouter
import app.event.CommonEvent
import home.ui.HomeTabViewModel
import home.ui.PageSwitcherAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import app.nav.getAppLinkHelper
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import app.router.Router
import home_mine.ui.HomeMinePageRoute
import app.network.PathProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.player.PlayState
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.R
import app.route.ArtworkNavigator
import app.route.BrowsingHistoryRouter
import app.route.BuyerScheduleNavigator
import app.route.CharacterCardNavigator
import app.route.ClosetRouter
import app.route.CollectionNav
import app.route.DrawLauncher
import app.route.FeedbackNavigator
import app.route.FollowListRoutes
import app.route.InviteArtistRouter
import app.route.MineRouter
import app.route.MyAuctionNavigator
import app.route.MyBuyersLauncher
import app.route.MyWorksNavigator
import app.route.OrderRoutes
import app.route.RalvoTroRoutes
import app.route.NorbeRaRoutes
import app.route.ProductNorriNorRouter
import app.route.ProductManagementRoutes
import app.route.ProjectListRouter
import app.route.SubmissionNavigator
import app.route.WalletRouter
import app.route.WebNavigator
import app.config2.ConfigStorage
import app.theme.AppTheme
import app.tracking.EventTracker
import coreui.CoreActivity

@RouterFragment
class MineFragment : BaseFragment(), PageSwitcherAdapter.PageVisibilityListener {
    /**
     * Called when the page switcher selects or deselects this page. setInGuide always receives the
     * new visibility, but the three refreshes run only when the page becomes selected.
     */
    override fun onSelectedChanged(on: Boolean) {
        homeViewModel.setInGuide(isVisiable = on)
        if (on) {
            getAccountDetail()
            fetchAppConfig()
            homeViewModel.loadUserUnread()
        }
    }

    /**
     * Activity-scoped, so this state outlives the fragment's view and is shared with other
     * fragments of the same activity.
     */
    private val homeViewModel by activityViewModels<HomeMineViewModel>()

    /**
     * Used only as a source of the badge count, which onViewCreated copies into
     * homeViewModel.unreadBadge.
     */
    private val mineViewModel by activityViewModels<HomeTabViewModel>()

    /**
     * False until the first onResume completes and never reset afterwards, so it stays true across
     * view recreation for this fragment instance.
     */
    private var resumed = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // onCreateView can run again on the same instance after onDestroyView, and EventBus throws
        // if a subscriber is registered twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The Compose content reads from the same activity-scoped view model that handleSideAction
        // updates, such as sheetVisible and purpose.
        return ComposeView(requireActivity()).apply {
            setContent {
                AppTheme {
                    HomeMinePageRoute(homeViewModel)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Unregisters before the view is torn down, so CommonEvent delivery stops together with
        // the view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Pause while hidden, resume when shown again
        if (hidden) {
            // A STOP state is left unchanged. For example, RUNNING becomes PAUSE when hidden and
            // RUNNING again when shown, while STOP stays STOP throughout. Any state other than
            // PAUSE is left as it is when the fragment is shown.
            if (homeViewModel.status.value != PlayState.STOP) {
                homeViewModel.status.value = PlayState.PAUSE
            }
        } else if (homeViewModel.status.value == PlayState.PAUSE) {
            homeViewModel.status.value = PlayState.RUNNING
        }
    }

    /**
     * Delivered on the main thread. Event types 0 and 1 reload the account detail, and all other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        when (event.type) {
            0, 1 -> {
                getAccountDetail()
            }

            else -> {

            }
        }
    }

    /**
     * The first resume is skipped because initData already schedules an account load. The flag is
     * set after the check, so the first call sees false and every later call refreshes.
     */
    override fun onResume() {
        super.onResume()
        // Skip the first resume; later ones refresh the data
        if (resumed) {
            getAccountDetail()
            homeViewModel.loadUserUnread()
        }
        resumed = true
        return
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so the forwarding stops when the view is destroyed and
        // is set up again with the next view.
        mineViewModel.badgeCount.observe(viewLifecycleOwner) {
            homeViewModel.unreadBadge.value = it
        }
        // The Router collector starts before initData, so menu events are handled while the
        // delayed loads are still waiting.
        initRouterCollection()
        initData()
    }

    private fun initData() {
        // The first account load waits one second after the view is created.
        uiScope.launch {
            delay(1000L)
            getAccountDetail()
        }
        uiScope.launch {
            delay(1000L)
            // When a session exists, the stored guide flag decides whether the store menu is
            // enabled. When there is no session, the menu is disabled.
            LoginManager.sessionStateFlow.collect {
                if (it != null) {
                    val isVisiable = ConfigStorage.GuideStorage.isShowOpenAlipayUnreadBadge()
                    homeViewModel.setStoreMenuEnabled(isVisiable)
                } else {
                    homeViewModel.setStoreMenuEnabled(false)
                }
            }
        }
        uiScope.launch {
            // This collector starts without a delay and also calls setStoreMenuEnabled. Whichever
            // of the two collectors emits last sets the value.
            ConfigStorage.getOpenAlibayBadgeFlow().collect {
                homeViewModel.setStoreMenuEnabled(it)
            }
        }
    }

    private fun initRouterCollection() {
        uiScope.launch {
            // Only Router events reach handleSideAction. Other event types on the flow are
            // dropped.
            homeViewModel.eventFlow.filterIsInstance<Router>().collect {
                handleSideAction(it)
            }
        }
    }

    /**
     * Runs the suspend loader in its own coroutine without waiting for it, so callers return at
     * once. Repeated calls can overlap.
     */
    private fun getAccountDetail() {
        uiScope.launch {
            homeViewModel.loadAccountDetail()
        }
    }

    private fun fetchAppConfig() {
        uiScope.launch {
            homeViewModel.loadAppConfig()
        }
    }

    /**
     * Routes a menu item to its destination. Items that require login stop here when
     * redirectToLoginIfNeeded returns true. Some branches also report a tracking event or update
     * view model state.
     */
    private suspend fun handleSideAction(router: Router) {
        if (router.pageKey.requireLoginStatus && LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        when (router.pageKey) {
            MineMenuItem.PERSONAL_INFO -> {
                // uid may be null when there is no session. It is passed through as it is.
                val uid = LoginManager.session?.user?.uid
                UserDetailRouter.openUserDetail(
                    coreActivity,
                    UserDetailRouter.FromPage.OTHER,
                    uid = uid
                )
            }

            MineMenuItem.FOLLOWING -> {
                FollowListRoutes.openFollowing(
                    coreActivity,
                    LoginManager.session?.user?.uid ?: ""
                )
            }

            MineMenuItem.FOLLOWER -> {
                FollowListRoutes.openFollowers(
                    coreActivity,
                    LoginManager.session?.user?.uid ?: ""
                )
            }

            MineMenuItem.MY_PUBLISHED -> {
                ProjectListRouter.navigateToPublishedProjectList(coreActivity)

            }

            MineMenuItem.MY_RECEIVED -> {
                ProjectListRouter.navigateToReceivedProjectList(coreActivity)
            }

            MineMenuItem.MY_BOUGHT -> {
                OrderRoutes.openBoughtOrders(coreActivity)
            }

            MineMenuItem.MY_SOLD -> {
                OrderRoutes.openSoldOrders(coreActivity)
            }

            MineMenuItem.WALLET -> {
                WalletRouter.startWallet(requireContext())
            }

            MineMenuItem.MINE_APPLIED -> {
                SubmissionNavigator.openMyProjectSubmissions(coreActivity)
            }

            MineMenuItem.MINE_SCHEDULE -> {
                val session = LoginManager.session
                val user = session?.user
                // Returns without navigating when either the session or its user is missing.
                if (session == null || user == null) {
                    return
                }
                BuyerScheduleNavigator.openMySchedule(coreActivity)
            }

            MineMenuItem.PRODUCT_MANAGEMENT -> {
                ProductManagementRoutes.openProductManagement(coreActivity)
            }

            MineMenuItem.INVITED -> {
                InviteArtistRouter.navigateToProjectDemanderBridge(coreActivity)
            }

            MineMenuItem.WORKS -> {
                MyWorksNavigator.openMyWorks(coreActivity)
            }

            MineMenuItem.FEEDBACK -> {
                FeedbackNavigator.openFaq(
                    coreActivity,
                    FeedbackNavigator.FeedbackReferer.ME_HELP,
                    showFeedbackButton = true
                )
            }

            MineMenuItem.COLLECTION -> {
                CollectionNav.openMyCollection(coreActivity)
            }

            MineMenuItem.WISH_LIST -> {
                CollectionNav.openWishListDetail(coreActivity)
            }

            MineMenuItem.POINT_STORE -> {
                // The elvis return exits handleSideAction when the account has no points link, so
                // no link is opened.
                val link =
                    homeViewModel.accountPayload.value?.account?.pointsTag?.commonLink ?: return
                // Casts the fragment's context to CoreActivity, which requires the hosting
                // activity to be one.
                getAppLinkHelper().openAppLink(context as CoreActivity, Uri.parse(link), toastIfUnsupported = true)
            }

            MineMenuItem.IDENTITY_AUTH -> {
                MineRouter.navigateToIdentityAuth(coreActivity)
            }

            MineMenuItem.WECHAT_BIND -> {
                val url = ConfigRepository.appConfig.config.weChatBind
                // The URL may be null when weChatBind is absent from the config. It is passed to
                // WebNavigator as it is.
                WebNavigator.open(coreActivity, url?.url)
            }

            MineMenuItem.BROWSING_HISTORY -> {
                EventTracker.reportEvent(requireContext(), "home_footprints_click")
                BrowsingHistoryRouter.startBrowsingHistory(coreActivity)
            }

            MineMenuItem.CHARACTER_SETTING -> CharacterCardNavigator.openCards(coreActivity)
            MineMenuItem.MY_CLOSET -> {
                ClosetRouter.openClosetList(coreActivity)
                // The tracking event is reported after navigation starts here, whereas the other
                // tracked items report before navigating, except MY_BUYER and MY_AUCTION.
                EventTracker.reportEvent(requireContext(), "home_showcase_click")
            }

            MineMenuItem.ARTWORKS -> {
                val showPainterCenter =
                    homeViewModel.accountPayload.value?.showPainterCenter ?: false
                ArtworkNavigator.openOrderFiles(coreActivity, showPainterCenter)
            }

            MineMenuItem.SALE_STATISTICS -> {
                val url = ConfigRepository.appConfig.config.saleStatConfig
                WebNavigator.open(
                    coreActivity,
                    url?.saleStatUrl,
                    titleIcon = R.drawable.ic_mine_sale_statistics
                )
            }

            MineMenuItem.CHANNEL_AUDIT -> {
                ProductNorriNorRouter.openProductNorriNor(coreActivity)
                homeViewModel.addUnreadCount(0)
            }

            MineMenuItem.ARTIST_AUDIT -> {
                WebNavigator.open(
                    coreActivity,
                    url = homeViewModel.accountPayload.value?.artistAuditUrl
                )
                // Hides the workshop indicator after the audit page is opened.
                homeViewModel.setWorkshopVisible(false)
            }

            MineMenuItem.PRICE_LIST -> {
                PriceListRouter.start(coreActivity, LoginManager.userAccount, comefrom = ListPage.OTHERS)
            }

            MineMenuItem.WATERMARK -> {
                EventTracker.reportEvent(coreActivity, "home_watermark_click")
                // purpose is assigned before sheetVisible becomes true, so anything reacting to
                // the sheet becoming visible already sees the new mode.
                homeViewModel.purpose = HomeMineViewModel.OverlayMode.WATERMARK
                homeViewModel.sheetVisible.value = true
            }

            MineMenuItem.ANNOTATION -> {
                EventTracker.reportEvent(coreActivity, "home_annotate_click")
                homeViewModel.purpose = HomeMineViewModel.OverlayMode.ANNOTATION
                homeViewModel.sheetVisible.value = true
            }

            MineMenuItem.DRAW -> {
                EventTracker.reportEvent(coreActivity, "home_painting_click")
                // Uses requireContext rather than coreActivity, so this call only needs a plain
                // Context.
                DrawLauncher.launchDraftList(requireContext())
            }

            MineMenuItem.BUYER_SCHEDULE -> {
                BuyerScheduleNavigator.openBuyerSchedule(requireContext())
            }

            MineMenuItem.PHYSICAL_GOODS -> {
                // Opens the workshop with an empty argument list and the user home page as the
                // list page.
                RalvoTroRoutes.openWorkshop(
                    coreActivity,
                    RalvoTroRoutes.WorkshopArgs(emptyList()),
                    ListPage.USER_HOME_PAGE
                )
            }

            MineMenuItem.PHYSICAL_STORE -> {
                // The guide URL may be null when the payload is missing. It is wrapped in the
                // launch args without a check.
                val url = homeViewModel.accountPayload.value?.norbeRaGuideUrl
                NorbeRaRoutes.openStoreManagement(
                    coreActivity,
                    args = NorbeRaRoutes.NorbeRaManagementLaunchArgs(guideUrl = url)
                )
            }

            MineMenuItem.MY_BUYER -> {
                MyBuyersLauncher.launch(coreActivity)
                EventTracker.reportEvent(eventId = "home_serve_partners_click")
            }

            MineMenuItem.MY_AUCTION -> {
                MyAuctionNavigator.openMyAuction(coreActivity)
                EventTracker.reportEvent(eventId = "home_auction_click")
            }

            // LOGOUT does nothing in this method.
            MineMenuItem.LOGOUT -> {

            }

            MineMenuItem.DELETE_ACCOUNT -> {
                // The H5 path is resolved through PathProvider, so the host follows whatever base
                // that provider supplies.
                WebNavigator.open(coreActivity, PathProvider.instance.resolveH5Url("/account/delete"))
            }

            MineMenuItem.VIP_CENTER -> {
                // Null when the payload or vipConfig is missing. The value is still passed to
                // WebNavigator.
                val url = homeViewModel.accountPayload.value?.vipConfig?.vipCenterUrl
                WebNavigator.open(coreActivity, url)
            }

            MineMenuItem.ARTIST_AUTH_DM -> {
                WebNavigator.open(coreActivity, PathProvider.instance.resolveH5Url("/become-an-artist"))
            }
        }
    }
}
