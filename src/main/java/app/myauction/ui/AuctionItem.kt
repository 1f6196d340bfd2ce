/*
 * Renders one entry of an auction list as three stacked rows: the seller's avatar and name, the
 * product's cover and prices, then a countdown with a pay button. The seller row shows a bid
 * status on its right only for the ongoing tab. AuctionItem reads the user and the nullable
 * auction state from the product once, and the tab decides which parts appear and how the price
 * label is coloured. The price amount and its label both use the first non-null of final, current
 * highest and start price, so they always match. A weak spacer follows each entry, outside the
 * clickable area.
 */
package app.myauction.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.auction.model.AuctionProductInfo
import app.auction.model.AuctionStatus
import app.button2.AppButtonSmall
import app.common.formatCurrency
import app.image.Avatar
import app.image.Thumbnail
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import com.netease.huajia.R
import app.text2.UserName
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.LineSpacer
import compose.paddingAllInt
import compose.withAlpha
import kotlin.math.roundToInt

/**
 * The whole padded column calls onClicked when tapped, while onPayClicked only reaches the pay
 * button inside the countdown row.
 */
@Composable
fun AuctionItem(
    product: AuctionProductInfo,
    auctionTab: AuctionStatus,
    onClicked: () -> Unit,
    onPayClicked: () -> Unit,
) {
    val context = LocalContext.current
    val user = product.user
    // auctionState may be null, and every read below goes through ?. so a missing state gives a
    // null bid status, an empty price and, for ongoing or ended tabs, the no-bid text.
    val auctionState = product.auctionState
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickableHuajia("", onClick = { onClicked() })
            .paddingAllInt(12),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Avatar(
                    url = user.avatar,
                    size = 24.dp,
                    frameBackgroundUrl = user.avatarFrame,
                    withFrame = true,
                )
                UserName(
                    user = user,
                    color = MaterialTheme.colors.onSurface,
                    fontSize = AppTheme.text.body1.fontSize,
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
            // Preview and ended tabs leave the right side of the seller row empty, so with
            // SpaceBetween only the avatar and name remain.
            when (auctionTab) {
                AuctionStatus.PREVIEW, AuctionStatus.ENDED -> Unit
                AuctionStatus.ON_GOING -> {
                    AuctionBidStatusItem(auctionState?.bidStatus, auctionTab, product.currentPrice)
                }
            }
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            val imageSize = 64.dp
            val imagePixels = 4 * imageSize.value
            // Only originalUrl is passed and url stays null; the cover is drawn at a 64dp width
            // and default height.
            Thumbnail(
                url = null,
                originalUrl = product.coverUrl.url,
                loadingScene = LoadingScene.MY_AUCTION,
                width = imageSize,
                defaultHeight = imageSize,
            )

            Column(
                modifier = Modifier.padding(start = 12.dp)
            ) {
                Text(
                    text = product.name,
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.subtitle1,
                )
                Row(
                    modifier = Modifier.padding(top = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "",
                            color = AppTheme.colors.primary,
                            style = AppTheme.text.caption,
                        )
                        // Priority example: with finalPriceCents 12000 and
                        // currentHighestPriceCents 11000 both set, only the final price is
                        // formatted and shown; the start price is used only when the other two are
                        // null.
                        val finalPriceCents = auctionState?.finalPriceCents
                        val currentHighestPriceCents = auctionState?.currentHighestPriceCents
                        val startPriceCents = auctionState?.startPriceCents
                        val text = when {
                            finalPriceCents != null -> {
                                finalPriceCents.formatCurrency()
                            }

                            currentHighestPriceCents != null -> {
                                currentHighestPriceCents.formatCurrency()
                            }

                            startPriceCents != null -> {
                                startPriceCents.formatCurrency()
                            }

                            else -> ""
                        }
                        Text(
                            text = text,
                            modifier = Modifier.padding(start = 2.dp, bottom = 2.dp),
                            color = AppTheme.colors.primary,
                            style = AppTheme.text.subtitle2,
                        )
                        // This follows the same order as the amount above, so the label always
                        // names the price actually shown; with all three null, both the amount and
                        // the label are empty.
                        val priceLabel = buildAnnotatedString {
                            if (finalPriceCents != null) {
                                append(stringResource(R.string.auction_final_price))
                            } else if (currentHighestPriceCents != null) {
                                append(stringResource(R.string.auction_current_price))
                            } else if (startPriceCents != null) {
                                append(stringResource(R.string.auction_start_price))
                            }
                        }
                        Text(
                            text = priceLabel,
                            modifier = Modifier.padding(start = 6.dp),
                            style = AppTheme.text.body2,
                            color = when (auctionTab) {
                                AuctionStatus.PREVIEW, AuctionStatus.ON_GOING -> AppTheme.colors.primary
                                AuctionStatus.ENDED -> MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                            },
                        )
                    }

                    // Count shown after the price: preview count before the auction, bid count once it has started
                    val (textRes, count) = when (auctionTab) {
                        // A null or zero subscribedCount yields null to null, which hides the
                        // divider and the count text completely.
                        AuctionStatus.PREVIEW -> {
                            if ((product.subscribedCount ?: 0L) > 0L) {
                                R.string.auction_preview_count to product.subscribedCount
                            } else {
                                null to null
                            }
                        }

                        // A started or ended auction always shows something: a zero or missing
                        // bidderCount still gives the no-bid text, just without a number.
                        AuctionStatus.ENDED, AuctionStatus.ON_GOING -> {
                            if ((auctionState?.bidderCount ?: 0L) > 0L) {
                                R.string.auction_bid_count to auctionState?.bidderCount
                            } else {
                                R.string.auction_no_bid to null
                            }
                        }
                    }
                    // textRes is null only from the preview branch with no subscribers.
                    if (textRes != null) {
                        LineSpacer(modifier = Modifier.padding(horizontal = 6.dp))
                        val countText = buildAnnotatedString {
                            if (count != null) {
                                // The number is styled like a caption with a small negative
                                // baseline shift, and the resource text is appended right after it
                                // with no space between them.
                                withStyle(
                                    AppTheme.text.caption.copy(baselineShift = BaselineShift(-0.01f)).toSpanStyle()
                                ) {
                                    append("$count")
                                }
                            }
                            append(stringResource(textRes))
                        }
                        Text(
                            text = countText,
                            style = AppTheme.text.body2,
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        )
                    }
                }
            }
        }

        // The countdown text comes from product.remainingTime; the pay callback is passed straight
        // through.
        AuctionProductCountdownAndPayEntrance(text = product.remainingTime, onPayClick = onPayClicked)
    }
    // Placed after the Column as a sibling, so the separator is neither padded nor clickable.
    FilledWeakSpacer()
}

/**
 * Draws the remaining-time text on the left, cut to one ellipsized line, and a small pay button on
 * the right; the modifier parameter applies only to the Text, not to the Row.
 */
@Composable
private fun AuctionProductCountdownAndPayEntrance(
    text: String?,
    onPayClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null or blank text means neither the countdown nor the pay button is shown, and after this
    // check text is smart-cast to a non-null String.
    if (text.isNullOrBlank()) return
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            modifier = modifier,
            color = AppTheme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.body2,
        )
        AppButtonSmall(
            text = stringResource(R.string.auction_pay),
            onClick = onPayClick,
        )
    }
}
