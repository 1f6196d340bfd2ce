/*
 * Shows a product category listing in Compose, with navigation out to the search and product
 * detail screens and to a filter activity whose result goes back to the view model. onCreate turns
 * on edge-to-edge and registers the filter launcher. It then initializes the view model with the
 * label ids and scene from the route arguments, and only after that sets content. While the
 * content is composed, one-off events from the view model are collected and shown as toasts.
 */
package com.netease.huajia.home_products.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.category.ListPage
import app.productfilter.ProductFilterFactory
import app.route.ProductDetailNavigator
import app.route.SearchNavigator
import app.theme.AppTheme
import com.netease.huajia.route.HomeProductsRouter
import filter.FilterActivityContract
import filter.FilterLaunchArgs
import filter.FilterResult
import strings.FilterStrings
import app.common.showToast
import home_products.viewmodel.ProductCategoryViewModel
import productarea.ui.ProductCategoryPage
import app.nav.ActivityArgs

class ProductCategoryActivityDM : AlertActivity() {

    private val viewModel: ProductCategoryViewModel by viewModels()
    private lateinit var filterLauncher: ActivityResultLauncher<FilterLaunchArgs>

    /**
     * Resolved on first access. It throws if the "_arg" extra is missing or is not a
     * ProductCategoryArgsDM.
     */
    private val routeArgs: HomeProductsRouter.ProductCategoryArgsDM by lazy {
        intent!!.getParcelableExtra<ActivityArgs>("_arg")!! as HomeProductsRouter.ProductCategoryArgsDM
    }

    private val filterContract by lazy { FilterContract() }

    @Composable
    private fun buildRootContent() {
        AppTheme(dynamicColor = false) {
            buildScreenContent()
        }
        // Keyed on Unit, so collection starts once when the content enters composition and is
        // cancelled when it leaves, instead of restarting on each recomposition.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is ProductCategoryViewModel.UiEvent.Toast2 -> showToast(event.message)
                }
            }
        }
    }

    @Composable
    private fun buildScreenContent() {
        ProductCategoryPage(
            viewModel = viewModel,
            onBackClicked = { onBackClicked() },
            onTopButtonClicked = { openProductPage() },
            onProductClicked = { productId -> openProductDetail(productId) },
            onFilterClicked = { launchFilterSheet() },
        )
    }

    private fun onBackClicked() {
        finish()
    }

    private fun openProductPage() {
        SearchNavigator.openHomeSearch(
            context = this,
            tab = SearchNavigator.HomeSearchTab.PRODUCT,
            false,
        )
    }

    private fun openProductDetail(productId: String) {
        ProductDetailNavigator.openProductDetail(
            context = this,
            postId = productId,
            source = ListPage.HOME_PRODUCTS,
            isPvtCheck = true,
        )
    }

    private fun launchFilterSheet() {
        // The five labels are read from string resources at each launch, so the filter blocks
        // follow the current locale. The view model then turns this config into the launch
        // argument.
        val config = ProductFilterFactory.buildFilterBlocks(
            getString(FilterStrings.filterTitle),
            getString(FilterStrings.filterTypeLabel),
            getString(FilterStrings.filterPriceLabel),
            getString(FilterStrings.filterTimeLabel),
            getString(FilterStrings.filterSortLabel),
        )
        filterLauncher.launch(viewModel.buildFilterQuery(config))
    }

    override fun shouldHandleOnResumeCheck(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Registered in onCreate, before the activity starts, as the Activity Result API requires.
        // The contract also acts as its own callback.
        filterLauncher = registerForActivityResult(filterContract, filterContract)
        viewModel.initialize(
            primaryLabelId = routeArgs.primaryLabelId,
            scene = routeArgs.scene,
            secondaryLabelId = routeArgs.secondaryLabelId,
        )
        setContent {
            buildRootContent()
        }
    }

    private inner class FilterContract : FilterActivityContract() {
        override fun onActivityResult(result: FilterResult?) {
            // Null results are ignored. Otherwise, applying the filter result is left entirely to
            // the view model.
            val filterResult = result ?: return
            viewModel.applyFilterResult(filterResult)
        }
    }
}
