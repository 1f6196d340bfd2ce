/*
 * Renders one clickable search result card for a price list: a single-line title, a row of
 * thumbnails cropped to one fixed ratio, then the artist's avatar and name next to the price. The
 * card holds no state of its own; each parameter goes straight into a child composable. Float
 * sizes are turned into dp where they are used. A tap anywhere on the card calls onClick, which
 * does nothing by default.
 */
package search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import app.image.Avatar
import app.image.Thumbnail
import app.image2.LoadingScene
import app.image2.ImageUrlBuilder
import app.price.PriceFormatter
import app.theme.AppTheme
import app.text2.UserName
import kotlin.math.roundToInt

@Composable
fun PriceListSearchUi(
    title: String,
    price: Long,
    originalPrice: Long,
    horizontalPadding: Float,
    spacing: Float,
    thumbnailSize: Float,
    mediaList: List<Media>?,
    artist: BasicUser,
    onClick: () -> Unit = {},
) {
    val context = LocalContext.current

    // Background comes before clickable and padding, so the rounded surface and the tap area both
    // cover the padding as well as the content.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface, RoundedCornerShape(8.dp))
                .clickable { onClick() }
                .padding(horizontal = horizontalPadding.dp, vertical = 12.dp)
    ) {
        // Long titles are cut to one line with an ellipsis, so the card height does not grow with
        // the title.
        Text(
            title,
            color = MaterialTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.subtitle1,
        )

        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(spacing.dp)
        ) {
            // Width-to-height ratio of each thumbnail
            val ratio = 1.3589743f

            // A null or empty mediaList draws no thumbnails, but the row and its top padding are
            // still laid out.
            mediaList?.forEach { media ->
                Thumbnail(
                    modifier = Modifier.border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(4.dp)),
                    url = ImageUrlBuilder.buildSizedUrl(
                        originalUrl = media.url,
                        originalWidth = media.imageWidth,
                        originalHeight = media.imageHeight,
                        aspectRatioMin = ratio,
                        aspectRatioMax = ratio,
                        aspectRatioDefault = ratio,
                        targetWidth = (thumbnailSize * 4).roundToInt(),
                        loadingScene = LoadingScene.SEARCH_PRICE_LIST,
                        quality = null,
                    ),
                    loadingScene = LoadingScene.SEARCH_PRICE_LIST,
                    width = thumbnailSize.dp,
                    defaultHeight = (thumbnailSize / ratio).dp,
                    cornerRadius = 4.dp,
                )
            }
        }

        Row(
            Modifier.fillMaxWidth().padding(top = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The avatar is drawn at 12 dp with its frame, so it matches the caption-sized
                // name beside it.
                Avatar(
                    artist.avatar,
                    size = 12.dp,
                    frameBackgroundUrl = artist.avatarFrame,
                    withFrame = true,
                )

                // The name uses the secondary text alpha and the caption font size, and it is cut
                // to one line.
                UserName(
                    artist,
                    MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    modifier = Modifier.padding(start = 2.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    fontSize = AppTheme.text.caption.fontSize,
                )

                Text(
                    modifier = Modifier.weight(1f),
                    // Currency symbol, slightly raised, followed by the formatted price
                    text = buildAnnotatedString {
                        // Only the currency symbol gets the caption style and the 0.05 baseline
                        // shift; the style ends when this block closes.
                        withStyle(
                            AppTheme.text.caption.toSpanStyle().copy(baselineShift = BaselineShift(0.05f))
                        ) {
                            append("\u00a5")
                        }
                        // The price text comes from PriceFormatter using price, the body2 style
                        // and originalPrice, and is appended right after the symbol.
                        append(PriceFormatter.buildPriceText(price, AppTheme.text.body2, originalPrice))
                    },
                    color = AppTheme.colors.primary,
                    textAlign = TextAlign.End,
                )
            }
        }
    }
}
