/*
 * Shows a home screen of commission tabs in a ViewPager2 under a collapsing app bar whose header
 * and banner bar are drawn with Compose. A separate Compose loading view covers the screen until
 * the load state reaches LOADED. After that the coordinator holding the pager takes its place. All
 * screen state lives in the activity-scoped view model's tabTracker. The filter activity result,
 * the pager callback, the config collector and the tab-list observer all read and write it. The
 * filter launcher must be registered in onCreate, before initView builds the view from the
 * inflated binding.
 */
package app.home.presale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.binding2.CollapsingHomeBinding
import app.ext2.launchOn
import app.telrivio.TelriVioViewModel
import app.layout.AppLoadable
import app.layout.Tab
import app.loadable.LoadState
import app.nav.dispatchUri
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.CommissionDetailNavigator
import app.theme.AppTheme
import com.google.android.material.appbar.AppBarLayout
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.banner.Banner
import lanrarex.ui.HomeProjectHeader
import com.netease.huajia.home_projects.ui.adapter.HomeProjectAdapter
import com.netease.huajia.home_projects.ui.filter.CommissionFilterActivity
import com.netease.huajia.home_projects.ui.filter.CommissionFilterActivity.Contracts.FilterPageContract
import com.netease.huajia.home_projects.ui.filter.CommissionFilterActivity.FilterPageArgs
import com.netease.huajia.home_projects.ui.filter.CommissionFilterActivity.FilterPageResult
import com.netease.huajia.projects.model.HomeCommission
import commission.filter.HomeProjectsState
import coreui.CoreFragment
import kotlin.math.abs
import kotlinx.coroutines.launch

class HomeProjectFragment : CoreFragment() {

    /**
     * Scoped to the activity, so tabs, filters and the selected tab outlive this fragment's view
     * and are still there when the view is rebuilt.
     */
    private val viewModel: TelriVioViewModel by activityViewModels()

    private lateinit var binding: CollapsingHomeBinding

    private lateinit var commissionFilterLauncher: ActivityResultLauncher<FilterPageArgs>

    /**
     * One object both builds the launch contract and receives the result. It is lazy so it exists
     * by the time onCreate registers it.
     */
    private val commissionFilterContract by lazy {
        object : FilterPageContract() {
            override fun onActivityResult(result: FilterPageResult?) {
                // A null result leaves filters and tabs untouched.
                result ?: return
                val state = viewModel.tabTracker
                if (result.reset) {
                    state.filterState.clearSelections()
                } else {
                    state.filterState.updateSelectedFilters(
                        result.commissionTypeSelected,
                        result.artworkPurposeSelected,
                        result.deliveryTimeRangeSelected,
                        result.priceCentsRangeSelected,
                        result.payMethodPreferenceSelected,
                        result.buyerTypeSelected
                    )
                }
                // Runs in the fragment's lifecycleScope, not the view's, and refreshes every tab
                // one after another so each page reflects the new filter selections.
                lifecycleScope.launch {
                    // If no tab list exists yet, the filter state has still changed but no tab is
                    // refreshed.
                    val tabs = state.tabsLiveData.value ?: return@launch
                    for (tab in tabs) {
                        state.refreshTab(tab.id)
                    }
                }
            }
        }
    }

    private lateinit var adapter: HomeProjectAdapter

    /**
     * Hands the filter page each option list paired with its current selection, read from the
     * shared filter state at the moment of the click.
     */
    private fun routerProjectsFilterPage() {
        val state = viewModel.tabTracker
        commissionFilterLauncher.launch(
            FilterPageArgs(
                true,
                state.filterState.sideTabs.value,
                state.filterState.commissionTypeOptions.value,
                state.filterState.selectedCommissionTypes.value,
                state.filterState.artworkPurposeOptions.value,
                state.filterState.selectedArtworkPurpose.value,
                state.filterState.deliveryTimeOptions.value,
                state.filterState.selectedDeliveryTime.value,
                state.filterState.priceCentsRangeOptions.value,
                state.filterState.selectedPriceCentsRange.value,
                state.filterState.payMethodOptions.value,
                state.filterState.selectedPayMethods.value,
                state.filterState.buyerTypeOptions.value,
                state.filterState.selectedBuyerType.value,
            )
        )
    }

    private fun onCommissionClick(commission: HomeCommission) {
        CommissionDetailNavigator.openCommissionDetail(coreActivity, commission.id)
    }

    /**
     * Does the same as the reset branch of the filter result. Here the tab list is asserted with
     * !!, so a missing tab list throws instead of being skipped.
     */
    private fun onFilterReset(state: HomeProjectsState) {
        state.filterState.clearSelections()
        lifecycleScope.launch {
            val tabs = state.tabsLiveData.value!!
            for (tab in tabs) {
                state.refreshTab(tab.id)
            }
        }
    }

    @Composable
    private fun renderHeader(state: HomeProjectsState) {
        AppTheme {
            renderContent(state)
        }
    }

    @Composable
    private fun renderContent(state: HomeProjectsState) {
        // While the flow holds null, nothing is drawn.
        val loadState = state.loadState.collectAsState().value ?: return
        // updateState writes straight back into the shared loadState flow. The collector in
        // initView watches that flow to swap in the coordinator.
        AppLoadable(
            state = loadState,
            errorWithRetryText = state.errorMessage,
            updateState = {
                updateLoadState(state, it)
            },
            performLoad = {
                state.initFrontData()
            },
            content = HomeProjectComposables.contentLambda,
        )
    }

