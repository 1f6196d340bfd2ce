/*
 * Shows one closet goods item as a scrolling detail page. A loading wrapper is given the view
 * model's load call as its load action, and it holds back the content until that load is done. The
 * content is a lazy column with one section for each entry in state.pageContent, in that order,
 * and a top bar drawn over it that reads the same list state. The cover pager writes its current
 * page into state.currentImageIndex, and the sell-info section reads that index to show the file
 * size of the image on screen. Every section reads state.goodsDetail and shows a no-data string
 * wherever a field is null.
 */
package closet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.material.ContentAlpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppIconButton
import app.image.AppAsyncImage
import app.image.Avatar
import app.image.ImageSource
import app.image2.ImageUrlBuilder
import app.layout.AppLoadable
import app.media3.FileUtils
import app.price.PriceFormatter
import app.text.TimeFormatter
import closet.ui2.ClosetResIds
import closet.vm.ClosetGoodsDetailUIState as ClosetGoodsDetailUiState
import closet.vm.ClosetGoodsDetailViewModel
import com.netease.huajia.closet_base.model.ClosetGoodsDetail
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.route.UserDetailRouter
import app.image2.LoadingScene as ImageScene
import kotlin.math.roundToInt
import app.loadable.LoadState
import paint.source.PlatformSource
import app.theme.AppTheme
import app.res2.DrawableRes
import utils.pxToDp
import app.text2.UserName
import app.route.ImageViewerLauncher

/**
 * Shared horizontal inset for the name, price, description card and sell-info card, so their edges
 * line up.
 */
private val sectionPadding = 12.dp
private val cornerShape = RoundedCornerShape(8.dp)

/**
 * A getter rather than a stored value, because it reads the theme and must run inside composition.
 * Each read builds a new left-to-right gradient that starts as the primary colour at alpha 0.1 in
 * light theme or 0.2 in dark theme and fades to transparent.
 */
private val horizontalBrush: Brush
    @Composable
    get() = Brush.horizontalGradient(listOf(AppTheme.colors.primary.copy(alpha = if (AppTheme.colors.isLight) 0.1f else 0.2f), Color.Transparent))

/**
 * Passes the back, edit and download callbacks straight to the top bar, and retries go through
 * viewModel.loadGoodsDetail with state.errorMsg as the retry text.
 */
@Composable
fun ClosetGoodsDetailPage(
    viewModel: ClosetGoodsDetailViewModel = viewModel(),
    onBackPressed: () -> Unit,
    onEditClicked: () -> Unit,
    onDownloadClicked: () -> Unit
) {
    val state = viewModel.uiState
    // Hoisted here so that the list and the top bar share one scroll state, and the bar can react
    // to how far the list has scrolled.
    val listState = rememberLazyListState()
    AppLoadable(state = state.loadableState, errorWithRetryText = state.errorMsg.value, performLoad = { viewModel.loadGoodsDetail() }) {
        Box(Modifier.fillMaxSize().background(AppTheme.colors.background)) {
            PageContent(listState, state)
            // Placed after the content inside the Box, so it is drawn on top of the list.
            ClosetCommonTopBar(
                scrollState = listState,
                showDivider = false,
                title = "",
                onBackPressed = onBackPressed,
                actions = {
                    AppIconButton(
                        ClosetResIds.download,
                        padding = PaddingValues(6.dp),
                        color = AppTheme.colors.onSurface,
                        contentDescription = "下载",
                        onClick = { onDownloadClicked() }
                    )
                    AppIconButton(
                        ClosetResIds.edit,
                        padding = PaddingValues(6.dp),
                        color = AppTheme.colors.onSurface,
                        contentDescription = "编辑",
                        onClick = { onEditClicked() }
                    )
                }
            )
        }
    }
}

@Composable
private fun PageContent(listState: LazyListState, state: ClosetGoodsDetailUiState) {
    // Emits one item per tab, so a tab that appears twice in pageContent is rendered twice. Using
    // tab.name as the content type lets items of the same section kind reuse each other's
    // composition.
    LazyColumn(state = listState) {

        for (tab in state.pageContent) {
            item(contentType = tab.name) {
                when (tab) {
                    ClosetInfoTab.BASIC_INFO -> {
                        BasicInfo(state)
                    }

                    ClosetInfoTab.DESCRIPTION -> {
                        Description(state)
                    }

                    ClosetInfoTab.SELL_INFO -> {
                        SellInfo(state)
                    }
                }
            }
        }
    }
}

