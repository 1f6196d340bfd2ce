/*
 * Hosts the home screen's artist section: a tab strip, a ViewPager2 of artist list pages, a search
 * bar and a top background, all backed by the activity-scoped ArtistsViewModel and
 * HomeTabViewModel. onViewCreated fills the view model's tabs before initView reads them to wire
 * the tab clicks, the page callback, the adapter and the starting page. A tab click moves the
 * pager, and onPageSelected then syncs the strip, records the selection and sets search bar
 * visibility. Outside tab switches come from the view model's event flow or an EventBus
 * CommonEvent; while hidden, the EventBus switch waits in pendingTabId until onSelectedChanged
 * reports the page visible.
 */
package com.netease.huajia.home_artist.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.isGone
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import app.artist2.ArtistEvent
import app.artist2.ArtistsViewModel
import app.event.CommonEvent
import app.nav.HomeNavigator
import app.route.ArtistListTab
import app.route.ArtistsFragmentLauncher
import app.route.SearchNavigator
import app.theme.AppTheme
import app.tracking.EventTracker
import home.artist.ui.HomeArtistsPagerAdapter
import bindings.SearchBinding
import com.netease.huajia.core.route.annotation.RouterFragment
import compose.DimensionExt.px2DpInt
import home.ui.HomeTabViewModel
import home.ui.HomeTopBackground
import home.ui.PageSwitcherAdapter
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.netease.huajia.R
import ui.base.BaseBindingFragment

