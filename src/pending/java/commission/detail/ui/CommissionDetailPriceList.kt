/*
 * Renders the price-list invitation section of a commission detail screen: a title, then a rounded
 * card with an artist row above a preview row. The artist row shows the avatar and user name. The
 * preview row shows the price list's first image next to its name and formatted price range. The
 * preview URL comes from ImageUrlBuilder, using a quality read from the image loader of
 * ConfigRepository.androidConfig, and that loader may be null.
 */
package commission.detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.commission.detail.PriceListInfoForCommissionDetail
import app.config.ext.imageQuality
import app.image.Avatar
import app.image.ImageLoading
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.price.PriceFormatter
import app.repository2.ConfigRepository
import app.text2.UserName
import app.theme.AppTheme
import kotlin.math.roundToInt

@Composable
fun renderPriceList(priceListInfo: PriceListInfoForCommissionDetail) {
    val priceList = priceListInfo.priceList
    val artist = priceListInfo.priceListArtist
    val builtAppInfo = ConfigRepository.androidConfig
    // This is null whenever androidConfig is null, and it is passed to imageQuality() as it is.
    val imageLoader = builtAppInfo?.imageLoader
    // These dp sizes set both the laid-out preview size and the pixel size requested in the image
    // URL, so changing them changes the layout and the download size together.
    val previewWidth = 106.dp
    val previewHeight = 78.dp
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp).fillMaxWidth()
    ) {
        TitleItem(label = "价目表邀请")
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .background(AppTheme.colors.background.card, RoundedCornerShape(4.dp))
        ) {
            // The Row applies this spacing only at its end. The avatar's content padding supplies
            // the start, top and bottom spacing, and the name gets the same top and bottom padding
            // so the two line up.
            val userPadding = 8.dp
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().padding(end = userPadding)
            ) {
                Avatar(
                    artist.avatar,
                    20.dp,
                    contentPadding = PaddingValues(
                        start = userPadding,
                        top = userPadding,
                        end = 4.dp,
                        bottom = userPadding
                    ),
                    avatarFrame = artist.avatarFrame,
                    showAvatarFrame = true,
                )
                // weight(1f) gives the name the rest of the row's width after the avatar, and a
                // long name is cut to one line with an ellipsis.
                UserName(
                    user = artist,
                    modifier = Modifier.padding(top = userPadding, bottom = userPadding).weight(1f),
                    style = AppTheme.typography.caption,
                    color = MaterialTheme.colors.i(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Modifier order matters here. The height is set before the padding, so the 78dp
            // includes the 8dp bottom padding. Clip and background come after the padding, so the
            // rounded fill sits inset from the card's edges.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(78.dp)
                    .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 8.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(MaterialTheme.colors.n(), RoundedCornerShape(4.dp))
            ) {
                // The preview is requested at four times its dp size
                ImageUrlBuilder.buildUrlWithQuality(
                    url = priceList.images[0].url,
                    width = (previewWidth.value * 4).roundToInt(),
                    height = (previewHeight.value * 4).roundToInt(),
                    scene = LoadingScene.PRICE_LIST_ENTRANCE,
                    quality = imageLoader.imageQuality(),
                ).let {
                    // The URL built above asks for 424 by 312 pixels (106 × 4 and 78 × 4), and the
                    // image is shown at the 106 by 78 dp preview size.
                    ImageLoading(
                        url = it,
                        contentDescription = null,
                        width = previewWidth,
                        height = previewHeight,
                    )
                }
                // weight(1f) and fillMaxHeight give this column all the space to the right of the
                // image, and Arrangement.Center centres the name and price vertically in it.
                Column(
                    verticalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                ) {
                    Text(
                        text = priceList.name,
                        style = AppTheme.typography.title,
                        color = MaterialTheme.colors.i(),
                    )
                    // The range runs from minPrice to maxPrice, with showZero set to false and
                    // square brackets requested; PriceFormatter decides the exact text.
                    Text(
                        modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                        text = PriceFormatter.formatPriceRange(
                            priceList.minPrice,
                            priceList.maxPrice,
                            showZero = false,
                            shouldAddSquareBrackets = true
                        ),
                        style = AppTheme.typography.body,
                        color = MaterialTheme.colors.j(),
                    )
                }
            }
        }
    }
}
