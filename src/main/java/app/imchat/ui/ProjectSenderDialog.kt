/*
 * Shows the view model's published projects as a paged list inside SenderDialog, and each row can
 * be sent through onSendClicked. Visibility is driven by viewModel.loading: the sheet is shown
 * while it is true, closing the sheet writes false back to it, and onDismissed runs once the sheet
 * is hidden.
 */
package app.imchat.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.imchat.res.SenderStrings
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import im.chat.ui.PublishedProjectsViewModel

@Composable
fun ProjectSenderDialog(
    viewModel: PublishedProjectsViewModel = viewModel(),
    onSendClicked: (com.netease.huajia.project_list.model.PublishedProject) -> Unit,
    onDismissed: () -> Unit,
) {
    val data = viewModel.projects.collectAsLazyPagingItems()
    SenderDialog(
        shouldShow = viewModel.loading.value,
        title = stringResource(SenderStrings.title),
        items = data,
        content = {
            if (data.itemCount > 0) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    items(
                        count = data.itemCount,
                        key = { index ->
                            val item = data.peek(index)!!
                            item.pagingItemId
                        },
                        contentType = { 1 }
                    ) { index ->
                        val itemState = data[index]!!
                        IMProjectSenderItemLayout(
                            project = itemState.getProject(),
                            onSendClicked = onSendClicked,
                        )
                    }
                    if (data.itemCount > 0) {
                        // The footer has a constant key, so it keeps its identity when the item
                        // count changes.
                        item(key = "BiPfaeS61Oi6CFZ50eViHWZ1jyurUY9v", contentType = 2) {
                            // Retry calls refresh, which reloads the list from its first page.
                            LazyVerticalFooterItem(loadState = data.loadState, performRetry = { data.refresh() },)
                        }
                    }
                }
            } else {
                EmptyLayout(
                    title = stringResource(SenderStrings.empty),
                    modifier = Modifier.fillMaxSize(),
                )
            }
        },
        onDismissed = onDismissed,
        setShouldShowToFalse = {
            viewModel.loading.value = false
        }
    )
}
