/*
 * Provides a product search tab that opens a shared filter screen whenever the filter view model
 * emits a route event, then applies the returned selection to that view model's state. Besides the
 * scope, it takes the referring category, which goes to the content composable, and an optional
 * advanced search tab, which goes to the base class. The keyword lambda lets the UI state read the
 * keyword this page currently holds. registerFilterLauncher must run before the first route event
 * is handled, since the launcher is lateinit.
 */
package com.netease.huajia.search.ui

import app.alert.AlertActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.category.Category
import search.ui.ShowProductSearchContent as ProductSearchContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import com.netease.huajia.R
import app.route.SearchNavigator
import filter.FilterInput as UnifiedFilterArgs
import filter.FilterResultContract as UnifiedFilterContract
import filter.FilterResult as UnifiedFilterResult
import search.vm.ProductSearchUIState

class ProductSearchPage(
    coroutineScope: CoroutineScope,
    private val pageReferer: Category,
    advancedSearchTab: SearchNavigator.AdvancedSearchTab?,
) : SearchPage(
    tab = Tab(id = "product", showNameResId = R.string.home_search_tab_product),
    advancedSearchTab = advancedSearchTab,
) {
    private lateinit var unifiedFilterLauncher: ActivityResultLauncher<UnifiedFilterArgs>

    val searchState = ProductSearchUIState(coroutineScope, { this@ProductSearchPage.keyword })

    @Composable
    override fun Content(visible: Boolean) {
        // Keyed on Unit, this collector starts once when Content enters composition and keeps
        // running across changes to visible.
        LaunchedEffect(Unit) {
            searchState.filterViewModel.routeEventFlow.collectLatest { event ->
                unifiedFilterLauncher.launch(
                    UnifiedFilterArgs(
                        config = event.config,
                        selectedData = event.selectedData,
                    )
                )
            }
        }
        ProductSearchContent(
            state = searchState,
            isActive = visible,
            category = pageReferer,
        )
    }

    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        // A new keyword resets every filter selection and expands the filter area again.
        searchState.filterViewModel.state.reset()
        searchState.setFilterExpanded(true)
    }

    override fun registerFilterLauncher(activity: AlertActivity) {
        unifiedFilterLauncher = activity.registerForActivityResult(
            filterCallback,
            filterCallback,
        )
    }

    /**
     * One instance serves as both the contract and the result callback when the launcher is
     * registered.
     */
    private val filterCallback by lazy { UnifiedFilterCallback(this) }

    class UnifiedFilterCallback(
        private val page: ProductSearchPage,
    ) : UnifiedFilterContract() {
        override fun onActivityResult(result: UnifiedFilterResult?) {
            // A null result changes neither the selection nor the expanded state.
            if (result == null) return
            page.searchState.filterViewModel.state.updateSelectedData(result.selectedData)
            // Expanding again after applying the result matches what setKeyword does.
            page.searchState.setFilterExpanded(true)
        }
    }
}
