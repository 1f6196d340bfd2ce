/*
 * Shows a bottom-sheet dialog that lists billings and opens the trade detail screen for whichever
 * one is tapped. The caller owns visibility: it passes the visible flag and one callback, and that
 * callback is shared by sheet dismissal, the top bar's close action and the bottom close button,
 * so each of them hides the sheet the same way. Each billing is drawn by BillingItem as a card
 * with two rows. The first row holds the title and amount. The second holds the description, trade
 * time and status, and parts with blank text are dropped.
 */
package wallet.associatedtrade

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar as DialogDefaultTopBar
import app.interaction.clickableHuajia as appClickable
import com.netease.huajia.R.drawable as DrawableRes
import app.route.WalletRouter
import app.text.TimeFormatter
import app.theme.AppTheme
import app.ui.spacer.LineSpacerPrimary
import app.ui.spacer.LineSpacer as LineSpacerVertical
import com.netease.huajia.wallet.model.Billing
import common.CommonStrings
import compose.paddingAllInt as paddingAll
import compose.withAlpha
import res.WalletStrings

@Composable
fun AssociatedTradeDialog(
    visible: Boolean,
    setShouldShowToFalse: () -> Unit,
    billings: List<Billing>,
    modifier: Modifier = Modifier,
) {
    BottomSheetDialog(
        show = visible,
        onDismiss = setShouldShowToFalse,
        modifier = modifier,
    ) {
        // The context is read here, in composable scope, because the onClick lambdas below are not
        // composable and cannot read LocalContext themselves.
        val context = LocalContext.current
        BottomSheetDialogScaffold(
            topBar = {
                DialogDefaultTopBar(
                    title = stringResource(WalletStrings.associated_trade_title),
                    onClose = setShouldShowToFalse
                )
            },
            bottomBar = {
                LineSpacerPrimary()
                AppButtonLarge(
                    text = stringResource(CommonStrings.close),
                    modifier = Modifier.paddingAll(12),
                    onClick = setShouldShowToFalse,
                )
            },
            content = {
                LazyColumn(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .padding(horizontal = 0.dp, vertical = 4.dp),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // An empty list renders no items, leaving only the title bar and the close
                    // button. Each card routes using its own billing's id.
                    items(billings) { billing ->
                        BillingItem(
                            billing = billing,
                            onClick = {
                                WalletRouter.startTradeDetail(
                                    context = context, billingId = billing.id
                                )
                            }
                        )
                    }
                }
            }
        )
    }
}

@Composable
private fun BillingItem(
    billing: Billing,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Clickable comes before background and padding in the chain, so the whole card, padding
    // included, responds to taps.
    Column(
        modifier = modifier.fillMaxWidth()
            .appClickable("", onClick = onClick)
            .background(
                color = AppTheme.colors.background,
                shape = RoundedCornerShape(4.dp),
            )
            .paddingAll(12),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the title all the width the amount does not use, so the amount keeps
            // its natural size and a long title is cut to one ellipsized line. A null title shows
            // as empty.
            Text(
                text = billing.titleForList.orEmpty(),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.subtitle2,
            )

            // A null, empty or whitespace-only amount removes the amount text entirely, and the
            // title then spans the full row.
            if (billing.amountDescription.isNullOrBlank().not()) {
                Text(
                    text = billing.amountDescription.orEmpty(),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.subtitle2,
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This inner row takes the width left over by the status group, so the description and
            // time share that space.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The description and its divider appear or disappear together. Without fill, the
                // description takes only its text's width, so the time follows right after it, and
                // it ellipsizes only when the row runs out of room.
                if (billing.description.isNullOrBlank().not()) {
                    Text(
                        text = billing.description.orEmpty(),
                        modifier = Modifier.weight(1f, fill = false),
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.caption,
                    )

                    LineSpacerVertical(modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp))
                }
                Text(
                    // trade time is stored in seconds, the formatter takes milliseconds
                    text = TimeFormatter.formatDateTime(billing.tradeTimeTsSecs * 1000, false, false, true),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption,
                )
            }

            // The status text and its arrow are shown only for a non-blank status. Otherwise the
            // description and time row gets the full width.
            if (billing.statusDescription.isNullOrBlank().not()) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = billing.statusDescription.orEmpty(),
                        color = AppTheme.colors.primary,
                        style = AppTheme.text.caption,
                    )

                    Icon(
                        painter = painterResource(DrawableRes.right_arrow_medium_2),
                        contentDescription = null,
                        tint = AppTheme.colors.primary,
                    )
                }
            }
        }
    }
}
