/*
 * Shows a chat's image messages as a three-column grid split into date sections, with a toolbar of
 * filter tabs above it. The flow is: `ImageHistoryMessagesPage` builds the scaffold, and
 * `PageBody` wraps the content in `AppLoadable`, which runs `vm.initAllMessages()` and writes each
 * load state back into `uiState`. `MessageContent` watches `vm.selectedFilter` and the message
 * lists, calls `vm.filterMessages()`, then scrolls to the newest cell. `PageContent` groups
 * `uiState.visibleMessages` by formatted date and feeds them to the grid. Tapping a cell opens the
 * image viewer on a window of neighbouring images.
 */
package app.imchat.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.image.AppAsyncImage
import app.image.ImageSource
import app.image.Thumbnail
import app.image.quality.currentImageQuality
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.AppSecondaryToolbar
import app.layout.EmptyLayout
import app.layout.Tab as HomeTab
import app.loadable.LoadState
import app.res2.DrawableRes
import app.route.ImageViewerLauncher
import app.text.TimeFormatter
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import im.chat.ui.ImageHistoryMessagesViewModel
import im.chat.ui.ImageHistoryMessagesViewModel.ImageMessageState
import im.chat.ui.ImageHistoryMessagesViewModel.ImageHistoryUiState as ViewUiState
import kotlinx.coroutines.launch
import java.io.File
import java.util.LinkedHashMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
fun ImageHistoryMessagesPage(
    onBackClicked: () -> Unit,
    vm: ImageHistoryMessagesViewModel = viewModel(),
) {
    // The same `uiState` object is passed down the whole tree and also mutated from it, so every
    // composable below reads and writes one shared instance.
    val uiState = vm.uiState
    AppScaffold(
        topBar = { TopBar(onBackClicked = onBackClicked) },
        content = { padding -> PageBody(padding = padding, vm = vm, uiState = uiState) },
    )
}

@Composable
private fun TopBar(onBackClicked: () -> Unit) {
    AppCommonTopAppBar(
        title = "图片",
        onNavigationClick = onBackClicked,
    )
}

@Composable
private fun PageBody(padding: PaddingValues, vm: ImageHistoryMessagesViewModel, uiState: ViewUiState) {
    AppLoadable(
        state = uiState.loadState,
        errorWithRetryText = uiState.currentAccount,
        updateState = { selectMessage(uiState, it) },
        performLoad = { vm.initAllMessages() },
    ) {
        MessageContent(vm = vm, uiState = uiState)
    }
}

/**
 * `AppLoadable` reports each new load state through this callback; storing it in `uiState` is what
 * lets the next recomposition show the content, the error view or the loading view.
 */
private fun selectMessage(uiState: ViewUiState, state: LoadState) {
    uiState.loadState = state
}

@Composable
private fun MessageContent(vm: ImageHistoryMessagesViewModel, uiState: ViewUiState) {
    val listState = rememberLazyGridState()
    val coroutineScope = rememberCoroutineScope()
    // When filter or messages change, re-filter and scroll to bottom
    LaunchedEffect(vm.selectedFilter.value, uiState.allMessages, uiState.annotationMessages) {
        vm.filterMessages()
        // When filtering leaves nothing to show, no scroll is launched, because the target index
        // would be -1.
        if (uiState.visibleMessages.isNotEmpty()) {
            coroutineScope.launch {
                // The scroll index counts messages plus one header item per date, so the target is
                // the true last grid item.
                listState.animateScrollToItem(uiState.visibleMessages.size + groupByDate(uiState).size - 1)
            }
        }
    }

    Column(modifier = Modifier) {
        AppSecondaryToolbar(
            selectedTab = vm.selectedFilter.value,
            tabs = vm.filterItems.value,
            onTabClick = { onTabChanged(vm, it) },
        )
        PageContent(uiState = vm.uiState, listState = listState)
    }
}

/**
 * This only writes the selected tab into the view model; the refilter happens through the
 * `LaunchedEffect` key above.
 */
private fun onTabChanged(vm: ImageHistoryMessagesViewModel, tab: HomeTab) {
    vm.selectedFilter.value = tab
}

