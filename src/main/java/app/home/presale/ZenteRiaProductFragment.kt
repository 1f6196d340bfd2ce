/*
 * Shows a product list inside a collapsing app bar, switching between a Compose loader and the
 * list once the view model's load state reaches LOADED. A ViewPager2 gets its adapter the first
 * time LOADED arrives for a view, and a Compose bottom panel draws a search bar, a tab strip and,
 * for the selected tab, either a filter icon or a sort entrance. Tab clicks and page swipes both
 * go through productViewModel.selectTab, so the strip and the pager stay in step. Filter results
 * return through an activity result contract and sort choices through a dialog, and both write
 * into the view model and reload the tab. The isLoading flag follows resume, pause and hidden
 * state, and gates reloads requested over EventBus.
 */
package app.home.presale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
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
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.ext2.launchOn
import app.filter.ui.FilterIcon
import app.telrivio.TelriVioViewModel
import app.layout.AppLoadable
import app.layout.HomeSecondaryTabs
import app.layout.Tab as HomeTab
import app.loadable.LoadState
import app.dialog.DialogParamData
import app.event.CommonEvent
import com.netease.huajia.R
import app.route.SearchNavigator
import app.theme.AppTheme
import app.binding2.CollapsingHomeBinding
import composable.dialog.ParamSelectDialog
import coreui.CoreFragment
import com.google.android.material.appbar.AppBarLayout
import filter.FilterInput
import filter.FilterResult
import filter.FilterResultContract
import home_products.viewmodel.ZenteRiaProductViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.home.adapter.createAuctionAdapter
import home.ui.HomeSearchBar
import sortorder.SortEntrance

/**
 * Keeps no list data of its own; all state sits in the activity-scoped view model, so it outlives
 * a recreated view.
 */
class ZenteRiaProductFragment : CoreFragment() {

    /**
     * Set in onCreateView; any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: CollapsingHomeBinding
    private val homeViewModel: TelriVioViewModel by activityViewModels()
    /**
     * Resolved once on first use from the activity's TelriVioViewModel, so every access returns
     * the same listState object.
     */
    private val productViewModel: ZenteRiaProductViewModel by lazy { homeViewModel.listState }

    /**
     * Registered in onCreate because activity result launchers must be registered before the
     * fragment is started.
     */
    private lateinit var filterLauncher: ActivityResultLauncher<FilterInput>
    /**
     * One object serves as both the contract and its result callback.
     */
    private val resultCallback by lazy { FilterResultCallback() }

