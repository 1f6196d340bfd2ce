/*
 * Shows a full-screen dialog describing a badge the user has not yet earned. A tap on the
 * backdrop, a dismiss request or a tap on the close icon calls setShowToFalse, so the caller owns
 * the visibility flag and must remove the dialog in response. The card measures its own width,
 * sizes its background image from it, and stacks the badge icon over a frame, the name with its
 * level label, then either a scrollable list of progress rows or a tip text, and a closing
 * caption. ProgressBlock draws each row, using the badge's subject colour for reached conditions
 * and muted surface colours otherwise.
 */
package achievement.badge.ui

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import color.ColorParser as FilterConfig
import app.image.Thumbnail as thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.clickableWithoutIndication
import app.list.verticalFadingEdge
import androidx.compose.ui.graphics.painter.ColorPainter
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.layout.horizontalPadding as horizontalMargin
import utils.pxToDp
import com.netease.huajia.R
import achievement.badge.ui.BadgeLevelBlock as BadgeLabel
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeProgress
import kotlin.math.roundToInt

/**
 * Applied to the column's start, top and bottom, but each child adds it as end padding itself, so
 * the progress list alone reaches the card's right edge.
 */
private val contentPadding = 24.dp

/**
 * progressList and tip are alternatives: a non-null progressList wins and the tip is then ignored,
 * while a null list with a null tip leaves an empty text line.
 */
