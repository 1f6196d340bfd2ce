/*
 * Hosts the home product area: a collapsing header, an expandable secondary-tab selector, a
 * ViewPager2 of product lists, and a Compose loading or error view that stays visible until the
 * shared load state becomes LOADED. All state comes from filterState of an activity-scoped view
 * model, so the pager, header and selector read and write the same secondary tab list and current
 * tab. Pager swipes and header or selector taps all end in switchSecondaryTab, and the pager is
 * moved back in line whenever the current tab changes. Filter buttons open one of three filter
 * screens through launchers registered in onCreate, and each result either updates a filter
 * manager and refreshes a list or opens a separate result screen.
 */
package app.home.presale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.repository2.LoginManager
import ui.home.adapter.HomeProductAdapter
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.banner.Banner
import com.netease.huajia.home_products.ui.filter.ProductFilterResultActivity
import coreui.CoreFragment
import app.binding2.CollapsingHomeBinding
import filter.FilterInput
import filter.FilterResult
import filter.FilterResultContract
import filter3.UnifiedFilterSelectedData
import home_products.viewmodel.HomeProductsState
import home_products.viewmodel.HomeTab
import app.telrivio.TelriVioViewModel
import kotlin.math.abs
import kotlinx.coroutines.launch
import app.layout.AppLoadable
import app.layout.Tab
import app.loadable.LoadState
import app.nav.dispatchUri
import productarea.ui.HomeProductExpandSecondaryTabsSelector
import productarea.ui.ProductsHeader
import com.netease.huajia.R
import app.theme.AppTheme
import app.tracking.EventTracker

