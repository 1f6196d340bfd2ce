package artwork.filter.tabs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.artworks.upload.ArtworkItem
import app.image.AppImageDefault
import app.image.BigGridCard
import app.media3.FileType
import com.netease.huajia.R
import app.theme.AppTheme
import app.artwork.filter.tabs.ArtworkMarkerLabel
import audit.AuditStatus as AuditState
import app.category.Category
import compose.paddingAllInt

@Composable
 fun drawArtworkItem(item: ArtworkItem,
                    index: Int,
                    pageReferer: Category,
                    cardWidth: Dp? = null,
                    showLikeButton: Boolean = true,
                    onClicked: () -> Unit) {
    val artwork = item.artwork
    val imageWidth = 4.dp
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(IntrinsicSize.Min)
        .clip(RoundedCornerShape(imageWidth))
        .clickable(onClick = onClicked)) {
        val borderModifier = Modifier
            .fillMaxWidth()
            .border(
                0.5.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(imageWidth)
            )
        // A fixed card width derives the height from the item's aspect ratio
        val imageModifier = if (cardWidth == null) {
            borderModifier.aspectRatio(item.getAspectRatio())
        } else {
            // Height is the width divided by the ratio, e.g. 120dp wide at ratio 1.5 gives 80dp
            // tall.
            borderModifier.size(cardWidth, (cardWidth.value / item.getAspectRatio()).dp)
        }
        // The artwork's own placeholder colour wins; the shared default applies only when it is
        // null.
        val uColor = artwork.placeHolderColor?.let {
            ColorPainter(Color(it))
        } ?: AppImageDefault.placeholderPainter
        BigGridCard(
            url = artwork.fileUrl,
            modifier = imageModifier,
            foregroundPainter = uColor,
            loadingAlignment = Alignment.TopCenter,
        )
        // Only GIF files get the badge, pinned to the top-right corner.
        if (artwork.imageType == FileType.GIF) {
            Icon(painter = painterResource(R.drawable.ic_gif_badge),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .paddingAllInt(6),
                tint = Color.White
            )
        }
        // An audit code with no matching AuditState becomes null and is treated like PASSED, so
        // the like button still shows.
        val state =
            artwork.auditResultStatus?.let { code -> AuditState.values().firstOrNull { it.id == code } }
        when (state) {
            null, AuditState.PASSED -> {
                if (showLikeButton) {
                    ArtworkLikeButton(item,
                        pageReferer,
                        Modifier.align(Alignment.BottomEnd)
                    )
                }
            }

            // Items waiting, suspected or illegal never get a like button.
            AuditState.WAIT_AUDIT, AuditState.SUSPECTING, AuditState.ILLEGAL -> {}
        }
        // A marker lays a dark mask over the whole card, drawn after the image, icon and like
        // button so it covers them.
        artwork.marker?.let {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
            ) {
                ArtworkMarkerLabel(
                    marker = it,
                    paddingValue = PaddingValues(horizontal = 4.dp, vertical = 1.dp),
                    backgroundShape = RoundedCornerShape(4.dp, 0.dp, 4.dp, 0.dp),
                    space = 1.dp
                )
            }
        }
    }
}
