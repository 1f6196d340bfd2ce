/*
 * Shows a bottom-sheet picker in which the user selects artworks from a paged, filterable
 * three-column staggered grid and then previews or confirms the selection. ArtworkSelectorPage
 * places TopBar, ArtworkList and DialogBottomBar inside the sheet, and all of them read and change
 * state held by the view model. The grid marks an item by checking whether the view model's list
 * contains it, and a tap calls toggleSelection. The bottom bar reads that same list to count the
 * items and to enable its buttons. Tab changes go through the preview helper and then call
 * refreshList(true, false). The grid refreshes whenever getErrorState emits.
 */
package app.artwork

import com.netease.huajia.R
import artwork.picker.vm.ArtworkSelectorViewModel as ArtworkSelectionViewModel
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.DialogDimens
import app.layout.EmptyLayout as EmptyContent
import app.layout.LazyVerticalFooterItem as ListFooter
import app.layout.ListPageLoader
import artwork.ui.ArtworkUiUtil
import artwork.filter.tabs.drawArtworkItem as ArtworkItemCover
import artwork.filter.tabs.ArtworkTopExpandedTabs
import artwork.filter.tabs.ArtworkTopFilterBar
import artwork.filter.tabs.prefetchArtworkItemCover as PrefetchArtworkItemCover
import app.ui.divider.ListDivider as AppDivider
import app.artworks.upload.WorksFilterState
import app.theme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.interaction.clickableHuajia as clickableWithLabel
import app.category.ListPage as ArtworkCoverScene
import preview.isInComposePreviewMode
import utils.pxToDp
import compose.paddingAllInt as touchPadding
import compose.withAlpha
import kotlinx.coroutines.flow.collectLatest
import appbar.AppTopBar
import app.button2.AppButtonSmall as AppButton
import components.CloseButton
import app.button2.AppCheckBoxOnPicture as SelectedIndicator
import app.composable.custom.OriginalImageCheckBox
import common.CommonStrings

