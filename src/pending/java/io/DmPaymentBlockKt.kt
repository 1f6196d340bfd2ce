/*
 * Builds the payment section of an order preview: an optional payment method picker, a currency
 * block, a spacer and then a price breakdown. DmPaymentBlock passes the same payState to both the
 * method and currency blocks. Tapping a saved card launches a coroutine that asks payState for
 * that card's token and shows it as a toast when one comes back. PaymentBreakdownDM reads only
 * PayOrderInfo, turns any null amount into 0 and formats every amount with a "$" symbol.
 */
package io

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatWithSymbol
import app.common.showToast
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import pricebreakdown.priceRow
import pricebreakdown.priceRowWithInfo
import resources.R
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.product_order_preview.model.PayOrderInfo
import kotlinx.coroutines.launch
import app.pay2.AntomPayController
import pay.ui.PaymentMethodBlock
import pay.ui.PaymentCurrencyBlock

@Composable
fun DmPaymentBlock(
    payState: AntomPayController,
    payMethods: List<PayMethod>,
    payOrder: PayOrderInfo,
    modifier: Modifier = Modifier,
) {
    // The scope is tied to this composition, so a token query still running is cancelled when the
    // block leaves the screen.
    val scope = rememberCoroutineScope()
    // The context is read during composition because the toast is shown later inside a coroutine,
    // where composition locals cannot be read.
    val context = LocalContext.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.n(), RoundedCornerShape(8.dp))
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // With an empty method list the picker is left out entirely, but the currency block and
        // breakdown still render.
        if (payMethods.isNotEmpty()) {
            PaymentMethodBlock(
                payState = payState,
                payMethods = payMethods,
                onTapCardToken = { cardId ->
                    scope.launch {
                        // queryCardToken suspends; a null result shows no toast and gives no other
                        // feedback.
                        val token = payState.queryCardToken(cardId)
                        token?.let { showToast(context, it) }
                    }
                },
            )
        }
        PaymentCurrencyBlock(payState)
        FilledWeakSpacer()
        PaymentBreakdownDM(payOrder)
    }
}

@Composable
fun PaymentBreakdownDM(
    payOrder: PayOrderInfo,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.pay_payment_breakdown),
            modifier = Modifier.padding(bottom = 4.dp),
            color = MaterialTheme.colors.i(),
            style = AppTheme.text.sectionTitleText,
        )
        // The original amount comes from resultPriceCents, with null shown as 0.
        priceRow(
            label = stringResource(R.string.pay_original_amount),
            value = (payOrder.resultPriceCents ?: 0L).formatWithSymbol("$"),
        )
        // The fee row appears only for a strictly positive fee: null, zero or negative hides it,
        // while 150 cents shows a row with 150L.formatWithSymbol("$").
        val channelFeeCents = payOrder.channelFeeCents ?: 0L
        if (channelFeeCents > 0) {
            // A missing channelFeeDesc falls back to the generic other-fee label; channelFeeTips
            // goes through as the row's info.
            val label = payOrder.channelFeeDesc ?: stringResource(R.string.pay_payment_breakdown_other_fee)
            priceRowWithInfo(
                label = label,
                value = channelFeeCents.formatWithSymbol("$"),
                info = payOrder.channelFeeTips,
            )
        }
        // The total is taken as given from moneyCents, not summed from the rows above, and gets
        // the total label style and strong accent color.
        priceRow(
            label = stringResource(R.string.pay_payment_total),
            value = (payOrder.moneyCents ?: 0L).formatWithSymbol("$"),
            labelStyle = AppTheme.text.totalLabelText,
            valueColor = AppTheme.colors.accent.strong,
        )
    }
}
