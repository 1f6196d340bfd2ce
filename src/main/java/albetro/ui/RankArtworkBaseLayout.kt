/*
 * Draws one square ranked-artwork card with the image and its placeholder, then stacks overlays on
 * it inside a Box. A medal appears at the top left for the gold, silver or bronze tiers, a GIF
 * badge at the bottom left for GIF files, and a like button at the bottom right. The whole Box
 * reports taps through onClicked.
 */
package albetro.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import artwork.filter.tabs.ArtworkLikeButton
import app.artworks.upload.ArtworkItem
import app.category.Category
import preview.isInComposePreviewMode
import app.image.AppImageDefault
import app.image.BigGridCard
import app.media3.FileType
import app.theme.AppTheme
import compose.paddingAllInt
import com.netease.huajia.R

@Composable
fun RankArtworkBaseLayout(
    width: Dp,
    imageSize: Int,
    rankType: RankTier?,
    item: ArtworkItem,
    pageReferer: Category,
    onClicked: () -> Unit,
) {
    val sampleArtwork = item.artwork
    val padding = 4.dp
    // A null rankType maps to no drawable, so the medal overlay below is skipped.
    val medalDrawableRes: Int? = when (rankType) {
        RankTier.GOLD -> R.drawable.ic_rank_gold
        RankTier.SILVER -> R.drawable.ic_rank_silver
        RankTier.BRONZE -> R.drawable.ic_rank_bronze
        null -> null
    }

    Box(
        modifier = Modifier.clickable(onClick = onClicked),
    ) {
        // The height is the width divided by 1.0, so the card is square: a width of 120dp gives a
        // 120 by 120 card. The 4dp value is reused as the corner radius for both the border and
        // the image.
        BigGridCard(
            modifier = Modifier.size(width, width / 1.0f).border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(padding)),
            url = sampleArtwork.fileUrl,
            thumbnailUrl = item.getArtworkImageUrl(imageSize, isInComposePreviewMode),
            // fall back to the default placeholder when the artwork has no color
            foregroundPainter = sampleArtwork.placeHolderColor?.let { ColorPainter(Color(it)) }
                ?: AppImageDefault.placeholderPainter,
            cornerRadius = padding,
            loadingAlignment = Alignment.TopCenter,
        )
        if (medalDrawableRes != null) {
            Image(
                painter = painterResource(medalDrawableRes),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = 6.dp, y = (-2).dp),
            )
        }
        if (sampleArtwork.imageType == FileType.GIF) {
            Icon(
                painter = painterResource(R.drawable.ic_gif_badge),
                contentDescription = null,
                modifier = Modifier.align(Alignment.BottomStart).paddingAllInt(6),
                tint = Color.Unspecified,
            )
        }
        ArtworkLikeButton(
            artworkItemState = item,
            pageReferer = pageReferer,
            modifier = Modifier.align(Alignment.BottomEnd),
        )
    }
}
