/*
 * Renders the order's price breakdown on a themed background: a heading, the goods price with an
 * optional count text that triggers onPremiumServiceDescClicked, a service fee row, an optional
 * payment-type row and the total payable. The fee row uses BigAmountServiceFeeRow when a non-blank
 * payment type name or a discount percent is present, and a plain text row otherwise. Every row
 * and the heading share one padding built from OrderParamItemRowDefault's vertical padding with no
 * horizontal inset.
 */
package io

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.text.SpacePadder
import app.theme.AppTheme
import compose.withAlpha
import orders.price.BigAmountServiceFeeRow
import app.orders.buyerguide.OrderParamItemRow
import app.orders.buyerguide.OrderParamItemRowDefault
import orderparam.OrderParamItemRowText
import productorders.ResourceIds
import payment.PaymentStrings

/**
 * 订单价格明细
 */
@Composable
fun renderBlock(
    amount: Long,
    count: Int?,
    onPremiumServiceDescClicked: () -> Unit,
    serviceFeeItemTitle: String,
    serviceFeeItemValue: String,
    totalAmount: Long,
    modifier: Modifier = Modifier,
    paymentTypeContent: (@Composable RowScope.() -> Unit)? = null,
    paymentTypeName: String? = null,
    discountAmount: String? = null,
    discountPercent: String? = null,
    contentPadding: PaddingValues = PaddingValues(vertical = 6.dp)
) {
    // Counts of zero or below are treated like null, so a count of 0 shows no count description,
    // while 3 gets the formatted count text.
    val count = count?.let {
        if (it <= 0) null else it
    }
    Column(
        modifier = modifier
            .background(color = MaterialTheme.colors.n)
            .padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Keeps the default row's top and bottom padding but zeroes the start and end, so each
        // row's left edge is the same as the heading's.
        val itemPadding = PaddingValues(
            start = 0.dp,
            top = OrderParamItemRowDefault.padding.top,
            end = 0.dp,
            bottom = OrderParamItemRowDefault.padding.bottom
        )
        Text(
            stringResource(ResourceIds.cart_prices),
            modifier = Modifier.padding(itemPadding),
            color = MaterialTheme.colors.i,
            style = AppTheme.text.title
        )
        // The description, and with it the clickable part, is only built when a positive count
        // exists; the padded count string is the format argument for count_times.
        OrderParamItemRowText(
            title = stringResource(ResourceIds.price_title),
            description = count?.let { c ->
                stringResource(
                    ResourceIds.count_times,
                    SpacePadder.padWithNarrowSpaces(c.toString())
                )
            },
            padding = itemPadding,
            value = amount.formatCurrency(),
            onDescriptionClicked = onPremiumServiceDescClicked
        )
        // A name of " " with a null discountPercent takes the plain branch because blank names
        // count as absent, while a null name with a non-null percent still takes the big-amount
        // branch and passes an empty name through orEmpty.
        if (paymentTypeName.isNullOrBlank().not() || discountPercent != null) {
            BigAmountServiceFeeRow(
                serviceFeeItemTitle,
                serviceFeeItemValue,
                discountPercent,
                paymentTypeName.orEmpty(),
                discountAmount,
                Modifier.padding(itemPadding),
                titleStyle = AppTheme.text.body.copy(
                    color = MaterialTheme.colors.i.withAlpha(AppTheme.alpha.secondary)
                ),
                valueStyle = AppTheme.text.body.copy(color = AppTheme.colors.highlight.primary)
            )
        }else
            OrderParamItemRowText(
                serviceFeeItemTitle,
                serviceFeeItemValue,
                padding = itemPadding,
            )


        // The payment-type row appears only when the caller supplies content for it;
        // paymentTypeName alone does not add this row.
        if (paymentTypeContent != null){
            OrderParamItemRow(
                stringResource(PaymentStrings.payment_type),
                paymentTypeContent,
                padding = itemPadding,
            )
        }

        // The total is drawn in the headline style with the primary highlight colour.
        OrderParamItemRowText(
            stringResource(ResourceIds.total_payment),
            totalAmount.formatCurrency(),
            padding = itemPadding,
            valueStyle = AppTheme.text.headline.copy(color = AppTheme.colors.highlight.primary),
        )
    }
}
