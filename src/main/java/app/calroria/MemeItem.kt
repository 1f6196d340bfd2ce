/*
 * Shows a meme thumbnail inside a 110 by 130 dp box with rounded corners. The URL is resolved from
 * url and mimeType, and the thumbnail animates when the MIME type matches GIF; key(url) restarts
 * the thumbnail's state whenever a different meme is shown.
 */
package app.calroria

import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.image.Thumbnail as thumbnail
import app.media3.FileType
import meme.MemeUrlResolver

@Composable
internal fun MemeItem(
url: String,
mimeType: String,
originWidth: Int,
originHeight: Int,
) {
// Keyed on both inputs, so resolution reruns only when url or mimeType changes.
val resolvedUrl = remember(url, mimeType) {
MemeUrlResolver.resolveMemeUrl(
url = url,
mimeType = mimeType,
)
}
key(url) {
val maxWidth = 110.dp
val maxHeight = 130.dp
// Wide images use requiredSize, the others size
val baseModifier = (if (originWidth > originHeight) {
Modifier.requiredSize(maxWidth, maxHeight)
} else {
Modifier.size(maxWidth, maxHeight)
}).clip(RoundedCornerShape(4.dp))
val isGif = FileType.GIF.matches(mimeType)
thumbnail(
resolvedUrl,
originalUrl = url,
width = originWidth.dp,
defaultHeight = originHeight.dp,
modifier = baseModifier,
contentScale = ContentScale.Crop,
playableGif = true,
isAnimated = isGif,
)
}
}
