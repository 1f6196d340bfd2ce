/*
 * Renders a user's physical store detail page as a two-column staggered grid. The grid's first
 * full-width item stacks a wall image behind a transparent top bar and a header with the store's
 * identity, tags and description rows; paged goods cards follow, then a load-state footer or an
 * empty view. A second top bar is drawn over the grid and fades in as the header scrolls away. Its
 * alpha comes from the grid's scroll position and the measured height of the in-grid top bar. All
 * header parts read the same view model's user and extras state, and measured pixel heights flow
 * back through int state to size the wall image and the empty view.
 */
package norbera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppIconButton
import app.button2.AppBackButton as BackButton
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.toBasicUser
import app.ui.divider.ListDivider as AppDivider
import app.ui.divider.VerticalDividerLine as AppVerticalDivider
import ralvibex.NorbeRaGoodsItem as PhysicalGoodsCard
import ralvibex.rememberGoodsItemStyle
import app.image.AppImage
import app.image.Avatar
import image.ImageSizeCalculator
import app.image2.LoadingScene as ImageScene
import app.image2.ImageUrlBuilder
import app.list.horizontalFadingEdge
import com.netease.huajia.R
import app.route.RalvoTroRoutes as GoodsRouter
import app.status2.PeriodStatus as SignStatus
import app.category.ListPage as GoodsDetailSource
import app.tag2.UserTagForUI as UserTagItem
import app.tag.selectable.UserTagRows as UserTagFlowRow
import theme.ThemeTokens as AppTheme
import app.theme.isSystemInDarkMode as isAppInDarkTheme
import appbar.AppTopBar
import app.tag.VipTag
import app.text2.UserName
import utils.pxToDp
import compose.withAlpha
import app.nordanex.UserStoreViewModel as UserPhysicalStoreDetailViewModel
import app.layout.EmptyLayout as EmptyView
import app.layout.LazyVerticalFooterItem as PagingLoadStateFooter
import app.layout.ListPageLoader as PagingRefreshBox
import com.netease.huajia.R as CommonR
import com.netease.huajia.R as GoodsR

/**
 * Draws a rounded row with a gradient from faint onSurface to transparent, holding an icon and the
 * given strings separated by thin vertical dividers. The caller's modifier is applied after the
 * clip but before the background, so padding passed in also insets the gradient. With three
 * strings the row shows the icon, the first string, then a divider before the second and another
 * before the third.
 */
@Composable
private fun GoodsParamsScaffold(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    icon: Painter,
    contents: List<String>,
) {
    // Shared by the LazyRow and horizontalFadingEdge, so the edge modifier reads the same list
    // state the row uses.
    val lazyListState = rememberLazyListState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .then(modifier)
            .background(
                brush = Brush.horizontalGradient(
                    0f to MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f),
                    1f to Color.Transparent,
                ),
                shape = RoundedCornerShape(8.dp),
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Takes all remaining width through weight; user scrolling is off, so text that does not
        // fit stays clipped rather than scrollable, and horizontalFadingEdge gets the same state
        // with a 16 dp width.
        LazyRow(
            modifier = Modifier
                .padding(start = 8.dp, top = 6.dp, end = 0.dp, bottom = 6.dp)
                .weight(1f)
                .horizontalFadingEdge(lazyListState, 16.dp),
            state = lazyListState,
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = Alignment.CenterVertically,
            userScrollEnabled = false,
        ) {
            // The icon is a single fixed-key item placed ahead of the entries; Color.Unspecified
            // as tint draws the painter in its own colors.
            item(key = "qLkkdIm3g86yFzwD8u53BiL67kb5ZdE3") {
                Icon(
                    painter = icon,
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                        .size(10.dp),
                    tint = Color.Unspecified,
                )
            }
            // Entries are addressed by position only, so an empty list leaves just the icon
            // visible.
            items(contents.size) { index ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Separator between consecutive entries
                    if (index > 0) {
                        AppVerticalDivider(
                            modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
                            color = MaterialTheme.colorScheme.onSurface.withAlpha(0.15f),
                        )
                    }
                    Text(
                        text = contents[index],
                        color = MaterialTheme.colorScheme.onSurface,
                        style = AppTheme.typography.caption,
                    )
                }
            }
        }
    }
}

