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
import app.display.screenWidthPx
import app.image.drawAvatarCard
import app.image.thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.appClickable
import app.layout.OneRowWithFixedTrailLayout
import app.status.ReceiveStatus
import app.text.TimeFormatter
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.gift_management.R
import com.netease.huajia.welnodor.model.GiftInfo
import compose.withAlpha

@Composable
fun GiftListItem(
    gift: GiftInfo,
    isSender: Boolean,
    onItemClicked: () -> Unit,
) {
    val user = if (isSender) gift.sender else gift.receiver
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.n())
                .appClickable(
                    "",
                    onClick = onItemClicked,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            OneRowWithFixedTrailLayout(
                modifier =
                    Modifier.padding(
                        start = 0.dp,
                        top = 6.dp,
                        end = 0.dp,
                        bottom = 2.dp,
                    ),
                centerContent = {
                    if (user != null) {
                        Row(
                            modifier = Modifier.align(Alignment.CenterStart),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            drawAvatarCard(
                                avatar = user.avatar,
                                size = 16.dp,
                                padding =
                                    PaddingValues(
                                        start = 12.dp,
                                        top = 12.dp,
                                        end = 4.dp,
                                        bottom = 12.dp,
                                    ),
                                avatarFrame = user.avatarFrame,
                                showAvatarFrame = true,
                            )

                            UserName(
                                user = user,
                                primaryColor = MaterialTheme.colors.i().withAlpha(AppTheme.textAlphaOnBackground.c()),
                                style = AppTheme.text.f(),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                },
                fixedTrailContent = GiftListItemComposables.trailingContent,
                trailingContent = {
                    if (!gift.giftStatusDesc.isNullOrBlank()) {
                        val textColor: Color
                        val bgColor: Color
                        when (gift.giftStatus) {
                            ReceiveStatus.WAIT_RECEIVE -> {
                                textColor = AppTheme.colors.r().i()
                                bgColor = AppTheme.colors.r().i().withAlpha(0.10f)
                            }

                            ReceiveStatus.RECEIVED, null -> {
                                textColor =
                                    MaterialTheme.colors.i().withAlpha(
                                        AppTheme.textAlphaOnBackground.e(),
                                    )
                                bgColor = AppTheme.colors.a().k()
                            }
                        }
                        Text(
                            modifier =
                                Modifier
                                    .padding(start = 16.dp, top = 0.dp, end = 12.dp, bottom = 0.dp)
                                    .background(
                                        bgColor,
                                        shape = RoundedCornerShape(36.dp),
                                    ).padding(horizontal = 6.dp, vertical = 2.dp),
                            text = gift.giftStatusDesc,
                            color = textColor,
                            style = AppTheme.text.f(),
                            maxLines = 1,
                        )
                    }
                },
            )
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                gift.goods.imageUrl?.let { imgUrl ->
                    thumbnail(
                        imgUrl = ImageUrlBuilder.buildUrl(imgUrl, LoadingScene.GIFT, screenWidthPx()),
                        width = 74.dp,
                        height = 52.dp,
                        contentScale = ContentScale.Fit,
                        backgroundColor =
                            MaterialTheme.colors.j().copy(alpha = 0.04f).compositeOver(
                                MaterialTheme.colors.n(),
                            ),
                    )
                }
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
                        color = MaterialTheme.colors.i(),
                        style = AppTheme.text.f(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = stringResource(
                            R.string.gift_created_at,
                            TimeFormatter.formatDate(gift.createdAtTimeSecs * 1000),
                        ),
                        color =
                            MaterialTheme.colors.i().withAlpha(
                                AppTheme.textAlphaOnBackground.d(),
                            ),
                        style = AppTheme.text.g(),
                    )
                }
            }
        }
    }
}
