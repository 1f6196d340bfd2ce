/*
 * Shows a page for choosing a physical type, with an optional row of artwork categories above a
 * two-column paged grid of types, on top of the shared selector background and top bar.
 * PhysicalTypeSelectorViewModel holds the state that everything here reads and writes: the
 * categories, the selected category, the selected physical type and the paged type flow. When
 * categories exist, tapping a grid cell only selects it, and the bottom "next step" button routes
 * with the selected type and category. When there are no categories, tapping a cell routes at once
 * and no bottom bar is shown.
 */
package ralvotro.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppButtonSmall as appButtonSmall
import app.physical.repo.PhysicalRepository
import app.interaction.clickableHuajia
import app.image.AppImage
import modifier.paddingDp
import app.order.file.BaseOrderFile
import app.common.isLoaded
import app.layout.LazyVerticalFooterItem as LoadStateFooter
import app.layout.ListPageLoader as RefreshablePagingBox
import app.ralvotro.detail.PhysicalTypeSelectorViewModel
import app.ui.spacer.GroupSpacer
import theme.ThemeTokens as AppTheme
import java.util.UUID
import kotlin.math.ceil
import com.netease.huajia.R as CommonR
import com.netease.huajia.R as PhysicalR
import com.netease.huajia.R as UiR

/**
 * Horizontal padding of the artwork row and the grid, and the gap between artworks; it is
 * subtracted twice from the screen width when sizing grid covers.
 */
private val OuterPadding = 12.dp

/**
 * Inner padding on the outer side of each grid column, between the cell content and the grid edge.
 */
private val EdgeSpacing = 8.dp

/**
 * Total gap between the two grid columns; each side contributes half, so 8dp plus 8dp gives 16dp.
 */
private val ItemSpacing = 16.dp

/**
 * Used both as the corner radius of subtitle blocks, top corners always and bottom corners only
 * with content.
 */
val SubtitlePadding = 8.dp

/**
 * Draws nothing when the category list is empty, so callers may include it without checking first.
 */
@Composable
private fun ArtworksBlock(vm: PhysicalTypeSelectorViewModel = viewModel()) {
    val categories = vm.categories.value
    if (categories.isEmpty()) return

    val cornerRadius = 6.dp
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        contentPadding = PaddingValues(start = OuterPadding, end = OuterPadding, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(OuterPadding),
    ) {
        val itemWidth = 101.dp
        items(categories.size) { categoryIndex ->
            val category = categories[categoryIndex]
            // Selection is matched by id rather than by instance, so a reloaded but equal category
            // still shows as selected.
            val isSelected = vm.selectedCategory.value?.id == category.id
            // Each artwork is a square of itemWidth; the selected one gets a primary-colored
            // border that follows the image's 6dp corners.
            AppImage(
                url = category.fileUrl,
                width = itemWidth,
                height = itemWidth,
                modifier = (if (isSelected) Modifier.border(2.dp, MaterialTheme.colors.primary, RoundedCornerShape(cornerRadius)) else Modifier)
                    .clickableHuajia("") { vm.selectedCategory.value = category },
                cornerRadius = cornerRadius,
            )
        }
    }
}

/**
 * Shown only when categories exist, because only then does tapping a cell select instead of
 * navigating, so a confirm step is needed.
 */
@Composable
private fun BottomBar(vm: PhysicalTypeSelectorViewModel = viewModel(), onConfirmClicked: () -> Unit) {
    if (!vm.hasCategories()) return

    Column(
        modifier = Modifier.background(MaterialTheme.colors.surface),
    ) {
        GroupSpacer()
        appButtonSmall(
            text = stringResource(CommonR.string.next_step),
            modifier = Modifier.paddingDp(12),
            onClick = onConfirmClicked,
        )
    }
}

/**
 * Sets up the page's shared layout values and list effects, then builds the overlay of background,
 * top bar, scrolling grid, shopping cart entrance and bottom bar.
 */
