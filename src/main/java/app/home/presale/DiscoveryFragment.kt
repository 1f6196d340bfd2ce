/*
 * Shows the discovery page: a ViewPager2 of feed pages kept in step with a tab bar, plus top and
 * bottom Compose areas. Launch arguments pick the starting page, which initView applies before
 * wiring the listeners, and each later page change updates the tab bar, the shared overlay view
 * model and view tracking. Tab-change events from EventBus switch pages at once when the fragment
 * is visible. While it is hidden they are stored in pendingTabSwitch and applied the next time
 * onSelectedChanged(true) runs. binding is set in onCreateView, so it must exist before
 * onViewCreated calls initView.
 */
package app.home.presale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.binding2.HomeTabsBinding
import app.albetro.HomeArtworkViewModel
import app.layout.Tab as HomeTab
import app.route.CommunitySearchNavigator
import app.tracking.EventTracker
import app.ui.base.ChangeTabOfHomePageEventData
import app.event.CommonEvent
import app.home.discovery.HomeDiscoveryAdapter
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.HomeNavigator
import utils.pxToDp
import coreui.CoreFragment
import home.ui.FeedTab
import home.ui.HomeOverlayViewModel
import home.ui.PageSwitcherAdapter.PageVisibilityListener
import home.ui.HomeTabViewModel
import home.ui.HomeTopBackground
import kotlinx.parcelize.Parcelize
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.theme.AppTheme

/**
 * Discovery page fragment.
 */
class DiscoveryFragment : CoreFragment(), PageVisibilityListener {

    companion object {
        private val DEFAULT_TAB = FeedTab.FEEDS

        /**
         * Both values may be null; restoreSelectedTab then falls back to DEFAULT_TAB.
         */
        fun newArguments(initDiscoveryTab: FeedTab?, initSecondaryTabId: String?): Bundle {
            val bundle = Bundle()
            bundle.putParcelable("_arg", DiscoveryFragmentArgs(initDiscoveryTab, initSecondaryTabId))
            return bundle
        }

        @Parcelize
        data class DiscoveryFragmentArgs(
            val initDiscoveryTab: FeedTab?,
            val initSecondaryTabId: String?
        ) : ActivityArgs
    }

    /**
     * Assigned in onCreateView and must not be read before that.
     */
    private lateinit var binding: HomeTabsBinding
    /**
     * Only used to choose the first page shown; swipes and clicks do not update it.
     */
    private var selectedTabIndex = 0

    private val args by lazy { ActivityNavigator.createArgs<DiscoveryFragmentArgs>(this) }

    private val homeViewModel by activityViewModels<HomeTabViewModel>()
    private val secondaryTabViewModel by viewModels<HomeArtworkViewModel>()
    private val tabViewModel by activityViewModels<HomeOverlayViewModel>()
    private val pagerAdapter by lazy { HomeDiscoveryAdapter(this@DiscoveryFragment) }

    /**
     * Holds at most one deferred switch, so a later event received while hidden replaces an
     * earlier one.
     */
    private var pendingTabSwitch = NextShownAction(switchToTab = null)

    private data class NextShownAction(
        val switchToTab: TabSwitchAction?
    ) {
        data class TabSwitchAction(
            val discoveryTab: FeedTab,
            val secondaryTabId: String?,
        )
    }

    /**
     * If the requested tab is missing or null, indexOf gives -1 and the default is used. For
     * example, with tabs [FOLLOW, FEEDS] and no requested tab, index 1 is chosen. If neither tab
     * is found, selectedTabIndex stays 0.
     */
    private fun restoreSelectedTab() {
        var indexOf = pagerAdapter.getTabs().indexOf(DEFAULT_TAB)
        val initDiscoveryTab = pagerAdapter.getTabs().indexOf(args.initDiscoveryTab)
        if (initDiscoveryTab != -1) {
            indexOf = initDiscoveryTab
        }

        if (indexOf != -1) {
            selectedTabIndex = indexOf
            // Only the ARTWORK page has a secondary tab to preselect.
            if (args.initDiscoveryTab == FeedTab.ARTWORK) {
                secondaryTabViewModel.selectTabById(args.initSecondaryTabId, false)
            }
        }
    }

