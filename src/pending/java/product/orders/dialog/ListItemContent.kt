/*
 * Renders the file attachment block for a lazy list item, wiring its add and remove actions to
 * state and clearing focus first.
 */
package product.orders.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager
import product.inquiry.ProductInquiryInputDialogState

class ListItemContent(
    private val state: ProductInquiryInputDialogState,
    private val focusManager: FocusManager,
    private val onDismiss: () -> Unit,
) {
    @Composable
    fun renderListItem(item: LazyItemScope) {
        showAddFileAttachmentBlock(
            state.items,
            { focusManager.clearFocus(); onDismiss() },
            { index ->
                focusManager.clearFocus()
                // The bounds check turns a stale or out-of-range index into a no-op instead of an
                // exception.
                if (index in state.items.indices) {
                    state.items.removeAt(index)
                }
            }
        )
    }
}