@Composable
fun UnattainedBadgeDetailDialog(
    achievementBadgeDetail: AchievementBadgeDetail,
    progressList: List<AchievementBadgeProgress>? = null,
    tip: String? = null,
    setShowToFalse: () -> Unit
) {
    // Turning off the platform default width lets the dialog span the whole window, so the card's
    // width comes only from the horizontal margin applied below.
    Dialog(
        onDismissRequest = setShowToFalse,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Full-screen backdrop with no ripple. Any tap that reaches it closes the dialog.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickableWithoutIndication { setShowToFalse() }
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
                    .horizontalMargin(48)
                    .clickable(enabled = false) {}
            ) {
                // Read once here and reused for the border alpha and for choosing the dark or
                // light background image URL.
                val isDarkMode = isSystemInDarkMode()
                // A missing, empty or unparseable badge border colour falls back to the theme accent. Either
                // way the gradient fades from that colour to transparent, and it is fainter in
                // dark mode (alpha 0.25 rather than 0.5).
                val parsedBorderColor = if (!achievementBadgeDetail.borderColor.isNullOrEmpty()) {
                    // Color.parseColor throws IllegalArgumentException on input it does not
                    // recognise. runCatching turns that into null, which selects the theme
                    // fallback below.
                    runCatching { AndroidColor.parseColor(achievementBadgeDetail.borderColor) }.getOrNull()
                } else {
                    null
                }
                val borderColors = if (parsedBorderColor != null) {
                    listOf(
                        Color(parsedBorderColor).copy(alpha = if (isDarkMode) 0.25f else 0.5f),
                        Color.Transparent
                    )
                } else {
                    listOf(
                        AppTheme.colors.primary.copy(alpha = if (isDarkMode) 0.25f else 0.5f),
                        Color.Transparent
                    )
                }
                // Starts at 0 until the first layout pass reports the card's pixel width. Writing
                // it triggers a recomposition that can then draw the remote background image.
                var width by remember { mutableIntStateOf(0) }
                // The card's height is clamped between 360 and 580 dp. With no offsets given, the
                // linear gradient border runs from the top-left corner toward the bottom-right, so
                // the coloured edge is strongest at the top-left.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(360.dp, 580.dp)
                        .onSizeChanged { width = it.width }
                        .clip(RoundedCornerShape(16.dp))
                        .border(
                            width = 1.dp,
                            brush = Brush.linearGradient(borderColors),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                ) {
                    // A null or empty URL for the current mode falls through to the bundled
                    // default background, drawn at the same 1.6375 aspect ratio so the layout does
                    // not shift.
                    val url = if (isDarkMode) achievementBadgeDetail.bgImgUrlDark else achievementBadgeDetail.bgImgUrl
                    if (!url.isNullOrEmpty()) {
                        // The image can only be sized once the card width is known
                        if (width != 0) {
                            // Converts the measured pixel width to Dp. For example, a 262 dp wide
                            // card gives a height of 262 / 1.6375 = 160 dp and a requested image
                            // of 1048 × 640.
                            val widthDp = pxToDp(width)
                            val ratio = 1.6375f
                            val heightDp = widthDp / ratio
                            // The image is requested at four times its displayed size
                            thumbnail(
                                url = ImageUrlBuilder.buildThumbnailUrl(
                                    imageUrl = url,
                                    width = (widthDp.value * 4).roundToInt(),
                                    height = (4 * heightDp.value).roundToInt(),
                                    loadingScene = LoadingScene.BADGE_DETAIL_BG
                                ),
                                width = widthDp,
                                defaultHeight = heightDp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(ratio),
                                cornerRadius = 0.dp,
                                foregroundPainter = ColorPainter(Color.Transparent),
                                errorPainter = ColorPainter(Color.Transparent)
                            )
                        }
                    } else {
                        Image(
                            painter = painterResource(R.drawable.badge_detail_bg_default),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1.6375f),
                            contentScale = ContentScale.Crop
                        )
                    }
                    // Declared after the background so it is drawn on top of it at the card's
                    // top-left corner. Tapping it dismisses the dialog just as the backdrop does.
                    Image(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable { setShowToFalse() },
                    )
                    // Centred over the whole card, so on a tall card its content sits over the
                    // middle of the background image rather than below it.
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .fillMaxWidth()
                            .padding(start = contentPadding, top = contentPadding, end = 0.dp, bottom = contentPadding),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The box takes the size of its larger children: 224 dp wide from the
                        // frame and 140 dp tall from the icon. The centred icon therefore
                        // overhangs the 104 dp frame by 18 dp above and below.
                        Box(
                            modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = contentPadding, bottom = 16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(R.drawable.badge_detail_icon_frame),
                                contentDescription = "",
                                modifier = Modifier.size(224.dp, 104.dp)
                            )
                            val iconSize = 140.dp
                            // Requests four times the displayed size, so the 140 dp icon is
                            // fetched at 560 × 560.
                            val iconRequestSize = iconSize.value * 4
                            thumbnail(
                                url = ImageUrlBuilder.buildThumbnailUrl(
                                    imageUrl = achievementBadgeDetail.iconUrl,
                                    width = iconRequestSize.roundToInt(),
                                    height = iconRequestSize.roundToInt(),
                                    loadingScene = LoadingScene.BADGE_DETAIL_ICON
                                ),
                                width = iconSize,
                                defaultHeight = iconSize,
                                cornerRadius = 0.dp,
                                foregroundPainter = ColorPainter(Color.Transparent),
                                errorPainter = ColorPainter(Color.Transparent)
                            )
                        }
                        Row(
                            modifier = Modifier.padding(top = 4.dp, end = contentPadding),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = achievementBadgeDetail.name,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = AppTheme.text.subtitle1
                            )
                            BadgeLabel(
                                achievementBadgeDetail,
                                false,
                                Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                            )
                        }
                        // An empty but non-null list still takes this branch, which shows nothing
                        // between the name and the caption.
                        if (progressList != null) {
                            val listState = rememberLazyListState()
                            // weight(1f, fill = false) lets the list shrink to its content on
                            // short lists. On long lists it takes only the height left inside the
                            // card's 580 dp cap and scrolls. The listState is shared with the
                            // fading edge modifier.
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f, fill = false)
                                    .padding(horizontal = 0.dp, vertical = 12.dp)
                                    .verticalFadingEdge(listState, 16.dp),
                                state = listState,
                                verticalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                // Rows are built by index. ProgressBlock may return without
                                // drawing anything, and the 6 dp spacing only separates rows that
                                // are actually drawn.
                                items(progressList.size) { index ->
                                    ProgressBlock(achievementBadgeDetail, progressList[index])
                                }
                            }
                        } else {
                            Text(
                                text = tip ?: "",
                                modifier = Modifier.padding(top = 8.dp, end = contentPadding, bottom = 8.dp),
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                textAlign = TextAlign.Center,
                                style = AppTheme.text.body2
                            )
                        }
                        // Always shown at the bottom, whether the list or the tip is displayed, as
                        // a fixed caption dimmed to the tertiary text alpha.
                        Text(
                            text = "尚未获得",
                            modifier = Modifier.padding(end = contentPadding),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                            style = AppTheme.text.caption
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one condition row: a bordered box with the description and a "current / max" count,
 * followed by either a reached icon or a blank spacer.
 */
@Composable
private fun ProgressBlock(
    badge: AchievementBadgeDetail,
    progress: AchievementBadgeProgress
) {
    // If the badge's subject colour cannot be parsed, this row is skipped entirely, whether or not
    // the condition is reached.
    val color = FilterConfig.parseColor(badge.subjectColor) ?: return
    val shape = RoundedCornerShape(4.dp)
    val isReach = progress.isReached
    // Reached rows use the badge colour for text and icon. Unreached rows use the secondary
    // on-surface alpha instead.
    val tintColor = if (isReach) color else MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Takes all width left beside the trailing icon or spacer. The border gradient fades from
        // left to right into transparent, and the 5% fill is tinted with the badge colour only
        // when the condition is reached.
        Row(
            modifier = Modifier
                .weight(1f)
                .border(
                    width = 0.5.dp,
                    brush = Brush.horizontalGradient(
                        0f to if (isReach) color.copy(alpha = 0.25f) else AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                        1f to Color.Transparent
                    ),
                    shape = shape
                )
                .background(
                    if (isReach) color.copy(alpha = 0.05f) else Color(0xFF8B8B8B).copy(alpha = 0.05f),
                    shape
                )
                .padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The description takes the remaining width and wraps if needed. The count keeps its
            // natural width on the right.
            Text(
                text = progress.desc,
                modifier = Modifier.weight(1f),
                color = tintColor,
                style = AppTheme.text.body2
            )
            // The narrow no-break spaces keep the count on one line. For example, a progressValue
            // of "3" and a maxValue of "5" give "3 / 5" with thin gaps around the slash.
            Text(
                text = progress.progressValue + "\u202f/\u202f" + progress.maxValue,
                color = tintColor,
                style = AppTheme.text.subtitle2
            )
        }
        if (isReach) {
            Icon(
                painter = painterResource(R.drawable.ic_reached),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 2.dp, end = 10.dp),
                tint = color
            )
        } else {
            // Reserves trailing space where reached rows show the icon, so unreached rows do not
            // stretch to the list's right edge.
            Spacer(
                modifier = Modifier
                    .width(24.dp)
                    .height(1.dp)
            )
        }
    }
}
