/*
 * Renders a character card detail screen: a cover image pager with a like button and marker, then
 * a tab bar and a horizontal pager holding a profile tab and an album tab. Everything sits in one
 * vertically scrolling column, and a nested-scroll connection makes that column collapse the
 * header before the inner tab content scrolls, and expand it only after the inner content is back
 * at its top. Once the header has scrolled under the status bar, a second copy of the tab bar is
 * drawn pinned at the top with a back button, replacing the floating back icon. The selected tab
 * lives in the view model and is mirrored both ways with the pager. Tapping cover or album images
 * opens an image viewer, except images whose conversion failed, which raise a delete-confirm
 * dialog that refreshes the detail data afterwards.
 */
package character.card.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppBackButton
import app.button2.AppIconButton
import com.netease.huajia.R
import character.card.ui2.CharacterCardLikeButton
import character.card.ui2.CharacterCardMarkerLayerMedium
import androidx.compose.runtime.livedata.observeAsState as observeLikes
import app.image.AsyncImage
import app.interaction.clickableHuajia
import app.route.ImageViewerLauncher
import character.CardVisibility
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import com.netease.huajia.character_card.ui.album.AlbumImageBaseOperationState
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.character_card_base.model.CharacterCardDetail
import com.netease.huajia.R as CommonR
import modifier.paddingDp
import utils.pxToDp as px2Dp
import compose.withAlpha
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import characterCard.CharacterCardRepository as LikeStateStore
import sizing.coerceImageHeight
import theme.ThemeTokens as AppTheme
import album.CharacterCardDetailViewModel
import album.AlbumItemBuilder
import app.layout.EmptyLayout
import app.layout.Tab as TabItem
import app.layout.secondaryPagerTabs as TabsBar

