/*
 * Shows a form row for premium services only when the view model enables them. The row's value is
 * the combined count of multiplied and fixed amounts held in the view model's premium service
 * state. Tapping the row emits a navigation event to the premium service setting page.
 */
package app.productlisting.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.listing.StringIds
import app.text.SpacePadder
import com.netease.huajia.product_listing.ProductListingViewModel
import com.netease.huajia.product_listing.ProductListingViewModel.PremiumServiceState
import form.FormNameValueRow
import kotlinx.coroutines.launch
import product.listing.ViewEvent

@Composable
fun PremiumServiceSelector(
    viewModel: ProductListingViewModel = viewModel()
) {
    if (!viewModel.isPremiumServiceEnabled()) {
        return
    }
    val state = viewModel.premiumServiceState
    val coroutineScope = rememberCoroutineScope()
    // The derived state reads each amount list's value, so the count recomputes when either list
    // changes; without a key, remember keeps the first derived state across recompositions.
    val totalUserCount = remember {
        derivedStateOf { state.ext() }
    }

    // Only shown once at least one premium service item has been added
    val trailText = if (totalUserCount.value > 0) {
        // With 2 multiplied and 1 fixed amount, the count 3 is padded with narrow spaces before
        // going into the formatted string.
        stringResource(StringIds.premiumServiceSelectedCount, SpacePadder.padWithNarrowSpaces(totalUserCount.value.toString()))
    } else {
        null
    }

    FormNameValueRow(
        name = stringResource(StringIds.premiumServiceTitle),
        value = trailText,
        hint = stringResource(StringIds.premiumServiceAction),
        onClick = {
            coroutineScope.launch {
                // Emitting suspends, so it runs in the composition's coroutine scope rather than
                // directly in the click callback.
                viewModel.viewEvents.emit(ViewEvent.RouteToPremiumServiceSettingPage)
            }
        },
    )
}

private fun PremiumServiceState.ext(): Int {
    // Sums the two list sizes, for example 0 multiplied plus 0 fixed gives 0, which hides the
    // trailing text.
    return getMultipliedAmounts().value.size + getFixedAmounts().value.size
}
