/*
 * Renders a linked-product card as a rounded, bordered column that holds the product's thumbnail,
 * name, price and optional sold and stock counts, with an optional audit marker row below.
 * FeedLinkedProductCard builds the outer Box and wires the clicks. It hands the whole product to
 * ProductInfoItem and only its marker to LinkedProductMarker, and each of these draws from its
 * argument alone, with no shared state. The borderWidth value is used as a corner radius for the
 * card, its background and the thumbnail, not as a stroke width. A close icon is layered over the
 * column only when an image callback is given.
 */
package feed.textinput

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyWithOvs
import app.image.Thumbnail
import app.image2.LoadingScene
import app.image2.ImageUrlBuilder
import app.interaction.clickableHuajia
import app.theme.AppTheme
import app.ui.spacer.LineSpacerPrimary
import com.netease.huajia.core.model.audit.AuditMarker
import com.netease.huajia.R
import com.netease.huajia.route.model.FeedLinkedProduct
import color.ColorParser
import compose.withAlpha
import kotlin.math.roundToInt

/**
 * The card's clickable modifier is always attached, but it is enabled only when onCardClick is
 * non-null. imageSize sets both the thumbnail width and its default height.
 */
@Composable
fun FeedLinkedProductCard(
    product: FeedLinkedProduct,
    modifier: Modifier = Modifier,
    onImageClick: (() -> Unit)? = null,
    onCardClick: (() -> Unit)? = null,
    imageSize: Dp = 80.dp,
    borderWidth: Dp = 4.dp,
    padding: Dp = 8.dp,
) {
    Box(
        modifier = modifier,
    ) {
        // Background and border come before padding, so they fill the whole card. Clickable also
        // comes before padding, so the padded margin responds to taps too.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.background, RoundedCornerShape(borderWidth))
                    .border(
                        width = 0.6.dp,
                        color = AppTheme.colors.onSurface.withAlpha(0.12f),
                        shape = RoundedCornerShape(borderWidth),
                    ).clickableHuajia(
                        "",
                        enabled = onCardClick != null,
                        onClick = {
                            onCardClick?.invoke()
                        },
                    ).padding(padding),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            ProductInfoItem(
                borderWidth = borderWidth,
                product = product,
                imageSize = imageSize,
            )

            LinkedProductMarker(marker = product.marker)
        }

        // The icon is a later child of the Box, so it draws above the column and sits at its
        // centre. Color.Unspecified leaves the drawable's own colours untinted.
        if (onImageClick != null) {
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier =
                    Modifier
                        .align(Alignment.Center)
                        .clickableHuajia("", onClick = onImageClick),
            )
        }
    }
}

/**
 * Draws nothing for a null marker or for one with neither an icon URL nor a title. Otherwise it
 * draws a full-width row behind a 4 dp rounded background, which turns transparent when bgColorHex
 * does not parse.
 */
@Composable
private fun LinkedProductMarker(
    marker: AuditMarker?,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
) {
    if (marker == null) return
    if (marker.iconUrl.isNullOrEmpty() && marker.title.isNullOrEmpty()) return

    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .background(
                    ColorParser.parseColorOrNull(marker.bgColorHex)?.let { Color(it) } ?: Color.Transparent,
                    RoundedCornerShape(4.dp),
                ).padding(padding),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and title are checked separately, so a marker with only one of them still shows
        // that one.
        if (marker.iconUrl.isNullOrEmpty().not()) {
            // With 16 dp the URL asks for 64 by 64 pixels, a figure taken from the dp number alone
            // and not from screen density.
            val iconSize = 16.dp
            // The icon is requested at four times its display size
            Thumbnail(
                url = ImageUrlBuilder.buildUrl(
                    url = marker.iconUrl ?: "",
                    width = (iconSize.value * 4).roundToInt(),
                    height = (iconSize.value * 4).roundToInt(),
                    scene = LoadingScene.FEED_EDITOR,
                ),
                width = iconSize,
                defaultHeight = iconSize,
                cornerRadius = 0.dp,
            )
        }

        if (marker.title.isNullOrEmpty().not()) {
            // The title colour falls back to onSurface when titleColorHex is missing or cannot be
            // parsed.
            Text(
                text = marker.title ?: "",
                color = ColorParser.parseColorOrNull(marker.titleColorHex)?.let { Color(it) } ?: MaterialTheme.colors.onSurface,
                style = AppTheme.text.overline,
            )
        }
    }
}

@Composable
private fun ProductInfoItem(
    borderWidth: Dp,
    product: FeedLinkedProduct,
    imageSize: Dp,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The cover image may be null, and then a null url is passed through. The border shape and
        // cornerRadius share borderWidth, so the stroke follows the rounded corners.
        Thumbnail(
            url = product.coverImage?.url,
            loadingScene = LoadingScene.PRODUCT_LIST_ITEM,
            width = imageSize,
            defaultHeight = imageSize,
            modifier =
                Modifier.border(
                    width = 0.5.dp,
                    color = AppTheme.colors.onSurface.withAlpha(0.12f),
                    shape = RoundedCornerShape(borderWidth),
                ),
            cornerRadius = borderWidth,
        )

        // weight(1f) gives this column all the width left after the fixed-size thumbnail, so a
        // long name is cut to one line with an ellipsis instead of widening the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = product.name,
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.body2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = product.priceCents.formatCurrencyWithOvs(false),
                    color = AppTheme.colors.primary,
                    style = AppTheme.text.subtitle2,
                )

                // Each count becomes text only when it is present, and the number is passed as the
                // string resource's format argument.
                val soldText = product.soldCount?.let {
                    stringResource(R.string.feed_editor_products_sold, it)
                }
                val stockText = product.stockCount?.let {
                    stringResource(R.string.feed_editor_products_stock, it)
                }

                // With soldCount 3 and stockCount null, only the sold text follows the price. With
                // both present, the order is sold, separator, stock. With neither, the row holds
                // just the price.
                if (soldText != null) {
                    Text(
                        text = soldText,
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption,
                    )
                }

                if (stockText != null) {
                    // Separator only between the two counts
                    if (soldText != null) {
                        LineSpacerPrimary()
                    }
                    Text(
                        text = stockText,
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
    }
}
