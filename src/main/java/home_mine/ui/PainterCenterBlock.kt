/*
 * Draws a painter-center section made of three layers: a decorative card behind everything, a
 * header row and a four-column grid of function items. A single active flag comes from status and
 * isFinished. It decides whether the card is drawn, and it sets the colour of the header title and
 * of each item's content. The card writes its measured height into local state, and that height
 * then sizes the faint picture in its corner. A click on a grid cell is sent to onItemClicked
 * together with that cell's item.
 */
package home_mine.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import utils.pxToDp
import compose.withAlpha
import com.netease.huajia.R
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import kotlin.math.roundToInt
import app.status2.PeriodStatus
import app.theme.AppTheme
import app.image.Thumbnail

/**
 * Both clip and border use this shape, so the outline traces the same rounded corners that the
 * clip cuts.
 */
private val cornerShape = RoundedCornerShape(8.dp)

@Composable
fun PainterCenterBlock(
    painterFunctionList: List<FunctionItemModel>,
    isFinished: Boolean,
    status: PeriodStatus?,
    title: String?,
    iconUrl: String?,
    onItemClicked: (FunctionItemModel) -> Unit,
    modifier: Modifier = Modifier
) {
    // Active only when status is ING and isFinished is false; for example, ING with isFinished
    // true counts as inactive, so there is no card and the default colours are used.
    val isIng = status == PeriodStatus.ING && isFinished.not()
    Box(modifier = modifier) {
        // Decorative card background, only shown while the period is active
        if (isIng) {
            // The height is remembered inside the if branch, so it is dropped when the block
            // becomes inactive and starts again at 0 on the next activation; until onSizeChanged
            // reports a size, the picture height is computed from 0 px.
            var boxHeight by remember { mutableIntStateOf(0) }
            // matchParentSize lets the card take the size of the Column below without taking part
            // in measuring it.
            Box(
                Modifier
                    .padding(horizontal = 10.dp, vertical = 0.dp)
                    .matchParentSize()
                    .clip(cornerShape)
                    .alpha(if (AppTheme.colors.isLight) 1.0f else 0.5f)
                    .background(
                        Brush.verticalGradient(
                            0.0f to AppTheme.colors.secondary.withAlpha(0.15f),
                            1.0f to AppTheme.colors.secondary.withAlpha(0.02f)
                        )
                    )
                    .border(
                        0.5.dp,
                        AppTheme.colors.secondary.withAlpha(0.2f),
                        cornerShape
                    )
                    .onSizeChanged { boxHeight = it.height }
            ) {
                // The painter is resolved here because painterResource is composable and the
                // Canvas draw lambda is not.
                val painter = painterResource(R.drawable.bg_painter_center)
                // The picture follows the measured card height, capped at 70dp
                Canvas(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .height(pxToDp(boxHeight).coerceAtMost(70.dp))
                        .aspectRatio(1.4285715f)
                        .alpha(0.1f)
                ) {
                    with(painter) {
                        // A square as wide as the canvas is drawn; the canvas is about 1.43 times
                        // wider than tall (70dp high gives 100dp wide), so the lower part of the
                        // square falls below the canvas, and the card's clip trims it at the card
                        // edge.
                        draw(Size(size.width, size.width))
                    }
                }
            }
        }

        Column {
            Row(
                modifier = Modifier.padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title takes the secondary colour only while active.
                BlockTitle(
                    text = stringResource(R.string.mine_painter_center),
                    color = if (isIng) {
                        AppTheme.colors.secondary
                    } else {
                        MaterialTheme.colors.onBackground
                    }
                )

                // When title is null or blank, the row holds only the block title, with no caption
                // and no icon.
                if (!title.isNullOrBlank()) {
                    val iconSize = 12.dp
                    val textColor: Color
                    // Every branch of the when below assigns both textColor and icon, which Kotlin
                    // requires before they are read after it.
                    val icon: (@Composable () -> Unit)?
                    when (status) {
                        PeriodStatus.ING -> {
                            textColor = AppTheme.colors.secondary
                            // If the status is ING but there is no iconUrl, no icon is shown.
                            icon = if (iconUrl == null) {
                                null
                            } else {
                                {
                                    // The image is requested at four times the icon size, so 4 ×
                                    // 12 = 48 on each side.
                                    val url = ImageUrlBuilder.buildUrlWithQuality(
                                        iconUrl,
                                        (4 * iconSize.value).roundToInt(),
                                        (4 * iconSize.value).roundToInt(),
                                        LoadingScene.VIP_ICON,
                                    )
                                    Thumbnail(
                                        url = url,
                                        width = iconSize,
                                        defaultHeight = iconSize,
                                        modifier = Modifier.padding(start = 3.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                    )
                                }
                            }
                        }

                        // Statuses that are not active show a local default icon tinted gray and a
                        // dimmed text colour.
                        PeriodStatus.END, PeriodStatus.NEVER, null -> {
                            textColor = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                            icon = {
                                Icon(
                                    painter = painterResource(R.drawable.ic_vip_default),
                                    contentDescription = null,
                                    modifier = Modifier.size(iconSize),
                                    tint = Color.Gray
                                )
                            }
                        }
                    }
                    // weight(1f) gives the text the rest of the row, and end alignment keeps it
                    // next to the icon; a long title is cut to one line with an ellipsis.
                    Text(
                        text = title,
                        modifier = Modifier.weight(1.0f),
                        color = textColor,
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.caption
                    )
                    // The icon is invoked after the text so that it sits at the end of the row.
                    icon?.invoke()
                }
            }

            LazyVerticalGrid(columns = GridCells.Fixed(4)) {
                // Item titles serve as lazy-grid keys, so the titles in painterFunctionList must
                // be unique, because the lazy layout rejects duplicate keys.
                items(
                    painterFunctionList,
                    key = { it.title },
                    contentType = { "function_item" }
                ) { item ->
                    FunctionItemLayout(
                        item.icon,
                        item.title,
                        item.content,
                        item.iconTintColor,
                        {
                            // The content colour follows the same active rule as the header title.
                            if (isIng) {
                                AppTheme.colors.secondary
                            } else {
                                MaterialTheme.colors.onBackground
                            }
                        },
                        item.highlightForContent,
                        item.showNewTag,
                        item.unreadBadgesWithoutCount,
                        item.unreadBadgesCount
                    ) { onItemClicked(item) }
                }
            }
        }
    }
}
