/*
 * Draws a square cover of side maxSize for an order's last artwork, choosing one of three
 * branches. With no artwork it shows a placeholder drawable. With a picture that has a non-blank
 * URL it shows a thumbnail with a thin rounded border, loaded from a URL sized by ImageUrlBuilder.
 * Otherwise it shows an icon for the content type. The scene is used only when building the image
 * URL.
 */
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
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.huajia.R
import image.thumbnail
import app.theme.AppTheme
import com.netease.huajia.order_history.model.LastArtwork
import kotlin.math.roundToInt
import ordertype.ContentType

@Composable
fun OrderWorkCoverItem(
    artwork: LastArtwork?,
    scene: LoadingScene?,
    modifier: Modifier = Modifier,
    maxSize: Dp = 80.dp,
) {
    val sizedModifier = modifier.size(maxSize)
    val cornerRadius = 4.dp
    // Only AUDIO and FILE have icons here, so every other category, including null, gets the file
    // icon through the fallback below.
    val map = mapOf(
        ContentType.AUDIO to R.drawable.ic_audio_tag,
        ContentType.FILE to R.drawable.ic_order_work_file
    )
    val contentTypeKey = artwork?.fileCategory

    if (artwork == null) {
        Image(
            painter = painterResource(
                id = R.drawable.order_cover_placeholder
            ),
            contentDescription = null,
            modifier = sizedModifier
        )
    } else {
        val url = artwork.url
        // A PICTURE with a null or blank URL goes to the icon branch and shows the file icon,
        // because PICTURE has no entry in the map.
        if (contentTypeKey == ContentType.PICTURE && url != null && !url.isBlank()) {
            val borderedModifier = sizedModifier.border(
                width = 0.5.dp,
                color = AppTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                shape = RoundedCornerShape(size = cornerRadius)
            )
            // Requested image size is four times the raw dp value
            val width = (maxSize.value * 4).roundToInt()
            // With the default 80.dp this asks the URL builder for 320 by 320.
            val height = (maxSize.value * 4).roundToInt()
            val finalUrl = ImageUrlBuilder.buildUrlWithQuality(
                url = url,
                width = width,
                height = height,
                scene = scene,
            )
            // The thumbnail is given the raw dp value as its size, so for 80.dp it gets 80, while
            // the URL asks for four times that.
            thumbnail(
                url = finalUrl,
                blurHash = null,
                width = maxSize.value,
                height = maxSize.value,
                modifier = borderedModifier,
                cornerDp = cornerRadius.value
            )
        } else {
            val iconResId: Int? = map.get(key = contentTypeKey)
            // This fallback is what makes a missing map entry show the file icon.
            val nonNullIconResId = iconResId ?: R.drawable.ic_order_work_file
            Image(
                painter = painterResource(
                    id = nonNullIconResId
                ),
                contentDescription = null,
                modifier = sizedModifier
            )
        }
    }
}
