/*
 * Shows either received or sent gifts as a paged lazy column, chosen by the tab. A single
 * long-lived effect listens to view-model events and either shows a toast or reloads the list.
 * Tapping a row opens that gift's detail, and the detail's callback asks the view model for a
 * refresh that keeps the scroll position.
 */
package app.gifts.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.common.showToast
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.ui.spacer.FilledGroupSpacer
import com.netease.huajia.welnodor.model.GiftInfo
import gift.GiftDirection
import gift.GiftListViewModel
import gift.GiftUiEvent
import kotlinx.coroutines.launch

@Composable
fun GiftsPage(tab: GiftDirection, viewModel: GiftListViewModel = viewModel()) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // RECEIVED and SENT read separate UI states, and only the flow for the current tab is
    // collected.
    val pagingItems = when (tab) {
        GiftDirection.RECEIVED -> viewModel.receivedGiftsUIState.getGiftsFlow().collectAsLazyPagingItems()
        GiftDirection.SENT -> viewModel.sentGiftsUIState.getGiftsFlow().collectAsLazyPagingItems()
    }

    // Keyed on Unit, this collector starts once and runs for as long as the page is composed. A
    // RefreshPage event with needScrollToTop first animates to index 0 and then reloads the list
    // from its first page.
    LaunchedEffect(Unit) {
        viewModel.getRefreshEvents().collect {
            when (it) {
                is GiftUiEvent.Toast -> {
                    showToast(context, it.msg)
                }

                is GiftUiEvent.RefreshPage -> {
                    if (it.needScrollToTop) {
                        listState.animateScrollToItem(0)
                    }
                    pagingItems.refresh()
                }
            }
        }
    }

    ListPageLoader(items = pagingItems) {
        LazyColumn(state = listState) {
            item(key = "7sHX1WJU5L0LCsairjcmejWXJl3qB8OZ", contentType = "header") {}
            // Keys come from peek, which reads an already loaded item without starting a page
            // load. The indexed get below can start a load, and while it returns null the row
            // renders nothing.
            items(
                count = pagingItems.itemCount,
                key = { index ->
                    pagingItems.peek(index)!!.pagingItemId
                },
                contentType = { "item" }) { index ->
                val itemData = pagingItems[index] ?: return@items
                // Spacers go only between rows, so the first row has none.
                if (index > 0) {
                    FilledGroupSpacer()
                }
                val isReceived = when (tab) {
                    GiftDirection.RECEIVED -> true
                    GiftDirection.SENT -> false
                }
                // The callback passed to viewGiftDetail asks for a refresh with needScrollToTop
                // false.
                GiftListItem(gift = itemData, isSender = isReceived) {
                    coroutineScope.launch {
                        viewModel.receivedGiftsUIState.getPager().viewGiftDetail(
                            context,
                            itemData.id
                        ) {
                            coroutineScope.launch {
                                viewModel.requestRefresh(needScrollToTop = false)
                            }
                        }
                    }
                }
            }
            // Footer with load state and retry, only when the list has items
            if (pagingItems.itemCount > 0) {
                item(key = "eJDuGyTVEiamRWWoD9iiqlLlwxHkJk5w", contentType = "footer") {
                    // Retry re-runs whichever load failed in the reported load state.
                    LazyVerticalFooterItem(pagingItems.loadState, performRetry = {
                        pagingItems.retry()
                    })
                }
            }
        }
        // The empty page shows only once the first load has finished and nothing has
        // arrived.
        if (pagingItems.loadState.refresh is LoadState.NotLoading) {
            if (pagingItems.itemCount == 0) {
                GiftListEmptyPage()
            }
        }
    }
}
