/*
 * Renders a gift chat message as a full-width box with three layers drawn in order: an optional
 * skin background stretched to the box, an optional bottom-end decoration, and a column holding
 * the gift icon, the optional message and a status label. Dark mode picks the skin image variants,
 * and the receive status picks the icon alpha, text colours and label string.
 */
package chat.viewholder

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.image.Thumbnail as thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene as ImageUsage
import app.image.quality.currentImageQuality as useHighQualityImages
import app.status.ReceiveStatus
import app.theme.AppTheme
import com.netease.huajia.R
import app.theme.isSystemInDarkMode
import com.netease.huajia.im_base.model.custommsg.GiftMsgData
import compose.withAlpha
import kotlin.math.roundToInt

@Composable
fun GiftItem(
    gift: GiftMsgData,
    modifier: Modifier = Modifier
) {
    // The status in updatedData wins over the original status; when both are null the gift is
    // treated as still waiting to be received.
    val receiveStatus = gift.updatedData?.status ?: gift.status ?: ReceiveStatus.WAIT_RECEIVE
    val isDarkMode = isSystemInDarkMode()
    // A null skin makes every image URL null, so only the text column is drawn.
    val iconUrl = if (isDarkMode) {
        gift.skin?.iconDark
    } else {
        gift.skin?.icon
    }
    val bgUrl = if (isDarkMode) {
        gift.skin?.bgUrlDark
    } else {
        gift.skin?.bgUrl
    }
    val iconSize = 44.dp

    Box(
        modifier = modifier.fillMaxWidth()
    ) {
        // Only null is excluded here, while the bottom icon also skips blank strings.
        // matchParentSize lets the background follow the size the other children give the Box
        // instead of enlarging it.
        if (bgUrl != null) {
            BoxWithConstraints(
                modifier = Modifier.matchParentSize()
            ) {
                // The pixel size requested is four times the dp value, e.g. a 300 dp by 80 dp box
                // asks for 1200 by 320 pixels, while the image is shown at the dp size and
                // FillWidth scales it to the width.
                thumbnail(
                    url = ImageUrlBuilder.buildUrlWithQuality(
                        bgUrl,
                        (maxWidth.value * 4).roundToInt(),
                        (maxHeight.value * 4).roundToInt(),
                        ImageUsage.IM_GIFT,
                        useHighQualityImages(),
                    ),
                    width = maxWidth,
                    defaultHeight = maxHeight,
                    contentScale = ContentScale.FillWidth,
                )
            }
        }
        val bottomIcon = if (isDarkMode) {
            gift.skin?.bottomIconDark
        } else {
            gift.skin?.bottomIcon
        }
        if (!bottomIcon.isNullOrBlank()) {
            // 4 × 64 gives a 256-pixel square request; added after the background, the decoration
            // is drawn over it in the bottom-end corner.
            val bottomIconSize = 64.dp
            thumbnail(
                url = ImageUrlBuilder.buildUrlWithQuality(
                    bottomIcon,
                    (4 * bottomIconSize.value).roundToInt(),
                    (4 * bottomIconSize.value).roundToInt(),
                    ImageUsage.IM_GIFT,
                    useHighQualityImages(),
                ),
                width = bottomIconSize,
                defaultHeight = bottomIconSize,
                modifier = Modifier.align(Alignment.BottomEnd),
            )
        }

        // Added last, so the icon and text are drawn above both images.
        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (iconUrl != null) {
                    // A 44 dp icon requests 176 by 176 pixels.
                    thumbnail(
                        url = ImageUrlBuilder.buildUrlWithQuality(
                            iconUrl,
                            (4 * iconSize.value).roundToInt(),
                            (4 * iconSize.value).roundToInt(),
                            ImageUsage.IM_GIFT,
                        ),
                        width = iconSize,
                        defaultHeight = iconSize,
                        // Received gifts are shown faded
                        modifier = when (receiveStatus) {
                            ReceiveStatus.RECEIVED -> Modifier.alpha(0.3f)
                            ReceiveStatus.WAIT_RECEIVE -> Modifier
                        },
                    )
                }
                Column(
                    modifier = Modifier.padding(start = 8.dp)
                ) {
                    gift.msg?.let {
                        Text(
                            text = it,
                            color = when (receiveStatus) {
                                // Received text is dimmed with the secondary text alpha, based on
                                // onSurface in a light theme and on primary otherwise.
                                ReceiveStatus.RECEIVED -> if (AppTheme.colors.isLight) {
                                    AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                                } else {
                                    MaterialTheme.colors.primary.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                                }
                                ReceiveStatus.WAIT_RECEIVE -> MaterialTheme.colors.primary
                            },
                            lineHeight = 20.sp,
                            style = AppTheme.text.subtitle1
                        )
                    }

                    // These when expressions have no else branch, so they compile only because
                    // RECEIVED and WAIT_RECEIVE cover every ReceiveStatus value.
                    Text(
                        text = stringResource(
                            when (receiveStatus) {
                                ReceiveStatus.RECEIVED -> R.string.received
                                ReceiveStatus.WAIT_RECEIVE -> R.string.wait_receive
                            }
                        ),
                        modifier = Modifier.padding(top = 4.dp),
                        color = when (receiveStatus) {
                            // Tertiary alpha makes the received label fainter than the received
                            // message above it.
                            ReceiveStatus.RECEIVED -> MaterialTheme.colors.primary.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
                            ReceiveStatus.WAIT_RECEIVE -> AppTheme.colors.primary
                        },
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
    }
}
