/*
 * Renders the authorization scope selector inside a lazy list item, showing the list with the
 * current selection and writing each picked option's scope back into state.
 */
package product.orders.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.netease.huajia.products.model.ArtworkAuthorizationScopeDM
import product.inquiry.ProductInquiryInputDialogState

class AuthorizationScopeItemContent(
    private val list: List<ArtworkAuthorizationScopeDM>,
    private val state: ProductInquiryInputDialogState
) {
    @Composable
    fun renderScopeItem(item: LazyItemScope) {
        showAuthorizationScopeBlock(
            list,
            state.selectedScope.value,
            { scopeOption ->
                state.setSelectedScope(scopeOption.authorizationScope)
            })
    }
}
