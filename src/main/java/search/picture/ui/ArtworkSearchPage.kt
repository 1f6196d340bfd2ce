/*
 * Shows artwork search results for the current media selection in a two-column staggered grid. A
 * LaunchedEffect keyed on the loading flag and pagerEnabled runs the search only while this tab is
 * enabled, raising and clearing the shared searching flag around it, then resets isLoading and
 * jumps to the top. AppLoadable draws loading and error from loadState and reruns the same search
 * on retry. Its content shows nothing while the list is null, the grid when it has items, and
 * SearchEmptyLayout when it is empty.
 */
package search.picture.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.layout.AppLoadable
import app.route.ArtworkNavigator
import app.search.viewmodel.SearchPictureViewModel
import app.category.ListPage
import artwork.filter.tabs.drawArtworkItem
import artwork.filter.tabs.prefetchArtworkListCover
import artwork.ui.ArtworkUiUtil
import preview.isInComposePreviewMode

/**
 * Artwork搜索结果页面（Staggered Grid）
 * 
 * 使用AppLoadable统一三态，使用SearchEmptyLayout展示空态
 */
@Composable
fun ArtworkSearchPage(
    viewModel: SearchPictureViewModel,
    pagerEnabled: Boolean
) {
    val context = LocalContext.current
    val artworkState = viewModel.artworkState
    val items = artworkState.artworks
    val gridState = rememberLazyStaggeredGridState()
    val thumbnailWidth = ArtworkUiUtil.staggeredGridItemThumbnailWidth()
    
    // 监听加载状态，触发搜索（仅在 tab 页启用时执行）
    LaunchedEffect(artworkState.isLoading, pagerEnabled) {
        // The effect restarts whenever isLoading or pagerEnabled changes, so a load requested
        // while the tab is disabled waits until pagerEnabled turns true.
        if (artworkState.isLoading && pagerEnabled) {
            viewModel.searchState.searchingFlag.value = true
            // The finally block clears the searching flag even if the search throws or the effect
            // is cancelled; with no selection or url, no search runs but the flag is still reset.
            try {
                val currentSelection = viewModel.searchState.mediaManagement.value
                currentSelection?.media?.url?.let { url ->
                    artworkState.searchArtworks(url)
                }
            } finally {
                viewModel.searchState.searchingFlag.value = false
            }
            // Clearing isLoading after the search ends this load cycle, and scrolling afterwards
            // puts index 0, the top placeholder, in view for the new results.
            artworkState.isLoading = false
            // 数据刷新后瞬时滚回顶部（无动画）
            gridState.scrollToItem(0)
        }
    }
    
    // Retry repeats the same url search as the effect, but without toggling the searching flag or
    // scrolling.
    AppLoadable(
        state = artworkState.loadState,
        errorWithRetryText = artworkState.errorMessage.value,
        performLoad = {
        val currentSelection = viewModel.searchState.mediaManagement.value
            currentSelection?.media?.url?.let { url ->
                artworkState.searchArtworks(url)
            }
        }
    ) {
        // 确保 items 加载完成后才显示内容
        val currentItems = items
        when {
            currentItems == null -> {
                // items 尚未初始化：AppLoadable 会根据 loadState 显示 Loading，这里不需要显示内容
            }
            currentItems.isNotEmpty() -> {
                // The grid has two fixed columns with 12dp outer padding and 8dp gaps both ways.
                LazyVerticalStaggeredGrid(
                    columns = StaggeredGridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    state = gridState,
                    contentPadding = PaddingValues(12.dp),
                    verticalItemSpacing = 8.dp,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // 顶部占位 item
                    item(
                        key = "hWzT8a5QwgkrPjZdSp0lNCvnEB2KYGIR",
                        contentType = 0,
                        span = StaggeredGridItemSpan.FullLine,
                        content = ArtworkSearchPageSingletons.itemContent
                    )
                    // Keys come from pagingItemId, so each id must be unique within the list,
                    // since lazy grids reject duplicate keys; contentType 1 keeps these separate
                    // from the placeholder's 0.
                    items(
                        count = currentItems.size,
                        key = { index -> currentItems[index].pagingItemId },
                        contentType = { 1 }
                    ) { index ->
                        val item = currentItems[index]
                        // Light colors are used only in Compose preview mode.
                        val useLightweightColors = isInComposePreviewMode
                        val listPage = ListPage.SEARCH_PICTURE
                        // Passes the whole list, this index and offset 6, plus a lambda that
                        // builds an item's cover url from thumbnailWidth and the preview flag.
                        prefetchArtworkListCover(
                            items = currentItems,
                            index = index,
                            offset = 6,
                        ) { itemToPrefetch ->
                            itemToPrefetch.getArtworkImageUrl(thumbnailWidth, useLightweightColors)
                        }
                        // The index here counts only result items, not the placeholder. On click,
                        // the ids of all current results are copied in list order, so tapping the
                        // third result opens detail at index 2 of that id list.
                        drawArtworkItem(
                            item = item,
                            index = index,
                            pageReferer = listPage,
                            onClicked = {
                                val allIds = ArrayList<String>(currentItems.size)
                                currentItems.forEach { allIds.add(it.artwork.id) }
                                ArtworkNavigator.openDetailForIds(
                                    context,
                                    allIds,
                                    index,
                                    listPage
                                )
                            }
                        )
                    }
                }
            }
            else -> {
                // Reached only when the list is non-null but empty.
                SearchEmptyLayout()
            }
        }
    }
}
