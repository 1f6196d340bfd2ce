/*
 * Builds the content of a dialog that shares a buyer's own achievement summary: an avatar with a
 * frame, their name, an optional tag, a statistics card and a footer line.
 * AchievementSharingDialog hands the state and a title to CooperatedInfoSharingDialog, and gives
 * it SharingContent as the body. SharingContent reads everything from the state's payload, so
 * nothing is drawn while the payload is null. Each non-zero count becomes one StatisticsItem row,
 * and all rows share one count font size chosen from the width that is available.
 */
package buyer.achievement

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.image.Avatar as ImageLoading
import app.tag.selectable.UserTagView as UserTagLayout
import app.text2.AutoSizeText as AutoResizeText
import app.text2.UserName
import compose.withAlpha
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.cooperated_buyer.model.MyBuyersStatisticsPayload
import res.BaseMessageData
import res.ImageRes
import app.theme.AppTheme

/**
 * Renders nothing of its own, because the dialog frame and title come from
 * CooperatedInfoSharingDialog, and this function only supplies the body lambda.
 */
@Composable
fun AchievementSharingDialog(
    state: AchievementSharingDialogState,
) {
    CooperatedInfoSharingDialog(
        state = state,
        titleRes = BaseMessageData.achievementSharingTitle
    ) {
        // When the payload is null the body stays empty, so the dialog can be shown before the
        // statistics have loaded.
        state.payload?.let {
            SharingContent(
                payload = it
            )
        }
    }
}

/**
 * The Box has no size of its own, so the inner Column sets its size, and the background image then
 * fills that same area.
 */