/**
 * Top card of the store header. It reads the view model's user and extras on each composition and
 * stacks an optional signing icon, an optional notice, the avatar with store name and VIP tag, and
 * the user tags. The two description rows come next, and a list divider closes the card. A null
 * user still renders, with a default BasicUser and no avatar URL.
 */
@Composable
private fun HeaderBlock(
    modifier: Modifier = Modifier,
    viewModel: UserPhysicalStoreDetailViewModel = viewModel(),
) {
    val user = viewModel.user.value
    val storeName = viewModel.extras.value?.storeName
    // A null user, or any sign status other than ING, hides the signing icon.
    val isSigning = user?.signStatus == SignStatus.ING
    // Extras may be null; the store name then shows as an empty string and no notice is drawn.
    val notice = viewModel.extras.value?.vipUsingTips
    Column(modifier = modifier) {
        // The vertical gradient starts at 60% surface alpha and reaches full surface at the
        // midpoint, so the wall image drawn behind the header shows through only near the top.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                .background(
                    brush = Brush.verticalGradient(
                        0f to MaterialTheme.colorScheme.surface.withAlpha(0.6f),
                        0.5f to MaterialTheme.colorScheme.surface,
                        1f to MaterialTheme.colorScheme.surface,
                    ),
                )
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
        ) {
            // Aligned to the Box's top-end corner, the icon overlaps the column instead of taking
            // space in it.
            if (isSigning) {
                Icon(
                    painter = painterResource(R.drawable.ic_store_signing),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.TopEnd),
                    tint = Color.Unspecified,
                )
            }
            Column {
                // Both null and empty notices skip the text entirely, so its 6 dp vertical padding
                // is not reserved either.
                if (!notice.isNullOrEmpty()) {
                    Text(
                        text = notice,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 6.dp),
                        color = AppTheme.colors.text.secondary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body,
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The avatar frame is requested only when the user has a non-null frame URL.
                    Avatar(
                        url = user?.avatar,
                        size = 64.dp,
                        spacePadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                        frameBackgroundUrl = user?.avatarFrame, withFrame = user?.avatarFrame != null,
                        borderColor = AppTheme.colors.border.primary,
                    )
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The shown name is the store name, not the user's own name: the
                            // user's BasicUser (or the default one) is copied with its name
                            // replaced, and a missing store name gives an empty string. weight
                            // with fill false lets the name shrink and ellipsize while the VIP tag
                            // keeps its room.
                            UserName(
                                (user?.toBasicUser() ?: BasicUser.getDefault()).copy(name = storeName ?: ""),
                                MaterialTheme.colorScheme.onSurface,
                                Modifier.weight(1f, fill = false),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = AppTheme.typography.title,
                            )
                            // A null user is passed through as null; the 12 dp end padding keeps
                            // the tag off the card's edge.
                            VipTag(
                                user?.toBasicUser(),
                                false,
                                Modifier.padding(start = 4.dp, end = 12.dp),
                                16.dp,
                            )
                        }
                        // listOfNotNull drops whichever of the grade tag and achievement badge is
                        // missing, so the row receives zero, one or two tags.
                        UserTagFlowRow(
                            tags = listOfNotNull(
                                user?.artistGradeTag?.let { UserTagItem(it, false) },
                                user?.achievementBadge?.let { UserTagItem(it, false) },
                            ),
                        )
                    }
                }
                // The sold description and service assurance rows each compose nothing when their
                // list is null, but the 4 dp spacer between them is always added.
                SoldDetailDescBlock(viewModel = viewModel)
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(4.dp),
                )
                ServiceAssuranceBlock(viewModel = viewModel)
            }
        }
        AppDivider()
    }
}

/**
 * Shows the service assurance titles in a params row. It returns before composing anything when
 * the extras, the assurance description or its title list is null.
 */
@Composable
private fun ServiceAssuranceBlock(
    viewModel: UserPhysicalStoreDetailViewModel = viewModel(),
) {
    val contentList = viewModel.extras.value?.serviceAssuranceDesc?.titlesForDetailPageShown ?: return
    GoodsParamsScaffold(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
        icon = painterResource(CommonR.drawable.ic_service_assurance),
        contents = contentList,
    )
}

