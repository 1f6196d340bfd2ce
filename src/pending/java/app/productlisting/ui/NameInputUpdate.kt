/*
 * Emits a route-to-translation-page event on the view model's event stream, with the stored text
 * wrapped as a name.
 */
package app.productlisting.ui

import com.netease.huajia.product_listing.ProductListingViewModel
import product.listing.DisplayText
import product.listing.ViewEvent

private class NameInputUpdate(
    val viewModel: ProductListingViewModel,
    private val text: String
) {
    suspend operator fun invoke() {
        viewModel.viewEvents.emit(
            ViewEvent.RouteToTranslationPage(DisplayText.Name(text))
        )
    }
}
