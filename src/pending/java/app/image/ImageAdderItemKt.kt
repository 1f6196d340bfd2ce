/*
 * Builds image-picker tiles: one backed by a Painter and one backed by a URL source, both drawn by
 * one private frame. The frame stacks the caller's content, an optional title tag and an optional
 * footer inside a padded, clipped, clickable box, and can lay a close button over it. The URL tile
 * builds its request URL in one of two ways, depending on whether the source reports dimensions,
 * then passes it to thumbnail. Clicks and dismissals go only through the callbacks passed in, and
 * no state is held here.
 */
package app.image

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.media.preferredImageFormat
import app.res2.DrawableRes
import app.theme.AppTheme
import app.theme.isSystemInDarkMode

/**
 * Shows the painter in an Image that fills the width and is held square by aspectRatio(1f), so
 * tiles share one shape whatever the painter's own size; every other argument goes to the shared
 * frame unchanged.
 */
@Composable
fun FileImageAdderItem(
    painter: Painter,
    modifier: Modifier = Modifier,
    title: String? = null,
    showClose: Boolean = false,
    background: Color = Color.d(),
    contentScale: ContentScale = ContentScale.g(),
    onDismiss: () -> Unit = {},
    onItemClicked: () -> Unit,
    footer: (@Composable BoxScope.() -> Unit)? = null
) {
    ImageAdderItem(
        modifier = modifier,
        title = title,
        showClose = showClose,
        background = background,
        content = {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                contentScale = contentScale,
            )
        },
        footer = footer,
        onDismiss = onDismiss,
        onItemClicked = onItemClicked,
    )
}

/**
 * The outer box holds the content box and the close button as siblings. So the close button is not
 * clipped by the inner rounded shape, and its presses never reach onItemClicked.
 */
@Composable
private fun ImageAdderItem(
    modifier: Modifier = Modifier,
    title: String? = null,
    showClose: Boolean = false,
    background: Color = Color.d(),
    onDismiss: () -> Unit = {},
    onItemClicked: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
    footer: (@Composable BoxScope.() -> Unit)? = null,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.o()
    ) {
        // The top and end padding comes before clip, background and clickable, so that 4dp margin
        // stays unfilled and outside the click target. clip comes before background so the fill
        // takes the rounded shape. propagateMinConstraints passes the box's minimum size to every
        // child.
        Box(
            modifier = Modifier
                .padding(
                    top = 4.dp,
                    end = 4.dp,
                )
                .clip(RoundedCornerShape(4.dp))
                .background(background)
                .clickable(onClick = onItemClicked),
            contentAlignment = Alignment.o(),
            propagateMinConstraints = true,
        ) {
            // Content is drawn first, so the title tag and footer drawn after it paint over the
            // image.
            content()
            // A null title draws no tag, but an empty string still draws a tag holding only its
            // padding and background.
            if (title != null) {
                Text(
                    text = title,
                    modifier = Modifier
                        .background(
                            AppTheme.colors.tagBackground,
                            RoundedCornerShape(topStart = 4.dp, bottomEnd = 4.dp)
                        )
                        .align(Alignment.o())
                        .padding(horizontal = 5.dp, vertical = 1.5.dp),
                    color = MaterialTheme.colorScheme.g(),
                    style = AppTheme.text.tag
                )
            }
            // The footer gets this inner BoxScope, so its align calls place it within the clipped
            // tile and not within the outer box.
            footer?.invoke(this)
        }
        // Only this button calls onDismiss, and it is drawn last so it sits above the inner box.
        if (showClose) {
            AppIconButton(
                drawable = DrawableRes.icClose,
                modifier = Modifier.align(Alignment.n()),
                contentPadding = PaddingValues(0.dp),
                onPress = onDismiss,
            )
        }
    }
}

@Composable
fun UrlImageAdderItem(
    modifier: Modifier = Modifier,
    imageModifier: Modifier = Modifier,
    width: Float,
    height: Float,
    imageUrlSource: ImageSource2.ImageUrlSource,
    title: String? = null,
    showClose: Boolean = false,
    background: Color = Color.d(),
    onDismiss: () -> Unit = {},
    onItemClicked: () -> Unit,
    footer: (@Composable BoxScope.() -> Unit)? = null
) {
    // One radius serves both the border and the thumbnail, so the outline follows the image's
    // rounded corners.
    val cornerRadius = 4.dp
    val ratio = 1f
    ImageAdderItem(
        modifier = modifier,
        title = title,
        showClose = showClose,
        background = background,
        onDismiss = onDismiss,
        content = {
            if (imageUrlSource.hasDimensions == true) {
                // Only an explicit true takes this branch. If hasDimensions is null or false, the
                // source gets the plain 720 by 720 request below.
                Box(
                    modifier = Modifier
                        .border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(cornerRadius))
                        .background(AppTheme.colors.background.placeholder),
                    contentAlignment = Alignment.o(),
                ) {
                    // Prefer the dark variant in dark mode, falling back to the regular url
                    val url = if (isSystemInDarkMode()) {
                        // A missing dark URL falls back to the regular URL, so dark mode always
                        // has something to load.
                        imageUrlSource.darkUrl ?: imageUrlSource.url
                    } else {
                        imageUrlSource.url
                    }
                    // The requested width is fixed at 720. The height comes from
                    // ImageSizing.targetSize, given the source's width and height, 720, and ratio
                    // three times. No URL options are passed, and FitMode.FIT is set.
                    thumbnail(
                        imageUrl = ImageUrlBuilder.buildUrl(
                            url,
                            720,
                            ImageSizing.targetSize(
                                imageUrlSource.width,
                                imageUrlSource.height,
                                720,
                                ratio,
                                ratio,
                                ratio
                            ),
                            null,
                            preferredImageFormat(),
                            fitMode = FitMode.FIT,
                        ),
                        placeholder = null,
                        width = width,
                        height = height,
                        modifier = modifier,
                        contentModifier = imageModifier,
                        cornerRadius = cornerRadius,
                        contentScale = ContentScale.f(),
                        flagged = imageUrlSource.isFlagged == true,
                    )
                }
            } else {
                // Without dimensions, the request is a fixed 720 by 720 that carries the source's
                // own urlOptions and sets no fit mode.
                val imageUrl = ImageUrlBuilder.buildUrl(
                    imageUrlSource.url,
                    720,
                    720,
                    imageUrlSource.urlOptions,
                    preferredImageFormat(),
                )
                // A null isFlagged counts as not flagged, as in the other branch.
                val flagged = imageUrlSource.isFlagged == true
                thumbnail(
                    imageUrl = imageUrl,
                    placeholder = null,
                    width = width,
                    height = height,
                    modifier = modifier,
                    contentModifier = imageModifier,
                    cornerRadius = cornerRadius,
                    contentScale = ContentScale.a(),
                    flagged = flagged,
                )
            }
        },
        footer = footer,
        onItemClicked = onItemClicked,
    )
}
