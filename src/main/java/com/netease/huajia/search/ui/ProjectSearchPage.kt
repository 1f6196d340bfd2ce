/*
 * Provides a commission project search tab whose filter screen receives every option list and
 * current selection, read from the page's filter state. onFilterClick reads the current value of
 * each holder at click time and passes them by position, so their order must follow the
 * FilterPageArgs constructor. The nested callback either clears all selections or applies the six
 * returned ones, and in both cases makes the filter visible again. registerFilterLauncher must
 * come before any filter click, because the launcher is lateinit.
 */
package com.netease.huajia.search.ui

import app.alert.AlertActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import com.netease.huajia.home_projects.ui.filter.CommissionFilterActivity
import search.ui.ProjectSearchPage as ProjectSearchContent
import kotlinx.coroutines.CoroutineScope
import com.netease.huajia.R
import search.vm.ProjectSearchUIState

class ProjectSearchPage(
    coroutineScope: CoroutineScope,
) : SearchPage(
    tab = Tab(id = "project", showNameResId = R.string.home_search_tab_project)
) {
    private lateinit var filterLauncher: ActivityResultLauncher<CommissionFilterActivity.FilterPageArgs>

    val pageState = ProjectSearchUIState(coroutineScope) { this@ProjectSearchPage.keyword }

    @Composable
    override fun Content(visible: Boolean) {
        // The content's onClose callback is the hook that opens the filter screen here.
        ProjectSearchContent(
            state = pageState,
            showFilter = visible,
            onClose = ::onFilterClick
        )
    }

    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        // A new keyword clears every selection and shows the filter area again.
        pageState.filterState.clearSelections()
        pageState.setFilterVisible(true)
    }

    override fun registerFilterLauncher(activity: AlertActivity) {
        filterLauncher = activity.registerForActivityResult(
            filterCallback,
            filterCallback
        )
    }

    /**
     * One instance serves as both the contract and the result callback when the launcher is
     * registered.
     */
    private val filterCallback by lazy { CommissionFilterCallback(this) }

    private fun onFilterClick() {
        // Unlike the price list and physical goods pages, there is no null check here, so every
        // click launches the filter screen.
        val filter = pageState.filterState
        // After sideTabs, each option list is followed by its current selection, for commission
        // type, purpose, delivery time, price range in cents, pay method and buyer type.
        filterLauncher.launch(
            CommissionFilterActivity.FilterPageArgs(
                true,
                filter.sideTabs.value,
                filter.commissionTypeOptions.value,
                filter.selectedCommissionTypes.value,
                filter.artworkPurposeOptions.value,
                filter.selectedArtworkPurpose.value,
                filter.deliveryTimeOptions.value,
                filter.selectedDeliveryTime.value,
                filter.priceCentsRangeOptions.value,
                filter.selectedPriceCentsRange.value,
                filter.payMethodOptions.value,
                filter.selectedPayMethods.value,
                filter.buyerTypeOptions.value,
                filter.selectedBuyerType.value
            )
        )
    }

    class CommissionFilterCallback(
        private val page: ProjectSearchPage
    ) : CommissionFilterActivity.Contracts.FilterPageContract() {
        override fun onActivityResult(result: CommissionFilterActivity.FilterPageResult?) {
            // A null result leaves both the filters and their visibility as they were.
            if (result == null) return
            val filter = page.pageState.filterState
            // A reset result clears every filter; otherwise only the six returned fields are
            // applied, and fields such as the sort method stay as they were.
            if (result.reset) {
                filter.clearSelections()
            } else {
                filter.updateSelectedFilters(
                    result.commissionTypeSelected,
                    result.artworkPurposeSelected,
                    result.deliveryTimeRangeSelected,
                    result.priceCentsRangeSelected,
                    result.payMethodPreferenceSelected,
                    result.buyerTypeSelected
                )
            }
            // This runs after either branch, so any non-null result makes the filter visible.
            page.pageState.setFilterVisible(true)
        }
    }
}