@Composable
private fun ArtworkList(
    viewModel: ArtworkSelectionViewModel,
    modifier: Modifier = Modifier,
) {
    // If the view model has no events flow, the composable returns early and draws nothing, not
    // even the empty layout.
    val pagingItems = viewModel.events?.collectAsLazyPagingItems() ?: return
    val context = LocalContext.current
    // This width is used only to build the URLs of covers that are prefetched.
    val coverSize = ArtworkUiUtil.staggeredGridItemThumbnailWidth()
    val highQuality = isInComposePreviewMode
    // Three columns share the screen width minus two gaps. For a 360dp screen with an 8dp gap,
    // each item is (360 - 16) / 3 ≈ 114.7dp.
    val itemWidth = (LocalConfiguration.current.screenWidthDp.dp - DialogDimens.gridSpacing * 2) / 3
    val gridState = rememberLazyStaggeredGridState()
    // Reload the list on every request from the view model, optionally jumping back to the top
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it starts once and keeps the pagingItems and gridState
        // from the first composition. Because it uses collectLatest, a new emission cancels a
        // scroll that is still running from the one before.
        viewModel.getErrorState().collectLatest { shouldScrollToTop ->
            pagingItems.refresh()
            if (shouldScrollToTop) {
                // Index 0 is the full-width header spacer, so this scrolls to the very top of the
                // grid.
                gridState.scrollToItem(0)
            }
        }
    }
    Box(modifier = modifier) {
        ListPageLoader(pagingItems) {
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(3),
                state = gridState,
                verticalItemSpacing = DialogDimens.gridSpacing,
                horizontalArrangement = Arrangement.spacedBy(DialogDimens.gridSpacing),
            ) {
                // The 1px spacer spans all three columns and takes index 0. Artwork grid positions
                // are therefore one higher than their paging indices.
                item(contentType = "header", span = StaggeredGridItemSpan.FullLine) {
                    Spacer(Modifier.fillMaxWidth().height(pxToDp(1f)))
                }
                // peek reads the item without starting a page load. The non-null assertion needs
                // an item to be present at every index when keys are computed.
                items(
                    count = pagingItems.itemCount,
                    key = { index ->
                        pagingItems.peek(index)!!.pagingItemId
                    },
                    contentType = { "artwork" },
                ) { index ->
                    val artworkItem = pagingItems[index]
                    // Selection is tested by equality against the view model's list, so the check
                    // is repeated for every item on every recomposition.
                    val selected = viewModel.getArtworkList().contains(artworkItem)
                    // A function is handed to the prefetch helper that maps an item to its cover
                    // URL at coverSize and the preview-mode quality.
                    PrefetchArtworkItemCover(pagingItems, index, 6) { itemToPrefetch ->
                        itemToPrefetch.getArtworkImageUrl(coverSize, highQuality)
                    }
                    // Placeholders that are not loaded yet (null) take a grid slot but draw
                    // nothing.
                    if (artworkItem != null) {
                        Box {
                            ArtworkItemCover(artworkItem, index, ArtworkCoverScene.OTHERS, itemWidth, false) {
                                viewModel.toggleSelection(artworkItem, context)
                            }
                            // Selected items are dimmed by a background-coloured overlay at half
                            // alpha, drawn over the cover but under the indicator.
                            if (selected) {
                                Box(
                                    Modifier.matchParentSize()
                                        .background(AppTheme.colors.background.copy(alpha = 0.5f))
                                )
                            }
                            // The indicator is drawn for every item, selected or not: 24dp, pinned
                            // to the top-right corner with a 6dp inset.
                            SelectedIndicator(
                                selected,
                                Modifier.align(Alignment.TopEnd)
                                    .padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 0.dp)
                                    .size(24.dp),
                            )
                        }
                    }
                }
                // The footer is added only once items exist. It gets the whole load state and
                // retries failed loads through pagingItems.retry().
                if (pagingItems.itemCount > 0) {
                    item(contentType = "footer", span = StaggeredGridItemSpan.FullLine) {
                        ListFooter(pagingItems.loadState, performRetry = { pagingItems.retry() })
                    }
                }
            }
            // The empty layout appears only after a refresh has finished without error and
            // produced zero items. It does not show while loading or after a failure.
            if (pagingItems.loadState.refresh is LoadState.NotLoading && pagingItems.itemCount == 0) {
                EmptyContent(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                    title = stringResource(R.string.artwork_picker_empty),
                )
            }
        }
    }
}

@Composable
fun ArtworkSelectorPage(
    viewModel: ArtworkSelectionViewModel, onFinished: () -> Unit, onPreviewed: () -> Unit, onConfirmClicked: () -> Unit
) {
    // Dismissing the sheet only hides it, and onFinished then runs through onClosed. The close
    // button in the top bar calls onFinished directly instead.
    val visible = remember { mutableStateOf(true) }
    BottomSheetDialog(
        show = visible.value, onDismiss = {
            visible.value = false
        }, modifier = Modifier.navigationBarsPadding(), onClosed = onFinished
    ) {
        var sheetHeight by remember { mutableStateOf(0) }
        // The sheet takes the full width, and its height is capped at DialogDimens.maxDialogWidth.
        BottomSheetDialogScaffold(modifier = Modifier.fillMaxWidth().heightIn(max = DialogDimens.maxDialogWidth).onSizeChanged {
            sheetHeight = it.height
        }, topBar = {
            TopBar(
                filterState = viewModel.getPreviewHelper(),
                onFilterChanged = { viewModel.refreshList(true, false) },
                onCloseClicked = onFinished,
            )
        }, bottomBar = {
            DialogBottomBar(viewModel, onConfirmClicked, onPreviewed)
        }) {
            // weight(1f) makes the list fill the space left between the top and bottom bars.
            Box(modifier = Modifier.weight(1f)) {
                ArtworkList(viewModel, Modifier.fillMaxSize())
                // The expanded tab panel is drawn after the list, so it lies on top of it. It is
                // composed only while a tab is selected.
                val selectedOption = viewModel.getPreviewHelper().getSelectedTab()
                if (selectedOption != null) {
                    ArtworkTopExpandedTabs(
                        viewModel.getPreviewHelper().isExpanded(),
                        viewModel.getPreviewHelper().getTabs(),
                        selectedOption,
                        {
                            // The order is the same as a tab click in TopBar: store the tab,
                            // collapse the panel, then refresh the list.
                            viewModel.getPreviewHelper().setSelectedTab(it)
                            viewModel.getPreviewHelper().updateExpanded(false)
                            viewModel.refreshList(true, false)
                        },
                        {
                            // Dismissing the panel only collapses it. The filter and the list stay
                            // as they are.
                            viewModel.getPreviewHelper().updateExpanded(false)
                        },
                        false, false, {}, {},
                    )
                }
            }
        }
    }
}

