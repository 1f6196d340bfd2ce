/*
 * Holds composable lambdas that render the product listing page in loading, loaded and empty
 * states; the loaded and empty ones each build a fresh view model.
 */
package app.productlisting.ui

import androidx.compose.runtime.Composable
import app.loadable.LoadState
import com.netease.huajia.product_listing.ProductListingViewModel

object ProductListingPageComposableSingletons {
    val loadingPreviewLambda: @Composable () -> Unit = {
        topBarPreview()
    }

    /**
     * The load state is set to LOADED before ProductListingPage composes, so the page starts out
     * loaded.
     */
    private val loadedPreviewLambda: @Composable () -> Unit = {
        val productListingVM = ProductListingViewModel()
        productListingVM.uiState.loadState.value = LoadState.LOADED
        ProductListingPage(viewModel = productListingVM)
    }

    private val emptyPreviewLambda: @Composable () -> Unit = {
        ProductListingContent(viewModel = ProductListingViewModel())
    }
}