@Composable
private fun PageContent(uiState: ViewUiState, listState: LazyGridState) {
    val context = LocalContext.current
    // The grouping is cached against the current `visibleMessages` value, so passing a different
    // list recomputes the sections.
    val groupedMessages = remember(uiState.visibleMessages) {
        derivedStateOf { groupByDate(uiState) }
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(1.5.dp),
        horizontalArrangement = Arrangement.spacedBy(1.5.dp),
    ) {
        buildGrid(groupedMessages, uiState, context)
    }
    // The empty layout is drawn after the grid rather than instead of it, and it only appears when
    // grouping produced no sections.
    if (groupedMessages.getMessages().isEmpty()) {
        EmptyLayout(
            title = "双方还没有发送过图片",
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * A `LinkedHashMap` keeps sections in the order their first message appears in `visibleMessages`.
 * A message whose date matches an earlier section joins that section even if other dates came
 * between. For example, dates A, B, A give sections A:[1st, 3rd] and B:[2nd].
 */
private fun groupByDate(uiState: ViewUiState): Map<String, List<ImageMessageState>> {
    val todayStr = TimeFormatter.formatDate(System.currentTimeMillis())
    val result = LinkedHashMap<String, MutableList<ImageMessageState>>()
    uiState.visibleMessages.forEach { msg ->
        val date = TimeFormatter.formatDate(msg.imMessage.time)
        // Messages whose formatted date equals the formatted current date go under the fixed label
        // "本月" instead of the date string.
        val header = if (date == todayStr) "本月" else date
        result.getOrPut(header) { ArrayList() }.add(msg)
    }
    return result
}

private fun State<Map<String, List<ImageMessageState>>>.getMessages() = value

private fun LazyGridScope.buildGrid(
    groupedMessages: State<Map<String, List<ImageMessageState>>>,
    uiState: ViewUiState,
    context: Context,
) {
    // Each section emits one header followed by its images. This is why the scroll target counts
    // one extra item per section.
    groupedMessages.getMessages().forEach { (date, list) ->
        item(
            span = { GridItemSpan(maxLineSpan) },
        ) {
            DateHeader(date = date)
        }
        items(list) { item ->
            GridCell(item = item, uiState = uiState, context = context)
        }
    }
}

@Composable
private fun DateHeader(date: String) {
    Text(
        text = date,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.body2,
    )
}

@Composable
private fun GridCell(item: ImageMessageState, uiState: ViewUiState, context: Context) {
    BoxWithConstraints(
        modifier = Modifier.clickable {
            val currentIndex = uiState.visibleMessages.indexOf(item)
            // The viewer gets at most 1000 images around the tapped one (`end` is exclusive). With
            // 1200 visible messages and the tap at index 900, `start` is 400, `end` is 1200, the
            // sublist holds 800 images and `idx` is 500.
            val start = max(currentIndex - 500, 0)
            val end = min(currentIndex + 500, uiState.visibleMessages.size)
            val sublist = uiState.visibleMessages.subList(start, end)
            val idx = sublist.indexOf(item)
            val images = sublist.map { msg ->
                val path = msg.path
                ImageViewerLauncher.ImageData(
                    url = msg.url,
                    file = if (msg.url.isBlank() && path != null) File(path) else null,
                )
            }
            ImageViewerLauncher.openImages(
                context = context,
                images = images,
                initialPosition = idx,
            )
        },
    ) {
        // `BoxWithConstraints` supplies `maxWidth`, which `thumbnailContent` uses to size the
        // square cell and the requested image.
        thumbnailContent(item = item)
    }
}

@Composable
private fun BoxWithConstraintsScope.thumbnailContent(item: ImageMessageState) {
    // Local file takes priority
    if (item.path != null) {
        // A fixed 1:1 aspect ratio with crop keeps local images square, matching the remote
        // thumbnails whose default height equals their width.
        AppAsyncImage(
            source = ImageSource.LocalFile(item.path),
            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
            contentScale = ContentScale.Crop,
        )
    } else {
        // The URL asks for 4 times the cell width's dp value in pixels on each side. For example,
        // a 120 dp cell requests a 480 by 480 image.
        Thumbnail(
            url = ImageUrlBuilder.buildUrl(
                url = item.url,
                width = (maxWidth.value * 4).roundToInt(),
                height = (maxWidth.value * 4).roundToInt(),
                scene = LoadingScene.IM_IMAGE_HISTORY,
                quality = currentImageQuality(),
            ),
            originalUrl = item.url,
            width = maxWidth,
            defaultHeight = maxWidth,
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 0.dp,
        )
    }

    // The badge is the second child of the box, so it draws over the thumbnail at the box's
    // default top-start corner. Only its bottom-end corner is rounded.
    if (item.isAnnotationImage) {
        Box(
            modifier = Modifier
                .size(16.dp)
                .alpha(0.9f)
                .clip(RoundedCornerShape(bottomEnd = 4.dp))
                .background(Color.Black.copy(alpha = 0.5f)),
        ) {
            // `Color.Unspecified` disables tinting, so the drawable keeps its own colours. The 12
            // dp icon sits centred in the 16 dp backdrop.
            Icon(
                painter = painterResource(id = DrawableRes.annotationImage),
                contentDescription = null,
                modifier = Modifier.size(12.dp).align(Alignment.Center),
                tint = Color.Unspecified,
            )
        }
    }
}