/**
 * Shows the sold descriptions in a params row with their own icon and returns early when the
 * extras or the list is null. An empty non-null list still draws the row with only the icon.
 */
@Composable
private fun SoldDetailDescBlock(
    viewModel: UserPhysicalStoreDetailViewModel = viewModel(),
) {
    val soldDescriptions = viewModel.extras.value?.soldDescriptions ?: return
    GoodsParamsScaffold(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
        icon = painterResource(CommonR.drawable.ic_sold_detail_desc),
        contents = soldDescriptions,
    )
}

/**
 * Top bar used twice on the page. Inside the scrolling header it has a transparent background and
 * no title content. As a fixed overlay it has a surface background and shows the avatar, name and
 * VIP tag. Alpha applies to the whole box, status bar area included, so the bar fades as a single
 * layer.
 */
@Composable
private fun TopBar(
    title: String?,
    user: BasicUser?,
    alpha: Float,
    modifier: Modifier = Modifier,
    showBackground: Boolean,
    showMoreButton: Boolean,
    onBackClicked: () -> Unit,
    onMoreClicked: () -> Unit,
) {
    // Transparent when showBackground is false, so the wall image underneath stays visible through
    // the in-grid bar.
    val backgroundColor = if (showBackground) {
        MaterialTheme.colorScheme.surface
    } else {
        Color.Transparent
    }
    // statusBarsPadding comes after the background, so the color also fills the status bar area
    // above the bar.
    Box(
        modifier = Modifier
            .alpha(alpha)
            .background(backgroundColor)
            .statusBarsPadding()
            .then(modifier),
    ) {
        AppTopBar(
            title = {
                if (showBackground) {
                    // Title content exists only in the background variant; the in-grid bar shows
                    // just its back button and, when enabled, the more button.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatar(
                            url = user?.avatar,
                            size = 30.dp,
                            spacePadding = PaddingValues(start = 40.dp, end = 8.dp),
                            frameBackgroundUrl = user?.avatarFrame, withFrame = user?.avatarFrame != null,
                            borderColor = Color.Transparent,
                        )
                        // As in the header, the shown name is the title argument copied into the
                        // user (or the default user); a null title gives an empty string.
                        UserName(
                            (user ?: BasicUser.getDefault()).copy(name = title ?: ""),
                            MaterialTheme.colorScheme.onSurface,
                            Modifier.weight(1f, fill = false),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = AppTheme.typography.subtitle,
                        )
                        VipTag(user, false, Modifier.padding(start = 4.dp), 16.dp)
                    }
                }
            },
            navigationIcon = {
                BackButton(onClick = { onBackClicked() })
            },
            actions = {
                if (showMoreButton) {
                    // Shown only when the caller passes showMoreButton, which the page sets from a
                    // non-blank share URL.
                    AppIconButton(
                        icon = CommonR.drawable.ic_more,
                        color = MaterialTheme.colorScheme.onSurface,
                        onClick = onMoreClicked,
                    )
                }
            },
            containerColor = Color.Unspecified,
            elevation = 0.dp,
        )
    }
}

/**
 * Public entry point for the page. It holds the grid state, the measured top bar and header
 * heights in pixels and derived scroll values, then builds the refreshable grid with the overlay
 * top bar above it. Back navigation goes to onBackClicked; both more buttons only set the view
 * model's loading flag to true.
 */