@Composable
fun CharacterCardDetailPageContent(
    modifier: Modifier = Modifier,
    viewModel: CharacterCardDetailViewModel = viewModel(),
    onBackClicked: () -> Unit,
) {
    // Nothing is drawn until both the payload and the detail are loaded; either being null ends
    // composition of the whole screen here.
    val payload = viewModel.state.characterCardDetailPayload ?: return
    val detail = viewModel.state.detail ?: return
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val albums = viewModel.state.albums
    val totalAlbums = viewModel.state.cardVersion
    val selectedTab = viewModel.state.selectedTab

    // A null album list counts as zero, so no suffix is added; with 3 albums the album tab reads
    // as the album label, a narrow separator, then 3.
    val albumCount = albums?.size ?: 0
    val albumCountSuffix = if (albumCount > 0) "\u202F$albumCount" else ""
    // Tab order must match the order of CardTab entries, and each id must equal an entry name,
    // because pages are mapped through CardTab.entries[index] and CardTab.valueOf(id).
    val tabs = listOf(
        TabItem(
            id = "PROFILE",
            name = stringResource(R.string.profile),
        ),
        TabItem(
            id = "ALBUM",
            name = stringResource(R.string.album) + albumCountSuffix,
        ),
    )

    // The pager starts on the tab the view model already holds, so a restored selection opens on
    // the right page.
    val pagerState = rememberPagerState(
        initialPage = selectedTab.ordinal,
        pageCount = { tabs.size },
    )

    // Pushes every settled page change, from swipes or tab taps, into the view model.
    LaunchedEffect(pagerState.currentPage) {
        viewModel.setTab(CardTab.entries[pagerState.currentPage])
    }

    // Pulls tab changes made in the view model back into the pager; the inequality check stops the
    // two effects from feeding each other in a loop.
    LaunchedEffect(selectedTab) {
        if (pagerState.currentPage != selectedTab.ordinal) {
            pagerState.scrollToPage(selectedTab.ordinal)
        }
    }

    val scrollState = rememberScrollState()
    // Falls back to the screen height until the container and the inline tab bar have both been
    // measured.
    var pagerHeight = LocalConfiguration.current.screenHeightDp.dp
    var headerHeight by remember { mutableIntStateOf(0) }
    var containerHeight by remember { mutableIntStateOf(0) }
    var topBarHeight by remember { mutableIntStateOf(0) }
    // The same status bar height is kept in dp for layout padding and in px for comparison with
    // the measured pixel sizes.
    val statusBarHeight = px2Dp(viewModel.state.statusBarHeight)
    val statusBarHeightPx = viewModel.state.statusBarHeight
    val isCollapsed by remember(statusBarHeightPx) {
        // Collapsed once the outer scroll has moved past the header less the status bar, so the
        // tab bar in the column has reached the bottom of the status bar. The zero check keeps the
        // first frame, before the header is measured, from counting as collapsed.
        derivedStateOf { headerHeight > 0 && scrollState.value >= headerHeight - statusBarHeightPx }
    }
    // The pager fills whatever is left below the status bar and the pinned tab bar.
    if (containerHeight > 0 && topBarHeight > 0) {
        // For example, a 800dp container, a 24dp status bar and a 56dp tab bar give a 720dp pager,
        // so the pinned tab bar plus the pager exactly fill the screen once collapsed.
        pagerHeight = px2Dp(containerHeight) - statusBarHeight - px2Dp(topBarHeight)
    }

    // Lets the outer header collapse before the tab content scrolls, and expand again after it reaches its top.
    val nestedScrollConnection = remember {
        // Created once through remember; it reads scrollState directly, so it always acts on the
        // outer column's current position.
        object : NestedScrollConnection {
            /**
             * Runs after the child has scrolled: a leftover downward delta (positive y) means the
             * child is at its top, so the outer column takes it and the header reappears.
             */
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                if (scrollState.canScrollBackward && available.y > 0f) {
                    // dispatchRawDelta returns how much the outer column actually moved, and the
                    // sign is flipped back, so only that part is reported as consumed and the rest
                    // stays available.
                    return Offset(0f, -scrollState.dispatchRawDelta(-available.y))
                }
                return Offset.Zero
            }

            /**
             * Runs before the child scrolls: an upward drag (negative y) is first spent collapsing
             * the header while the outer column can still scroll forward.
             */
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                if (scrollState.canScrollForward && available.y < 0f) {
                    // For example, with available.y of -30px and only 10px left in the outer
                    // column, the column moves 10px, Offset(0, -10) is returned, and the child
                    // receives the remaining -20px.
                    return Offset(0f, -scrollState.dispatchRawDelta(-available.y))
                }
                return Offset.Zero
            }
        }
    }

    // Shared by the inline tab bar inside the column and the pinned overlay; collapsed adds status
    // bar padding on top and shows the back button.
    val topBar: @Composable (Modifier, Boolean) -> Unit = { m, collapsed ->
        Row(
            modifier = m
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .then(if (collapsed) Modifier.padding(top = statusBarHeight) else Modifier)
                .padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The empty 48dp box when not collapsed, together with the trailing 48dp spacer, keeps
            // the tabs centred whether or not the back button is present.
            Box(
                modifier = Modifier.size(48.dp),
                contentAlignment = Alignment.Center,
            ) {
                if (collapsed) {
                    AppBackButton(
                        onClick = { onBackClicked() },
                    )
                }
            }
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                TabsBar(
                    tabs = tabs,
                    scrollable = false,
                    selectedTab = tabs[pagerState.currentPage],
                    onTabChanged = { tab ->
                        scope.launch {
                            // Tapping a tab only animates the pager; the view model is then
                            // updated by the currentPage effect above.
                            pagerState.animateScrollToPage(CardTab.valueOf(tab.id).ordinal)
                        }
                    },
                )
            }
            Spacer(modifier = Modifier.size(48.dp))
        }
    }

    // The container's measured height drives the pager height computed above.
    Box(
        modifier = modifier
            .fillMaxSize()
            .onSizeChanged { containerHeight = it.height },
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
        ) {
            // The header's measured height sets the scroll offset at which isCollapsed turns true.
            Column(
                modifier = Modifier.onSizeChanged { headerHeight = it.height },
            ) {
                CoverHeader(
                    detail = detail,
                    albums = albums,
                    payload = payload,
                    viewModel = viewModel,
                    scope = scope,
                    context = context,
                )
                val marker = detail.marker
                val markerText = marker?.title
                CharacterCardMarkerLayerMedium(
                    marker,
                    !markerText.isNullOrBlank(),
                    true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
                )
            }
            // This inline copy is the one measured for topBarHeight; the pinned overlay copy is
            // not measured.
            topBar(Modifier.onSizeChanged { topBarHeight = it.height }, false)
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.height(pagerHeight),
            ) { page ->
                when (CardTab.entries[page]) {
                    // Each tab body gets the nested-scroll connection, so its own scrolling
                    // cooperates with the outer column.
                    CardTab.PROFILE -> {
                        ProfileTabContent(
                            detail = detail,
                            modifier = Modifier.nestedScroll(nestedScrollConnection),
                        )
                    }

                    // A null album list is shown as empty; hasMore comes from whether the viewer
                    // owns the card.
                    CardTab.ALBUM -> AlbumTabContent(
                        list = albums ?: emptyList(),
                        total = totalAlbums,
                        hasMore = viewModel.isOwner(),
                        payload = payload,
                        viewModel = viewModel,
                        scope = scope,
                        context = context,
                        modifier = Modifier.nestedScroll(nestedScrollConnection),
                    )
                }
            }
        }
        // The pinned copy is drawn over the scrolled column at the top, in the spot where the
        // inline tab bar has just slid under the status bar.
        if (isCollapsed) {
            topBar(Modifier.align(Alignment.TopStart), true)
        }
        // While expanded, only a floating back icon is shown, offset below the status bar over the
        // cover.
        if (!isCollapsed) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = statusBarHeight),
            ) {
                AppIconButton(
                    icon = CommonR.drawable.ic_back,
                    padding = PaddingValues(10.dp),
                    onClick = onBackClicked,
                )
            }
        }
    }
}

