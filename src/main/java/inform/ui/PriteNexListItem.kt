/*
 * Draws a tappable card whose background and border colours come from an optional skin. It can
 * show the skin's icon in the top-right corner and stacks a title and optional time and subtitle
 * captions between two caller-supplied slots. PriteNexPriceListRow lays out up to three square
 * media thumbnails as equal-width tiles. Empty boxes fill the unused slots, so the tile width does
 * not change when fewer than three items are passed.
 */
package inform.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.image.Thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.text.TimeFormatter
import app.theme.AppTheme
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import compose.withAlpha
import com.netease.huajia.R
import app.inform.skin.bgColor
import app.inform.skin.borderColor
import kotlin.math.roundToInt

@Composable
fun PriteNexListItem(
    title: String,
    skin: PriteNexSkin?,
    timeSec: Long?,
    subtitle: String?,
    modifier: Modifier = Modifier,
    imageModifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    leading: @Composable () -> Unit = {},
    trailing: @Composable () -> Unit = {}
) {
    // One shape is shared by background, border and clip so their outlines match. Clip comes
    // before the click handler and content, so both are drawn inside the rounded corners.
    val itemShape = RoundedCornerShape(8.dp)
    Box(
        modifier = modifier
            .background(skin.bgColor.compositeOver(MaterialTheme.colors.surface), itemShape)
            .border(0.5.dp, skin.borderColor, itemShape)
            .clip(itemShape)
            .clickableHuajia("开稿通知卡片点击") { onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        // The icon appears only when a skin with a non-null icon exists. With a null skin the
        // colours still come from bgColor and borderColor, which accept a nullable receiver.
        val imageUrl = skin?.icon
        if (imageUrl != null) {
            val width = 120.dp
            val height = 70.dp
            // Pixel size is four times the dp size, so 120.dp by 70.dp requests 480 by 280, which
            // keeps the image sharp on dense screens.
            val url = ImageUrlBuilder.buildUrlWithQuality(
                imageUrl,
                (width * 4).value.roundToInt(),
                (height * 4).value.roundToInt(),
                LoadingScene.OBVIZO_LIST_ITEM,
            )
            // The thumbnail is placed before the Column, so the text column draws on top of it.
            Thumbnail(
                url = url,
                width = width,
                defaultHeight = height,
                modifier = imageModifier.align(Alignment.TopEnd),
                cornerRadius = 0.dp
            )
        }
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The trailing slot is drawn above the title, and the leading slot is drawn below the
            // captions at the end of this column.
            trailing.invoke()
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(title, color = MaterialTheme.colors.onSurface, style = AppTheme.text.subtitle2)
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    val captionStyle = AppTheme.text.caption.copy(
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                    )
                    // timeSec is in seconds and is turned into milliseconds for the formatter, so
                    // 1700000000 becomes 1700000000000. A null value hides the line.
                    if (timeSec != null) {
                        Text(
                            stringResource(
                                R.string.obvizo_time,
                                TimeFormatter.formatDateTime(timeSec * 1000, false, true, false)
                            ),
                            style = captionStyle
                        )
                    }
                    // The subtitle is inserted into a string resource. A null subtitle omits the
                    // line and its spacing.
                    if (subtitle != null) {
                        Text(stringResource(R.string.obvizo_subtitle, subtitle), style = captionStyle)
                    }
                }
            }
            leading.invoke()
        }
    }
}

@Composable
fun PriteNexPriceListRow(
    list: List<Media>?,
    modifier: Modifier = Modifier,
) {
    // A null or empty list draws nothing at all, not even the top padding.
    if (list.isNullOrEmpty()) {
        return
    }
    BoxWithConstraints {
        val spacing = 8.dp
        // three equally wide tiles separated by two gaps
        val width = (maxWidth - spacing * 2) / 3
        // Items beyond the third are dropped.
        val show = list.subList(0, minOf(list.size, 3))
        Row(
            modifier = modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.Top
        ) {
            // Each tile's share of the Row comes from weight(1f). The computed width sets the
            // default height and the requested pixel width, which is four times the dp value.
            show.forEach { media ->
                Thumbnail(
                    url = ImageUrlBuilder.buildSizedUrl(
                        media.url,
                        media.imageWidth,
                        media.imageHeight,
                        1f,
                        1f,
                        1f,
                        (width * 4).value.roundToInt(),
                        LoadingScene.OBVIZO_LIST_ITEM,
                        null,
                    ),
                    width = width,
                    defaultHeight = width / 1f,
                    modifier = Modifier
                        .weight(1f)
                        .border(0.5.dp, AppTheme.colors.onSurface.withAlpha(0.12f), RoundedCornerShape(4.dp)),
                    cornerRadius = 4.dp,
                    loadingAlignment = Alignment.TopCenter,
                )
            }
            // With one media item this adds two placeholders, so the single tile keeps one third
            // of the row and does not stretch to full width.
            val placeholders = 3 - show.size
            for (i in 0 until placeholders) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                )
            }
        }
    }
}
