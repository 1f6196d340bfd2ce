/*
 * Wraps chat message content in an optional skin bubble. The loader's result for the skin URL,
 * non-stretchable region and message side is read, and only a successful load gives a drawable,
 * which is stretched to fill the Box behind the content. The content lambda is told whether a skin
 * is shown.
 */
package app.calroria

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.netease.huajia.im_base.skin.IMMessageSkinLoader as MessageSkinLoader
import com.netease.huajia.im_base.skin.IMMessageSkinLoader.LoadResult as SkinResult
import coil.compose.rememberAsyncImagePainter
import com.netease.huajia.route.ChatRouter

@Composable
fun SkinContainer(
data: ChatRouter.IMBubbleSkinData?,
isMine: Boolean,
content: @Composable (hasSkin: Boolean) -> Unit,
) {
// A null data, or a null result from the loader, ends up as a null skinData and is treated like a
// missing skin.
val skinData = MessageSkinLoader.getLoadedResult(
LocalContext.current,
data?.skinUrl,
data?.nonStretchableRegion,
isMine,
)?.value
// Only a loaded skin yields a drawable; loading, failed or missing skins fall back to no bubble
val drawable = when (skinData) {
SkinResult.Loading, SkinResult.Error, null -> null
is SkinResult.Success -> skinData.drawable
}
Box(
modifier = if (drawable != null) {
// The 52.dp minimum width applies only while a skin is drawn.
Modifier.defaultMinSize(minWidth = 52.dp)
} else {
Modifier
},
contentAlignment = Alignment.Center,
) {
if (drawable != null) {
// matchParentSize sizes the image to the Box after the content has been measured, so the bubble
// never enlarges the Box, and FillBounds stretches the drawable to that size.
Image(
painter = rememberAsyncImagePainter(drawable),
contentDescription = "",
modifier = Modifier.matchParentSize(),
contentScale = ContentScale.FillBounds,
)
}
// The content is emitted after the Image, so it is drawn above the bubble.
content(drawable != null)
}
}