@Composable
private fun CoverHeader(
    detail: CharacterCardDetail,
    albums: List<CharacterCardAlbum>?,
    payload: CharacterCardDetailPayload,
    viewModel: CharacterCardDetailViewModel,
    scope: CoroutineScope,
    context: Context,
) {
    // The like button is aligned to the bottom end of this box, so it floats over the cover pager.
    Box {
        // Page 0 is always the cover, so only album images reach the convert-failed check; a tap
        // on the cover always opens the viewer.
        CoverBlock(
            detail = detail,
            albums = albums,
            onPageChange = onPageChange@{ index, imageInfos ->
                if (index != 0) {
                    val imageInfo = imageInfos[index]
                    val album = imageInfo.album
                    if (imageInfo.image.convertFailed == true && album != null) {
                        // Instead of opening the viewer, a failed image sets a delete-confirm
                        // dialog state carrying the album id, its raw reference images and the
                        // image; its trailing lambda launches a detail refresh.
                        viewModel.showLoadingCallback.dialogData =
                            AlbumImageBaseOperationState.DataToShowConvertFailedDeleteConfirmDialog(
                                album.id,
                                album.referenceImagesRaw ?: emptyList(),
                                imageInfo.image,
                            ) {
                                scope.launch {
                                    viewModel.refreshDetailData()
                                }
                            }
                        // Returning here skips the image viewer for the failed image.
                        return@onPageChange
                    }
                }
                val images = viewModel.buildTabItems(context)
                // The viewer opens on the tapped pager index over the list built by the view
                // model.
                ImageViewerLauncher.openImages(context, images, index, true)
            },
        )
        val likeHidden = false
        val isLiked: Boolean
        val likeText: String?
        if (likeHidden) {
            isLiked = false
            likeText = null
        } else {
            // Like states observed from the repository take precedence over the payload, so a like
            // toggled elsewhere shows here; with no matching entry, the payload's liked flag and
            // count text are used, and a null liked flag counts as not liked.
            val likeStates = LikeStateStore.statuses.observeLikes().value
            val likeState = likeStates?.firstOrNull { it.id == detail.id }
            isLiked = if (likeState != null) likeState.liked else payload.liked ?: false
            likeText = if (likeState == null) payload.likedCountDescription else likeState.likedCountDescription
        }
        // Public cards pass two more positional flags to the like button, the second being true
        // only when the viewer is not the owner; non-public cards rely on the button's defaults.
        if (detail.visibility == CardVisibility.PUBLIC) {
            // The click toggles the like state from the value shown at composition time.
            CharacterCardLikeButton(
                isLiked,
                likeText,
                22.dp,
                PaddingValues(8.dp),
                8.dp,
                Modifier
                    .align(Alignment.BottomEnd)
                    .paddingDp(12),
                true,
                !viewModel.isOwner(),
                onClicked = {
                    viewModel.likeCharacterCardOrNot(
                        context,
                        detail.id,
                        like = !isLiked,
                    )
                },
            )
        } else {
            CharacterCardLikeButton(
                isLiked,
                likeText,
                22.dp,
                PaddingValues(8.dp),
                8.dp,
                Modifier
                    .align(Alignment.BottomEnd)
                    .paddingDp(12),
                onClicked = {
                    viewModel.likeCharacterCardOrNot(
                        context,
                        detail.id,
                        like = !isLiked,
                    )
                },
            )
        }
    }
}

