/*
 * Renders a section listing finished artwork files: a title with the artwork count, a caption,
 * then one bordered row per artwork. Each row shows a square thumbnail beside the file name and a
 * line of file details joined by separators. The shape and image size at the end of the file are
 * shared by every row. An empty list renders nothing.
 */
package calverex

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.imageconfig.rememberImageQuality
import app.media3.FileUtils
import app.theme.AppTheme
import app.widget.TextSeparator
import com.netease.huajia.products.model.FinishedProductArtwork
import compose.withAlpha
import kotlin.math.roundToInt

/**
 * The details list is rebuilt only when extension, size or resolution change. listOfNotNull drops
 * a null extension or resolution, so a row shows up to three details.
 */
@Composable
private fun ArtworkItem(artwork: FinishedProductArtwork, modifier: Modifier = Modifier) {
    // File details shown below the name; blank extensions are left out.
    val texts by remember(artwork.fileExtension, artwork.fileSize, artwork.resolution) { mutableStateOf(listOfNotNull(artwork.fileExtension?.takeIf { it.isNotBlank() }, FileUtils.formatSize(artwork.fileSize), artwork.resolution)) }
    // Background and border take the same shape, so the fill stays inside the rounded corners that
    // the border draws.
    Row(modifier.background(AppTheme.colors.background.secondary, artworkShape).border(0.5.dp, AppTheme.colors.border.primary, artworkShape), verticalAlignment = Alignment.CenterVertically) {
        // The image is requested at four times its display size.
        thumbnail(
            ImageUrlBuilder.build(artwork.iconUrl, artwork.width, artwork.height, 1.0f, 1.0f, 1.0f, (artworkImageSize.value * 4).roundToInt(), LoadingScene.PRODUCT_DETAIL_FINISHED_ARTWORK, rememberImageQuality()),
            width = artworkImageSize,
            height = artworkImageSize,
            alignment = Alignment.TopCenter
        )
        Column(Modifier.padding(horizontal = 12.dp)) {
            Text(artwork.fileName, color = MaterialTheme.colorScheme.onBackground, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.bodyMedium)
            // When no details remain, the whole second row is skipped, including its top padding,
            // so the name stands alone.
            if (texts.isNotEmpty()) {
                Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    for ((i, it) in texts.withIndex()) {
                        // A separator goes before every detail except the first, so three details
                        // get two separators.
                        if (i != 0) TextSeparator(Modifier.padding(horizontal = 4.dp))
                        Text(it, color = MaterialTheme.colorScheme.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary), overflow = TextOverflow.Ellipsis, maxLines = 1, style = AppTheme.text.caption)
                    }
                }
            }
        }
    }
}

@Composable
public fun FinishedProductArtworkList(artworks: List<FinishedProductArtwork>, contentPadding: PaddingValues, modifier: Modifier = Modifier) {
    // Returning before the Column means an empty list adds no background or content padding, and
    // the section takes no space.
    if (artworks.isEmpty()) return
    Column(modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background).padding(contentPadding)) {
        Text("交付稿件(${artworks.size})", color = MaterialTheme.colorScheme.onBackground, style = AppTheme.text.title)
        Text("买家拍下后，将自动在订单中上传以下稿件", modifier = Modifier.padding(top = 12.dp), color = MaterialTheme.colorScheme.onBackground.withAlpha(AppTheme.textAlphaOnBackground.tertiary), style = AppTheme.text.caption)
        // The first row sits 12 dp below the caption and later rows sit 8 dp apart, so three
        // artworks get gaps of 12, 8 and 8 dp.
        for ((i, it) in artworks.withIndex()) ArtworkItem(it, modifier = Modifier.fillMaxWidth().padding(top = if (i == 0) 12.dp else 8.dp))
    }
}

private val artworkShape: RoundedCornerShape = RoundedCornerShape(4.dp)

/**
 * The thumbnail is shown at 72 dp, so the image width requested is 72 × 4 = 288.
 */
private val artworkImageSize: Dp = 72.dp