@RouterFragment
class HomeArtistContainerFragment : BaseBindingFragment<SearchBinding>(),
    PageSwitcherAdapter.PageVisibilityListener {

    /**
     * Read lazily, first in initView; throws if the fragment has no arguments or no "_arg"
     * parcelable of this type.
     */
    private val args: ArtistsFragmentLauncher.ArtistsFragmentArgs by lazy {
        arguments!!.getParcelable<Parcelable>("_arg")!! as ArtistsFragmentLauncher.ArtistsFragmentArgs
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): SearchBinding {
        return SearchBinding.inflate(inflater, parent, attach)
    }

    private val binding get() = getBinding()

    private val artistViewModel: ArtistsViewModel by activityViewModels()
    private val homeViewModel : HomeTabViewModel by activityViewModels()
    /**
     * Tab id received while the fragment was hidden; applied once by onSelectedChanged, then
     * cleared.
     */
    private var pendingTabId: String? = null

    /**
     * Only a null tab skips the report; the tab itself is not sent with the event.
     */
    private fun trackTabView(currentTab: ArtistListTab?) {
        if (currentTab == null) {
            return
        }
        EventTracker.reportEvent(coreActivity, "painter_artist_view", null, true, null)
    }

    private fun initView() {
        observeArtists()
        binding.tabs.setTabs(artistViewModel.tabs)
        // The id is mapped to the enum only to pick a localized name for tracking, and unknown ids
        // report an empty name. Selection bookkeeping is left to onPageSelected, which the pager
        // move triggers.
        binding.tabs.onTabClick.value = { tab ->
            val item = when (tab.id) {
                ArtistListTab.ARTISTS.id -> ArtistListTab.ARTISTS
                ArtistListTab.NEWLY_SETTLED.id -> ArtistListTab.NEWLY_SETTLED
                ArtistListTab.INVITED_SCHEDULE.id -> ArtistListTab.INVITED_SCHEDULE
                else -> null
            }
            val tabName = when (item) {
                ArtistListTab.ARTISTS -> getString(R.string.artist_tab_artists)
                ArtistListTab.NEWLY_SETTLED -> getString(R.string.artist_tab_newly_settled)
                ArtistListTab.INVITED_SCHEDULE -> getString(R.string.artist_tab_invited_schedule)
                null -> ""
            }
            EventTracker.reportEvent(coreActivity, "painter_newartist_tab_click",
                params = mapOf("artist_tab" to tabName))
            binding.viewPager.setCurrentItem(artistViewModel.tabs.indexOf(tab), true)
        }

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val tab = artistViewModel.tabs[position]
                binding.tabs.selectedTab.value = tab
                // Unknown ids fall back to ARTISTS, so the branch below always has a case.
                val item = when (tab.id) {
                    ArtistListTab.ARTISTS.id -> ArtistListTab.ARTISTS
                    ArtistListTab.NEWLY_SETTLED.id -> ArtistListTab.NEWLY_SETTLED
                    ArtistListTab.INVITED_SCHEDULE.id -> ArtistListTab.INVITED_SCHEDULE
                    else -> ArtistListTab.ARTISTS
                }
                // Read before setSelectedTab so that a view is tracked only when the selection
                // actually changes.
                val selectedTabId = artistViewModel.selectedTab
                if (selectedTabId != item) {
                    trackTabView(item)
                }
                artistViewModel.setSelectedTab(item)
                when (item) {
                    ArtistListTab.ARTISTS -> {
                        // On the ARTISTS tab the search bar follows the filter's expanded state;
                        // the other two tabs always show it.
                        binding.searchView.shouldShow = artistViewModel.filterState.searchBarState.expanded.value == true
                    }

                    ArtistListTab.NEWLY_SETTLED, ArtistListTab.INVITED_SCHEDULE -> {
                        binding.searchView.shouldShow = true
                    }
                }
            }

        })
        // The adapter receives a copy of the tab list.
        binding.viewPager.adapter = HomeArtistsPagerAdapter(
            this,
            artistViewModel.tabs.toMutableList()
        )
        // The launcher's secondary tab id wins; otherwise the view model's last selected tab is
        // restored. If neither matches, the pager stays on its first page.
        var initIndex =
            artistViewModel.tabs.indexOfFirst { it.id == args.initSecondaryTabId }
        if (initIndex == -1) {
            initIndex = artistViewModel.tabs.map { it.id }
                .indexOf(artistViewModel.selectedTab?.id)
        }
        if (initIndex != -1) {
            binding.viewPager.setCurrentItem(initIndex)
        }

        // Set after the pager is wired; later page selections and the expanded observer can change
        // it.
        binding.searchView.shouldShow = true
        binding.searchView.onClicked = {
            SearchNavigator.openHomeSearch(requireContext(), SearchNavigator.HomeSearchTab.ARTIST, false)
        }

        binding.composeView.setContent {
            AppTheme {
                // Starts at 0 so the value is never null on first composition; the pixel count
                // becomes dp for the background.
                val badge = homeViewModel.badgeCount.observeAsState(0).value
                HomeTopBackground(HomeNavigator.HomeTab.ARTISTS,px2DpInt(badge!!))
            }
        }
        binding.publishIcon.setOnClicked {
            homeViewModel.showBadge.value = true
        }
        // Ignored off the ARTISTS tab, matching onPageSelected, where other tabs always show
        // search.
        artistViewModel.filterState.searchBarState.expanded.observe(viewLifecycleOwner){show->
            if(artistViewModel.selectedTab != ArtistListTab.ARTISTS) return@observe
            binding.searchView.shouldShow = show==true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A count of 0 leaves the separator as it is; any other value shows it with that many
        // pixels of height, e.g. 48 makes it 48 px tall.
        homeViewModel.badgeCount.observe(viewLifecycleOwner) {
            if (it != null && it == 0) {
                return@observe
            }
            binding.separatorView.isGone = false
            binding.separatorView.updateLayoutParams<ViewGroup.LayoutParams> {
                height = it!!
            }
        }
        // Must run before initView, which reads the tabs.
        artistViewModel.initTabs(coreActivity)
        initView()
    }

    private fun observeArtists() {
        // Runs in uiScope; an event naming a tab in the list jumps there without animation, and
        // unknown ids are ignored.
        uiScope.launch {
            artistViewModel.events.collect { event ->
                when (event) {
                    is ArtistEvent.ArtistEventStub -> {
                        val tabIndex =
                            artistViewModel.tabs.indexOfFirst {
                                it.id == event.getEvent().id
                            }
                        if (tabIndex != -1) {
                            binding.viewPager.setCurrentItem(tabIndex, false)
                        }
                    }
                }
            }
        }
    }


    override fun onSelectedChanged(on: Boolean) {
        // Acts only when the page becomes visible with a switch pending; clearing it afterwards
        // applies each pending switch once.
        if (!on || pendingTabId == null) {
            return
        }
        val index = artistViewModel.tabs.indexOfFirst { it.id == pendingTabId }
        if (index != -1) {
            binding.viewPager.setCurrentItem(index, false)
        }
        pendingTabId = null
    }

    override fun onPageRefresh() {
        super.onPageRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans onCreate to onDestroy; the check avoids a second register, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onHiddenChanged so that both resume and show count as a view, but only while
        // visible.
        if(!isHidden){
            trackTabView(artistViewModel.selectedTab)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            trackTabView(artistViewModel.selectedTab)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        when (event.type) {
            // event data carries the id of the secondary tab to switch to
            40 -> {
                // Non-string data, or an id matching no ArtistListTab, ends handling.
                val targetTabId = event.data as? String ?: return
                val tab = ArtistListTab.values().find { it.id == targetTabId } ?: return
                // Deferred while hidden; onSelectedChanged applies it when the page is shown.
                if (isHidden) {
                    pendingTabId = tab.id
                    return
                }
                // The enum tab may be absent from the view model's list, in which case nothing
                // moves.
                val index = artistViewModel.tabs.indexOfFirst { it.id == tab.id }
                if (index != -1) {
                    binding.viewPager.setCurrentItem(index, false)
                }
            }
        }
    }
}