    private fun addObservers() {
        launchOn(scope = viewLifecycleOwner.lifecycleScope) {
            productViewModel.state.collect {
                // Only LOADED matters here; loading and error states are shown by the Compose
                // loader instead.
                if (it != LoadState.LOADED) {
                    return@collect
                }
                //首次加载
                if (binding.pager.adapter == null) {
                    binding.pager.adapter = createAuctionAdapter(productViewModel)
                    // indexOf gives -1 when selectedTab is null or not among tabs.
                    binding.pager.setCurrentItem(productViewModel.tabs.indexOf(productViewModel.selectedTab))
                    // Each page change reports back so the view model's selected tab follows the
                    // pager.
                    binding.pager.registerOnPageChangeCallback(object :
                        ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            productViewModel.selectTab(productViewModel.tabs[position])
                        }
                    })
                }
                // When not resumed the swap waits for onResume, which repeats the same visibility
                // check.
                if (isResumed) {
                    binding.coordinator.visibility = View.VISIBLE
                    binding.composeTop.visibility = View.GONE
                }
            }


        }
    }



    @Composable
    private fun composeTopBar() {
        AppTheme {
            composeProductList()
        }
    }


    @Composable
    private fun composeProductList() {
        val loadState by productViewModel.state.collectAsState()

        // The content slot is empty: this Compose view only shows loading, error and retry, and
        // the real list lives in the coordinator views.
        AppLoadable(
            state = loadState,
            errorWithRetryText = productViewModel.errorMessage,
            updateState = { updateLoadState(it) },
            performLoad = { productViewModel.loadFrontConfig(requireContext()) },
        ) {}
    }

    /**
     * Writing the view model's flow also feeds the collector in addObservers, so a LOADED value
     * here swaps in the list.
     */
    private fun updateLoadState(it: LoadState) {

        productViewModel.state.value=it
    }

    // bottom panel
    @Composable
    private fun composeBottomPanel() {
        AppTheme {
            composeSortAndTabs()
        }
    }

    @Composable
    private fun composeSortAndTabs() {
        // Nothing is drawn until a tab is selected.
        val tab = productViewModel.selectedTab ?: return
        Column(modifier = Modifier.background(AppTheme.colors.background)) {
            // 搜索占位：点击跳到搜索页「产品」tab
            HomeSearchBar(
                state = productViewModel.listState,
                onClicked = { openProductPage() },
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 0.dp)
                    .onSizeChanged { updateMinHeight(it) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                HomeSecondaryTabs(
                    tabs = productViewModel.tabs.map { it.tabItem },
                    selectedTab = tab.tabItem,
                    modifier = Modifier.weight(1f, fill = false),
                    scrollable = true,
                    contentPadding = PaddingValues(start = 8.dp,),
                    onTabClicked = { onTabClick(it) },
                )
                // Auction tabs get the filter icon; other tabs get a sort entrance only when they
                // have sort options.
                if (tab.isAuctionTab) {
                    val tabFilter = productViewModel.getTabFilter(tab)
                    val isFilterActive = tabFilter.isFiltering()
                    FilterIcon(isActive = isFilterActive, onClick = { onFilterClicked() })
                }else{

                    val endedPredictState = tab.endedState
                    val sortOptions = endedPredictState?.sortOptions
                    if (endedPredictState != null && sortOptions != null && sortOptions.isNotEmpty()) {
                        // The first option counts as the default: with options [a, b] and b
                        // selected, isChanged is true and the entrance is highlighted.
                        val isChanged = endedPredictState.selectedSortId != sortOptions?.firstOrNull()?.id
                        SortEntrance(isSelected = isChanged, onClicked = { onSortClicked() })
                    }
                }
            }
        }
    }


    private fun openProductPage() {
        SearchNavigator.openHomeSearch(
            coreActivity,
            SearchNavigator.HomeSearchTab.PRODUCT,
            showHotSearchKeywordsBlock = true
        )
    }
    /**
     * Height is in pixels, matching View.minimumHeight.
     */
    private fun updateMinHeight(size: IntSize) {
        binding.collapsingToolbar.minimumHeight = size.height
    }

    private fun onTabClick(clickedTab: HomeTab) {
        val tabs = productViewModel.tabs
        // Matches by id; an id not among tabs returns early and changes nothing.
        val index = tabs.indexOfFirst { it.tabItem.id == clickedTab.id }.takeIf { it != -1 } ?: return
        val tab = tabs[index]
        productViewModel.selectTab(tab)
        // Selecting the current page again would not move the pager, so that case reloads the tab
        // instead; a new index jumps without animation and the page callback calls selectTab again
        // with the same tab.
        if (binding.pager.currentItem != index) {
            binding.pager.setCurrentItem(index, false)
        } else {
            productViewModel.setTabLoading(tab)
        }
    }

    private fun onSortClicked() {
        showSortSheet()
    }

    private fun onFilterClicked() {
        launchFilter()
    }

    /**
     * verticalOffset is 0 fully expanded and grows negative while collapsing; with textLength 120,
     * an offset of -150 sets expanded to true and -80 sets it to false.
     */
    private fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // 用折叠偏移决定搜索框状态
        productViewModel.listState.expanded.value = kotlin.math.abs(verticalOffset) >= productViewModel.listState.textLength
    }

    private fun launchFilter() {
        // Passes the current filter config and selection so the filter screen opens pre-filled.
        val uiState = productViewModel.pager.state
        filterLauncher.launch(FilterInput(uiState.config, uiState.selectedData))
    }

    private fun showSortSheet() {
        val tab = productViewModel.selectedTab ?: return
        val ps = tab.endedState ?: return
        // No options means no dialog, matching the check that hides the sort entrance.
        if (ps.sortOptions.isEmpty()) return

        val selectedId = ps.selectedSortId
        // Declared before assignment so the dismiss lambda can refer to the dialog itself.
        var dialog: DialogFragment? = null
        // The preselected list holds the option matching selectedSortId, or is empty when none
        // matches.
        dialog = ParamSelectDialog(
            title = getString(R.string.sort_title),
            paramList = ps.sortOptions.map { DialogParamData(title = it.name, value = it.id) },
            selectedParamList = ps.sortOptions
                .firstOrNull { it.id == selectedId }
                ?.let { listOf(DialogParamData(title = it.name, value = it.id)) }
                .orEmpty(),
            setShouldShowToFalse = { dialog?.dismiss() },
            positiveCallback = { selected ->
                val targetId = selected.firstOrNull()?.value ?: return@ParamSelectDialog
                val option = ps.sortOptions.firstOrNull { it.id == targetId } ?: return@ParamSelectDialog
                productViewModel.applySortOption(tab, option)
            },
        )
        dialog!!.show(parentFragmentManager, "auction_ended_sort")
    }

    private fun initViews() {
        binding.composeTop.setContent { composeTopBar() }
        binding.composeBottom.setContent { composeBottomPanel() }
        binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset -> onOffsetChanged(appBarLayout, verticalOffset) }
        // Setting visibility from the current state lets a view recreated after loading show the
        // list at once.
        if (productViewModel.state.value == LoadState.LOADED) {
            binding.coordinator.visibility = View.VISIBLE
            binding.composeTop.visibility = View.GONE
        } else {
            binding.coordinator.visibility = View.GONE
            binding.composeTop.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        filterLauncher = registerForActivityResult(resultCallback, resultCallback)
        // The check avoids the exception EventBus throws when a subscriber is registered twice.
        EventBus.getDefault().apply { if (!isRegistered(this@ZenteRiaProductFragment)) register(this@ZenteRiaProductFragment) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CollapsingHomeBinding.inflate(inflater, container, false)
        initViews()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with registration in onCreate, so events are received for the fragment's whole
        // life, not just its view's.
        EventBus.getDefault().apply { unregister(this@ZenteRiaProductFragment) }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Hidden means not loading; shown again counts as loading only if the fragment is also
        // resumed.
        if (hidden) {
            productViewModel.isLoading.value = false
        } else {
            productViewModel.isLoading.value = isResumed
        }
    }

    override fun onPause() {
        super.onPause()

        // Cleared on pause so EventBus reloads are ignored while the screen is not in front.
        productViewModel.isLoading.value = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        when (event.type) {
            // Only type 37 is handled; all other event types are ignored.
            37 -> {
                // reload （供刷新）
                if (productViewModel.isLoading.value == true) {
                    productViewModel.setTabLoading(productViewModel.selectedTab)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // A hidden fragment resuming keeps isLoading unchanged.
        if (!isHidden) {
            productViewModel.isLoading.value = true
        }

        // Catches up on a LOADED state that arrived while the collector skipped the swap because
        // the fragment was not resumed.
        if (productViewModel.state.value == LoadState.LOADED) {
            if (binding.coordinator.visibility != View.VISIBLE) {
                binding.coordinator.visibility = View.VISIBLE
                binding.composeTop.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new collector starts for each created view. It is tied to the view lifecycle,
        // so it ends when the view is destroyed.
        addObservers()
    }

    private inner class FilterResultCallback : FilterResultContract() {
        override fun onActivityResult(result: FilterResult?) {
            // A null result leaves the filter untouched; otherwise the new selection is stored and
            // the selected tab reloads with it.
            if (result == null) return
            productViewModel.pager.state.updateSelectedData(result.selectedData)
            productViewModel.setTabLoading(productViewModel.selectedTab)
        }
    }
}
