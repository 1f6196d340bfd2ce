/*
 * Shows the agreement checkbox row while creating a listing, not while editing one, and reads and
 * writes the view model's agreement state. The checkbox flips the authorization flag, an agreement
 * link opens a web page, and tapping the bubble calls setAgreed(false).
 */
package app.productlisting.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.composable.custom.AgreementCheckRow as showAgreementCheckRow
import app.route.ListingMode
import app.route.WebNavigator
import com.netease.huajia.product_listing.ProductListingViewModel
import workflow.model.AgreementWrapper

@Composable
fun AgreementBlock(
    productViewModel: ProductListingViewModel = viewModel(),
) {
    // Edit mode returns before any agreement state is read.
    if (productViewModel.listingType == ListingMode.EDIT) return
    val state = productViewModel.agreementState
    // With no agreements there is nothing to accept, so nothing is drawn.
    if (state.getAuthorizationState().agreements.isEmpty()) return
    val context = LocalContext.current
    // Read once per composition; the checkbox handler inverts this captured value.
    val agreed = state.getAuthorizationState().isAgreed
    showAgreementCheckRow(
        agreements = state.getAuthorizationState().agreements.filterNotNull(),
        checked = agreed,
        onCheckBoxClicked = {
            toggleAgreement(state, agreed)
        },
        onAgreementClicked = { agreement ->
            openAgreement(context, state, productViewModel, agreement)
        },
        showBubble = state.isAgreed(),
        onBubbleClick = {
            dismissAgreement(state)
        }
    )
}

private fun toggleAgreement(
    state: ProductListingViewModel.AgreementState,
    agreed: Boolean
) {
    state.getAuthorizationState().isAgreed = !agreed
}

private fun openAgreement(
    context: Context,
    state: ProductListingViewModel.AgreementState,
    productViewModel: ProductListingViewModel,
    it: AgreementWrapper
) {
    // The URL comes from buildAgreementUrl, which combines the agreement's own url with the
    // current listing title.
    WebNavigator.open(
        context = context,
        url = state.buildAgreementUrl(it.url, productViewModel.title.value),
        title = it.titleForRoutingToWeb,
        syncTitle = it.syncTitleForRoutingToWeb,
    )
}

private fun dismissAgreement(state: ProductListingViewModel.AgreementState) {
    state.setAgreed(false)
}
