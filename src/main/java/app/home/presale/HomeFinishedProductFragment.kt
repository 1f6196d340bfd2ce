/*
 * Shows a finished-products screen with two views: a Compose view driven by the shared load state,
 * and a coordinator layout with a ViewPager2 of tabs that replaces it once the state is LOADED.
 * onCreate registers the filter launcher. onCreateView inflates the binding and sets up the
 * header, the app bar listener and the starting visibility, and onViewCreated then starts
 * collecting the load state. Tab choice runs both ways: swiping a page calls selectTab, and
 * tapping a header tab selects that tab and moves the pager, or refreshes the tab if it is already
 * shown. Filter results come back through FilterResultCallback, and all state is kept in the view
 * model.
 */
package app.home.presale

import ui.home.adapter.HomeFinishedAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import coreui.CoreFragment
import kotlinx.coroutines.launch
import app.binding2.CollapsingHomeBinding
import filter.FilterInput
import filter.FilterResult
import filter.FilterResultContract
import home_products.viewmodel.HomeFinishedProductViewModel
import home.finished.ui.HomeFinishedHeader
import kotlin.math.abs
import app.layout.AppLoadable
import app.loadable.LoadState
import app.theme.AppTheme
import app.telrivio.TelriVioViewModel

class HomeFinishedProductFragment : CoreFragment() {

    private val telriVioViewModel by activityViewModels<TelriVioViewModel>()
    private lateinit var binding: CollapsingHomeBinding

    /**
     * Shared with the activity-scoped TelriVioViewModel, so tab, filter and load state outlive
     * this fragment's view.
     */
    private val auctionViewModel: HomeFinishedProductViewModel by lazy {
        // The property is read once, on first access, from the shared model's sortState.
        telriVioViewModel.sortState
    }
    private lateinit var filterLauncher: ActivityResultLauncher<FilterInput>

    private val filterResultCallback by lazy {
        // This one instance is passed to registerForActivityResult as both the contract and the
        // callback.
        FilterResultCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers must be registered before the fragment is started, so registration happens
        // here.
        filterLauncher = registerForActivityResult(filterResultCallback, filterResultCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addObservers()
    }

    private fun addObservers() {
        // The collection is tied to the view lifecycle, so it stops when the view is destroyed and
        // starts again for each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            auctionViewModel.loadState.collect { loadState ->
                when (loadState) {
                    LoadState.LOADED -> {
                        // The adapter is built once per binding, so later LOADED emissions only
                        // update visibility.
                        if (binding.pager.adapter == null) {
                            binding.pager.adapter =
                                HomeFinishedAdapter(auctionViewModel)
                            // Opens the page of the selected tab; for example, with tabs [A, B, C]
                            // and B selected, it opens page 1.
                            binding.pager.setCurrentItem(
                                auctionViewModel.tabs.indexOf(
                                    auctionViewModel.selectedTab
                                )
                            )
                            // Page changes from swipes, and from setCurrentItem in the header
                            // handler, keep the view model's selected tab in step with the visible
                            // page.
                            binding.pager.registerOnPageChangeCallback(object :
                                OnPageChangeCallback() {
                                override fun onPageSelected(position: Int) {
                                    auctionViewModel.selectTab(auctionViewModel.tabs[position])
                                }
                            })
                        }

                        // While the fragment is not resumed, the swap is skipped and onResume
                        // performs it later.
                        if (isResumed) {
                            with(binding) {
                                coordinator.isVisible = true
                                composeTop.isVisible = false
                            }
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }

    // region INNER CLASSES

    inner class FilterResultCallback : FilterResultContract() {

        override fun onActivityResult(result: FilterResult?) {
            // A null result is ignored, so the filter and the list stay unchanged.
            result ?: return
            // The selected data is stored first, and then the current tab is refreshed.
            auctionViewModel.listController.state.updateSelectedData(result.selectedData)
            auctionViewModel.sendRefreshEvent(auctionViewModel.selectedTab)
        }
    }

    // endregion

    private fun onLoadStateSelected(loadState: LoadState) {
        // AppLoadable calls this through updateState; the collector in addObservers also sees the
        // value, so setting LOADED here builds the pager.
        auctionViewModel.loadState.value = loadState
    }

    /**
     * Runs for each new view, so Compose content, listeners and visibility are set up again every
     * time.
     */
    private fun initViews() {

        binding.composeTop.setContent {
            AppTheme {
                val loadState by auctionViewModel.loadState.collectAsState()
                AppLoadable(
                    state = loadState,
                    errorWithRetryText = auctionViewModel.keyword,
                    updateState = { onLoadStateSelected(it) },
                    performLoad = { auctionViewModel.loadFilterConfig(requireContext()) },
                    content = FinishedComposableSingletons.`lambda-1`,
                )
            }
        }

        binding.composeBottom.setContent {
            HomeFinishedHeader(
                auctionViewModel,
                { height -> binding.collapsingToolbar.minimumHeight = height },
                { clickedTab ->
                    val tabs = auctionViewModel.tabs
                    // Tabs are matched by sorter id; an unknown id gives -1, and the click is then
                    // ignored.
                    tabs.indexOfFirst { it.sorter.id == clickedTab.id }
                        .takeIf { it != -1 }
                        ?.let { index ->
                            val page = tabs[index]
                            auctionViewModel.selectTab(page)
                            // The jump is not animated, and the page callback calls selectTab
                            // again; tapping the tab that is already shown sends a refresh
                            // instead.
                            if (binding.pager.currentItem != index) {
                                binding.pager.setCurrentItem(index, false)
                            } else {
                                auctionViewModel.sendRefreshEvent(page)
                            }
                        }
                },
                { launchFilter() },
            )
        }


        // The header becomes sticky once the app bar has scrolled past the threshold.
        binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            auctionViewModel.analytics.expanded.value =
                abs(verticalOffset) >= auctionViewModel.analytics.textLength
        }

        // The starting visibility follows the current load state, so a view recreated after
        // loading shows the pager at once.
        if (auctionViewModel.loadState.value == LoadState.LOADED) {
            binding.coordinator.isVisible = true
            binding.composeTop.isVisible = false
        } else {
            binding.coordinator.isVisible = false
            binding.composeTop.isVisible = true
        }
    }

    /**
     * The launch passes the list's current config and selected data; the result comes back in
     * FilterResultCallback.
     */
    private fun launchFilter() = with(auctionViewModel.listController.state) {
        filterLauncher.launch(FilterInput(config, selectedData))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        binding = CollapsingHomeBinding.inflate(inflater, container, false)
        // initViews reads binding, so it must run after inflation.
        initViews()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Handles a LOADED state whose visibility swap was skipped in addObservers because the
        // fragment was not resumed.
        if (auctionViewModel.loadState.value == LoadState.LOADED) {
            if (binding.coordinator.isVisible.not()) {
                with(binding) {
                    coordinator.isVisible = true
                    composeTop.isVisible = false
                }
            }
        }
    }
}
