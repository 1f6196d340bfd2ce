package orderhistory.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.config.ext.ImageConfigExt
import app.image.thumbnail
import app.image2.ActionCallback
import app.image2.ImageUrlBuilder
import app.repository2.ConfigRepository
import app.res2.DrawableRes
import app.theme.AppTheme
import com.netease.huajia.order_history.model.LastArtwork
import kotlin.math.roundToInt
import ordertype.ContentType

@Composable
fun OrderWorkCoverItem(
    artwork: LastArtwork?,
    density: ActionCallback?,
    modifier: Modifier = Modifier,
    maxSize: Dp = 80.dp,
) {
    // Every branch draws at the same square maxSize, so the cell keeps its size whatever the
    // content type.
    val modifier2 = modifier.size(maxSize)
    val cornerRadius = 4.dp
    val map = mapOf(
        ContentType.AUDIO to DrawableRes.audioIcon,
        ContentType.FILE to DrawableRes.fileIcon
    )
    val contentTypeKey = artwork?.fileCategory

    if (artwork == null) {
        Image(
            painter = painterResource(
                id = DrawableRes.emptyCoverIcon
            ),
            contentDescription = null,
            modifier = modifier2
        )
    } else {
        val url = artwork.url
        // Only a picture with a non-blank url loads a thumbnail. A picture whose url is null or
        // blank drops into the icon branch below.
        if (contentTypeKey == ContentType.PICTURE && url != null && !url.isBlank()) {
            val modifier3 = modifier2.border(
                width = 0.5.dp,
                color = AppTheme.colors.outline.normal,
                shape = RoundedCornerShape(size = cornerRadius)
            )
            // Requested image size is four times the raw dp value
            val width = (maxSize.value * 4).roundToInt()
            // Width and height are the same value, so the request is square. With the default
            // 80.dp it asks for 320 by 320, a fixed multiple of the raw dp value that does not
            // depend on the screen density.
            val height = (maxSize.value * 4).roundToInt()
            // Loader options are built even when the Android config or its image loader section is
            // null; that null is passed on as the config.
            val androidConfig = ConfigRepository.getAndroidConfig()
            val loaderConfig = androidConfig?.imageLoader
            val buildLoaderOptions = ImageConfigExt.buildLoaderOptions(
                config = loaderConfig
            )
            val finalUrl = ImageUrlBuilder.buildUrlWithQuality(
                url = url,
                width = width,
                height = height,
                density = density,
                loaderOptions = buildLoaderOptions
            )
            // The unmodified url is passed as originalUrl, alongside the sized and
            // quality-adjusted one.
            thumbnail(
                url = finalUrl,
                originalUrl = url,
                modifier = modifier3,
                imageWidth = maxSize,
                imageHeight = maxSize,
                cornerRadius = cornerRadius
            )
        } else {
            val iconResId: Int? = map.get(key = contentTypeKey)
            // Any type missing from the map, including a picture with no usable url or a null
            // category, falls back to the file icon.
            val nonNullIconResId = iconResId ?: DrawableRes.fileIcon
            Image(
                painter = painterResource(
                    id = nonNullIconResId
                ),
                contentDescription = null,
                modifier = modifier2
            )
        }
    }
}
