/*
 * Draws the cover area of a feed card in one of two ways. With no media and a non-empty title, it
 * shows a 3:4 placeholder image with the title auto-sized in the middle. With media, it shows a
 * horizontal pager with one CoverImage per item, plus a 1-based page counter when there is more
 * than one item. Both layouts put the optional PriceTag at the same bottom-end offset. Tapping any
 * page opens the image viewer over the whole list at that page, animating from the loader's last
 * position and crop.
 */
package feed.cards

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.netease.huajia.media_manager.model.Media
import app.image.ProgressiveImage
import app.image.ProgressiveImageLoader
import app.image2.LoadingScene
import app.interaction.clickableWithoutIndication
import app.price.PriceFormatter
import app.res3.DrawableIds
import app.route.ImageViewerLauncher
import app.text.SpacePadder
import app.text2.AutoSizeText
import app.theme.AppTheme
import media.cover.CoverImageUtil
import media.cover.DetailCoverUtil
import preview.isInComposePreviewMode

/**
 * The choice of branch depends only on the list: null or empty selects the placeholder branch, and
 * anything else selects the pager. Title is read only in the placeholder branch, so a title passed
 * alongside media is ignored.
 */
@Composable
fun FeedCoverBlock(
    title: String?,
    list: List<Media>?,
    price: Long?,
    modifier: Modifier = Modifier,
) {
    if (list.isNullOrEmpty()) {
        // Returning here emits nothing, so a card with neither media nor title has no cover area
        // at all.
        if (title.isNullOrEmpty()) return
        // The height comes from the width at a 3:4 ratio, so a card 300dp wide gets a 400dp tall
        // placeholder.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .aspectRatio(3f / 4f)
        ) {
            Image(
                painter = painterResource(id = DrawableIds.coverPlaceholder),
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // The text region is centred at 77% of the width and 68% of the height, which is 231
            // by 272dp inside a 300 by 400dp placeholder.
            Box(modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.77f)
                .fillMaxHeight(0.68f)) {
                AppTheme(false) {
                    // Title cannot be empty here because of the early return above, so orEmpty
                    // only satisfies the nullable type.
                    val text = title.orEmpty()
                    // The font shrinks from 50sp towards 28sp to fit the region, with overflow
                    // ellipsized at the minimum size. Line height follows the chosen size through
                    // lineHeightOf, so a 40sp title gets a 72sp line height.
                    AutoSizeText(
                        text = text,
                        modifier = Modifier.align(Alignment.Center),
                        maxFontSize = 50.sp,
                        minFontSize = 28.sp,
                        style = AppTheme.text.title,
                        color = MaterialTheme.colors.primaryVariant,
                        overflow = TextOverflow.Ellipsis,
                        lineHeight = { size -> lineHeightOf(size) },
                    )
                }
            }

            // Only a null price hides the tag, so a price of 0 is still shown.
            price?.let {
                PriceTag(
                    price = it,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 12.dp, bottom = 8.dp)
                )
            }
        }
        return
    }
    // The first item alone sets the pager's height, so later pages of other proportions are laid
    // out in the same box.
    val media = list.first()
    val pageCount = list.size
    // The page count is read from the list size through a lambda, so the pager follows the list
    // passed on each recomposition.
    val pagerState = rememberPagerState(pageCount = { list.size })


    /* 图片展示 */
    val thumbHeight = DetailCoverUtil.getTargetLayoutHeight(
        srcWidth = media.imageWidth,
        srcHeight = media.imageHeight
    )
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(thumbHeight)
    ) {
        // Each page gets the full list and its own index, because a tap must open the viewer over
        // all items starting at that page.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
        ) { page -> CoverImage(list[page], list, page) }

        // 左下角 1/N
        if (list.size > 1){
            // The counter is 1-based, so currentPage 0 of three items reads 1, then the slash
            // padded by SpacePadder, then 3.
            Text(
                text = "${pagerState.currentPage + 1}" + SpacePadder.padWithNarrowSpaces("/") + pageCount.toString(),
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 12.dp, bottom = 8.dp)
                    .background(
                        AppTheme.colors.background.scrim.copy(alpha = 0.7f),
                        RoundedCornerShape(2.dp)
                    )
                    .padding(4.dp, 1.dp),
                color = AppTheme.colors.text.primary,
                style = AppTheme.text.caption
            )
        }

        // 右下角 价格（如果有）
        price?.let {
            PriceTag(
                price = it,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 12.dp, bottom = 8.dp)
            )
        }
    }


}

/**
 * Shows one media item through a ProgressiveImage whose loader also records where and how the
 * image was drawn, which the click handler reuses.
 */