/**
 * Draws a full-width image pager of fixed height, with a page counter in its corner. Tapping any
 * page opens every image of the goods in the image viewer, starting at the tapped page.
 */
@Composable
private fun CoverBlock(state: ClosetGoodsDetailUiState) {
    val context = LocalContext.current
    val goodsDetail = state.goodsDetail.value
    val images = goodsDetail?.images ?: emptyList()
    // The page count is read through a lambda, so it follows the current size of images; if
    // goodsDetail is null or has no images, the pager has zero pages.
    val pagerState = rememberPagerState { images.size }
    // photoRatio is treated as width divided by height, as the aspectRatio call below shows.
    // Worked height: a 360dp-wide screen at density 3 is 1080 px; 1080 / 0.89498806 ≈ 1206.7,
    // which rounds to 1207 px, and pxToDp then turns that back into dp.
    val photoRatio = 0.89498806f
    // Screen width in px, stretched to the cover ratio and converted back to dp
    val height = pxToDp(
        ((LocalConfiguration.current.screenWidthDp.dp.value * LocalDensity.current.density).roundToInt() / photoRatio).roundToInt()
    )

    // Keyed on currentPage, so it runs on first composition (writing 0) and again on every page
    // change, keeping the shared index in step for SellInfo.
    LaunchedEffect(pagerState.currentPage) {
        state.currentImageIndex.intValue = pagerState.currentPage
    }

    // Fixed height means pages that are not stretched to the cover ratio are laid out inside the
    // same box.
    Box(Modifier.fillMaxWidth().height(height)) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { index ->

            fun openPreview() {
                // Maps the whole list, not only the tapped image, so the viewer can page through
                // all of them. Each URL is built for the cover scene, and only image/gif is
                // flagged as animated.
                val viewImages = images.map {
                    ImageViewerLauncher.ImageData(
                        url = ImageUrlBuilder.buildUrl(it.url, null, null, ImageScene.CLOSET_GOODS_DETAIL_COVER),
                        mimeType = it.mimeType,
                        isAnimated = it.mimeType == "image/gif",
                        canPreview = true
                    )
                }
                // The tapped page index from the pager lambda becomes the viewer's start position.
                ImageViewerLauncher.openImages(context, viewImages, index, true)
            }

            val clickModifier = Modifier.clickable { openPreview() }
            val image = images[index]
            val width = image.media.imageWidth
            val viewHeight = image.media.imageHeight
            val isFirst = index == 0

            // Branch rule: if both dimensions are known and width/height is at most photoRatio,
            // the image fills the width at the cover ratio. For example, 1000×1200 gives 0.833,
            // which is at most 0.895, so it takes this branch. Wider images, or images with
            // unknown size, go to CoverImage when they are on the first page, and are otherwise
            // fitted whole into the box.
            if (width != null && viewHeight != null && !(width.toFloat() / viewHeight > photoRatio)) {
                // Requests a thumbnail width of screenWidthDp × 4, for example 360 → 1440, with
                // the spinner aligned to the top.
                AppAsyncImage(
                    ImageSource.StaticThumbnailUrl(
                        ImageUrlBuilder.buildUrl(image.media.url, (LocalConfiguration.current.screenWidthDp.dp.value * 4).roundToInt(), null, ImageScene.CLOSET_GOODS_DETAIL_COVER)
                    ),
                    clickModifier.fillMaxWidth().aspectRatio(photoRatio),
                    loadingAlignment = Alignment.TopCenter,
                )
            } else if (isFirst) {
                CoverImage(image, height, clickModifier)
            } else {
                AppAsyncImage(
                    ImageSource.StaticThumbnailUrl(ImageUrlBuilder.buildUrl(image.media.url, null, null, ImageScene.CLOSET_GOODS_DETAIL_PREVIEW)),
                    clickModifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
        }

        // Shown only when there are at least two images. The page number is 1-based, for example
        // "2/5".
        if (images.size > 1) {
            Text(
                "${pagerState.currentPage + 1}" + "/" + images.size,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(16.dp, 0.dp, 0.dp, 8.dp)
                    .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(2.dp))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                color = Color.White,
                style = AppTheme.text.caption
            )
        }
    }
}