@Composable
private fun SharingContent(
    payload: MyBuyersStatisticsPayload,
    modifier: Modifier = Modifier.Companion,
){
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Companion.Center
    ) {
        // matchParentSize stops the background from growing the Box, and Crop fills the area
        // without stretching the picture.
        Image(
            painter = painterResource(ImageRes.sharingBackground),
            contentDescription = null,
            modifier = Modifier.Companion.matchParentSize(),
            contentScale = ContentScale.Companion.Crop
        )

        // SpaceBetween keeps the profile and statistics group at the top and the footer Row at the
        // bottom of whatever height the dialog gives.
        Column(
            modifier = Modifier.Companion.sizeIn(maxWidth = SharingDialogDimens.contentMaxWidth),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Companion.CenterHorizontally
        ) {
            // The same artist is read again for the footer text, so it is declared above both the
            // profile group and the footer.
            val artist = payload.myInfo
            Column(
                horizontalAlignment = Alignment.Companion.CenterHorizontally
            ) {
                // The padding adds 20dp above the avatar, and spacePadding leaves 10dp between the
                // avatar and the frame image drawn from avatarFrame.
                ImageLoading(
                    url = artist.avatar,
                    size = 80.dp,
                    modifier = Modifier.Companion
                        .padding(start = 0.dp, top = 20.dp, end = 0.dp, bottom = 0.dp),
                    borderColor = Color.Transparent,
                    spacePadding = PaddingValues(10.dp),
                    frameBackgroundUrl = artist.avatarFrame,
                    withFrame = true,
                )
                // Artist.run brings the members of Artist into scope, so toBasicUser can be called
                // on artist to get the type that UserName expects.
                UserName(
                    user = Artist.run { artist.toBasicUser() },
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.Companion
                        .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp),
                    style = AppTheme.text.h6,
                )
                // The tag line is shown only when miriLinTag is non-null, and no space is kept for
                // it when it is null.
                val userTag = artist.miriLinTag
                if(userTag != null) {
                    // RoundedCornerShape(100) means 100 percent corners, which gives the
                    // surface-coloured background a pill shape around the tag.
                    Box(
                        modifier = Modifier.Companion
                            .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
                            .background(
                                color = MaterialTheme.colorScheme.surface,
                                shape = RoundedCornerShape(100)
                            )
                    ){
                        // Passing null for onClick leaves the tag as a label that cannot be
                        // tapped.
                        UserTagLayout(
                            tag = userTag,
                            padding = PaddingValues(
                                horizontal = 4.dp,
                                vertical = 2.dp
                            ),
                            minHeight = 18.dp,
                            iconPadding = 2.dp,
                            onClick = null
                        )
                    }
                }

                // The statistics card has 10dp side margins and an image background, with the text
                // column laid on top of it and centred.
                Box(
                    modifier = Modifier.Companion
                        .padding(start = 10.dp, top = 24.dp, end = 10.dp, bottom = 0.dp),
                    contentAlignment = Alignment.Companion.Center
                ) {
                    // FillWidth scales the card image to the full width, so its height follows the
                    // picture's aspect ratio, not the height of the text.
                    Image(
                        painter = painterResource(ImageRes.statisticsBackground),
                        contentDescription = null,
                        modifier = Modifier.Companion.fillMaxWidth(),
                        contentScale = ContentScale.Companion.FillWidth
                    )
                    // The text column takes 90% of the card width, and its 10dp vertical padding
                    // keeps the rows away from the top and bottom edges of the image.
                    Column(
                        modifier = Modifier.Companion
                            .padding(horizontal = 0.dp, vertical = 10.dp)
                            .fillMaxWidth(0.9f),
                        horizontalAlignment = Alignment.Companion.CenterHorizontally,
                    ) {
                        // The hint appears only when all three counts are zero, and in that case
                        // every StatisticsItem below is also skipped.
                        if (payload.orderCount == 0 &&
                            payload.buyerCount == 0 &&
                            payload.eternalLoveBuyerCount == 0
                        ) {
                            Text(
                                text = stringResource(BaseMessageData.noStatisticsHint),
                                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.caption
                            )
                        }
                        // BoxWithConstraints exposes maxWidth, which the code below uses to choose
                        // both the column width and the font size.
                        BoxWithConstraints(
                            modifier = Modifier.Companion.fillMaxWidth(),
                            contentAlignment = Alignment.Companion.Center
                        ) {
                            // Narrow containers get a wider column and a smaller count font
                            val isNarrow = maxWidth <= 218.dp
                            // The width is capped at the smaller of 240dp and a fraction of
                            // maxWidth, and fillMaxWidth then fills up to that cap. For example,
                            // 200dp is narrow and gives min(240, 160) = 160dp, while 400dp gives
                            // 0.7 × 400 = 280dp, which is capped at 240dp.
                            Column (
                                modifier = Modifier.Companion
                                    .widthIn(max = minOf(240.dp, maxWidth * (if (isNarrow) 0.8f else 0.7f)))
                                    .fillMaxWidth(),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                horizontalAlignment = Alignment.Companion.CenterHorizontally,
                            ) {
                                // Every row gets the same size, so the counts line up: 28sp when
                                // narrow and 32sp otherwise.
                                val countFontSize = if (isNarrow) 28.sp else 32.sp
                                // A row is shown only for a non-zero value, and the order count is
                                // the only one that uses demandCountUnit as its unit.
                                if(payload.orderCount != 0){
                                    StatisticsItem(
                                        label = stringResource(BaseMessageData.demandCountLabel),
                                        count = payload.orderCount,
                                        unit = stringResource(BaseMessageData.demandCountUnit),
                                        countFontSize = countFontSize
                                    )
                                }

                                // The buyer count is shown only when it is non-zero, and it shares
                                // countUnit with the row below.
                                if(payload.buyerCount != 0){
                                    StatisticsItem(
                                        label = stringResource(BaseMessageData.interestedCountLabel),
                                        count = payload.buyerCount,
                                        unit = stringResource(BaseMessageData.countUnit),
                                        countFontSize = countFontSize
                                    )
                                }

                                // The eternalLoveBuyerCount row is shown under the same non-zero
                                // rule as the two rows above.
                                if(payload.eternalLoveBuyerCount != 0){
                                    StatisticsItem(
                                        label = stringResource(BaseMessageData.receivedCountLabel),
                                        count = payload.eternalLoveBuyerCount,
                                        unit = stringResource(BaseMessageData.countUnit),
                                        countFontSize = countFontSize
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The first padding adds a 10dp gap above the gradient, outside it. The second padding
            // is applied after the background, so it sits inside the gradient. The gradient goes
            // from the primary colour at 10% alpha on the left to full primary on the right.
            Row(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
                    .background(
                        brush = Brush.Companion.horizontalGradient(
                            0f to AppTheme.colors.primary.withAlpha(0.1f),
                            1f to MaterialTheme.colorScheme.primary
                        )
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Companion.CenterVertically
            ) {
                // Color.Unspecified stops the icon from being tinted, so the image keeps its own
                // colours.
                Icon(
                    painter = painterResource(ImageRes.footerIcon),
                    contentDescription = null,
                    tint = Color.Companion.Unspecified
                )
                // Using weight with fill = false lets a long name shrink and end with an ellipsis
                // on a single line. A short name keeps its own width, so the centred icon and text
                // stay together.
                Text(
                    text = stringResource(BaseMessageData.sharingFooterFormat, artist.name),
                    modifier = Modifier.Companion
                        .padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .weight(1f, fill = false),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Companion.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.caption
                )
            }
        }
    }
}

/**
 * Draws one row with a label on the left and the count plus its unit on the right, using the font
 * size chosen by the caller.
 */
@Composable
private fun StatisticsItem(
    label: String,
    count: Int,
    unit: String,
    countFontSize: TextUnit
) {
    Row(
        modifier = Modifier.Companion.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Companion.CenterVertically
    ) {
        // Because weight(1f) gives the label all the width the count does not use, a long label
        // shrinks its font from 14sp down to 8sp before it is cut with an ellipsis.
        AutoResizeText(
            text = label,
            modifier = Modifier.Companion.weight(1f),
            maxFontSize = 14.sp,
            minFontSize = 8.sp,
            maxLines = 1,
            style = AppTheme.text.body2,
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
            overflow = TextOverflow.Companion.Ellipsis,
        )
        // The count and the unit are grouped in an inner Row, so they stay next to each other at
        // the right edge.
        Row(
            verticalAlignment = Alignment.Companion.CenterVertically
        ) {
            // Counts above 100000 are shown abbreviated
            val countText = if (count >100000) "10W+" else count.toString()
            // Within the inner Row, fill = false lets the number ellipsize when space is short
            // instead of pushing the unit text out of view.
            Text(
                text = countText,
                modifier = Modifier.Companion.weight(1f, fill = false),
                color = MaterialTheme.colorScheme.primary,
                fontSize = countFontSize,
                overflow = TextOverflow.Companion.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.h5
            )
            // The unit keeps its natural width, with a 4dp gap after the count and a dimmer
            // secondary alpha.
            Text(
                text = unit,
                modifier = Modifier.Companion.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption
            )
        }
    }
}