@Composable
private fun DialogBottomBar(
    viewModel: ArtworkSelectionViewModel,
    onConfirmClicked: () -> Unit,
    onPreviewed: () -> Unit
) {
    // The selection list is read once per composition and shared by the preview, count and enabled
    // checks below.
    val artworkItems = viewModel.getArtworkList()
    AppDivider()
    Row(
        modifier = Modifier.padding(start = 6.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(CommonStrings.preview),
                modifier = Modifier
                    .clickableWithLabel(stringResource(CommonStrings.preview)) {
                        // With nothing selected the tap does nothing, and the text is drawn at the
                        // disabled alpha instead.
                        if (artworkItems.isNotEmpty()) {
                            onPreviewed()
                        }
                    }
                    .touchPadding(6),
                style = MaterialTheme.typography.bodyMedium,
                color = if (artworkItems.isEmpty()) {
                    MaterialTheme.colorScheme.primary.withAlpha(AppTheme.textAlphaOnBackground.disabled)
                } else {
                    MaterialTheme.colorScheme.primary
                },
            )
            // The original-image checkbox appears only when launch args exist and ask for it.
            val originalImageConfig = viewModel.getLaunchArgs()
            if (originalImageConfig != null && originalImageConfig.showWatermarkCheckBox) {
                // A null selected value counts as unchecked.
                val useOriginalImage = viewModel.getSelectedState().selected == true
                Spacer(Modifier.padding(horizontal = 12.dp, vertical = 0.dp))
                // The second argument is the negation of useAppWatermark. A tap flips the stored
                // value.
                OriginalImageCheckBox(
                    useOriginalImage,
                    !originalImageConfig.useAppWatermark,
                    { viewModel.getSelectedState().selected = !useOriginalImage },
                )
            }
        }
        // When items are selected, the count is appended with no space. If the confirm string were
        // "Confirm", three items would give "Confirm(3)".
        var confirmText = stringResource(CommonStrings.confirm)
        if (artworkItems.isNotEmpty()) {
            confirmText = "$confirmText(${artworkItems.size})"
        }
        // The button is disabled while nothing is selected, so onConfirmClicked only runs with a
        // non-empty list.
        AppButton(
            text = confirmText,
            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            enabled = artworkItems.isNotEmpty(),
            onClick = { onConfirmClicked() },
        )
    }
}

@Composable
private fun TopBar(
    filterState: WorksFilterState,
    onFilterChanged: () -> Unit,
    onCloseClicked: () -> Unit
) {
    Column {
        // A transparent bar with zero elevation blends into the sheet background.
        AppTopBar(
            title = { Text(stringResource(R.string.artwork_picker_title)) },
            actions = {
                CloseButton(onClick = { onCloseClicked() })
            },
            containerColor = Color.Transparent,
            elevation = 0.dp,
            contentPadding = PaddingValues(horizontal = 0.dp),
        )
        // A tab click stores the tab, collapses the panel and then asks the caller to refresh. The
        // expand control only flips the expanded flag.
        ArtworkTopFilterBar(state = filterState, onTabClicked = {
            filterState.setSelectedTab(it)
            filterState.updateExpanded(false)
            onFilterChanged()
        }, onExpandedClicked = {
            filterState.updateExpanded(!filterState.isExpanded())
        })
    }
}
