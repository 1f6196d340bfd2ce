package app.image

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A grid cell's picture from [url], filling [modifier]'s size, clipped to [cornerRadius] (written from its callers). */
@Composable
fun bigGridCard(
    url: String,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 4.dp,
) {
    AppAsyncImage(
        source = ImageSource.StaticThumbnailUrl(url),
        modifier = modifier.clip(RoundedCornerShape(cornerRadius)),
    )
}