@Composable
fun UserNorbeRaDetailPage(
    viewModel: UserPhysicalStoreDetailViewModel = viewModel(),
    onBackClicked: () -> Unit,
) {
    val context = LocalContext.current
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // The view model's pageIndex and pageCount values are converted from pixels to dp, and their
    // only use is to shorten the empty view's height.
    val topInsetHeight = pxToDp(viewModel.pageIndex.intValue)
    val bottomInsetHeight = pxToDp(viewModel.pageCount.intValue)
    val gridState = rememberLazyStaggeredGridState()
    // Scroll index and offset are read through derived states, so recomposition follows changes in
    // the resulting alpha rather than every raw scroll value.
    val firstVisibleItemIndex = remember { derivedStateOf { gridState.firstVisibleItemIndex } }
    // Both heights start at 0 and are filled in by onSizeChanged after layout; anything sized from
    // them is 0 on the first frame and recomposes once they are measured.
    val topBarHeightPx = remember { mutableIntStateOf(0) }
    val headerHeightPx = remember { mutableIntStateOf(0) }
    val firstVisibleItemScrollOffset = remember { derivedStateOf { gridState.firstVisibleItemScrollOffset } }
    // The overlay top bar fades in while the first item scrolls by one top bar height
    val topBarAlpha = remember {
        derivedStateOf {
            // With the header first and a measured top bar height of 168 px, a scroll offset of 84
            // px gives 0.5, and any offset past 168 px clamps to 1; once any later item is first,
            // the bar is fully opaque.
            if (firstVisibleItemIndex.value == 0) {
                (firstVisibleItemScrollOffset.value.toFloat() / topBarHeightPx.intValue).coerceIn(0f, 1f)
            } else {
                1f
            }
        }
    }
    // Collected once here; the same items drive refresh, the item count, the keys, the footer
    // state and retry.
    val lazyPagingItems = viewModel.pagingFlow.collectAsLazyPagingItems()
    val goodsItemStyle = rememberGoodsItemStyle()
    val extras = viewModel.extras.value
    // Keyed on extras, so the flag is recreated whenever a different extras value arrives; it is
    // true only for a non-blank share URL.
    val hasMoreContent = remember(extras) {
        mutableStateOf(!extras?.shareUrl.isNullOrBlank())
    }
    // The outer box applies navigation bar padding to everything, the grid box adds status bar
    // padding, and the overlay TopBar applies its own.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background.page)
            .navigationBarsPadding(),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
        ) {
            PagingRefreshBox(
                items = lazyPagingItems,
                enabled = true,
                onRefresh = { lazyPagingItems.refresh() },
            ) {
                // The empty view is chosen only after the append side reports the end of
                // pagination with no items. During the first load the count is 0 but this stays
                // false, so no goods, footer or empty view appear.
                val isEmpty = lazyPagingItems.loadState.append.endOfPaginationReached &&
                    lazyPagingItems.itemCount == 0
                // Two fixed columns; the header, footer and empty view use FullLine spans to
                // stretch across both.
                LazyVerticalStaggeredGrid(
                    columns = StaggeredGridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    state = gridState,
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    verticalItemSpacing = 8.dp,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The header item is always present, so the first visible index stays 0 while
                    // it is on screen; the top bar alpha relies on this.
                    item(
                        key = "QvMYxe6fHUxYfAwSQe3GmhdrYR6cBxde",
                        contentType = 3,
                        span = StaggeredGridItemSpan.FullLine,
                    ) {
                        // The wall image is drawn first and sized from the header column's
                        // measured height, so it sits behind the in-grid top bar and header and
                        // matches their combined height.
                        Box {
                            WallImageBlock(
                                viewModel.user.value?.wallImage,
                                pxToDp(headerHeightPx.intValue),
                            )
                            Column(
                                modifier = Modifier.onSizeChanged {
                                    headerHeightPx.intValue = it.height
                                },
                            ) {
                                // The in-grid copy has no background and full alpha; its measured
                                // height is the divisor for the overlay's fade.
                                TopBar(
                                    title = null,
                                    user = viewModel.user.value?.toBasicUser(),
                                    alpha = 1f,
                                    modifier = Modifier
                                        .width(screenWidth)
                                        .onSizeChanged {
                                            topBarHeightPx.intValue = it.height
                                        },
                                    showBackground = false,
                                    showMoreButton = hasMoreContent.value,
                                    onBackClicked = onBackClicked,
                                    onMoreClicked = { viewModel.loading.value = true },
                                )
                                HeaderBlock(Modifier.width(screenWidth), viewModel)
                            }
                        }
                    }
                    if (!isEmpty) {
                        // Keys come from peek, which reads an item without triggering loads, while
                        // the indexed get below does trigger page loading. Both use !!, so every
                        // index below itemCount must hold a loaded item.
                        items(
                            count = lazyPagingItems.itemCount,
                            key = { index -> lazyPagingItems.peek(index)!!.pagingItemId },
                            contentType = { 1 },
                        ) { index ->
                            val item = lazyPagingItems[index]!!
                            // Clicking a card opens the shop goods detail for that goods id,
                            // passing the physical personal store source.
                            PhysicalGoodsCard(
                                item,
                                goodsItemStyle,
                                onItemClicked = {
                                    GoodsRouter.openShopGoodsDetail(
                                        context,
                                        item.goods.id,
                                        GoodsDetailSource.PHYSICAL_PERSONAL_STORE,
                                    )
                                },
                            )
                        }
                        // The footer is added only once items exist, so no footer shows during the
                        // initial load.
                        if (lazyPagingItems.itemCount > 0) {
                            item(
                                key = "PCIABO8ZI53sP5YZWCxSi9trXDAB8wzB",
                                contentType = 4,
                                span = StaggeredGridItemSpan.FullLine,
                            ) {
                                PagingLoadStateFooter(
                                    lazyPagingItems.loadState,
                                    { lazyPagingItems.retry() },
                                )
                            }
                        }
                    } else {
                        // A single full-line empty item replaces both the goods and the footer.
                        // For example, with an 800 dp screen, a 300 dp header and insets of 24 dp
                        // and 48 dp, the empty view gets 428 dp.
                        item(
                            key = "XDAB8wzBZI53sP5YZWCxSi9trPCIABO8",
                            contentType = 5,
                            span = StaggeredGridItemSpan.FullLine,
                        ) {
                            // Fill the remaining screen height below the header
                            EmptyView(
                                stringResource(GoodsR.string.empty_goods),
                                Modifier
                                    .fillMaxWidth()
                                    .height(screenHeight - pxToDp(headerHeightPx.intValue) - topInsetHeight - bottomInsetHeight),
                            )
                        }
                    }
                }
            }
        }
        // The overlay bar is drawn after the grid box, so it sits on top of it. It shows the store
        // name and fades with topBarAlpha, which makes it invisible at alpha 0.
        TopBar(
            title = viewModel.extras.value?.storeName,
            user = viewModel.user.value?.toBasicUser(),
            alpha = topBarAlpha.value,
            showBackground = true,
            showMoreButton = hasMoreContent.value,
            onBackClicked = onBackClicked,
            onMoreClicked = { viewModel.loading.value = true },
        )
    }
}