    private fun initView() {
        restoreSelectedTab()

        // The adapter is set before setCurrentItem so the pager has pages to jump to.
        binding.pager.adapter = pagerAdapter
        binding.pager.setCurrentItem(selectedTabIndex, /* smoothScroll = */ false)

        // Registered after the initial jump, so the starting tab state is written directly below
        // rather than through this callback.
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                val selectedTab = tabs.getOrNull(position) ?: return
                // Skipping a tab that is already selected avoids duplicate tracking and an
                // unneeded overlay reset.
                if (binding.tabs.selectedTab.value == selectedTab) return

                binding.tabs.selectedTab.value = selectedTab
                trackTabView(selectedTab)
                // Clears whatever setupPagerContent would draw for the previous page.
                tabViewModel.overlayContent.value = null
                tabViewModel.selectedFeedTab.value = FeedTab.entries.find { it.id == selectedTab.id }
            }
        })

        // Needs a non-empty tab list, because tabs[selectedTabIndex] is read directly.
        binding.tabs.selectedTab.value = tabs[selectedTabIndex]
        tabViewModel.selectedFeedTab.value = FeedTab.entries.find { it.id == tabs[selectedTabIndex].id }
        binding.tabs.setTabs(tabs)
        binding.tabs.onTabClick.value = { onTabClicked(it) }

        binding.searchView.onClicked = { onUploadClicked() }
        binding.publishIcon.setOnClicked { onRefreshRequested() }

        binding.composeTop.setContent { setupTabBarContent() }
        binding.composeBottom.setContent { setupPagerContent() }
    }

    /**
     * Rebuilt from the adapter on each access, so lookups match tabs by equality.
     */
    val tabs: List<HomeTab>
        get() = pagerAdapter.getTabs().map { HomeTab(id = it.id, name = it.tabLabel) }

    private fun onTabClicked(tab: HomeTab) {
        // Only moves the pager; onPageSelected then updates the tab bar and tracking.
        binding.pager.currentItem = tabs.indexOf(tab)
    }

    private fun onUploadClicked() {
        val currentTab = binding.tabs.selectedTab.value
        // ARTWORK opens the artwork search, and every other tab or an unmatched id opens the post
        // search.
        when (FeedTab.entries.find { it.id == currentTab?.id }) {
            FeedTab.ARTWORK -> CommunitySearchNavigator.openCommunitySearch(
                requireActivity(),
                CommunitySearchNavigator.SearchTab.ARTWORK
            )
            FeedTab.POST,
            FeedTab.FOLLOW,
            FeedTab.FEEDS,
            null -> CommunitySearchNavigator.openCommunitySearch(
                requireActivity(),
                CommunitySearchNavigator.SearchTab.POST
            )
        }
    }

    private fun onRefreshRequested() {
        homeViewModel.showBadge.value = true
    }

    @Composable
    private fun setupTabBarContent() {
        AppTheme {
            // Observes badgeCount from 0 and passes it through pxToDp as the height given to
            // HomeTopBackground.
            val statusBarHeight = homeViewModel.badgeCount.observeAsState(0).value
            HomeTopBackground(HomeNavigator.HomeTab.DISCOVERY, pxToDp(statusBarHeight!!))
        }
    }

    @Composable
    private fun setupPagerContent() {
        // Draws nothing when no overlay is set.
        tabViewModel.overlayContent.value?.invoke()
    }

    private fun updateStatusBarHeight(statusBarHeight: Int?) {
        // A zero value leaves the divider untouched. Any other value makes it visible and sets its
        // height in pixels, for example 24 gives a height of 24.
        if (statusBarHeight != 0) {
            binding.divider.visibility = View.VISIBLE
            val layoutParams = binding.divider.layoutParams
            layoutParams.height = statusBarHeight!!
            binding.divider.layoutParams = layoutParams
        }
    }

    private fun selectTabFromEvent(homeDiscoveryTab: FeedTab, secondaryTabId: String?) {
        // Tabs are matched by id; an unknown id returns -1 and nothing changes.
        val index = tabs.indexOfFirst { it.id == homeDiscoveryTab.id }
        if (index != -1) {
            // Jumps without animation, and onPageSelected then syncs the tab bar.
            binding.pager.setCurrentItem(index, /* smoothScroll = */ false)
            if (homeDiscoveryTab == FeedTab.ARTWORK) {
                secondaryTabViewModel.selectTabById(secondaryTabId, false)
            }
        }
    }

    // region PageVisibilityListener
    // -------------------------------------------------------------------
    // PageVisibilityListener
    // -------------------------------------------------------------------
    override fun onSelectedChanged(on: Boolean) {
        // The stored switch is applied only when the page becomes selected.
        if (on) {
            pendingTabSwitch.switchToTab?.let {
                selectTabFromEvent(
                    homeDiscoveryTab = it.discoveryTab,
                    secondaryTabId = it.secondaryTabId
                )
                // Consume the pending switch so it runs only once
                pendingTabSwitch = pendingTabSwitch.copy(switchToTab = null)
            }
        }
    }
    // endregion

    // region Lifecycle
    // -------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check is needed because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeTabsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in onCreate, so events can still arrive between view
        // destruction and this call.
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Counts a view each time the fragment is shown again.
            trackTabView(binding.tabs.selectedTab.value)
        }
    }

    private fun trackTabView(currentTab: HomeTab?) {
        // Only FEEDS and FOLLOW report an event; the other tabs are ignored.
        when (FeedTab.entries.find { it.id == currentTab?.id }) {
            FeedTab.FEEDS -> {
                EventTracker.reportEvent(requireActivity(), eventId = "community_content_view")
            }

            FeedTab.FOLLOW -> {
                EventTracker.reportEvent(requireActivity(), eventId = "community_watchlists_view")
            }
            FeedTab.ARTWORK -> { }

            FeedTab.POST -> { }
            null -> { /* do nothing */
            }
        }
    }

    /**
     * Delivered on the main thread, so the handler can touch the pager and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        when(event.type) {
            // Event type carrying ChangeTabOfHomePageEventData
            5 -> {
                (event.data as? ChangeTabOfHomePageEventData)?.let { changeTabOfHomePageEventData ->
                    val homeDiscoveryTabId = changeTabOfHomePageEventData.primaryTabId ?: return
                    // Ignores events whose primary id does not match a FeedTab.
                    val homeDiscoveryTab = FeedTab.entries.find { it.id == homeDiscoveryTabId } ?: return
                    // For example, an ARTWORK event received while hidden is stored along with its
                    // secondary id and applied once the page is selected again.
                    if (isHidden) {
                       pendingTabSwitch = pendingTabSwitch.copy(
                           switchToTab = NextShownAction.TabSwitchAction(
                               discoveryTab = homeDiscoveryTab,
                               secondaryTabId = changeTabOfHomePageEventData.secondaryTabId
                           )
                       )
                    } else {
                        selectTabFromEvent(
                            homeDiscoveryTab = homeDiscoveryTab,
                            secondaryTabId = changeTabOfHomePageEventData.secondaryTabId
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips tracking when the fragment resumes while hidden.
        if (!isHidden) {
            trackTabView(binding.tabs.selectedTab.value)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner so the observer stops when the view is destroyed.
        homeViewModel.badgeCount.observe(viewLifecycleOwner) {
            updateStatusBarHeight(it)
        }

        // Runs after the observer is attached, once binding has been set.
        initView()
    }
    // endregion

}