@Composable
private fun CoverImage(media: Media, list: List<Media>, index : Int,modifier : Modifier = Modifier) {
    val context = LocalContext.current
    val inComposePreview = isInComposePreviewMode()
    // The flag is true only for index 0 and is remembered per index.
    val first: MutableState<Boolean> = remember(index) { mutableStateOf(index == 0) }

    // The loader is rebuilt when the media or the flag changes. Page 0 crops and aligns to the top
    // centre, so a tall image shows its top part. Other pages fit the whole image, centred.
    val loader = remember(media, first.value) {
        ProgressiveImageLoader(
            contentScale = if (first.value) ContentScale.Crop else ContentScale.Fit,
            alignment = if (first.value) Alignment.TopCenter else Alignment.Center,
            placeholder = { _, _ -> null },
            originalImageWidthPx = media.imageWidth,
            originalImageHeightPx = media.imageHeight,
        )
    }

    ProgressiveImage(
        url = media.url,
        webpUrl = media.webpUrl,
        isAnimated = media.isAnimated,
        originalFile = media.originalFile,
        thumbnailUrl = CoverImageUtil.getCoverImageUrl(media, LoadingScene.FEED_DETAIL_COVER),
        null,
        placeholderUrl = DetailCoverUtil.buildMediaUrl(
            media = media,
            scene = LoadingScene.FEED_DETAIL_COVER,
            inComposePreview,
        ),
        LoadingScene.FEED_DETAIL_COVER,
        loader = loader,
        modifier = modifier
            .fillMaxSize()
            .clickableWithoutIndication("") {
                // Position and crop are read at click time so the viewer animates from the latest
                // drawn state. A null crop passes nulls for the crop rectangle and both scales.
                val pos = loader.centerPos
                val crop = loader.cropInfo
                val transitionAnim = ImageViewerLauncher.createTransitionAnim(
                    pos,
                    crop?.cropRect,
                    crop?.scaleXAfterCrop,
                    crop?.scaleYAfterCrop,
                    0f,
                    media.imageWidth,
                    media.imageHeight
                )
                // Builds one viewer entry for every item in the list. Each entry's full image
                // comes from the preview scene URL, and its thumbnail is picked from the
                // detail-cover URL, with a preview-scene thumbnail as the fallback.
                val images = list.map { m ->
                    val dp = DetailCoverUtil.buildMediaUrl(
                        media = m,
                        scene = LoadingScene.FEED_DETAIL_COVER,
                    )
                    // downloadUrl is null when the item has no original file.
                    ImageViewerLauncher.ImageData(
                        url = LoadingScene.sceneUrl(m.url, LoadingScene.FEED_DETAIL_COVER_PREVIEW),
                        thumbnailUrl = ImageViewerLauncher.pickThumbnailUrl(
                            candidateUrls = listOf(dp),
                            imageWidth = m.imageWidth,
                            imageHeight = m.imageHeight,
                            fallbackNearestSizeUrl = ImageViewerLauncher.buildThumbnailUrl(
                                m.url,
                                LoadingScene.FEED_DETAIL_COVER_PREVIEW,
                            ),
                        ),
                        downloadUrl = m.originalFile?.url,
                        isAnimated = m.isAnimated,
                        canPreview = true,
                    )
                }
                // startIndex is this page's index, so the viewer opens on the image that was
                // tapped.
                ImageViewerLauncher.openImages(
                    context = context,
                    images = images,
                    startIndex = index,
                    startTransitionAnim = transitionAnim,
                    cleanBackground = true
                )
            },
        true,
    )
}

// Line height grows with the auto-sized font size.
private fun lineHeightOf(size: Float) = (size * 1.8f).sp

/**
 * Draws a price pill with a gradient border and a gradient fill. RoundedCornerShape(50) uses 50%
 * corners, so the ends are fully rounded at any height.
 */
@Composable
private fun PriceTag(price: Long, modifier: Modifier = Modifier) {
    val shape = RoundedCornerShape(50)
    val strokeWidth = 0.5.dp
    val strokeColor = Brush.horizontalGradient(
        0f to Color(0xFF64A2FF),
        1f to Color(0xFF30568E)
    )
    // The fill runs from the accent colour on the left to the same colour at 32% alpha on the
    // right.
    val containColor = Brush.horizontalGradient(
        0f to AppTheme.colors.brand.accent,
        1f to AppTheme.colors.brand.accent.copy(alpha = 0.32f)
    )

    // Clip comes before border and background so the fill stays inside the rounded shape. Padding
    // comes last so it insets only the texts inside the pill.
    Row(
        modifier = modifier
            .clip(shape)
            .border(strokeWidth, strokeColor, shape)
            .background(brush = containColor)
            .padding(8.dp, 2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "", color = AppTheme.colors.text.primary, style = AppTheme.text.priceUnit)
        // The raw Long price is passed to PriceFormatter.formatCents, and no formatting happens in
        // this code.
        Text(
            text = PriceFormatter.formatCents(price),
            color = AppTheme.colors.text.primary,
            style = AppTheme.text.price
        )
    }
}