@Composable
fun PhysicalTypeSelectorPage(
    vm: PhysicalTypeSelectorViewModel = viewModel(),
    routeToGoodsDetail: (physicalTypeId: String, designInfo: BaseOrderFile?) -> Unit,
    routeToShoppingCart: () -> Unit,
    onBackClicked: () -> Unit,
) {
    val pagingItemList = vm.physicalTypes.collectAsLazyPagingItems()
    val cornerRadius = 8.dp
    val maxWidth = LocalConfiguration.current.screenWidthDp.dp
    // Cover size for one column: for a 360dp screen, (360 - 24 - 16 - 16) / 2 = 152dp, which
    // matches the width a cell's content gets after its own padding.
    val itemWidth: Dp = (maxWidth - OuterPadding * 2 - EdgeSpacing * 2 - ItemSpacing * 1) / 2

    // Reload the list whenever the view model raises the flag, then reset it
    LaunchedEffect(vm.storeTabNoticeVisible.value) {
        // This also runs on first composition, since the effect starts for the initial key, so the
        // list is refreshed once when the page opens as well as each time the flag turns true.
        pagingItemList.refresh()
        // Resetting to false lets a later true change the key again and trigger another refresh.
        vm.storeTabNoticeVisible.value = false
    }

    // Keyed on item count so it re-checks after each page arrives; it preselects the first type
    // only in category mode and only when nothing has been chosen yet, so a user's choice is never
    // replaced.
    LaunchedEffect(pagingItemList.itemCount) {
        if (!vm.hasCategories()) {
            return@LaunchedEffect
        }
        if (vm.selectedPhysicalType.value == null && pagingItemList.itemCount > 0) {
            vm.selectedPhysicalType.value = pagingItemList[0]
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
    ) {
        RalvoTroSelectorBackground()

        Column(
            modifier = Modifier.systemBarsPadding(),
        ) {
            RalvoTroSelectorTopBar(
                onBackClicked = onBackClicked,
                helpEnabled = PhysicalRepository.observeOrderReviewTipBadge().collectAsState(false).value,
            )

            // Weight 1 makes this area fill the space between the top bar and the bottom bar, and
            // the cart entrance is overlaid at its bottom end.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                RefreshablePagingBox(
                    items = pagingItemList,
                    enabled = false,
                ) {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = OuterPadding, end = OuterPadding, bottom = 16.dp),
                    ) {
                        // Full-width header cell holding the artwork section and the type
                        // subtitle; the integer content types (0 header, 1 type, 2 filler, 3
                        // empty, 4 footer) keep each kind of cell reused only with its own kind.
                        item(span = { GridItemSpan(maxLineSpan) }, contentType = 0) {
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                if (vm.hasCategories()) {
                                    SubTitleBlock(text = stringResource(PhysicalR.string.physical_goods_select_artwork)) {
                                        ArtworksBlock(vm)
                                    }
                                    Spacer(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(16.dp),
                                    )
                                }
                                SubTitleBlock(text = stringResource(PhysicalR.string.physical_goods_select_type))
                            }
                        }
                        // An empty state is shown only after loading finishes with zero items; in
                        // that branch no type cells, fillers or footer are added.
                        if (pagingItemList.loadState.isLoaded() && pagingItemList.itemCount == 0) {
                            item(span = { GridItemSpan(maxLineSpan) }, contentType = 3) {
                                EmptyPlaceholder()
                            }
                        } else {
                            // Keys come from peek so that computing them does not trigger a page
                            // load the way indexed access does.
                            items(
                                count = pagingItemList.itemCount,
                                key = { index -> pagingItemList.peek(index)!!.pagingItemId },
                                contentType = { 1 },
                            ) { index ->
                                val row = index / 2
                                val column = index % 2
                                // For 5 items, rowCount is ceil(2.5) = 3, so index 4 is in row 2,
                                // the last row.
                                val rowCount = ceil(pagingItemList.itemCount * 1.0 / 2).toInt()
                                val isFirstRow = row == 0
                                // A row counts as last only once no further pages can be appended;
                                // otherwise later pages would follow it and its rounded bottom
                                // would sit mid-list.
                                val isLastRow = pagingItemList.loadState.append.endOfPaginationReached && row == rowCount - 1
                                val isStartColumn = column == 0
                                val isEndColumn = column == 1

                                val physicalType = pagingItemList[index]
                                val isSelected = vm.selectedPhysicalType.value?.id == physicalType?.id
                                // Only the cells of the last row round their outer bottom corner
                                val backgroundShape = if (isLastRow) {
                                    if (isStartColumn) {
                                        RoundedCornerShape(bottomStart = cornerRadius)
                                    } else if (isEndColumn) {
                                        RoundedCornerShape(bottomEnd = cornerRadius)
                                    } else {
                                        RoundedCornerShape(0.dp)
                                    }
                                } else {
                                    RoundedCornerShape(0.dp)
                                }
                                // Outer columns get EdgeSpacing on their outer side and half of
                                // ItemSpacing toward the middle; the first row has no top padding
                                // so it joins the subtitle block, and the last row gets 12dp at
                                // the bottom.
                                val paddedModifier = Modifier
                                    .fillMaxWidth()
                                    .background(MaterialTheme.colors.surface, backgroundShape)
                                    .padding(
                                        start = if (isStartColumn) EdgeSpacing else ItemSpacing / 2,
                                        top = if (isFirstRow) 0.dp else 8.dp,
                                        end = if (isEndColumn) EdgeSpacing else ItemSpacing / 2,
                                        bottom = if (isLastRow) 12.dp else 8.dp,
                                    )
                                // The border is added after the padding, so it outlines the inner
                                // content area rather than the whole cell background.
                                val itemModifier = if (isSelected) {
                                    paddedModifier.border(2.dp, MaterialTheme.colors.primary, RoundedCornerShape(cornerRadius))
                                } else {
                                    paddedModifier
                                }
                                PhysicalTypeSelectorItemLayout(
                                    modifier = itemModifier,
                                    type = pagingItemList[index]!!,
                                    coverHeight = itemWidth,
                                    onClick = {
                                        if (vm.hasCategories()) {
                                            // In category mode the tap only records the selection;
                                            // navigation waits for the bottom bar button.
                                            vm.selectedPhysicalType.value = pagingItemList[index]
                                        } else {
                                            // Without categories the tap routes straight to the
                                            // goods detail with the current category, which may be
                                            // null.
                                            pagingItemList[index]?.id?.let {
                                                routeToGoodsDetail(it, vm.selectedCategory.value)
                                            }
                                        }
                                    },
                                )
                            }
                            // Fill the last row with empty cells once all pages are loaded
                            if (pagingItemList.loadState.append.endOfPaginationReached && pagingItemList.itemCount % 2 != 0) {
                                // Only reached for an odd count, so this is always 1; for 5 loaded
                                // items one filler cell completes the last row on the end side.
                                val placeholderCount = 2 - pagingItemList.itemCount % 2
                                items(
                                    count = placeholderCount,
                                    key = { UUID.randomUUID().toString() },
                                    contentType = { 2 },
                                ) { index ->
                                    val isFirstRow = pagingItemList.itemCount < 2
                                    // The last filler is in the end column, so it takes the
                                    // bottom-end rounding and the outer edge spacing.
                                    val isLast = index == placeholderCount - 1
                                    // A null type draws an empty cell of the same cover height, so
                                    // the filled row keeps the same height as the real cell beside
                                    // it.
                                    PhysicalTypeSelectorItemLayout(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .background(
                                                MaterialTheme.colors.surface,
                                                if (isLast) RoundedCornerShape(bottomEnd = cornerRadius) else RoundedCornerShape(0.dp),
                                            )
                                            .padding(
                                                start = ItemSpacing / 2,
                                                top = if (isFirstRow) 0.dp else 8.dp,
                                                end = if (isLast) EdgeSpacing else ItemSpacing / 2,
                                                bottom = 12.dp,
                                            ),
                                        type = null,
                                        coverHeight = itemWidth,
                                    )
                                }
                            }
                            // Footer spanning both columns shows the append load state, with retry
                            // re-running failed loads and a no-more hint as its content.
                            item(span = { GridItemSpan(maxLineSpan) }, contentType = 4) {
                                LoadStateFooter(
                                    loadState = pagingItemList.loadState,
                                    performRetry = { pagingItemList.retry() },
                                    content = { NoMoreHint() },
                                )
                            }
                        }
                    }
                }

                // The badge count comes from the view model's pageIndex state.
                ShoppingCartEntrance(
                    count = vm.pageIndex.intValue,
                    routeToShoppingCart = routeToShoppingCart,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(start = 0.dp, top = 0.dp, end = 6.dp, bottom = 24.dp),
                )
            }

            // Confirm routes only when a type is selected; with no selection the tap does nothing.
            BottomBar(vm, onConfirmClicked = {
                vm.selectedPhysicalType.value?.id?.let {
                    routeToGoodsDetail(it, vm.selectedCategory.value)
                }
            })
        }
    }
}

