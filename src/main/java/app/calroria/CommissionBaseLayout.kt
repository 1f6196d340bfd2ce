/*
 * Renders a commission message card with a 44dp cover or placeholder, an optional check badge, a
 * one-line name, a price range, an optional deadline, an optional send button and an optional
 * corner icon overlaid at the top end. Which callbacks are passed decides what appears: a null
 * onSend hides the button, a null onIconClick hides the corner icon, and the card itself only
 * takes clicks when onClick or onLongClick is given. Tapping send runs onSend first, then
 * onIconClick.
 */
package app.calroria

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.AppImage
import app.image2.LoadingScene as ImageSource
import app.image2.ImageUrlBuilder
import app.res2.DrawableRes
import app.ui.divider.VerticalDividerLine as AppVerticalDivider
import app.text.TimeFormatter
import app.button2.AppButtonSmall
import app.price.PriceFormatter
import app.theme.AppTheme
import app.interaction.combinedClickableHuajia as combinedClickableWithLabels
import compose.withAlpha
import compose.paddingAllInt
import kotlin.math.roundToInt

/**
 * Shared by the cover image, the placeholder and the requested image size, so all three stay the
 * same size.
 */
private val coverSize = 44.dp

/**
 * IM 约稿基础布局
 */
@Composable
fun CommissionBaseLayout(
    name: String,
    imageUrl: String?,
    countdownSeconds: Long?,
    priceMin: Long,
    priceMax: Long,
    showCheck: Boolean?,
    backgroundColor: Color = MaterialTheme.colors.surface,
    contentPadding: PaddingValues = PaddingValues(12.dp),
    onSend: (() -> Unit)? = null,
    onIconClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
) {
    // Outer Box lets the corner icon, drawn after the Row, sit on top of the card at its top-end
    // corner.
    Box {
        // With both click callbacks null, the row's click handling is disabled, so the card does
        // not react to taps or long presses at all.
        val hasSecondaryClick = onClick != null || onLongClick != null
        // Background comes before the clickable and padding modifiers, so the rounded fill and the
        // touch area both cover the contentPadding as well.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor, RoundedCornerShape(8.dp))
                .combinedClickableWithLabels(
                    labelForClicked = "约稿消息",
                    labelForLongClicked = "约稿消息长按",
                    enabled = hasSecondaryClick,
                    onClick = { onClick?.invoke() },
                    onLongClick = { onLongClick?.invoke() }
                )
                .padding(contentPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Stacks the check badge over the cover image, anchored to its top-start corner.
            Box {
                // 图片区域
                if (!imageUrl.isNullOrBlank()) {
                    // The request size is four times the dp value of coverSize: 44 * 4 = 176 for
                    // both width and height, while the image is shown at 44dp.
                    AppImage(
                        url = ImageUrlBuilder.buildUrlWithQuality(
                            imageUrl,
                            (coverSize.value * 4).roundToInt(),
                            (4 * coverSize.value).roundToInt(),
                            ImageSource.IM_COMMISSION_COVER
                        ),
                        width = coverSize,
                        height = coverSize
                    )
                } else {
                    // 图片为空时显示默认占位图
                    Image(
                        painter = painterResource(id = DrawableIds.commissionCoverPlaceholder),
                        contentDescription = null,
                        modifier = Modifier.size(coverSize)
                    )
                }

                // 已选中图标
                if (showCheck == true) {
                    // showCheck is nullable; only true shows the badge, and both null and false
                    // hide it. Color.Unspecified keeps the drawable's own colors instead of
                    // tinting it.
                    Icon(
                        painter = painterResource(id = DrawableIds.commissionCheckedBadge),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.TopStart),
                        tint = Color.Unspecified
                    )
                }
            }

            // 文字信息区域
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(8.dp, 0.dp, 0.dp, 0.dp)
            ) {
                // 名称
                Text(
                    text = name,
                    color = MaterialTheme.colors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.h6
                )

                // The divider and deadline are added to this row only when countdownSeconds is
                // present; otherwise the price range stands alone.
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 价格范围
                    Text(
                        text = PriceFormatter.formatPriceRange(
                            minPriceCents = priceMin,
                            maxPriceCents = priceMax,
                            useFuzzyRule = false,
                            showSymbol = true
                        ),
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.body2
                    )

                    // 截稿时间（秒转毫秒后格式化）
                    if (countdownSeconds != null) {
                        // Separates the price from the deadline and is only drawn when a deadline
                        // follows it.
                        AppVerticalDivider(color = MaterialTheme.colors.onSurface.withAlpha(0.15f), modifier = Modifier.padding(horizontal = 8.dp))
                        // The value is treated as a timestamp in seconds and converted to
                        // milliseconds, so 1700000000 becomes 1700000000000 before formatting,
                        // with seconds hidden and the year omitted when it matches.
                        val remainingTime = TimeFormatter.formatDateTime(
                            tsMillis = countdownSeconds * 1000,
                            hideLeadingZero = false,
                            showSeconds = false,
                            hideSameYear = true
                        )
                        // The formatted time is followed by the suffix 截稿 to form the deadline
                        // label.
                        Text(
                            text = "${remainingTime}截稿",
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.caption
                        )
                    }
                }
            }

            // 发送按钮
            if (onSend != null) {
                // The Column's weight(1f) takes the remaining width, which keeps this button
                // pinned at the end of the row.
                AppButtonSmall(
                    text = "发送约稿",
                    onClick = {
                        onSend()
                        onIconClick?.invoke()
                    }
                )
            }
        }

        // 可点击的角落图标
        if (onIconClick != null) {
            // Clickable is applied before the padding, so the 4dp padding around the icon is part
            // of its touch area.
            Image(
                painter = painterResource(id = DrawableRes.cornerIcon),
                contentDescription = "",
                modifier = Modifier
                    .clickable(onClick = onIconClick)
                    .paddingAllInt(4)
                    .align(Alignment.TopEnd)
            )
        }
    }
}
