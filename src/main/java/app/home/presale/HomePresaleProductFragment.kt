/*
 * Shows a presale home feed whose layout depends on the shared feed load state. A Compose header
 * shows loading or error content until the state becomes LOADED, then a coordinator layout with a
 * collapsing app bar and a ViewPager2 of sort tabs replaces it. The Compose tab row and the pager
 * are kept in step through selectPrimaryTab. A filter activity result updates the pager's filter
 * selection and refreshes the selected tab. App bar scrolling drives the search bar's expanded
 * flag.
 */
package app.home.presale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.binding2.CollapsingHomeBinding
import app.ext2.launchOn
import app.filter.ui.FilterIcon
import filter.FilterInput
import filter.FilterResult
import filter.FilterResultContract
import app.telrivio.TelriVioViewModel
import app.layout.AppLoadable
import app.layout.HomeSecondaryTabs
import app.layout.Tab as HomeTab
import app.loadable.LoadState
import app.presale.OpenInvitedArtistBar
import app.route.SearchNavigator
import home.ui.HomeSearchBar
import app.theme.AppTheme
import coreui.CoreFragment
import kotlin.math.abs
import ui.home.adapter.HomePresaleAdapter

class HomePresaleProductFragment : CoreFragment() {

    /**
     * Scoped to the hosting activity, so its state outlives this fragment's view and is still
     * there when the view is recreated.
     */
    private val fragmentViewModel: TelriVioViewModel by activityViewModels()

    /**
     * Lazy, so the activity-scoped view model is first touched only when a lifecycle method or
     * observer needs it, after the fragment is attached.
     */
    private val pageViewModel by lazy {
        fragmentViewModel.feedState
    }

    /**
     * One object serves as both the contract and the result callback when registered in onCreate.
     */
    private val filterCallback by lazy {
        FilterResultCallback()
    }
    private lateinit var binding: CollapsingHomeBinding
    private lateinit var filterLauncher: ActivityResultLauncher<FilterInput>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity result launchers must be registered before the fragment reaches the created
        // state, so this cannot move into onCreateView or a click handler.
        filterLauncher = registerForActivityResult(filterCallback, filterCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here, because the fragment manager adds the returned root
        // itself.
        binding = CollapsingHomeBinding.inflate(inflater, container, false)
        initViews()
        return binding.root
    }

