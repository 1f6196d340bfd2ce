/*
 * Builds a subscription card for chat: a rounded surface box holding an optional cropped
 * background image behind a padded column. The column holds the title, an optional tappable
 * content area and a full-width secondary button. The content area and the button both call
 * onViewContentClicked, so either tap leads to the same action. The background image is requested
 * at a pixel width derived from screen density and a height from a fixed ratio, then stretched
 * over whatever size the column gives the box.
 */
package app.calroria

import theme.ThemeTokens
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.button2.AppSecondaryButton
import compose.paddingAllInt
import compose.DimensionExt.px2DpInt
import app.image.Thumbnail as thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.image.preview
import app.theme.AppTheme
import com.netease.huajia.im_base.SubscribeTheme
import kotlin.math.roundToInt

@Composable
fun IMSubscribeItemScaffold(
    title: String,
    theme: SubscribeTheme?,
    onViewContentClicked: () -> Unit,
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)?,
) {
    AppTheme {
        // Width of 347dp in pixels, rounded up to a multiple of 180px
        val imageWidth = ((347.dp.value * LocalDensity.current.density).toInt() + 179) / 180 * 180

        Box(
            modifier = modifier
                .fillMaxWidth()
                .background(
                    MaterialTheme.colors.surface,
                    RoundedCornerShape(4.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // With no theme or no bgIcon there is no image, and the box is sized by the column
            // alone.
            val bgIcon = theme?.bgIcon
            if (bgIcon != null) {
                // Background image aspect ratio is 2.51:1
                val imageHeight = imageWidth / 2.51f
                // For a 1080 px width the height is 1080 / 2.51 ≈ 430.28, which rounds to 430.
                // Both pixel sizes go into the URL and are converted back to dp for the width and
                // placeholder height. matchParentSize and Crop then make the drawn image fill the
                // card, minus 2 dp on each side.
                thumbnail(
                    modifier = Modifier
                        .matchParentSize()
                        .padding(2.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    url = ImageUrlBuilder.buildThumbnailUrl(
                        bgIcon,
                        imageWidth,
                        imageHeight.roundToInt(),
                        false,
                        false,
                        LoadingScene.IM_SUBSCRIBE,
                        preview
                    ),
                    width = px2DpInt(imageWidth),
                    defaultHeight = px2DpInt(imageHeight.roundToInt()),
                    contentScale = ContentScale.Crop,
                    loadingAlignment = Alignment.TopCenter,
                )
            }
            Column(
                modifier = Modifier.fillMaxWidth().paddingAllInt(12),
                verticalArrangement = Arrangement.Top,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight 1 lets the title take all the row's remaining width, so long titles
                    // wrap inside the card.
                    Text(
                        text = title,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.text.h6
                    )
                }

                if (content != null) {
                    // The padding comes before clickableHuajia, so the 12 dp gap above the content
                    // cannot be tapped. The tinted rounded background is drawn inside the tap
                    // area.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp)
                            .clickableHuajia("", onClick = onViewContentClicked)
                            .background(
                                ThemeTokens.colors.background.secondary,
                                RoundedCornerShape(4.dp)
                            )
                    ) {
                        content()
                    }
                }
                // The button is shown even when content is null, so the card always offers the
                // view action.
                AppSecondaryButton(
                    onClick = onViewContentClicked,
                    modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp)
                ) {
                    Text(
                        text = stringResource(id = StyleIds.view_content),
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colors.primary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.text.button,
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun IMSubscribeItemScaffoldPreview() {
    AppTheme {
        IMSubscribeItemScaffold(
            title = "SubscribeItemScaffold",
            theme = null,
            onViewContentClicked = { },
        ) {
            Text("content")
        }
    }
}