/**
 * Draws a section header with a decorative background image and icon, and optionally places
 * content below it inside the same rounded surface.
 */
@Composable
private fun SubTitleBlock(modifier: Modifier = Modifier, text: String, content: (@Composable () -> Unit)? = null) {
    // The bottom corners are only rounded when there is content below the title
    val bottomCorner = if (content != null) SubtitlePadding else 0.dp
    // Corners are top-start, top-end, bottom-end, bottom-start, so the top is always rounded and
    // the bottom follows bottomCorner.
    val shape = RoundedCornerShape(SubtitlePadding, SubtitlePadding, bottomCorner, bottomCorner)
    Column(
        modifier = Modifier
            .then(modifier)
            .fillMaxWidth()
            .clip(shape)
            .background(MaterialTheme.colors.surface, shape),
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Drawn first inside the Box so that the icon and text row are painted on top of it.
            Image(
                painter = painterResource(UiR.drawable.bg_subtitle),
                contentDescription = null,
                modifier = Modifier.align(Alignment.TopStart),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = OuterPadding, top = 16.dp, end = 0.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(UiR.drawable.ic_subtitle),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
                Text(
                    text,
                    modifier = Modifier.padding(start = 4.dp),
                    style = AppTheme.typography.subtitle,
                )
            }
        }

        // Content sits inside the same clipped surface, so the artwork row shares the block's
        // rounded bottom.
        content?.invoke()
    }
}