    private fun initViews() {
        binding.composeTop.setContent {
            renderHeader()
        }
        binding.composeBottom.setContent {
            renderTabs()
        }
        binding.appBar.addOnOffsetChangedListener { _, verticalOffset ->
            onAppBarOffsetChanged(verticalOffset)
        }

        // When the view is recreated after the feed has already loaded, the pager layout shows at
        // once instead of flashing the loading header.
        if (pageViewModel.loadState.value == LoadState.LOADED) {
            binding.coordinator.visibility = View.VISIBLE
            binding.composeTop.visibility = View.GONE
        } else {
            binding.coordinator.visibility = View.GONE
            binding.composeTop.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addObservers()
    }

    override fun onResume() {
        super.onResume()
        // The observer switches visibility only while resumed, so a LOADED value that arrived
        // while paused is applied here.
        if (pageViewModel.loadState.value == LoadState.LOADED) {
            if (binding.coordinator.visibility != View.VISIBLE) {
                binding.coordinator.visibility = View.VISIBLE
                binding.composeTop.visibility = View.GONE
            }
        }
    }

    private fun addObservers() {
        launchOn(viewLifecycleOwner.lifecycleScope) {
            pageViewModel.loadState.collect {
                if (it != LoadState.LOADED) return@collect
                // The adapter and page callback are set up once per view, so later LOADED
                // emissions, such as after a retry, do not stack extra callbacks.
                if (binding.pager.adapter == null) {
                    binding.pager.adapter = HomePresaleAdapter(pageViewModel)
                    // The saved tab is restored before the callback is registered, so this
                    // positioning does not call selectPrimaryTab again.
                    binding.pager.currentItem =
                        pageViewModel.sortTabs.indexOf(pageViewModel.selectedTab)
                    binding.pager.registerOnPageChangeCallback(object :
                        ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            // Swiping to a page makes its sort tab the primary tab in the shared
                            // state.
                            pageViewModel.selectPrimaryTab(pageViewModel.sortTabs[position])
                        }
                    })
                }
                if (isResumed) {
                    binding.coordinator.visibility = View.VISIBLE
                    binding.composeTop.visibility = View.GONE
                }
            }
        }
    }

    @Composable
    private fun renderHeader() {
        AppTheme {
            renderContent()
        }
    }

    @Composable
    private fun renderContent() {
        // Collecting as state makes AppLoadable recompose whenever the load state changes.
        val loadState by pageViewModel.loadState.collectAsState()
        AppLoadable(
            state = loadState,
            errorWithRetryText = pageViewModel.query,
            updateState = {
                updateLoadState(it)
            },
            performLoad = {
                pageViewModel.loadFrontConfig(requireContext())
            },
            content = { renderPage() }
        )
    }

    @Composable
    private fun renderPage() {

    }

    /**
     * Writing the shared flow also reaches the collector in addObservers, so setting LOADED here
     * builds the pager and swaps the layouts.
     */
    private fun updateLoadState(state: LoadState) {
        pageViewModel.loadState.value = state
    }

    @Composable
    private fun renderTabs() {
        AppTheme {
            renderTabContent()
        }
    }

    @Composable
    private fun renderTabContent() {
        val selectedTab = pageViewModel.selectedTab
        val tabs = pageViewModel.sortTabs.map { it.tabItem }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Tapping the search bar opens home search with the product tab shown first and the
            // hot keyword block visible.
            HomeSearchBar(state = pageViewModel.listState, onClicked = {
                openProductPage()
            })

            OpenInvitedArtistBar(
                Modifier.padding(start = 12.dp, end = 12.dp, bottom = 12.dp),
                pageViewModel.openInvitedArtists
            )

            // The measured height of this row becomes the collapsing toolbar's minimum height, so
            // the tabs and filter icon stay visible when the app bar collapses.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 0.dp)
                    .applyMinHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                HomeSecondaryTabs(
                    tabs = tabs,
                    selectedTab = selectedTab.tabItem,
                    modifier = Modifier.weight(1f),
                    scrollable = true,
                    contentPadding = PaddingValues(start = 8.dp),
                    onTabClicked = {
                        onTabSelected(it)
                    }
                )

                FilterIcon(
                    isActive = pageViewModel.pager.state.selectedData.isFiltering(),
                    onClick = {
                        launchFilter()
                    }
                )
            }

        }

    }

    private fun openProductPage() {
        SearchNavigator.openHomeSearch(
            context = coreActivity,
            firstShowTab = SearchNavigator.HomeSearchTab.PRODUCT,
            showHotSearchKeywordsBlock = true
        )
    }

    // Keeps the collapsing container at least as tall as the tab row.
    private fun Modifier.applyMinHeight(): Modifier {
        return onSizeChanged {
            // onSizeChanged reports pixels, and minimumHeight takes pixels, so no dp conversion is
            // needed.
            binding.collapsingToolbar.minimumHeight = it.height
        }
    }

    private fun launchFilter() {
        // The filter screen gets the pager's current config and selection, and the callback writes
        // the result back into this same state object.
        val filterState = pageViewModel.pager.state
        filterLauncher.launch(
            FilterInput(
                config = filterState.config,
                selectedData = filterState.selectedData
            )
        )
    }

    inner class FilterResultCallback : FilterResultContract() {
        override fun onActivityResult(result: FilterResult?) {
            // A null result leaves the current selection untouched.
            if (result == null) return
            pageViewModel.pager.state.updateSelectedData(result.selectedData)
            // The selected tab is refreshed so its content reloads with the new filter.
            pageViewModel.sendRefreshEvent(pageViewModel.selectedTab)
        }
    }

    private fun onTabSelected(clickedTab: HomeTab) {
        val list = pageViewModel.sortTabs
        // The clicked tab is matched by id. An id not in sortTabs returns early and changes
        // nothing.
        val index = list.indexOfFirst { it.tabItem.id == clickedTab.id }
            .takeIf { it != -1 } ?: return
        val sortTab = list[index]

        pageViewModel.selectPrimaryTab(sortTab)
        // Switching pages fires onPageSelected, which selects the tab again. Tapping the tab
        // already shown sends a refresh instead, since no page change would occur.
        if (binding.pager.currentItem != index) {
            binding.pager.setCurrentItem(index, false)
        } else {
            pageViewModel.sendRefreshEvent(sortTab)
        }
    }

    private fun onAppBarOffsetChanged(verticalOffset: Int) {
        val listState = pageViewModel.listState
        // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
        // collapses. With textLength 120, an offset of -150 sets expanded to true and an offset of
        // -80 sets it to false.
        listState.expanded.value = listState.textLength <= abs(verticalOffset)
    }
}
