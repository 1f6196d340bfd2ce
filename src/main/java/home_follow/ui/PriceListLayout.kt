/*
 * Renders a followed post's price list as image cards, in either a big layout or a compact one.
 * BigModePriceListItem picks a layout from the item count. With one item it shows an image, a
 * tinted tab, the title and the price range. With several it shows a row of images, each with a
 * minimum price. All big-mode images come from BigModeImageItem, so every image in that mode has
 * the same size. CompactModePriceListItem shows one item as a small thumbnail beside a gradient
 * panel. Every price range is drawn after a smaller, slightly raised currency span.
 */
package home_follow.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.image.Thumbnail
import app.image2.LoadingScene
import app.price.PriceFormatter
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import com.netease.huajia.home_follow.model.CommunityMessageListPayload.PriceListItem
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.R

/**
 * Each image and each multi-item cell is given contentWidth as its width, so the caller sets the
 * width of each image and not of the whole row.
 */
@Composable
fun BigModePriceListItem(
    imageMedias: List<Media>?,
    priceList: List<PriceListItem>?,
    contentWidth: Dp,
) {
    // Both lists must be non-empty; otherwise nothing at all is emitted, not even the decoration.
    if (priceList.isNullOrEmpty() || imageMedias.isNullOrEmpty()) return
    // The decoration is the Box's first child, so it is drawn beneath the Column and peeks out at
    // the bottom-end corner.
    Box {
        Image(
            contentDescription = null,
            modifier = Modifier.align(Alignment.BottomEnd),
            painter = painterResource(R.drawable.price_list_decoration),
        )
        Column(
            Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp)
        ) {
            // Exactly one price item selects the detailed single layout, which uses only the first
            // image even when more images exist.
            if (priceList.size == 1) {
                BigModePriceListSingleItem(
                    Modifier.padding(bottom = 12.dp),
                    priceList[0],
                    imageMedias[0],
                    contentWidth
                )
            } else {
                Row(
                    Modifier.padding(bottom = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The row is driven by the images, and each image is paired with the price
                    // item at the same index, spaced 4dp apart.
                    imageMedias.forEachIndexed { index, media ->
                        BigModePriceListMultiItem(priceList[index], media, contentWidth)
                    }
                }
            }
        }
    }
}

/**
 * The row is the image, then a narrow tab, then a text column that takes the remaining width.
 */
@Composable
private fun BigModePriceListSingleItem(
    modifier: Modifier = Modifier,
    item: PriceListItem,
    media: Media,
    fixedWidth: Dp
) {
    // Same height as the image drawn by BigModeImageItem
    val imageHeight = fixedWidth / 1.2045455f
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        BigModeImageItem(media, fixedWidth)
        // The tab tint is the secondary colour at 0.1 alpha in dark mode and 0.05 in light mode.
        val backgroundColor = if (isSystemInDarkMode()) {
            AppTheme.colors.secondary.copy(alpha = 0.1f)
        } else {
            AppTheme.colors.secondary.copy(alpha = 0.05f)
        }
        // The tab is 8dp shorter than the image and the row centres it vertically, so 4dp of image
        // shows above and below it.
        Box(
            Modifier
                .background(backgroundColor, RoundedCornerShape(topEnd = 2.dp, bottomEnd = 2.dp))
                .width(8.dp)
                .height(imageHeight - 8.dp)
        )
        // weight(1f) is applied before padding, so the 8dp start padding is carved out of the
        // leftover width rather than added to it.
        Column(
            modifier = Modifier.weight(1f).padding(start = 8.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.Center
        ) {
            Text(item.title, style = AppTheme.text.subtitle1, color = AppTheme.colors.onSurface)
            Text(buildAnnotatedString {
                // The currency sign uses the smaller body2 style and is nudged up by a 0.05
                // baseline shift, so it sits higher than the price digits.
                withStyle(style = AppTheme.text.body2.toSpanStyle().copy(baselineShift = BaselineShift(0.05f))) {
                    // Currency sign followed by a narrow no-break space
                    append("\u00a5\u202f")
                }
                append(
                    PriceFormatter.formatPriceRange(
                        item.minPriceCents,
                        item.maxPriceCents,
                        false,
                        false
                    )
                )
            }, modifier = Modifier.padding(top = 12.dp), color = AppTheme.colors.secondary)
        }
    }
}

