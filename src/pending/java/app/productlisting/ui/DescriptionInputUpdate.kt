/*
 * Emits an event asking the UI to route to the translation page, wrapping the stored text as a
 * description.
 */
package app.productlisting.ui

import com.netease.huajia.product_listing.ProductListingViewModel
import product.listing.DisplayText
import product.listing.ViewEvent

private class DescriptionInputUpdate(
    val viewModel: ProductListingViewModel,
    private val text: String
) {
    suspend operator fun invoke() {
        viewModel.viewEvents.emit(
            ViewEvent.RouteToTranslationPage(DisplayText.Description(text))
        )
    }
}
