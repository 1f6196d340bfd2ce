/*
 * Shows a confirmation dialog that sums up an auction's prices, start and end times and optional
 * description before it is published. The public composable draws nothing unless visible, then
 * stacks rows in a padded column. Price rows go through ParamItemPrice, which builds a styled
 * amount plus unit and hands it to ParamItem, the shared key/value row. Publish, cancel and
 * dismiss are all passed to caller callbacks, and back press and outside taps do not close it.
 */
package product.listing.dialog

import app.dialog.basicAlertDialog
import app.text.TimeFormatter
import app.common.formatWithSymbol
import app.listing.StringIds
import app.res.CommonStrings
import app.theme.AppTheme
import compose.withAlpha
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AuctionPublishConfirmDialog(
    isVisible: Boolean,
    setShouldShowToFalse: () -> Unit,
    startPrice: Long,
    reservePrice: Long?,
    buyNowPrice: Long?,
    isNewAuction: Boolean,
    startTime: Long,
    endTime: Long,
    description: String?,
    onPublishClicked: () -> Unit,
    onCancelClicked: () -> Unit,
) {
    // Returning early keeps the dialog out of composition entirely; the caller owns visibility and
    // must turn isVisible off, for example through setShouldShowToFalse, which becomes
    // dismissAction.
    if (!isVisible) return
    // The confirm label depends on isNewAuction, while onConfirm only forwards to
    // onPublishClicked, so hiding the dialog after publishing is up to the caller.
    basicAlertDialog(
        title = stringResource(StringIds.auctionPublishConfirmTitle),
        content = {
            Column(
                modifier = Modifier.padding(
                    start = 24.dp,
                    top = 8.dp,
                    end = 24.dp,
                    bottom = 0.dp
                ),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                ParamItemPrice(
                    key = stringResource(StringIds.auctionStartPrice),
                    price = startPrice
                )

                // reserve price
                if (reservePrice != null) {
                    // The reserve row is always shown: a set price goes through the price
                    // formatting, and a null price shows the unset text instead of dropping the
                    // row.
                    ParamItemPrice(
                        key = stringResource(StringIds.auctionReservePrice),
                        price = reservePrice
                    )
                } else {
                    ParamItem(
                        key = stringResource(StringIds.auctionReservePrice),
                        value = AnnotatedString(
                            text = stringResource(StringIds.auctionReservePriceUnset)
                        )
                    )
                }

                // buy-now price
                if (isNewAuction && buyNowPrice != null) {
                    // Both conditions must hold, so for an existing auction a non-null buyNowPrice
                    // is ignored and no row appears.
                    ParamItemPrice(
                        key = stringResource(StringIds.auctionBuyNowPrice),
                        price = buyNowPrice
                    )
                }

                // start time and end time
                ParamItem(
                    key = stringResource(StringIds.auctionStartTime),
                    value = AnnotatedString(
                        text = TimeFormatter.formatTime(startTime, false, false, false)
                    )
                )

                // End time uses the same formatter call and flags as start time so the two read
                // alike; nothing here checks that endTime comes after startTime.
                ParamItem(
                    key = stringResource(StringIds.auctionEndTime),
                    value = AnnotatedString(
                        text = TimeFormatter.formatTime(endTime, false, false, false)
                    )
                )

                // isNullOrBlank smart-casts description to a non-null String, and null, empty or
                // whitespace-only descriptions add no text block.
                if (!description.isNullOrBlank()) {
                    Text(
                        text = description,
                        style = MaterialTheme.typography.b(),
                        color = AppTheme.colors.text.body,
                        lineHeight = 23.sp
                    )
                }
            }
        },
        dismissAction = setShouldShowToFalse,
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        confirmText = stringResource(
            if (isNewAuction) StringIds.auctionPublishNewConfirm
            else StringIds.auctionPublishConfirm
        ),
        onConfirm = onPublishClicked,
        cancelText = stringResource(CommonStrings.cancel),
        cancelAction = onCancelClicked
    )
}

@Composable
private fun ParamItem(key: String, value: AnnotatedString, modifier: Modifier = Modifier) {
    // The key takes its natural width and the value gets the remaining width through weight(1f),
    // limited to one line, so a long value cannot push the key or wrap the row.
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = key,
            style = MaterialTheme.typography.b(),
            color = MaterialTheme.colors.i().withAlpha(AppTheme.alphas.content)
        )
        Text(
            text = value,
            style = MaterialTheme.typography.b(),
            color = MaterialTheme.colors.i().withAlpha(AppTheme.alphas.content),
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.b(),
            overflow = TextOverflow.b(),
            maxLines = 1
        )
    }
}

@Composable
private fun ParamItemPrice(key: String, price: Long, modifier: Modifier = Modifier) {
    // Only the amount gets the price style; the unit is appended outside withStyle, so it keeps
    // the row's base style. For price 1500 the result is the formatted amount, then the narrow
    // space, then the unit text.
    val priceText = buildAnnotatedString {
        withStyle(
            AppTheme.typography.price.copy(color = MaterialTheme.colors.j()).toSpanStyle()
        ) {
            append(
                text = formatWithSymbol(price)
            )
        }
        // narrow no-break space between the amount and its unit
        append("\u202F" + stringResource(StringIds.priceUnit))
    }
    // Going through ParamItem gives price rows the same layout, colors and one-line limit as plain
    // rows.
    ParamItem(
        key = key,
        value = priceText,
        modifier = modifier
    )
}