@Composable
private fun CoverBlock(
    detail: CharacterCardDetail,
    albums: List<CharacterCardAlbum>?,
    onPageChange: ((page: Int, images: List<ImageInfoForCoverBlock>) -> Unit)? = null,
) {
    // Sizes the cover pager from the cover's aspect ratio and pages through the cover followed by
    // every album's valid reference images.
    val context = LocalContext.current
    val cover = detail.cover
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    val coverWidth = cover.imageWidth
    val coverHeight = cover.imageHeight
    // A missing or zero dimension falls back to a square; for example, a 1000x1500 cover on a
    // 400dp-wide screen gives 1500 / 1000 × 400 = 600dp.
    val fullHeight =
        if (coverWidth != null && coverWidth != 0 && coverHeight != null && coverHeight != 0) {
            coverHeight * 1f / coverWidth * screenWidth
        } else {
            screenWidth * 1f
        }
    val minAspectRatio by remember(screenWidth, screenHeight) {
        // Width over screen height less 80dp, capped at 2; for example, 400dp by 800dp gives 400 /
        // 720, about 0.56.
        mutableStateOf((screenWidth / (screenHeight - 80.dp)).coerceAtMost(2f))
    }
    val displayHeight = coerceImageHeight(screenWidth, fullHeight, minAspectRatio, 2f)
    // Rebuilt on every recomposition: cover first, then each album's images in album order; for
    // example, a cover plus albums with 2 and 1 valid images gives 4 pages.
    val albumCoverImages =
        mutableListOf(ImageInfoForCoverBlock(cover, null)).apply {
            albums?.forEach { album ->
                album.validReferenceImages?.forEach { media ->
                    this.add(ImageInfoForCoverBlock(media, album))
                }
            }
        }
    // The page count lambda reads the current list, so pages follow changes to the albums.
    val pagerState = rememberPagerState(pageCount = { albumCoverImages.size })
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp, bottomEnd = 0.dp, bottomStart = 0.dp))
            .fillMaxWidth()
            .height(displayHeight),
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
        ) { page ->
            if (page < albumCoverImages.size) {
                val current = albumCoverImages[page]
                AsyncImage(
                    modifier = Modifier.fillMaxWidth().height(displayHeight).clickableHuajia(
                        "\u8bbe\u5b9a\u8be6\u60c5\u5c01\u9762\u70b9\u51fb",
                        onClick = { onPageChange?.invoke(page, albumCoverImages) },
                    ),
                    cornerRadius = 0.dp,
                    media = current.image,
                )
            }
        }
        // The page counter only appears when there is more than the cover, for example 1 / 4 on
        // the first page.
        if (albumCoverImages.size > 1) {
            Text(
                text = "${pagerState.currentPage + 1}\u202F/\u202F${albumCoverImages.size}",
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 8.dp)
                    .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(2.dp))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                color = Color.White,
                style = AppTheme.typography.caption,
            )
        }
    }
}

@Composable
private fun ProfileTabContent(
    detail: CharacterCardDetail,
    modifier: Modifier = Modifier,
) {
    // The profile tab scrolls by itself; its modifier carries the nested-scroll connection, so the
    // outer header collapses first.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp)
                .verticalScroll(rememberScrollState()),
    ) {
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(AppTheme.colors.background.card),
        ) {
            // Two decorative arrows sit in opposite corners, the second rotated 180 degrees so it
            // points the other way.
            Image(
                painter = painterResource(R.drawable.ic_profile_arrow),
                contentDescription = "",
                modifier = Modifier.align(Alignment.TopEnd),
            )
            Image(
                painter = painterResource(R.drawable.ic_profile_arrow),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .graphicsLayer { rotationZ = 180f },
            )
            val borderColor = AppTheme.colors.border.primary
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .drawBehind {
                        // Dashed rounded border inset by 4dp from each edge.
                        val inset = 4.dp.toPx()
                        val radius = 6.dp.toPx()
                        // For example, at 2px per dp on a 300x200px box, the inset is 8px and the
                        // border is drawn as a 284x184px rectangle starting at (8, 8).
                        drawRoundRect(
                            color = borderColor,
                            topLeft = Offset(inset, inset),
                            size = Size(size.width - inset * 2, size.height - inset * 2),
                            cornerRadius = CornerRadius(radius, radius),
                            style = Stroke(
                                width = 1.dp.toPx(),
                                pathEffect = PathEffect.dashPathEffect(
                                    floatArrayOf(2.dp.toPx(), 2.dp.toPx()),
                                    0f,
                                ),
                            ),
                        )
                    },
            ) {
                CharacterProfileCard(detail = detail)
            }
        }
    }
}