    private fun updateLoadState(state: HomeProjectsState, loadState: LoadState) {
        state.loadState.value = loadState
    }

    @Composable
    private fun renderBannerBar(fragment: HomeProjectFragment) {
        val state = fragment.viewModel.tabTracker
        HomeProjectHeader(
            state,
            this::onBannerClick,
            this::routerProjectsFilterPage,
            { updateMinHeight(this, it) }
        )
    }

    /**
     * The login check comes first. When it reports a redirect, the banner link is not opened.
     */
    private fun onBannerClick(banner: Banner) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        val link = banner.link
        if (link.isNullOrEmpty()) {
            return
        }
        // needShare is true exactly when the banner carries shareInfo.
        DeepLinkNavigator.dispatchUri(
            coreActivity,
            link,
            needShare = banner.shareInfo != null,
            shareInfo = banner.shareInfo,
        )
    }

    /**
     * The header composable reports its height here. It becomes the collapsing toolbar's minimum
     * height, so that much of the bar stays visible when collapsed.
     */
    private fun updateMinHeight(fragment: HomeProjectFragment, height: Int) {
        fragment.binding.collapsingToolbar.minimumHeight = height
    }

    /**
     * The offset is zero or negative as the bar collapses, and abs turns it into the distance
     * scrolled. With textLength 120, an offset of -150 sets expanded to true and an offset of -80
     * sets it to false.
     */
    private fun onOffsetChanged(state: HomeProjectsState, layout: AppBarLayout, offset: Int) {
        state.filterCache.expanded.value =
            abs(offset) >= state.filterCache.textLength
    }

    private fun onListChanged(
        fragment: HomeProjectFragment,
        state: HomeProjectsState,
        list: List<Tab>
    ) {
        // The scroll runs in submitList's commit callback, so page 0 already exists in the adapter
        // when it is selected.
        fragment.adapter.submitList(list) {
            scrollToFirst(fragment, state, list)
        }
    }

    private fun scrollToFirst(
        fragment: HomeProjectFragment,
        state: HomeProjectsState,
        list: List<Tab>
    ) {
        fragment.binding.pager.setCurrentItem(0, false)
        // Assumes a non-empty list, because list[0] throws on an empty one.
        state.selectedTab.value = list[0]
    }

    private fun initView() {
        val state = viewModel.tabTracker
        adapter = HomeProjectAdapter(
            viewModel.tabTracker,
            this::onCommissionClick,
            { onFilterReset(state) },
        )
        binding.composeTop.setContent {
            renderHeader(state)
        }
        binding.composeMiddle.setContent {
            renderBannerBar(this)
        }
        binding.appBar.addOnOffsetChangedListener { layout, offset ->
            onOffsetChanged(state, layout, offset)
        }
        // Maps each pager position back into the current tab list. This relies on the adapter and
        // tabsLiveData holding the same list.
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                state.selectedTab.value = state.tabsLiveData.value!![position]
            }
        }
        binding.pager.registerOnPageChangeCallback(callback)
        binding.pager.adapter = adapter
        // Restores the tab that was selected before the view was rebuilt, with no animation.
        val tabs = state.tabsLiveData.value!!
        binding.pager.setCurrentItem(
            tabs.indexOf(state.selectedTab.value),
            false
        )
        // Sets the initial visibility from the load state as it stands now, so a view rebuilt
        // after loading shows the list at once.
        if (state.loadState.value == LoadState.LOADED) {
            binding.coordinator.visibility = View.VISIBLE
            binding.composeTop.visibility = View.GONE
        } else {
            binding.composeTop.visibility = View.VISIBLE
            binding.coordinator.visibility = View.GONE
        }
        launchOn(scope = viewLifecycleOwner.lifecycleScope) {
            state.loadState.collect { loadState ->
                if (loadState == LoadState.LOADED && isResumed) {
                    binding.coordinator.visibility = View.VISIBLE
                    binding.composeTop.visibility = View.GONE
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Every app config emission replaces the tabs with fresh defaults. Through the
            // observer below, this resubmits the list and moves the pager and selectedTab back to
            // the first tab.
            ConfigRepository.getAppConfigFlow().collect {
                state.tabsLiveData.value = state.createDefaultTabs()
            }
        }
        // Each new list goes to the adapter and then resets the selection to tab 0.
        state.tabsLiveData.observe(viewLifecycleOwner) { list ->
            onListChanged(this, state, list)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The contract also serves as the result callback.
        commissionFilterLauncher = registerForActivityResult(commissionFilterContract, commissionFilterContract)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be inflated first, because initView reads its views.
        binding = CollapsingHomeBinding.inflate(inflater, container, false)
        initView()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Completes the loading-to-list switch that the collector skipped while the fragment was
        // not resumed.
        if (viewModel.tabTracker.loadState.value == LoadState.LOADED) {
            if (binding.coordinator.visibility != View.VISIBLE) {
                binding.coordinator.visibility = View.VISIBLE
                binding.composeTop.visibility = View.GONE
            }
        }
    }
}