/**
 * Tracks its own load state through the image loader's callbacks and draws a status overlay on top
 * of the image. The overlay shows a spinner while loading or reloading, a dimmed failure icon on
 * either error state, and nothing once the image is loaded.
 */
@Composable
private fun CoverImage(image: ClosetGoodsDetail.Image, height: Dp, modifier: Modifier = Modifier) {
    // Starts as LOADING so the spinner appears before the first callback arrives.
    var loadState by remember { mutableStateOf(LoadState.LOADING) }
    val onLoading = { loadState = LoadState.LOADING }
    val onSuccess = { loadState = LoadState.LOADED }
    val onError = { loadState = LoadState.ERROR_CAN_BE_RETRIED }
    Box {
        AppAsyncImage(
            ImageSource.StaticThumbnailUrl(ImageUrlBuilder.buildUrl(image.url, null, null, ImageScene.CLOSET_GOODS_DETAIL_COVER)),
            modifier = modifier.fillMaxSize(),
            foregroundPainter = null,
            crossfade = true,
            onLoading = { onLoading() },
            onSuccess = { onSuccess() },
            onError = { onError() },
        )
        // Sized to the cover height rather than to the image, so the indicator sits in the centre
        // of the cover area.
        Box(Modifier.fillMaxWidth().height(height), contentAlignment = Alignment.Center) {
            when (loadState) {
                LoadState.LOADING, LoadState.RELOADING -> {
                    CircularProgressIndicator()
                }
                LoadState.ERROR_CAN_BE_RETRIED, LoadState.ERROR_FINAL -> {
                    Icon(
                        painter = painterResource(ClosetResIds.loadFailed),
                        contentDescription = null,
                        tint = AppTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)
                    )
                }
                LoadState.LOADED -> {}
            }
        }
    }
}

/**
 * Stacks the cover pager, the goods name and an optional price line, with 8dp of space below.
 */
@Composable
private fun BasicInfo(state: ClosetGoodsDetailUiState) {
    val goodsDetail = state.goodsDetail.value
    Column(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
    ) {
        CoverBlock(state)
        Text(
            text = goodsDetail?.name ?: stringResource(ClosetResIds.noData),
            Modifier.padding(start = sectionPadding, end = sectionPadding, top = 16.dp),
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.subtitle1
        )
        // The price appears only when closetInfo is loaded with showGoodsPrice true and priceCents
        // is neither null nor 0. A null closetInfo or a price of 0 cents hides the line.
        if (state.closetInfo.value?.showGoodsPrice == true && goodsDetail?.priceCents != null && goodsDetail.priceCents != 0L) {
            Text(
                text = buildAnnotatedString {
                    withStyle(AppTheme.text.caption.toSpanStyle().copy(baselineShift = BaselineShift(0.05f))) {
                        append("")
                    }
                    // The value is in cents, and the formatting into a display amount is left to
                    // PriceFormatter.formatCents.
                    append(PriceFormatter.formatCents(goodsDetail.priceCents!!))
                },
                Modifier.padding(start = sectionPadding, end = sectionPadding, top = 4.dp),
                color = AppTheme.colors.primary,
                style = AppTheme.text.h6
            )
        }
    }

}

/**
 * Shows the description text in a rounded gradient card, with a decoration icon pinned at its
 * top-left corner.
 */
@Composable
private fun Description(state: ClosetGoodsDetailUiState) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = sectionPadding, vertical = 16.dp)
            .background(horizontalBrush, cornerShape)
    ) {
        // The negative offset moves the icon 5dp left and 20dp up from the card's start, so part
        // of it extends past the card's top-left corner. Color.Unspecified keeps the drawable's
        // own colours.
        Icon(
            painter = painterResource(ClosetResIds.descriptionDecoration),
            contentDescription = null,
            modifier = Modifier.offset((-5).dp, (-20).dp),
            tint = Color.Unspecified
        )
        // Declared after the icon, so the text is drawn over the decoration where the two overlap.
        Text(
            text = state.goodsDetail.value?.description ?: stringResource(ClosetResIds.noData),
            Modifier
                .fillMaxWidth()
                .align(Alignment.CenterStart)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
            color = AppTheme.colors.onSurface,
            lineHeight = 20.sp,
            style = AppTheme.text.body2
        )
    }
}

