/*
 * Renders the extra options block, reading each option's count from state and sending changes back
 * through setOptionCount.
 */
package product.orders.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import product.inquiry.ProductInquiryInputDialogState

class OptionCountItemContent(
    private val list: List<ProductOptionDM>,
    private val state: ProductInquiryInputDialogState
) {
    @Composable
    fun renderCountItem(item: LazyItemScope) {
        // Options absent from optionCounts are shown with a count of 0.
        showExtraOptionsBlock(
            list,
            { id -> state.optionCounts[id] ?: 0 },
            { optionId, value ->
                state.setOptionCount(
                    optionId = optionId,
                    newCount = value
                )
            })
    }
}
