/*
 * Renders one entry of a gift list as a full-width clickable card built from a single GiftInfo.
 * The card has a header row with a user's avatar, that user's name and an optional status pill.
 * Below it is a body row with the goods thumbnail, the goods name and the creation date. The only
 * values derived inside are the chosen user and the pill colours, and every tap on the card is
 * passed to onItemClicked.
 */
package app.gifts.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.Avatar as drawAvatarCard
import app.image.Thumbnail as thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import androidx.compose.foundation.clickable
import app.layout.OneRowWithFixedTrailLayout
import app.status.ReceiveStatus
import app.text.TimeFormatter
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.R
import com.netease.huajia.welnodor.model.GiftInfo
import compose.withAlpha

/**
 * Draws one gift card. When isSender is true the header shows gift.sender, and when it is false it
 * shows gift.receiver.
 */
@Composable
fun GiftListItem(
    gift: GiftInfo,
    isSender: Boolean,
    onItemClicked: () -> Unit,
) {
    // The chosen user may be null; in that case the avatar and name are left out, but the header
    // row and status pill still render.
    val user = if (isSender) gift.sender else gift.receiver
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Because clickable follows fillMaxWidth, the whole card, including both rows and their
        // padding, reports taps to onItemClicked.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .clickable(
                    onClick = onItemClicked,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The start and end padding here are zero because the children add their own: 12dp
            // before the avatar and 12dp after the pill. This matches the 12dp side padding of the
            // body row below.
            OneRowWithFixedTrailLayout(
                modifier =
                    Modifier.padding(
                        start = 0.dp,
                        top = 6.dp,
                        end = 0.dp,
                        bottom = 2.dp,
                    ),
                contentStart = {
                    if (user != null) {
                        // Modifier.align places the avatar and name centred vertically at the
                        // start of the slot that contentStart fills.
                        Row(
                            modifier = Modifier.align(Alignment.CenterStart),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The 12dp start padding lines the avatar up with the 12dp inset of
                            // the thumbnail row. The 4dp end padding is the only gap between the
                            // avatar and the name.
                            drawAvatarCard(
                                url = user.avatar,
                                size = 16.dp,
                                spacePadding =
                                    PaddingValues(
                                        start = 12.dp,
                                        top = 12.dp,
                                        end = 4.dp,
                                        bottom = 12.dp,
                                    ),
                                frameBackgroundUrl = user.avatarFrame,
                                withFrame = true,
                            )

                            // The name is dimmed with the secondary text alpha and cut to one line
                            // with an ellipsis, so a long name cannot wrap the header.
                            UserName(
                                user = user,
                                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.body2,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                },
                contentStartTrail = GiftListItemComposables.trailingContent,
                contentEnd = {
                    if (!gift.giftStatusDesc.isNullOrBlank()) {
                        // The pill is drawn only when giftStatusDesc is neither null nor blank.
                        // Both vals are assigned in every branch of the when, so Kotlin accepts
                        // them only while the when covers every value of the nullable giftStatus.
                        // A new status needs its own branch here.
                        val textColor: Color
                        val bgColor: Color
                        when (gift.giftStatus) {
                            // Gifts waiting to be received get primary-coloured text on a 10%
                            // primary fill.
                            ReceiveStatus.WAIT_RECEIVE -> {
                                textColor = MaterialTheme.colors.primary
                                bgColor = MaterialTheme.colors.primary.withAlpha(0.10f)
                            }

                            // Received gifts, and gifts with no status, share a muted style:
                            // tertiary-alpha text on a 6% onSurface fill.
                            ReceiveStatus.RECEIVED, null -> {
                                textColor =
                                    MaterialTheme.colors.onSurface.withAlpha(
                                        AppTheme.textAlphaOnBackground.tertiary,
                                    )
                                bgColor = MaterialTheme.colors.onSurface.withAlpha(0.06f)
                            }
                        }
                        // Modifier order matters here. The first padding is outer spacing, the
                        // background then fills only the inner area, and the last padding insets
                        // the text 6dp by 2dp inside the pill. A 36dp corner radius is larger than
                        // half of this short pill's height, so the ends come out fully round.
                        // orEmpty only satisfies the type, since blank text never reaches this
                        // point.
                        Text(
                            modifier =
                                Modifier
                                    .padding(start = 16.dp, top = 0.dp, end = 12.dp, bottom = 0.dp)
                                    .background(
                                        bgColor,
                                        shape = RoundedCornerShape(36.dp),
                                    ).padding(horizontal = 6.dp, vertical = 2.dp),
                            text = gift.giftStatusDesc.orEmpty(),
                            color = textColor,
                            style = AppTheme.text.body2,
                            maxLines = 1,
                        )
                    }
                },
            )
            // The body row uses 12dp on each side and 12dp at the bottom, which closes the card
            // below the thumbnail and text.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The thumbnail appears only when imageUrl is non-null. Its background is 4%
                // primary composited over surface, so the colour behind a Fit-scaled image is
                // opaque.
                gift.goods.imageUrl?.let { imgUrl ->
                    thumbnail(
                        url = ImageUrlBuilder.buildUrl(imgUrl, null, null, LoadingScene.GIFT),
                        width = 74.dp,
                        defaultHeight = 52.dp,
                        contentScale = ContentScale.Fit,
                        backgroundColor =
                            MaterialTheme.colors.primary.copy(alpha = 0.04f).compositeOver(
                                MaterialTheme.colors.surface,
                            ),
                    )
                }
                // weight(1f) gives the text column all the width left after the thumbnail, so the
                // goods name can be ellipsised instead of pushing the row wider.
                Column(
                    modifier =
                        Modifier
                            .padding(start = 12.dp)
                            .weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = gift.goods.name,
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.text.body2,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The timestamp is stored in seconds and multiplied by 1000 before formatting,
                    // so a value of 90 is passed on as 90000 milliseconds.
                    Text(
                        text = stringResource(
                            R.string.gift_created_at,
                            TimeFormatter.formatDate(gift.createdAtTimeSecs * 1000),
                        ),
                        color =
                            MaterialTheme.colors.onSurface.withAlpha(
                                AppTheme.textAlphaOnBackground.tertiary,
                            ),
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
    }
}