class HomeProductFragment : CoreFragment() {
    private lateinit var binding: CollapsingHomeBinding
    private lateinit var adapter: HomeProductAdapter
    /**
     * Scoped to the host activity, so this state outlives this fragment's view and is shared with
     * anything else using the same activity view model.
     */
    private val viewModel: TelriVioViewModel by activityViewModels()
    private val viewState: HomeProductsState
        get() = viewModel.filterState
    private lateinit var recommendFilterLauncher: ActivityResultLauncher<FilterInput>
    private lateinit var followFilterLauncher: ActivityResultLauncher<FilterInput>
    private lateinit var channelFilterLauncher: ActivityResultLauncher<FilterInput>
    private val channelFilterContract by lazy { ChannelFilterContract() }
    private val productFilterContract by lazy { ProductFilterContract() }
    private val followFilterContract by lazy { FollowFilterContract() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers must be registered in onCreate, before the fragment starts, and each contract
        // object serves as both the contract and its result callback.
        recommendFilterLauncher = registerForActivityResult(productFilterContract, productFilterContract)
        followFilterLauncher = registerForActivityResult(followFilterContract, followFilterContract)
        channelFilterLauncher = registerForActivityResult(channelFilterContract, channelFilterContract)
        // Runs on the fragment's own scope rather than the view's, and each route event opens the
        // product filter with an empty selection instead of a stored one.
        lifecycleScope.launch {
            viewState.allFilterManager.routeEventFlow.collect {
                recommendFilterLauncher.launch(
                    FilterInput(it.config, UnifiedFilterSelectedData.empty())
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CollapsingHomeBinding.inflate(inflater, container, false)
        initView()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Catches a load that finished while the fragment was not resumed, because the load-state
        // collector below only touches the views when isResumed is true.
        if (viewState.loadState.value == LoadState.LOADED) {
            if (binding.scrollHost.visibility != View.VISIBLE) {
                binding.scrollHost.visibility = View.VISIBLE
                binding.composeBottom.visibility = View.GONE
            }
        }
    }

    private fun initView() {
        adapter = HomeProductAdapter(
            viewState, {
                // The callback receives a tab id: the recommend tab goes through allFilterManager,
                // the follow tab opens the follow filter with its stored config and selection, and
                // every other id opens the channel filter.
                if (it == HomeTab.RECOMMEND.id) {
                    viewState.allFilterManager.routeToUnifiedFilterPage(requireContext())
                } else {
                    val isFollow = it == HomeTab.FOLLOW.id
                    if (isFollow) {
                        val followFilterConfig = viewState.followFilterManager.state
                        followFilterLauncher.launch(
                            FilterInput(
                                followFilterConfig.config,
                                followFilterConfig.selectedData
                            )
                        )
                    } else {
                        channelFilterLauncher.launch(
                            FilterInput(
                                viewState.channelFilterManager.state.config,
                                viewState.channelFilterManager.state.selectedData
                            )
                        )
                    }
                }
            }, {
                onBannerClicked(it)
            }

        )
        // The index is applied only when it falls inside the current secondary list, and jumping
        // the pager also fires onPageSelected, which switches the tab.
        viewState.recommendTabIndex.observe(viewLifecycleOwner) {
            if (it != null && it in viewState.secondaryTabList.value!!.indices) {
                binding.pager.setCurrentItem(it, false)
            }
        }
        binding.composeBottom.setContent {
            AppTheme {
                val state by viewState.loadState.collectAsState()

                // A retry runs initFrontData, and updateState writes into the same loadState flow
                // that the collector below watches to reveal the content.
                AppLoadable(
                    state = state,
                    errorWithRetryText = viewState.alertContent.value,
                    updateState = { viewState.loadState.value = it },
                    performLoad = { viewState.initFrontData(coreActivity) },
                    content = HomeProductComposables.placeholder()
                )
            }
        }

        binding.composeMiddle.setContent {
            // Picking a tab in the expanded selector collapses it first, then selects the tab by
            // id.
            HomeProductExpandSecondaryTabsSelector(viewState) {
                viewState.tabsExpanded.value = false
                selectTab(it.id)
            }
        }
        binding.composeTop.setContent {
            val productViewModel = viewState
            ProductsHeader(productViewModel, {
                // The header reports a height that becomes the toolbar's minimum height, so that
                // much stays visible when the toolbar collapses.
                binding.collapsingToolbar.minimumHeight = it
            }, {
                selectTab(it)
            })
            // Keep the pager in sync with the selected secondary tab
            LaunchedEffect(productViewModel.currentSecondaryTab.value) {
                val index = productViewModel.secondaryTabList.value
                    ?.indexOf(productViewModel.currentSecondaryTab.value) ?: -1
                // The check against currentItem avoids a redundant jump, which would fire
                // onPageSelected and switch the same tab again.
                if (index != -1 &&
                    binding.pager.currentItem != index
                ) {
                    binding.pager.setCurrentItem(index, false)
                }
            }
        }
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The cast assumes the list is loaded, and position indexes the same list that was
                // handed to the adapter.
                val secondaryTabs = viewState.secondaryTabList.value as List<Tab>
                var secondaryTab = secondaryTabs[position]
                // Pager-driven changes pass false, while taps that go through selectTab pass true.
                viewState.switchSecondaryTab(secondaryTab, false)
            }
        })

        binding.pager.adapter = adapter
        // Exactly one of the content host and the loading view is shown at a time.
        if (viewState.loadState.value == LoadState.LOADED) {
            binding.scrollHost.visibility = View.VISIBLE
            binding.composeBottom.visibility = View.GONE
        } else {
            binding.composeBottom.visibility = View.VISIBLE
            binding.scrollHost.visibility = View.GONE
        }
        // Views are only touched when the state is LOADED and the fragment is resumed.
        viewLifecycleOwner.lifecycleScope.launch {
            // This only moves toward showing content; a later state other than LOADED does not
            // hide the content here.
            viewState.loadState.collect {
                if (it == LoadState.LOADED &&
                    isResumed
                ) {
                    binding.scrollHost.visibility = View.VISIBLE
                    binding.composeBottom.visibility = View.GONE
                }
            }
        }
        viewState.secondaryTabList.observe(viewLifecycleOwner) { secondary ->
            adapter.submitList(secondary!!) {
                binding.pager.setCurrentItem(
                    viewState.secondaryTabList.value!!.indexOf(
                        viewState.currentSecondaryTab.value
                    ), false
                )
            }


        }

        // Report whether the app bar has scrolled past its collapse threshold
        binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            viewState.showNavBar = abs(verticalOffset) < appBarLayout.totalScrollRange
        }
    }

    private fun selectTab(tabId: String) {
        // Nothing happens if the tab list has not loaded or no tab has the given id.
        val secondaryTabs = viewState.secondaryTabList.value ?: return
        val index = secondaryTabs.indexOfFirst { it.id == tabId }
        if (index == -1) return
        viewState.switchSecondaryTab(secondaryTabs[index], true)
    }

    private fun onBannerClicked(banner: Banner) {
        // A true result stops the click here, before any link is opened.
        if (LoginManager.redirectToLoginIfNeeded()) return
        // A banner with a null or empty link does nothing, and sharing is requested only when the
        // banner has share info.
        if (!banner.link.isNullOrEmpty()) {
            val originLink = banner.link!!
            DeepLinkNavigator.dispatchUri(
                coreActivity,
                originLink,
                needShare = banner.shareInfo != null,
                shareInfo = banner.shareInfo
            )
        }
    }

    inner class ChannelFilterContract : FilterResultContract() {
        override fun onActivityResult(result: FilterResult?) {
            // A null result leaves the filter selection and the lists unchanged.
            result ?: return
            // The tab to refresh is the one selected before the filter data is applied
            val tabId = viewState.currentSecondaryTab.value.id
            viewState.channelFilterManager.state.updateSelectedData(result.selectedData)

            // The refresh runs on the fragment's scope, using the tab id captured before the
            // selection changed.
            lifecycleScope.launch {
                viewState.refreshList(tabId)
            }
        }
    }

    inner class FollowFilterContract : FilterResultContract() {
        override fun onActivityResult(result: FilterResult?) {
            result ?: return
            viewState.followFilterManager.state.updateSelectedData(result.selectedData)
            // After the follow selection is stored, the shortcut filters of the follow and
            // recommend tabs are synced, and only the follow list is reloaded.
            viewState.syncShortcutFilters(HomeTab.FOLLOW.id, HomeTab.RECOMMEND.id)

            lifecycleScope.launch {
                viewState.refreshList(HomeTab.FOLLOW.id)
            }

        }
    }

    inner class ProductFilterContract : FilterResultContract() {
        override fun onActivityResult(result: FilterResult?) {
            result ?: return
            val allSwitch = viewState.allFilterManager
            // Logs the summary labels of the chosen options against the config's sidebar blocks,
            // then opens a separate result screen with the chosen data instead of refreshing a tab
            // in this pager.
            EventTracker.logAllSiftClick(requireContext(), result.selectedData.summaryLabels(allSwitch.state.config.getSidebarBlocks()))
            ProductFilterResultActivity.start(
                coreActivity,
                ProductFilterResultActivity.FilterPageArgs(
                    getString(R.string.filter_result_title),
                    allSwitch.filterScene,
                    allSwitch.state.config,
                    result.selectedData,
                    null,
                    null
                )
            )
        }
    }
}
