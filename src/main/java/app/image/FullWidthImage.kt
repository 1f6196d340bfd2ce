/*
 * Shows a URL's image across the full available width with rounded corners, passing loading,
 * placeholder and state callbacks through to AppAsyncImageDeprecated. Height follows from scale as
 * an aspect ratio: a 360dp-wide slot with scale 16/9 gets about 202.5dp, and the default 1 gives
 * 360dp. Animation is off unless animationAllowed is true, because it is passed inverted as
 * disableAnimation.
 */
package app.image

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter

/**
 * This fills the width and takes its height from scale (width / height). The default of 1 gives a square.
 */
@Composable
fun FullWidthImage(
    url: String?,
    modifier: Modifier = Modifier,
    imageRequestModifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    backgroundColor: Color = AppImageDefault.defaultBackground,
    placeholder: Painter = AppImageDefault.placeholderPainter,
    scale: Float = 1F,
    cornerRadius: Dp = 4.dp,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    animationAllowed: Boolean = false,
    alignment: Alignment = Alignment.Center,
    onClick: (() -> Unit)? = null,
) {
    // The built-in modifiers are chained after the caller's modifier, so sizing given through
    // modifier comes first. imageRequestModifier is applied last and can override them.
    AppAsyncImageDeprecated(
        model = url,
        modifier = modifier
            .then(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(cornerRadius))
                    .aspectRatio(scale)
                    .let {
                        // clickable is chained after clip, so its press indication is drawn inside
                        // the rounded corners; a null onClick adds no click handling at all.
                        if (null != onClick) {
                            // onClick is smart-cast to non-null here by the check above.
                            it.clickable(onClick = onClick)
                        } else {
                            // Returning the receiver unchanged keeps the chain valid when no
                            // handler is given.
                            it
                        }
                    }
            )
            .then(imageRequestModifier),
        contentScale = contentScale,
        color = backgroundColor,
        placeholder = placeholder,
        disableAnimation = !animationAllowed,
        onLoading = onLoading,
        onSuccess = onSuccess,
        onError = onError,
        alignment = alignment,
    )
}
