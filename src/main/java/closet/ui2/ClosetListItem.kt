/*
 * Renders one closet entry as a clickable rounded card with a title row and optional badge, a
 * count-and-price row, and a grid of cover thumbnails whose width is derived from the screen
 * width. ClosetListItem records the content column's measured size in state and uses it to size a
 * decorative background image drawn beneath the column. Cover width is computed once in
 * ClosetListItem and handed to ProductCovers, which lays out at most four covers per row and
 * requests sized image URLs. EmptyProductCovers reuses the same grid with placeholder media when
 * an item has no covers.
 */
package closet.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.ui.ext.pxToDp
import compose.withAlpha
import app.image.Thumbnail as ImageLoading
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.image.quality.currentImageQuality
import app.interaction.clickableHuajia
import closet.ui2.ClosetResIds as DrawableIds
import closet.ui2.ClosetResIds as DrawableRes
import app.theme.AppTheme
import com.netease.huajia.closet_base.model.ClosetItemForList
import com.netease.huajia.media_manager.model.Media
import kotlin.math.roundToInt

/**
 * A null onClick disables the click handling entirely rather than installing a no-op. A non-null
 * onClick receives the same item this card shows. isCompact limits the grid to 4 covers (one row)
 * instead of 8 (two rows). padding is applied outside the border and is also subtracted in the
 * cover-width calculation.
 */
@Composable
fun ClosetListItem(
    closetItemForList: ClosetItemForList,
    showBadge: Boolean,
    modifier: Modifier = Modifier,
    backgroundColor: Color = ClosetUIUtil.itemSeparatorColor,
    padding: Dp = 0.dp,
    isCompact: Boolean = false,
    onClick: ((ClosetItemForList) -> Unit)?
) {
    // This is the whole screen width, not the parent's width, so cover sizes assume the card spans
    // the screen less the given horizontal padding.
    val maxScreenWdthDp = LocalConfiguration.current.screenWidthDp.dp
    // Starts at IntSize.Zero, so the background image has no size on the first composition. Once
    // the column is measured, the onSizeChanged callback writes the real size here, which triggers
    // recomposition at the measured size.
    var widthHeight by remember { mutableStateOf(IntSize.Zero) }

    val textMd = AppTheme.text.h6
    val textSm = AppTheme.text.body2
    // This is the secondary-alpha onSurface variant of body2, and it is used only for the
    // count-and-price row.
    val default = textSm.copy(
        color = MaterialTheme.colorScheme.onSurface.copy(
            alpha = AppTheme.textAlphaOnBackground.secondary
        )
    )

    // The outer padding comes first, so the border, clip and click area all sit inside it.
    // Clipping before the border and clickable keeps the ripple within the rounded shape.
    Box(
        modifier = modifier
            .padding(horizontal = padding)
            .fillMaxWidth()
            .clip(ClosetUIDefaults.roundedShape8)
            .border(
                ClosetUIDefaults.spacing2,
                backgroundColor,
                ClosetUIDefaults.roundedShape8
            )
            .clickableHuajia(
                "",
                onClick = {
                    onClick?.invoke(closetItemForList)
                },
                enabled = onClick != null,
            )
            .background(ClosetUIUtil.itemBackgroundColor),

        contentAlignment = Alignment.TopStart
    ) {
        // Background image takes the measured size of the content column
        Image(
            painter = painterResource(DrawableIds.ic_closet_item_rank_bg_2),
            contentScale = ContentScale.Fit,
            contentDescription = null,
            modifier = Modifier
                .size(width = widthHeight.width.pxToDp(), height = widthHeight.height.pxToDp()),
            alignment = Alignment.Center,
        )

        // onSizeChanged comes before the inner padding, so the recorded size includes that
        // padding. This lets the background image cover the full card interior.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .onSizeChanged {
                    widthHeight = it
                }.padding(ClosetUIDefaults.spacing16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the title all the space the badge leaves, which keeps the badge
                // pinned to the end. With a badge, the title is cut to one ellipsized line;
                // without one, it wraps freely.
                Text(
                    text = closetItemForList.name,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = textMd,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if(showBadge) 1 else Int.MAX_VALUE,
                    modifier = Modifier.weight(1f)
                )
                if (showBadge) {
                    Icon(
                        painter = painterResource(DrawableRes.ic_closet_item_best_seller_5),
                        tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 4.dp)
                    )
                }
            }

            ClosetTotalCountAndPriceRow(
                count = closetItemForList.goodsCount,
                price = closetItemForList.totalPriceCents,
                priceVisible = closetItemForList.showTotalPrice,
                titleStyle = default
            )

            // Four covers per row: screen width minus paddings, borders and three gaps
            val coverWidth =
                ((maxScreenWdthDp
                    - (ClosetUIDefaults.spacing16 * 2)
                    -(padding * 2)
                    - (ClosetUIDefaults.spacing2 * 2)
                    - (ClosetUIDefaults.spacing13 * 3)) / 4)

            val coverImages = closetItemForList.coverImages
            // An item with no covers still shows a grid of placeholders, so cards keep a
            // consistent height.
            if (coverImages.isEmpty()) {
                EmptyProductCovers(coverWidth)
            } else {
                ProductCovers(
                    productCoverWidth = coverWidth,
                    coverImages = coverImages,
                    maxProductCoverCount = if (isCompact) 4 else 8
                )
            }
        }
    }
}

/**
 * This grid always uses ProductCovers' default cap of 8, whatever isCompact is.
 */
@Composable
private fun EmptyProductCovers(
    productCoverWidth: Dp,
) {
    ProductCovers(
        productCoverWidth = productCoverWidth,
        coverImages = ClosetUIDefaults.placeholderMedia
    )
}

@Composable
private fun ProductCovers(
    productCoverWidth: Dp,
    coverImages: List<Media>,
    maxProductCoverCount: Int = 8
) {
    FlowRow(
        modifier = Modifier
            .padding(top = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(ClosetUIDefaults.spacing13),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        maxItemsInEachRow = 4,
    ) {
        // Shows min(size, max) covers. For example, 10 images in compact mode show 4, and 3 images
        // show all 3.
        for (i in 0 until coverImages.size.coerceAtMost(maxProductCoverCount)) {
            val cover = coverImages[i]
            // Width and default height are both productCoverWidth, so each cover is square. The
            // requested pixel width is four times the cover's dp width, rounded; a 50dp cover asks
            // for 200. Both loading and failed images fall back to a plain surface-colour fill.
            ImageLoading(
                modifier = Modifier
                    .clip(ClosetUIDefaults.roundedShape8),
                width = productCoverWidth,
                defaultHeight = productCoverWidth,
                url = ImageUrlBuilder.buildSizedUrl(
                    cover.url,
                    cover.imageWidth,
                    cover.imageHeight,
                    1f,
                    1f,
                    1f,
                    (4 * productCoverWidth.value).roundToInt(),
                    LoadingScene.CLOSET_LIST,
                    currentImageQuality(),
                ),
                loadingAlignment = Alignment.Center,
                foregroundPainter = ColorPainter(MaterialTheme.colorScheme.surface),
                errorPainter = ColorPainter(MaterialTheme.colorScheme.surface),
                loadingScene = LoadingScene.CLOSET_LIST,
            )
        }
    }
}
