/*
 * Shows a row with optional caption text and an optional rounded label for the user's bid action
 * state. Colours come from the action state when one is given, and from the auction tab otherwise.
 * The caption and the label share the same text colour. Only a non-null action state produces a
 * label, because every tab branch yields null text.
 */
package app.myauction.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.auction.model.AuctionStatus
import app.status3.ActionState
import app.theme.AppTheme
import compose.withAlpha

@Composable
fun AuctionBidStatusItem(
    status: ActionState?,
    auctionTab: AuctionStatus,
    text: String?
) {
    // Both colours are declared without values, so every branch of the when expressions below must
    // assign both before the Row reads them, or the code will not compile.
    val statusTextColor: Color
    val statusBgColor: Color
    // need to consider current action_state & status
    val actionText: String? = if (status == null) {
        // With no action state, the tab only picks colours and actionText stays null, so at most
        // the caption is drawn. PREVIEW uses the secondary accent, while ON_GOING and ENDED share
        // the muted onSurface style.
        when (auctionTab) {
            AuctionStatus.PREVIEW -> {
                statusTextColor = MaterialTheme.colorScheme.secondary
                statusBgColor = MaterialTheme.colorScheme.secondary.copy(alpha = 0.1f)
                null
            }

            AuctionStatus.ON_GOING, AuctionStatus.ENDED -> {
                statusTextColor = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                statusBgColor = MaterialTheme.colorScheme.surfaceVariant
                null
            }
        }
    } else {
        // Each action state sets a localized label and its colours. The two waiting states use
        // their accent at 10% alpha as the background, while OTHER_ACTION falls back to
        // surfaceVariant with muted text.
        when (status) {
            ActionState.WAIT_FOR_OPPOSITE_ACTION -> {
                statusTextColor = MaterialTheme.colorScheme.primary
                statusBgColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
                stringResource(R.string.auction_action_wait_for_opposite)
            }

            ActionState.WAIT_FOR_MY_ACTION -> {
                statusTextColor = MaterialTheme.colorScheme.secondary
                statusBgColor = MaterialTheme.colorScheme.secondary.copy(alpha = 0.1f)
                stringResource(R.string.auction_action_wait_for_me)
            }

            ActionState.OTHER_ACTION -> {
                statusTextColor = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                statusBgColor = MaterialTheme.colorScheme.surfaceVariant
                stringResource(R.string.auction_action_other)
            }
        }
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The caption is skipped when text is null, so with a null status and null text the Row
        // renders empty.
        if (text != null) {
            Text(
                text = text,
                color = statusTextColor,
                style = AppTheme.text.caption
            )
        }

        // isNullOrBlank also hides the label if the resolved string resource is blank, which
        // avoids drawing an empty coloured pill.
        if (!actionText.isNullOrBlank()) {
            Box(
                modifier = Modifier.background(statusBgColor, RoundedCornerShape(37.dp)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = actionText,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.5.dp),
                    color = statusTextColor,
                    style = AppTheme.text.caption
                )
            }
        }
    }
}
