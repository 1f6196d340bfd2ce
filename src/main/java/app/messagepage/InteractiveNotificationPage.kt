/*
 * Shows a paged list of interaction notifications under a top bar whose title is the selected
 * notification type. Tapping that title flips viewModel.loading, which serves here as the
 * visibility flag of SelectorPanel. Picking a type in the panel stores it in
 * viewModel.selectedType and then calls refreshPage. Page collects the view model's notifications
 * as lazy paging items and listens on its events flow, so a Refresh event reloads the pager and
 * scrolls to the first row. Tapping a row marks it read and, if it has a jump URL, dispatches that
 * URL through the app link helper.
 */
package app.messagepage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import appbar.AppTopBar
import app.layout.EmptyLayout
import app.layout.ListPageLoader as PagingRefreshLayout
import component.renderLazyVerticalFooter
import coreui.CoreActivity
import app.button2.AppIconButton
import app.button2.AppUpIcon
import kotlinx.coroutines.flow.filterIsInstance
import com.netease.huajia.R
import app.nav.dispatchUri
import app.nav.getAppLinkHelper
import app.route.SettingsNavigator
import app.theme.AppTheme
import app.theme.AppTheme as AppThemeContainer
import im.vm.InteractiveNotificationViewModel
import im.vm.PageEvent as ViewEvent

@Composable
internal fun InteractiveNotificationPage(
    viewModel: InteractiveNotificationViewModel,
    onBackClicked: () -> Unit
) {
    // The context is read here, during composition, because the click lambdas below run later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    AppThemeContainer {

        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            // Each title tap inverts loading: the first tap opens the selector panel and a second
            // tap closes it again.
            InteractiveNotificationTopBar(
                title = viewModel.selectedType.value.showName,
                navigationOnClick = onBackClicked,
                actionOnClick = {
                    SettingsNavigator.openMessageNotifyPreferences(context)
                },
                titleOnClick = {
                    viewModel.loading.value = !viewModel.loading.value
                }
            )

            // Box draws later children above earlier ones, so SelectorPanel overlays the list in
            // the area below the top bar rather than pushing it down.
            Box(Modifier.fillMaxSize()) {
                Page(viewModel)

                // In onSelected the new type is stored before refreshPage is called, so the
                // selection is already updated when the refresh starts. setShouldShowToFalse only
                // clears loading, which lets the panel close itself without going through the
                // title toggle.
                SelectorPanel(
                    visible = viewModel.loading.value,
                    types = viewModel.types,
                    selectedType = viewModel.selectedType.value,
                    onSelected = {
                        viewModel.selectedType.value = it
                        viewModel.refreshPage()
                    },
                    setShouldShowToFalse = {
                        viewModel.loading.value = false
                    }
                )
            }
        }
    }
}

@Composable
private fun Page(viewModel: InteractiveNotificationViewModel) {
    val context = LocalContext.current
    // Refresh is applied to this collected LazyPagingItems object, so the event handler that calls
    // page.refresh() sits in the same composable.
    val page = viewModel.notifications.collectAsLazyPagingItems()

    val listState = rememberLazyListState()

    // A refresh event reloads the list and jumps back to its top.
    LaunchedEffect(Unit) {
        // With a Unit key the collector starts once when Page enters composition and is cancelled
        // when Page leaves it; events of other types are dropped by filterIsInstance.
        viewModel.events
            .filterIsInstance<ViewEvent.Refresh>()
            .collect {
                page.refresh()
                // Index 0 is the 8 dp spacer item, so the list lands at its very top.
                listState.scrollToItem(0)
            }
    }

    PagingRefreshLayout(page, enabled = false) {
        LazyColumn(
            modifier = Modifier.navigationBarsPadding(),
            state = listState
        ) {
            // The contentType values 0, 1 and 2 keep the spacer, notification rows and footer
            // apart, so Compose only reuses a composition for an item of the same kind.
            item(contentType = 0) {
                Spacer(Modifier.height(8.dp))
            }

            // The key is read with peek, which returns a loaded item without counting as an
            // access. The read in itemContent does count as an access, and that is what lets
            // paging fetch more pages as the user scrolls.
            items(
                count = page.itemCount,
                key = { page.peek(it)!!.pagingItemId },
                contentType = { 1 },
                itemContent = {
                    val item = page[it]!!
                    InteractiveNotificationLayout(
                        viewModel,
                        item,
                        onClick = {
                            viewModel.markRead(item)
                            item.jumpUrl?.apply {
                                getAppLinkHelper().dispatchUri(
                                    context as CoreActivity,
                                    this
                                )
                            }
                        }
                    )
                },
            )

            // The footer appears only when there are rows. For example, a first load that returns
            // no items and reaches the end gives itemCount 0, so no footer is shown and
            // EmptyLayout is drawn instead.
            if (page.itemCount > 0) {
                item(contentType = 2) {
                    renderLazyVerticalFooter(
                        loadState = page.loadState,
                        onRetry = {
                            page.retry()
                        }
                    )
                }
            }
        }

        // The empty state needs both checks. During a first load, append has not reached the end
        // yet, so the message does not appear before any data has arrived.
        if (page.loadState.append.endOfPaginationReached && page.itemCount == 0) {
            EmptyLayout(
                title = "暂未收到消息",
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * The whole title row, both text and arrow, is one click target that calls titleOnClick. The back
 * icon calls navigationOnClick and the settings icon calls actionOnClick.
 */
@Composable
private fun InteractiveNotificationTopBar(
    title: String,
    navigationOnClick: () -> Unit,
    actionOnClick: () -> Unit,
    titleOnClick: () -> Unit
) {
    AppTopBar(
        title = {
            Row(
                modifier = Modifier.clickable {
                    titleOnClick()
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = AppTheme.text.subtitle1
                )
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_down),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 2.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        },
        navigationIcon = {
            AppUpIcon {
                navigationOnClick()
            }
        },
        actions = {
            AppIconButton(
                R.drawable.ic_settings,
                padding = PaddingValues(8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                onClick = actionOnClick
            )
        },
        containerColor = MaterialTheme.colorScheme.surface,
        elevation = 0.dp
    )
}
