package albetro.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import artwork.filter.tabs.ArtworkLikeButton
import app.artworks.upload.ArtworkItem
import app.category.Category
import ui.util.screenWidth
import app.image.AppImageDefault
import app.image.AsyncImage
import app.media3.FileType
import app.res2.DrawableRes
import app.theme.AppTheme
import compose.paddingDp
import albetro.RankDrawables

@Composable
fun RankArtworkBaseLayout(
    size: Float,
    index: Int,
    tier: RankTier?,
    item: ArtworkItem,
    pageReferer: Category,
    onClicked: () -> Unit,
) {
    val sampleArtwork = item.artwork
    val padding = 4.dp
    // A null tier leaves medalDrawableRes null, which skips the medal image below.
    val medalDrawableRes: Int? = when (tier) {
        RankTier.GOLD -> RankDrawables.ic_rank_gold
        RankTier.SILVER -> RankDrawables.ic_rank_silver
        RankTier.BRONZE -> RankDrawables.ic_rank_bronze
        null -> null
    }

    Box(
        modifier = Modifier.clickable(onClick = onClicked),
    ) {
        // The thumbnail URL depends on the item index and the screen width, so the same item can
        // request different thumbnails at different positions.
        AsyncImage(
            modifier = Modifier.border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(padding)),
            url = sampleArtwork.url,
            thumbnailUrl = item.thumbnailUrl(index, screenWidth()),
            // fall back to the default placeholder when the artwork has no color
            backgroundImagePainter = sampleArtwork.color?.let { ColorPainter(Color(it)) }
                ?: AppImageDefault.placeholder,
            size = size,
            height = (size / 1.0f).dp,
            cornerRadius = padding,
            alignment = Alignment.TopCenter,
        )
        // Drawn after the image so the medal sits on top; the negative y offset lifts it 2dp above
        // the tile edge.
        if (medalDrawableRes != null) {
            Image(
                painter = painterResource(medalDrawableRes),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = 6.dp, y = (-2).dp),
            )
        }
        // Only GIF artworks get the badge, at the bottom-start corner, opposite the like button at
        // bottom-end.
        if (sampleArtwork.fileType == FileType.GIF) {
            Icon(
                painter = painterResource(DrawableRes.ic_gif_badge),
                contentDescription = null,
                modifier = Modifier.align(Alignment.BottomStart).paddingDp(6),
                tint = Color.e(),
            )
        }
        ArtworkLikeButton(
            item = item,
            pageReferer = pageReferer,
            modifier = Modifier.align(Alignment.BottomEnd),
        )
    }
}
