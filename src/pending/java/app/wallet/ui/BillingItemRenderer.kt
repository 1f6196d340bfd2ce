/*
 * Renders the footer item under the billing list from the paged billings' load state; its retry
 * action refreshes the paging data, and its all-loaded text comes from a string resource.
 */
package app.wallet.ui

import androidx.paging.compose.LazyPagingItems
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.layout.LazyVerticalFooterItem
import com.netease.huajia.wallet.model.Billing

private class BillingItemRenderer(
    private val billings: LazyPagingItems<Billing>,
) {
    @Composable
    fun renderBillingItem(scope: androidx.compose.foundation.lazy.LazyItemScope) {
        LazyVerticalFooterItem(
            loadState = billings.loadState,
            onRetry = { billings.refresh() },
            text = stringResource(id = base.R.string.ui_base_all_data_is_loaded),
        )
    }
}
