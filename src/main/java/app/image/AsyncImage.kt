package app.image

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import com.netease.huajia.media_manager.model.Media

/**
 * The image at [url] (else [media]'s), filling [modifier]'s bounds, clipped to [cornerRadius]
 * (written from its caller, the character card's item).
 */
@Composable
fun AsyncImage(
    media: Media?,
    modifier: Modifier = Modifier,
    cornerRadius: Dp,
    url: String? = null,
) {
    AppAsyncImage(
        source = ImageSource.StaticThumbnailUrl(url ?: media?.url),
        modifier = modifier.clip(RoundedCornerShape(cornerRadius)),
    )
}
