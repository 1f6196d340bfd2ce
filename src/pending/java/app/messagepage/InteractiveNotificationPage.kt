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
import button.appIconButtonColors
import app.layout.EmptyLayout
import component.PagingRefreshLayout
import component.renderLazyVerticalFooter
import coreui.CoreActivity
import app.button2.AppIconButton
import app.button2.AppUpIcon
import kotlinx.coroutines.flow.filterIsInstance
import res.R
import app.nav.AppLinkNavigator
import app.nav.ShareDispatch
import app.route.SettingsNavigator
import app.theme.AppTheme
import theme.AppThemeContainer
import im.vm.InteractiveNotificationViewModel
import viewmodel.ViewEvent

@Composable
fun InteractiveNotificationPage(
    viewModel: InteractiveNotificationViewModel,
    onBackClicked: () -> Unit
) {
    val context = LocalContext.current
    AppThemeContainer {

        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            InteractiveNotificationTopBar(
                title = viewModel.selectedType.value.showName,
                navigationOnClick = onBackClicked,
                actionOnClick = {
                    SettingsNavigator.open(context)
                },
                titleOnClick = {
                    viewModel.loading.value = !viewModel.loading.value
                }
            )

            Box(Modifier.fillMaxSize()) {
                Page(viewModel)

                // The panel is drawn after Page inside the Box, so it sits on top of the list when
                // visible.
                SelectorPanelHost(
                    isVisible = viewModel.loading.value,
                    options = viewModel.types,
                    selectedOption = viewModel.selectedType.value,
                    onOptionSelected = {
                        viewModel.selectedType.value = it
                        viewModel.refreshPage()
                    },
                    onDismiss = {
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
    val page = viewModel.page.collectAsLazyPagingItems()

    val listState = rememberLazyListState()

    // A refresh event reloads the list and jumps back to its top.
    LaunchedEffect(Unit) {
        viewModel.events
            .filterIsInstance<ViewEvent.Refresh>()
            .collect {
                // Refreshing first and then scrolling to item 0 brings the reload and the position
                // reset together, so the list doesn't stay at an old offset in the new data.
                page.refresh()
                listState.scrollToItem(0)
            }
    }

    // Pull-to-refresh is turned off; reloads here come only from refresh events.
    PagingRefreshLayout(page, refreshEnabled = false) {
        LazyColumn(
            modifier = Modifier.navigationBarsPadding(),
            state = listState
        ) {
            item(contentType = 0) {
                Spacer(Modifier.height(8.dp))
            }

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
                                // The cast assumes this page is always hosted in a CoreActivity;
                                // any other host makes the tap throw.
                                ShareDispatch.dispatchUri(
                                    AppLinkNavigator.appLinkHelper,
                                    context as CoreActivity,
                                    this
                                )
                            }
                        }
                    )
                },
            )

            // The footer is added only once rows exist, so an empty first load shows the empty
            // layout below instead of a lone footer.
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

        // Both checks are needed: itemCount is zero before the first load ends too, and
        // endOfPaginationReached is what tells "no messages" apart from "not loaded yet".
        if (page.loadState.append.endOfPaginationReached && page.itemCount == 0) {
            EmptyLayout(
                text = "暂未收到消息",
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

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
                    color = MaterialTheme.colorScheme.i(),
                    style = AppTheme.typography.title
                )
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_down),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 2.dp),
                    tint = MaterialTheme.colorScheme.i()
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
                contentPadding = PaddingValues(8.dp),
                colors = appIconButtonColors(
                    MaterialTheme.colorScheme.i(),
                    AppTheme.colors.secondary
                ),
                onClick = actionOnClick
            )
        },
        backgroundColor = MaterialTheme.colorScheme.n(),
        elevation = 0.dp
    )
}
