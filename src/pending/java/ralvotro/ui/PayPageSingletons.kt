/*
 * Holds composable lambdas for the pay page: one builds the full page from a view model seeded
 * with sample order data, the other shows only the header.
 */
package ralvotro.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.ralvotro.detail.RalvoTroPayViewModel
import app.loadable.LoadState
import com.netease.huajia.physical_goods.model.OrderPreviewInfoPayload

object PayPageSingletons {
    private val pageLambda = @Composable {
        val owner = LocalViewModelStoreOwner.current

        // The view model is scoped to the nearest store owner; with no owner checkNotNull throws,
        // and owners without a default factory get empty creation extras.
        val viewModel = androidx.lifecycle.viewmodel.compose.viewModel<RalvoTroPayViewModel>(
            viewModelStoreOwner = checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" },
            extras =  if (owner is androidx.lifecycle.HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else androidx.lifecycle.viewmodel.CreationExtras.Empty
        )
        // Sample order data is set first, then price details are updated and the state marked
        // LOADED; this runs on every recomposition of the lambda.
        viewModel.setOrderPreview(
            OrderPreviewInfoPayload.sampleFactory.create()
        )
        viewModel.updatePriceDetails()
        viewModel.setLoadState(LoadState.LOADED)
        RalvoTroPayPage(
            onEmptyAddressAction = {

            },
            onAddressPicked = {

            },
            viewModel = viewModel
        )
    }

    val previewLambda = @Composable {
        PayPageHeader()
    }
}
