/*
 * Shows a dialog listing the user's products, page by page, so one can be sent into the chat. The
 * view model's products flow is collected as lazy paging items. A tab bar writes the chosen tab
 * back to the view model, and each tab change reloads the pages and scrolls back to the top.
 * Loaded items appear as a list ending in a load-state footer, or as an empty layout when nothing
 * is loaded.
 */
package app.imchat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.layout.AppSecondaryToolbar
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.theme.AppTheme
import com.netease.huajia.products.model.UserProduct
import im.chat.res.SenderStrings
import im.chat.ui.ProductListViewModel

@Composable
fun IMProductSenderDialog(
    viewModel: ProductListViewModel = viewModel(),
    onSendClicked: (UserProduct) -> Unit,
    onDismissed: () -> Unit,
) {
    val listState = rememberLazyListState()
    val products = viewModel.products
    // Nothing is shown until the view model provides the products flow.
    if (products == null) return
    val lazyPagingItems = products.collectAsLazyPagingItems()
    val selectedTab = viewModel.selectedTab.value
    val hasProducts = viewModel.hasProducts.value
    val loading = viewModel.loading.value

    // Keyed on selectedTab, so the refresh and scroll run on first composition and again on every
    // tab change, starting each tab from its first item.
    LaunchedEffect(selectedTab) {
        lazyPagingItems.refresh()
        listState.scrollToItem(0)
    }
    // The view model's loading flag is passed as shouldShow, and the dialog clears that flag
    // through setShouldShowToFalse.
    SenderDialog(
        shouldShow = loading,
        title = stringResource(SenderStrings.title),
        items = lazyPagingItems,
        content = {
            Column {
                // The tab bar appears only when the view model reports products and a tab is
                // selected.
                if (hasProducts && selectedTab != null) {
                    val tabs = viewModel.tabs.value
                    AppSecondaryToolbar(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(AppTheme.colors.background.primary),
                        selectedTab = selectedTab,
                        tabs = tabs,
                        onTabClick = { tab ->
                            viewModel.selectedTab.value = tab
                        },
                    )
                }
                // With zero loaded items the empty layout replaces the whole list, footer
                // included.
                if (lazyPagingItems.itemCount > 0) {
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        state = listState,
                    ) {
                        // The key lambda reads items with peek, which does not trigger paging.
                        // Indexing in the item body does, so scrolling loads further pages.
                        items(
                            count = lazyPagingItems.itemCount,
                            key = { index ->
                                lazyPagingItems.peek(index)!!.pagingItemId
                            },
                            contentType = { 1 },
                        ) { index ->
                            IMProductSenderItemLayout(
                                product = lazyPagingItems[index]!!.product,
                                onSendClicked = onSendClicked,
                            )
                        }
                        if (lazyPagingItems.itemCount > 0) {
                            item(
                                contentType = 2,
                                key = "sdmFIYr2uHSfbipnEaOMbByxwQlO2HrI",
                            ) {
                                // The footer shows the current load state, and retry re-runs a
                                // failed page load.
                                LazyVerticalFooterItem(
                                    loadState = lazyPagingItems.loadState,
                                    performRetry = lazyPagingItems::retry
                                )
                            }
                        }
                    }
                } else {
                    EmptyLayout(
                        title = stringResource(SenderStrings.emptyText),
                        modifier = Modifier.fillMaxHeight()
                    )
                }
            }
        },
        setShouldShowToFalse = {
            viewModel.loading.value = false
        },
        onDismissed = onDismissed
    )
}
