/*
 * Renders the delivery date block for a lazy list item, passing it the price in cents from state.
 */
package product.orders.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import product.inquiry.ProductInquiryInputDialogState

class StaticItemContent(
    private val state: ProductInquiryInputDialogState
) {
    @Composable
    fun renderItem(item: LazyItemScope) {
        showDeliveryDateBlock(state.priceCents)
    }
}
