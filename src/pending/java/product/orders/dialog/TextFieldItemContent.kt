/*
 * Binds the project details block to state.remarks, showing its current value and storing each
 * edit back into it.
 */
package product.orders.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import product.inquiry.ProductInquiryInputDialogState

class TextFieldItemContent(
    private val state: ProductInquiryInputDialogState
) {
    @Composable
    fun renderTextItem(item: LazyItemScope) {
        showProjectDetailsBlock(
            state.remarks.value,
            { state.remarks.value = it })
    }
}
