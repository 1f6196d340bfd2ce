/*
 * Renders one entry in a list of roll products. The entry is a clickable card with the cover
 * thumbnail, the seller's avatar and name, the product name, the price and a status element at the
 * bottom right. RollProductItem builds the layout and passes rollProduct.roll to RollStatusInfo,
 * which picks one of the small caption composables, a draw-time row or a buy button. A tap on the
 * card calls onItemClicked. onBuyClicked reaches only the buy button, which appears for a drawn
 * roll that the user won but has not yet bought.
 */
package app.peltadex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.button2.AppButtonXS as appButtonXs
import app.common.formatCurrencyValue
import modifier.paddingDp
import compose.withAlpha
import app.image.Avatar as drawAvatarCard
import app.image.AppAsyncImage
import app.image.ImageSource
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.media3.FileType
import app.res2.DrawableRes
import app.text.TimeFormatter
import app.text2.UserName
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.my_roll.model.RollBase
import com.netease.huajia.my_roll.model.RollProduct
import com.netease.huajia.products.model.Roll
import com.netease.huajia.products.model.RollParticipant
import kotlin.math.roundToInt
import media.cover.coverTagModifier
import media.cover.rememberCoverTagSharedState as rememberCoverTagState

/**
 * Purchased marker: an icon in its own colours (tint is Unspecified) and then a primary-coloured
 * caption. It is shown for a winner who has bought, in both the drawn and the claim-overdue
 * states.
 */
@Composable
private fun HasBoughtInfo() {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painter = painterResource(DrawableRes.icPurchased),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = Color.Unspecified,
        )
        Text(
            text = "已购买",
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.caption,
        )
    }
}

/**
 * Tertiary-alpha caption, shown for a drawn roll when the user's participant status is anything
 * other than WINNER.
 */
@Composable
private fun NotWinnerText() {
    Text(
        text = "未中选",
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.tertiary),
        style = AppTheme.text.caption,
    )
}

@Composable
fun RollProductItem(rollProduct: RollProduct, onItemClicked: () -> Unit, onBuyClicked: () -> Unit) {
    val productForBuyer = rollProduct.product
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The cover-tag state is obtained once per item and passed into coverTagModifier for the
        // tag drawn over the thumbnail.
        val coverTagState = rememberCoverTagState()
        Row(
            modifier =
                Modifier.fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .clickable(onClick = { onItemClicked() })
                    .paddingDp(12),
            verticalAlignment = Alignment.Top,
        ) {
            // One float sets both the displayed size and the requested thumbnail width. A value of
            // 80 gives an 80 dp square and a request width of 320, with height left null.
            val imageSize = 80f
            AppAsyncImage(
                source = ImageSource.AnimatableThumbnailUrl(
                    ImageUrlBuilder.buildThumbnailUrl(
                        imageUrl = productForBuyer.coverImage.url,
                        // the requested width is four times the displayed size in dp
                        width = (imageSize * 4).roundToInt(),
                        height = null,
                        loadingScene = LoadingScene.MY_ROLL_FOLDER,
                    ),
                ),
                modifier =
                    Modifier.coverTagModifier(
                        mediaTagType = productForBuyer.mediaTagType,
                        productForBuyer.coverImage.mediaType == FileType.GIF,
                        coverTagState,
                    )
                        .size(imageSize.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .border(0.5.dp, MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.placeholder), RoundedCornerShape(4.dp)),
            )
            // The weight takes the width left after the thumbnail. The 80 dp minimum height equals
            // the thumbnail, so SpaceBetween keeps the seller row at the top and the price row at
            // the bottom even when the text is short.
            Column(
                modifier =
                    Modifier.padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .weight(1f)
                        .heightIn(min = 80.dp),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    drawAvatarCard(
                        url = productForBuyer.sellerInfo.avatar,
                        size = 16.dp,
                        spacePadding = PaddingValues(end = 4.dp),
                    )
                    UserName(
                        user = productForBuyer.sellerInfo.toBasicUser(),
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.secondary),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.text.subtitle,
                    )
                }
                Text(
                    text = productForBuyer.name,
                    color = MaterialTheme.colors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.body,
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The price group takes all free width, which pushes the status element to the
                    // right end of the row.
                    Row(modifier = Modifier.weight(1f)) {
                        // Both price texts align by baseline, so the symbol and the amount share
                        // one text line despite their different styles.
                        Text(
                            text = "¥",
                            modifier = Modifier.alignByBaseline(),
                            color = MaterialTheme.colors.error,
                            style = AppTheme.text.priceSymbol,
                        )
                        Text(
                            text = formatCurrencyValue(productForBuyer.price),
                            modifier = Modifier.alignByBaseline(),
                            color = MaterialTheme.colors.error,
                            style = AppTheme.text.priceAmount,
                        )
                    }
                    // A null roll makes RollStatusInfo emit nothing, so the price stands alone in
                    // the row.
                    RollStatusInfo(roll = rollProduct.roll, onBuyClicked = onBuyClicked)
                }
            }
        }
        FilledWeakSpacer(padding = 12.dp)
    }
}