/**
 * Fills the header background at screen width and the given height. It shows the user's wall image
 * when there is one, otherwise a horizontal gradient placeholder whose colors depend on the dark
 * theme setting.
 */
@Composable
private fun WallImageBlock(media: Media?, height: Dp) {
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    if (media != null) {
        // The URL requests width 1440 and a height that ImageSizeCalculator computes from the
        // media's own width and height, tagged with the wall image loading scene; the displayed
        // size is still the given height.
        AppImage(
            width = screenWidth,
            height = height,
            modifier = Modifier
                .width(screenWidth)
                .height(height),
            url = ImageUrlBuilder.buildUrl(
                media.url,
                1440,
                ImageSizeCalculator.calculateHeight(media.imageWidth, media.imageHeight, 1440, 2f, 2f, 2f),
                ImageScene.PHYSICAL_STORE_DETAIL_WALL_IMAGE,
            ),
        )
    } else {
        val modifier = Modifier
            .width(screenWidth)
            .height(height)
        // Dark theme blends onSurface into a fixed color, both at 35% alpha; light theme uses the
        // theme's wall placeholder start and end tokens.
        val brush = if (isAppInDarkTheme()) {
            Brush.horizontalGradient(
                0f to MaterialTheme.colorScheme.onSurface.withAlpha(0.35f),
                1f to Color(0xFF006A76).withAlpha(0.35f),
            )
        } else {
            Brush.horizontalGradient(
                0f to AppTheme.colors.wallPlaceholderStart,
                1f to AppTheme.colors.wallPlaceholderEnd,
            )
        }
        Spacer(modifier = modifier.background(brush))
    }
}