/**
 * Builds a gradient card of label/value rows for the purchase channel, the artist, the pay date
 * and, when known, the size of the image currently shown in the cover pager.
 */
@Composable
private fun SellInfo(state: ClosetGoodsDetailUiState) {
    val goodsDetail = state.goodsDetail.value
    val context = LocalContext.current
    val textStyle = AppTheme.text.body2.copy(color = AppTheme.colors.onSurface)

    Column(
        Modifier
            .padding(horizontal = sectionPadding, vertical = 16.dp)
            .background(horizontalBrush, cornerShape)
    ) {
        // Passes the artist uid, which may be null, but the row below is clickable only when a uid
        // exists.
        fun openArtistInfo() {
            val artist = goodsDetail?.artist
            UserDetailRouter.openUserDetail(
                context,
                UserDetailRouter.FromPage.OTHER,
                uid = artist?.uid
            )
        }

        SellInfoItem("") {
            // Channel mapping: HUA_JIA shows a logo and its string resource; TAO_BAO,
            // XIAO_HONG_SHU and MI_HUA_SHI show channel.showName; CUSTOM or a missing channel
            // shows purchasingChannelName, or the no-data string.
            when (val channel = goodsDetail?.purchasingChannel) {
                PlatformSource.HUA_JIA -> {
                    Row(Modifier, verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            painter = painterResource(ClosetResIds.huajiaLogo),
                            contentDescription = null,
                            Modifier.size(20.dp),
                            tint = Color.Unspecified
                        )
                        Text(
                            stringResource(ClosetResIds.platformHuajia),
                            Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp),
                            style = textStyle
                        )
                    }
                }

                PlatformSource.TAO_BAO, PlatformSource.XIAO_HONG_SHU, PlatformSource.MI_HUA_SHI -> {
                    Text(text = channel.showName, style = textStyle)
                }

                PlatformSource.CUSTOM, null -> {
                    Text(text = goodsDetail?.purchasingChannelName ?: stringResource(ClosetResIds.noData), style = textStyle)
                }
            }
        }

        val artist = goodsDetail?.artist
        SellInfoItem("") {
            // Controls both whether the row is clickable and whether the trailing arrow is drawn,
            // so the arrow only appears when tapping can open a profile.
            val hasArtistUid = artist?.uid != null
            Row(
                Modifier.clickable(enabled = hasArtistUid) { openArtistInfo() },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The avatar, with its frame, is drawn only when an avatar URL exists, and the
                // name shifts left when it is absent.
                artist?.avatar?.let {
                    Avatar(
                        url = it,
                        size = 16.dp,
                        spacePadding = PaddingValues(end = 2.dp),
                        frameBackgroundUrl = artist?.avatarFrame,
                        withFrame = true
                    )
                }
                // With no artist, a placeholder user named with the no-data string keeps the row
                // filled.
                UserName(
                    user = artist?.toBasicUser() ?: BasicUser(name = stringResource(ClosetResIds.noData)),
                    color = AppTheme.colors.onSurface,
                )
                if (hasArtistUid) {
                    Icon(
                        painter = painterResource(DrawableRes.ic_arrow_right),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                }
            }
        }
        SellInfoItem("") {
            Text(
                text = if (goodsDetail?.payDateTsSecs != null) {
                    TimeFormatter.formatDate(goodsDetail.payDateTsSecs!! * 1000)
                } else {
                    stringResource(ClosetResIds.noData)
                },
                style = textStyle
            )
        }
        // Reads the index written by CoverBlock. getOrNull returns null for an empty list or an
        // out-of-range index instead of throwing, and the size row is hidden when the size is null
        // or not positive.
        val images = state.goodsDetail.value?.images ?: emptyList()
        val size = images.getOrNull(state.currentImageIndex.intValue)?.media?.size
        if (size != null && size > 0) {
            SellInfoItem(stringResource(ClosetResIds.imageSize)) {
                Text(
                    text = FileUtils.formatSize(size),
                    style = textStyle
                )
            }
        }
    }

}

/**
 * One label/value row. The title takes all free width through weight(1f), which pushes the content
 * to the end of the row.
 */
@Composable
private fun SellInfoItem(
    title: String,
    content: @Composable () -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            Modifier.weight(1f),
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.body2
        )
        content()
    }
}
