/*
 * Draws one list row for an artist working on an order, choosing between two layouts by the
 * artist's order status. AcceptedArtistListItem picks the layout: WAIT_TO_PAY gets a framed card
 * with the price and a pay button, and every other status, null included, gets a plain row with a
 * progress bar, the current step name and a status label. The caller's modifier and onClick reach
 * both layouts, but onSecondClick only reaches the pay button. All shown data is read from the
 * StationWorkingArtist passed in, with no state kept between calls.
 */
package app.employer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall
import ui.util.formatPrice
import com.netease.huajia.R as IconR
import app.image.Avatar as drawAvatar
import com.netease.huajia.R
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import com.netease.huajia.model.StationWorkingArtist
import workflow.model.OrderStatus2 as OrderStatus

/**
 * Entry point for one row. Only WAIT_TO_PAY leads to WaitToPayItem, so onSecondClick is dropped
 * for every other status.
 */
@Composable
fun AcceptedArtistListItem(
    artist: StationWorkingArtist,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    onSecondClick: (() -> Unit)? = null
){
    val status = artist.statusEnum
    // The second branch names every remaining constant and null, so a newly added OrderStatus
    // constant needs its own branch here.
    when(status) {
        OrderStatus.WAIT_TO_PAY -> WaitToPayItem(artist = artist, modifier = modifier, onClick = onClick, onSecondClick = onSecondClick)
        OrderStatus.INIT, OrderStatus.ON_GOING, OrderStatus.COMPLETED, OrderStatus.REVIEWED, OrderStatus.EMPLOYER_CANCELED, OrderStatus.ARTIST_REJECTED, OrderStatus.ARTIST_TERMINATED, OrderStatus.ADMIN_TERMINATED, OrderStatus.AUTO_CLOSED, OrderStatus.EMPLOYER_TERMINATED, OrderStatus.EMPLOYER_REMOVED, OrderStatus.RECALL_APPLIED_PROJECT, null -> CommonItem(artist = artist, modifier = modifier, onClick = onClick)
    }
}

/**
 * Plain row for every status except WAIT_TO_PAY. It reads statusEnum again to pick its colors and
 * label.
 */
@Composable
private fun CommonItem(
    artist: StationWorkingArtist,
    modifier: Modifier = Modifier,
    contentPaddingValues: PaddingValues = PaddingValues(vertical = 12.dp),
    onClick: (() -> Unit)? = null
) {
    // clickable sits before padding, so the padded area is part of the touch target. The row stays
    // clickable even when onClick is null, but the tap does nothing.
    Row(
        modifier = modifier
            .clickable {
                onClick?.invoke()
            }
            .padding(contentPaddingValues)
            .clip(RoundedCornerShape(8.dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        drawAvatar(
            url = artist.detail.avatar,
            size = 32.dp
        )
        val status = artist.statusEnum
        // Declared without values so that each when branch below must set both colors. Kotlin's
        // definite-assignment check rejects a branch that skips one.
        val textColor: Color
        val subTextColor: Color
        // Colors of the name, progress and status texts follow the order status
        val statusStr = when(status) {
            // Waiting, initial, cancelled, terminated, closed and removed orders all share the
            // greyed "not active" look, with name and progress text in the same faded color.
            null, OrderStatus.WAIT_TO_PAY, OrderStatus.INIT, OrderStatus.EMPLOYER_CANCELED, OrderStatus.ARTIST_REJECTED, OrderStatus.ARTIST_TERMINATED, OrderStatus.ADMIN_TERMINATED, OrderStatus.AUTO_CLOSED, OrderStatus.EMPLOYER_TERMINATED, OrderStatus.EMPLOYER_REMOVED, OrderStatus.RECALL_APPLIED_PROJECT -> {
                textColor = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a4)
                subTextColor = textColor
                stringResource(R.string.status_not_active)
            }
            // COMPLETED shares the "in progress" label and secondary color with ON_GOING. Only
            // REVIEWED gets its own label.
            OrderStatus.ON_GOING, OrderStatus.COMPLETED -> {
                subTextColor = AppTheme.colors.secondary
                textColor = MaterialTheme.colors.onSurface
                stringResource(R.string.status_in_progress)
            }
            OrderStatus.REVIEWED -> {
                subTextColor = MaterialTheme.colors.primary
                textColor = MaterialTheme.colors.onSurface
                stringResource(R.string.status_reviewed)
            }
        }
        // weight(1f) lets the name take whatever width the fixed 168dp block leaves. A long name
        // is cut to one line with an ellipsis.
        Text(
            text = artist.detail.name,
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp, vertical = 0.dp),
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.body1
        )
        Row(
            modifier = Modifier.width(168.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Float division gives the bar's fill fraction, for example currentStep 2 of totalStep
            // 5 gives 0.4, a bar 40% full.
            val progress = artist.currentStep.toFloat() / artist.totalStep
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier.size(48.dp, 4.dp).clip(RoundedCornerShape(4.dp)),
                color = subTextColor,
                backgroundColor = MaterialTheme.colors.background
            )
            // A null step name shows as empty text, and weight(1f) still keeps its slot so the
            // status label stays at the right edge.
            Text(text = artist.currentStepName ?: "",
                modifier = Modifier.weight(1f).padding(horizontal = 8.dp, vertical = 0.dp),
                color = subTextColor,
                style = AppTheme.text.caption
            )
            // The reviewed icon appears only for REVIEWED, placed just before the status label.
            if (artist.statusEnum == OrderStatus.REVIEWED) {
                Icon(
                    painter = painterResource(IconR.drawable.ic_reviewed),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                    tint = Color.White
                )
            }
            Text(
                text = statusStr,
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                color = subTextColor,
                style = AppTheme.text.caption
            )
        }
    }
}

/**
 * Highlighted card for orders awaiting payment. The body tap and the pay button use separate
 * callbacks.
 */
@Composable
private fun WaitToPayItem(
    artist: StationWorkingArtist,
    modifier: Modifier = Modifier,
    contentPaddingValues: PaddingValues = PaddingValues(8.dp),
    onClick: (() -> Unit)? = null,
    onSecondClick: (() -> Unit)? = null
) {
    // The caller's modifier comes first, then the frame. Border and tinted background are drawn
    // before padding, so the 8dp padding sits inside the frame, and the click area covers the
    // whole framed card.
    Row(
        modifier = modifier.then(
            Modifier
                .border(1.dp, MaterialTheme.colors.primary, RoundedCornerShape(8.dp))
                .background(
                    color = MaterialTheme.colors.primary.copy(alpha = 0.04f),
                    shape = RoundedCornerShape(8.dp)
                )
                .clickable {
                    onClick?.invoke()
                }
                .padding(contentPaddingValues)
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        drawAvatar(
            url = artist.detail.avatar,
            size = 32.dp
        )
        // The column takes the space between avatar and button, stacking the name above the price.
        Column(
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp, vertical = 0.dp)
        ) {
            Text(
                text = artist.detail.name,
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.body1
            )
            // The amount comes from artist.price with a currency sign in front, while the line
            // above shows detail.name.
            Text(
                text = "¥${formatPrice(artist.price)}",
                modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.subtitle1
            )
        }
        // The button calls onSecondClick, not onClick, so paying and opening the item can lead to
        // different actions.
        AppButtonSmall(
            text = stringResource(R.string.go_to_pay),
            onClick = {
                onSecondClick?.invoke()
            }
        )
    }
}
