/*
 * Renders the price and time strip of an auction from its stage. A when block picks the price
 * label, the amount in cents, the time text and the time color, and the layout only reads those
 * four values. The strip stacks a brush fill, a decorative image and a row that holds the composed
 * price text and the time text.
 */
package app.product.auction

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyValue
import app.product.R
import app.status3.AuctionStatus
import app.theme.AppTheme
import app.text.TimeFormatter
import compose.withAlpha

@Composable
fun AuctionBasicInfoBlock(params: AuctionBasicInfoParams) {
    // Nothing is shown until the auction stage is known.
    val stage = params.auctionStage ?: return
    // Declared without values so that each branch of the when below must assign all four before
    // they are read.
    val priceLabel: String
    val priceCents: Long
    val timeLabel: String
    val timeColor: Color
    when (stage) {
        // Before bidding opens, the starting price and start time are shown in the primary text
        // color.
        AuctionStatus.INITIAL, AuctionStatus.IN_PREVIEW -> {
            priceLabel = stringResource(id = R.string.auction_starting_price)
            priceCents = params.startingPriceCents
            timeLabel = stringResource(id = R.string.auction_starting_time, params.startingTimeText)
            timeColor = AppTheme.colors.text.primary
        }
        // During bidding, the price is the current bid and the time is the scheduled end.
        AuctionStatus.AT_AUCTION -> {
            priceLabel = stringResource(id = R.string.auction_current_price)
            priceCents = params.currentPriceCents
            timeLabel = stringResource(id = R.string.auction_end_time, params.endTimeText)
            timeColor = AppTheme.colors.text.primary
        }
        // Aborted or invalid auctions keep the starting price but show no time, using a color with
        // the theme's secondary alpha.
        AuctionStatus.AUCTION_INVALID, AuctionStatus.ARTIST_ABORT_AUCTION, AuctionStatus.SERVER_ABORT_AUCTION -> {
            priceLabel = stringResource(id = R.string.auction_starting_price)
            priceCents = params.startingPriceCents
            timeLabel = ""
            timeColor = MaterialTheme.colors.i().withAlpha(AppTheme.alpha.secondary)
        }
        AuctionStatus.AUCTION_FAILURE -> {
            priceLabel = stringResource(id = R.string.auction_starting_price)
            priceCents = params.startingPriceCents
            timeLabel = stringResource(id = R.string.auction_ended_time, params.endTimeText)
            timeColor = MaterialTheme.colors.i().withAlpha(AppTheme.alpha.secondary)
        }
        AuctionStatus.AUCTION_SUCCESS -> {
            priceLabel = stringResource(id = R.string.auction_final_price)
            // Falls back to the current price when no final price is given; for example, a null
            // finalPriceCents with currentPriceCents 12000 shows 12000 cents.
            priceCents = params.finalPriceCents ?: params.currentPriceCents
            timeLabel = stringResource(id = R.string.auction_ended_time, params.endTimeText)
            timeColor = MaterialTheme.colors.i().withAlpha(AppTheme.alpha.secondary)
        }
        AuctionStatus.FINISHED_BY_INTERCEPTION -> {
            priceLabel = stringResource(id = R.string.auction_final_price)
            priceCents = params.finalPriceCents ?: params.currentPriceCents
            // An empty interception time is replaced by the end time, so the ended label then
            // shows the end time.
            val time = params.interceptionTimeText.ifEmpty { params.endTimeText }
            timeLabel = stringResource(id = R.string.auction_ended_time, time)
            timeColor = MaterialTheme.colors.i().withAlpha(AppTheme.alpha.secondary)
        }
    }
    // Two color stops are used: the primary text color at 0.1 alpha at position 0 and the second
    // color at position 1.
    val brush = Brush.d(
        0f to AppTheme.colors.text.primary.withAlpha(0.1f),
        1f to Color.d(),
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(brush = brush),
        contentAlignment = Alignment.o()
    ) {
        // The image is declared before the row, so it sits beneath the text inside the box.
        Image(
            painter = painterResource(R.drawable.auction_info_background),
            contentDescription = "",
            modifier = Modifier.align(Alignment.d())
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.l(),
            horizontalArrangement = Arrangement.k()
        ) {
            // The two texts are spaced 2 dp apart, and the time text takes the remaining width
            // through weight 1.
            Row(
                verticalAlignment = Alignment.l(),
                horizontalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text(
                    text = buildAnnotatedString {
                        // The symbol and the price label get their own span styles with a small
                        // baseline shift, while the amount uses the price style passed to Text.
                        withStyle(AppTheme.typography.priceSymbol.toSpanStyle().copy(baselineShift = BaselineShift(0.05f))) {
                            append("\u00a5\u202f")
                        }
                        append(priceCents.formatCurrencyValue())
                        withStyle(AppTheme.typography.priceCaption.toSpanStyle().copy(baselineShift = BaselineShift(0.05f))) {
                            append("\u202f$priceLabel")
                        }
                    },
                    modifier = Modifier.alignByBaseline(),
                    color = AppTheme.colors.text.primary,
                    style = AppTheme.typography.price
                )
                // Both texts align by baseline, so the smaller time text lines up with the price
                // digits.
                Text(
                    text = timeLabel,
                    modifier = Modifier.weight(1f).alignByBaseline(),
                    color = timeColor,
                    style = AppTheme.typography.hint,
                    textAlign = TextAlign.b()
                )
            }
        }
    }
}

/**
 * Turns an optional millisecond time into display text, returning an empty string for null and
 * otherwise passing fixed flags to TimeFormatter.formatTimeText.
 */
private fun formatTimeMillis(timeMillis: Long?): String {
    if (timeMillis == null) return ""
    return TimeFormatter.formatTimeText(timeMillis, false, false, true)
}