/**
 * Shows only the minimum price, formatted by formatCurrency and followed by a caption-sized
 * suffix, centred under the image.
 */
@Composable
fun BigModePriceListMultiItem(priceList: PriceListItem, media: Media, fixedWidth: Dp) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        BigModeImageItem(media, fixedWidth)
        Row(
            modifier = Modifier.padding(top = 5.dp, bottom = 1.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(priceList.minPriceCents.formatCurrency(), style = AppTheme.text.subtitle1, color = AppTheme.colors.secondary)
            Text(
                "起",
                modifier = Modifier.padding(1.dp, 0.dp, 0.dp, 0.dp),
                style = AppTheme.text.caption,
                color = AppTheme.colors.secondary
            )
        }
    }
}

/**
 * Thumbnail default height is width divided by 1.2045455, the same factor the single layout uses
 * for its tab height, so the two stay in step.
 */
@Composable
private fun BigModeImageItem(media: Media, fixedWidth: Dp) {
    Thumbnail(
        url = media.url,
        loadingScene = LoadingScene.HOME_FOLLOWED_LIST_ITEM,
        width = fixedWidth,
        defaultHeight = fixedWidth / 1.2045455f,
        modifier = Modifier
            .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = 0.1f), RoundedCornerShape(4.dp)),
        cornerRadius = 4.dp,
        loadingAlignment = Alignment.TopCenter
    )
}

/**
 * A null media means nothing is drawn; the price item alone is never shown.
 */
@Composable
fun CompactModePriceListItem(priceList: PriceListItem, media: Media?) {
    if (media == null) return
    val imageWidth = 72.dp
    // With the 72dp width this gives a 60dp default height.
    val imageHeight = imageWidth / 1.2f
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Thumbnail(
            url = media.url,
            loadingScene = LoadingScene.HOME_FOLLOWED_LIST_ITEM,
            width = imageWidth,
            defaultHeight = imageHeight,
            modifier = Modifier
                .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = 0.1f), RoundedCornerShape(2.dp)),
            cornerRadius = 2.dp,
            loadingAlignment = Alignment.TopCenter
        )
        // In dark mode the gradient fades onSurface from 0.12 alpha to transparent. In light mode
        // it uses secondary, peaking at 0.16 in the middle.
        val backgroundBrush = if (isSystemInDarkMode()) {
            Brush.horizontalGradient(
                0f to AppTheme.colors.onSurface.copy(alpha = 0.12f),
                0.5f to AppTheme.colors.onSurface.copy(alpha = 0.08f),
                1f to AppTheme.colors.onSurface.copy(alpha = 0f)
            )
        } else {
            Brush.horizontalGradient(
                0f to AppTheme.colors.secondary.copy(alpha = 0.12f),
                0.5f to AppTheme.colors.secondary.copy(alpha = 0.16f),
                1f to AppTheme.colors.secondary.copy(alpha = 0.04f)
            )
        }
        // clip comes before background so the gradient gets the rounded right corners. padding
        // comes after it so the gradient also fills the 4dp inset.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp))
                .height(48.dp)
                .fillMaxWidth()
                .background(backgroundBrush)
                .padding(start = 4.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Text(priceList.title, style = AppTheme.text.body2, color = AppTheme.colors.onSurface)
            // Matches the big single layout's price line, but the currency sign uses the caption
            // style.
            Text(buildAnnotatedString {
                withStyle(style = AppTheme.text.caption.toSpanStyle().copy(baselineShift = BaselineShift(0.05f))) {
                    append("\u00a5\u202f")
                }
                append(
                    PriceFormatter.formatPriceRange(
                        priceList.minPriceCents,
                        priceList.maxPriceCents,
                        false,
                        false
                    )
                )
            }, modifier = Modifier.padding(top = 4.dp), color = AppTheme.colors.secondary)
        }
    }
}
