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
import app.dialog.BottomSheetDialogScaffold
import app.dialog.DialogDefaultTopBar
import app.interaction.appClickable
import app.res2.DrawableRes
import app.route.WalletRouter
import app.text.TimeFormatter
import app.theme.AppTheme
import app.ui.spacer.LineSpacerPrimary
import app.ui.spacer.LineSpacerVertical
import com.netease.huajia.wallet.model.Billing
import common.CommonStrings
import compose.paddingAll
import compose.withAlpha
import walletres.WalletStrings

@Composable
fun AssociatedTradeDialog(
    visible: Boolean,
    setShouldShowToFalse: () -> Unit,
    billings: List<Billing>,
    modifier: Modifier = Modifier,
) {
    BottomSheetDialog(
        visible = visible,
        dismiss = setShouldShowToFalse,
        modifier = modifier,
    ) {
        val context = LocalContext.current
        BottomSheetDialogScaffold(
            topBar = {
                DialogDefaultTopBar(
                    title = stringResource(WalletStrings.associated_trade_title),
                    close = setShouldShowToFalse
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
                    items(billings) { billing ->
                        BillingItem(
                            billing = billing,
                            onClick = {
                                WalletRouter.startTradeDetail(
                                    context = context, userTradeId = billing.billingId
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
    Column(
        modifier = modifier.fillMaxWidth()
            .appClickable("", onClick = onClick)
            .background(
                color = AppTheme.colors.background.secondary,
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
            Text(
                text = billing.titleForList.orEmpty(),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.i(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.title,
            )

            if (billing.amountDescription.isNullOrBlank().not()) {
                Text(
                    text = billing.amountDescription.orEmpty(),
                    color = MaterialTheme.colors.i(),
                    style = AppTheme.typography.number,
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (billing.description.isNullOrBlank().not()) {
                    Text(
                        text = billing.description.orEmpty(),
                        modifier = Modifier.weight(1f, fill = false),
                        color = withAlpha(MaterialTheme.colors.i(), AppTheme.alphas.secondary),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.caption,
                    )

                    LineSpacerVertical(modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp))
                }
                Text(
                    // trade time is stored in seconds, the formatter takes milliseconds
                    text = TimeFormatter.format(billing.tradeTimeTsSecs * 1000, false, false, true),
                    color = withAlpha(MaterialTheme.colors.i(), AppTheme.alphas.secondary),
                    style = AppTheme.typography.caption,
                )
            }

            if (billing.statusDescription.isNullOrBlank().not()) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = billing.statusDescription.orEmpty(),
                        color = AppTheme.colors.accent.primary,
                        style = AppTheme.typography.caption,
                    )

                    Icon(
                        painter = painterResource(DrawableRes.right_arrow_medium_2),
                        contentDescription = null,
                        tint = AppTheme.colors.accent.primary,
                    )
                }
            }
        }
    }
}
