package app.image

import android.net.Uri
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene

/**
 * An image of [width] by [height] from a content [uri], or else from [url] (tagged with its loading
 * [scene] when one is given), clipped to [cornerRadius] (written from its callers).
 */
@Composable
fun AppImage(
    uri: Uri? = null,
    url: String? = null,
    scene: LoadingScene? = null,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 4.dp,
) {
    AppAsyncImage(
        source = if (uri != null) ImageSource.ContentUri(uri) else ImageSource.StaticThumbnailUrl(if (scene != null && url != null) ImageUrlBuilder.buildUrl(url, null, null, scene) else url),
        modifier = modifier.size(width, height).clip(RoundedCornerShape(cornerRadius)),
    )
}