/**
 * Maps the roll status and the user's participant info to at most one status element. Any status
 * not matched below emits nothing.
 */
@Composable
private fun RollStatusInfo(roll: RollBase?, onBuyClicked: () -> Unit) {
    if (roll == null) {
        return
    }
    // Read once for all branches, although the UNPUBLISHED branch does not use it.
    val myParticipantInfo = roll.myParticipantInfo
    when (roll.status) {
        Roll.Status.UNPUBLISHED -> {
            UnpublishedText()
        }

        Roll.Status.ONGOING -> {
            // Only an exact zero counts as drawing in progress. Any other value, including a
            // negative one, goes on to the cancel check and then to the draw time. The return ends
            // the composable right after the caption.
            if (roll.remainingDrawTsSecs == 0L) {
                Text(
                    text = "抽选中",
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.tertiary),
                    style = AppTheme.text.caption,
                )
                return
            } else if (myParticipantInfo.status == RollParticipant.Status.USER_CANCELED) {
                Text(
                    text = "已取消",
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.tertiary),
                    style = AppTheme.text.caption,
                )
                return
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    modifier = Modifier.size(14.dp),
                    painter = painterResource(DrawableRes.icDrawTime),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
                // The draw time is held in seconds and is multiplied by 1000 before formatting.
                // The flags keep leading zeros, hide a same year and omit seconds.
                Text(
                    text = TimeFormatter.formatDateTime(roll.drawTsSecs * 1000, hideLeadingZero = false, hideSameYear = true, showSeconds = false),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.tertiary),
                    style = AppTheme.text.caption,
                )
            }
        }

        Roll.Status.DRAWN -> {
            // In a drawn roll, only a WINNER gets the purchased marker or the buy button. Every
            // other participant status gets the not-selected caption.
            if (myParticipantInfo.status == RollParticipant.Status.WINNER) {
                if (myParticipantInfo.hasBought) {
                    HasBoughtInfo()
                } else {
                    // The only place onBuyClicked is wired: a winner who has not bought yet.
                    appButtonXs(text = "立即购买", onClick = onBuyClicked)
                }
            } else {
                NotWinnerText()
            }
        }

        Roll.Status.CLAIM_OVERDUE -> {
            // Once the claim is overdue there is no buy button. A winner without a purchase and
            // every non-winner get the same caption as an unpublished roll.
            if (myParticipantInfo.status == RollParticipant.Status.WINNER && myParticipantInfo.hasBought) {
                HasBoughtInfo()
            } else {
                UnpublishedText()
            }
        }
        else -> {}
    }
}

/**
 * Tertiary-alpha caption shared by the UNPUBLISHED state and by the cases of CLAIM_OVERDUE that
 * have no purchase.
 */
@Composable
private fun UnpublishedText() {
    Text(
        text = "已下架",
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.tertiary),
        style = AppTheme.text.caption,
    )
}