@Composable
private fun AlbumCountBlock(
    hasMore: Boolean,
    list: List<CharacterCardAlbum>?,
    total: Int?,
) {
    Row(
        modifier =
            Modifier.paddingDp(12),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(CommonR.drawable.ic_album),
            contentDescription = "",
            tint = Color.Unspecified,
        )
        Text(
            text = stringResource(R.string.album_count),
            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            style = AppTheme.typography.title,
        )
        // The loaded-out-of-total count only shows when hasMore is true and a total is known; a
        // null list counts as 0.
        if (hasMore && total != null) {
            Text(
                text = "${list?.size ?: 0}\u202F/\u202F$total",
                modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSecondaryContainer.withAlpha(AppTheme.alphas.medium),
                style = AppTheme.typography.body,
            )
        }
    }
}

@Composable
private fun AlbumTabContent(
    list: List<CharacterCardAlbum>,
    total: Int?,
    hasMore: Boolean,
    payload: CharacterCardDetailPayload,
    viewModel: CharacterCardDetailViewModel,
    scope: CoroutineScope,
    context: Context,
    modifier: Modifier = Modifier,
) {
    // An empty list shows the empty layout instead of the list; it still receives the caller's
    // modifier, including the nested-scroll connection.
    if (list.isEmpty()) {
        EmptyLayout(
            title = stringResource(R.string.album_empty),
            modifier = modifier.fillMaxSize(),
        )
        return
    }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
    ) {
        // The list starts with the count header, then one entry per album.
        addAlbumListItems(list, hasMore, total, viewModel, scope, payload, context)
    }
}

private fun LazyListScope.addAlbumListItems(
    list: List<CharacterCardAlbum>,
    hasMore: Boolean,
    total: Int?,
    vm: CharacterCardDetailViewModel,
    scope: CoroutineScope,
    payload: CharacterCardDetailPayload,
    context: Context,
) {
    // The count header is a single fixed item before the album entries.
    item {
        AlbumCountBlock(
            hasMore = hasMore,
            list = list,
            total = total,
        )
    }
    items(list.size) { index ->
        val item = list[index]
        // The first album gets no top gap; each album gets 16dp below it.
        Column(modifier = Modifier.padding(top = if (index != 0) 8.dp else 0.dp, bottom = 16.dp)) {
            // A lone album is shown expanded.
            CharacterCardAlbumItemLayout(
                modifier = Modifier.padding(horizontal = 12.dp),
                characterCardAlbum = item,
                // The colour entry is matched on the album's colour id; when nothing matches, null is passed.
                param = vm.state.colorParams?.firstOrNull { it.id == item.colorId },
                expanded = list.size == 1,
                onTypeSelected = { type ->
                    scope.launch(block = if (type != null) openAlbumDetailCoroutine(vm, payload, item, type) else openAlbumDetailSilentCoroutine(vm, payload, item))
                },
                onMediaSelected = { media ->
                    if (media.convertFailed == true) {
                        // Failed images raise the delete-confirm dialog instead of the viewer, and
                        // confirming launches a detail refresh, as on the cover pager.
                        vm.showLoadingCallback.dialogData = AlbumImageBaseOperationState.DataToShowConvertFailedDeleteConfirmDialog(
                            item.id, item.referenceImagesRaw ?: emptyList(), media,
                        ) { scope.launch { vm.refreshDetailData() } }
                    } else {
                        // A clicked image not among the viewer images opens the viewer on the first image.
                        val imageIndex = AlbumItemBuilder.indexOfImage(media, payload.detail.cover, list)
                        // The index is looked up across the cover and all albums, matching the
                        // combined image list given to the viewer.
                        ImageViewerLauncher.openImages(context, vm.buildTabItems(context), max(imageIndex, 0), true)
                    }
                },
                onAlbumClick = { scope.launch(block = openAlbumDetailSilentCoroutine(vm, payload, item)) },
            )
        }
    }
}
