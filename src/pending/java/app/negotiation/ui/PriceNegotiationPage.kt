/*
 * Renders a price-change form in which a buyer or seller picks raise or reduce, sees the current
 * price, types a new price and confirms. PriceNegotiationPage holds no input state of its own: the
 * chosen type and the typed text arrive as parameters, and every change leaves through callbacks.
 * Fee details are read from viewModel.serviceFee. PaymentsInputRow writes placeholder values into
 * that fee state on each input change and asks the view model to recalculate after a pause.
 * ServiceFeeInfo and the forbidden-negotiation text then render whatever that shared state holds.
 */
package app.negotiation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.util.regex.Pattern
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.order.pricing.ProductPriceNegotiationViewModel
import app.settlement.BalanceChangeType
import app.text2.AppTextField
import app.button2.AppLargeJHButton
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import app.common.formatCurrency
import app.ui.spacer.GroupSpacer
import orders.price.BigAmountServiceFeeRow
import compose.paddingAll
import compose.withAlpha
import negotiation.R
import common.R as CommonR

/**
 * Read-only row that shows the existing price, formatted by formatCurrency, beside its label. It
 * sits on the surface colour so it matches the rows above and below it.
 */
@Composable
private fun PaymentsPriceRow(price: Long) {
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .paddingAll(16)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.order_price),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.primary),
                style = AppTheme.text.bodyMediumMedium
            )
            Row(modifier = Modifier.align(Alignment.CenterVertically)) {
                Text(
                    text = price.formatCurrency(),
                    modifier = Modifier.padding(2.dp, 0.dp, 0.dp, 0.dp),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.primary),
                    style = AppTheme.text.bodyMediumHeavy
                )
            }
        }
    }
}

/**
 * Callers own isSeller, negotiationType and priceInput and must feed back the values they receive
 * through selectedNegotiationType and updateNewPrice, or the tabs and the input will not change.
 * The fee section reads the view model's serviceFee state on every recomposition, so it updates as
 * that state is written.
 */
@Composable
fun PriceNegotiationPage(
    viewModel: ProductPriceNegotiationViewModel = viewModel(),
    isSeller: Boolean,
    negotiationType: BalanceChangeType,
    price: Long,
    priceInput: String?,
    selectedNegotiationType: (BalanceChangeType) -> Unit,
    updateNewPrice: (String?) -> Unit,
    createNegotiation: () -> Unit
) {
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    // A tip appears only in two cases: a seller raising the price or a buyer reducing it. A seller
    // reducing or a buyer raising falls to the else branch, which gives no tip text.
    val tipText = when {
        isSeller && negotiationType == BalanceChangeType.SELLER_INCREASE -> stringResource(R.string.seller_increase_tip)
        !isSeller && negotiationType == BalanceChangeType.BUYER_REDUCE -> stringResource(R.string.buyer_reduce_tip)
        else -> ""
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        // With no tip, a GroupSpacer takes the banner's place, so the tab row keeps a gap above
        // it.
        if (tipText.isNotEmpty()) {
            Box(modifier = Modifier.background(MaterialTheme.colorScheme.surface)) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppTheme.colors.primary.copy(alpha = 0.1f))
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                ) {
                    Text(
                        text = tipText,
                        color = AppTheme.colors.primary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        } else {
            GroupSpacer()
        }
        // The tab row reports a type matched to the user's role, and the caller is expected to
        // pass it back as negotiationType.
        NegotiationTypeTabRow(
            isSeller = isSeller,
            negotiationType = negotiationType,
            onSelect = selectedNegotiationType
        )
        PaymentsPriceRow(price)
        GroupSpacer()
        Column(modifier = Modifier.fillMaxWidth()) {
            PaymentsInputRow(
                negotiationType = negotiationType,
                salary = priceInput,
                onValueChange = updateNewPrice,
                viewModel = viewModel,
            )

            // When the view model sets a forbidden-negotiation tip, the whole fee section is
            // hidden. PaymentsInputRow then shows that tip in its place, under the input.
            if (viewModel.serviceFee.forbiddenNegotiationTip.value.isNullOrBlank()) {
                // Sellers see the service-fee breakdown and the income they would receive. Buyers
                // see only the coupon description, and only when the view model supplies one.
                if (isSeller) {
                    ServiceFeeInfo(
                        serviceFeeRate = viewModel.serviceFee.serviceFeeRate.value,
                        serviceFeeText = viewModel.serviceFee.serviceFeeText.value,
                        actualIncome = viewModel.serviceFee.actualIncome.value,
                        bigAmountServiceFeeDesc = viewModel.serviceFee.bigAmountServiceFeeDesc.value,
                        bigAmountServiceFee = viewModel.serviceFee.bigAmountServiceFee.value,
                        bigAmountServiceFeeTip = viewModel.serviceFee.bigAmountServiceFeeTip.value,
                    )
                } else {
                    val releaseCouponDescText = viewModel.serviceFee.releaseCouponDescText.value
                    if (!releaseCouponDescText.isNullOrBlank()) {
                        FeeInfoBlock {
                            ServiceFeeInfoItem(
                                text = releaseCouponDescText,
                                textAnnotated = "\u672a\u8fbe\u6ee1\u51cf\u6761\u4ef6",
                                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.tertiary),
                                style = AppTheme.text.bodySmallHeavy
                            )
                        }
                    }
                }
            }
        }

        // The click runs inside the composition's coroutine scope. Focus is cleared with force set
        // to true before createNegotiation runs, so the text field gives up focus even if it would
        // resist.
        AppLargeJHButton(
            text = stringResource(CommonR.string.confirm),
            modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 0.dp),
            onClick = {
                scope.launch {
                    focusManager.clearFocus(true)
                    createNegotiation()
                }
            },
        )
    }
}

/**
 * Lays out the seller's fee lines inside one FeeInfoBlock. The first line is either the big-amount
 * fee row or a plain fee line, and the income line always comes last.
 */
@Composable
private fun ServiceFeeInfo(
    serviceFeeRate: String?,
    serviceFeeText: String?,
    actualIncome: String?,
    bigAmountServiceFeeDesc: String?,
    bigAmountServiceFee: String?,
    bigAmountServiceFeeTip: String?
) {
    FeeInfoBlock {
        val itemStyle = AppTheme.text.bodySmallMedium
        val serviceFeeTitle = stringResource(R.string.service_fee)
        // A non-blank big-amount fee switches to BigAmountServiceFeeRow, which receives the title,
        // the fee text and the big-amount fields. The plain title-with-rate line is then skipped.
        if (!bigAmountServiceFee.isNullOrBlank()) {
            BigAmountServiceFeeRow(
                serviceFeeTitle,
                serviceFeeText,
                bigAmountServiceFeeDesc,
                bigAmountServiceFee,
                bigAmountServiceFeeTip,
                Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                labelTextStyle = itemStyle.copy(
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.secondary)
                ),
                valueTextStyle = itemStyle
            )
        } else {
            // Appends the rate in brackets only when one is present. For example, a rate of "5"
            // yields the title followed by "(5%)", while a null or blank rate leaves the bare
            // title.
            val serviceFeeTitleWithRate = buildString {
                append(serviceFeeTitle)
                if (!serviceFeeRate.isNullOrBlank()) {
                    append("($serviceFeeRate%)")
                }
            }
            ServiceFeeInfoItem(
                text = serviceFeeTitleWithRate,
                textAnnotated = serviceFeeText ?: " -",
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.tertiary),
                style = itemStyle
            )
        }
        // The bold style is used only for a real figure. The two values that PaymentsInputRow
        // writes, " -" for empty input and the in-progress text while waiting, keep the medium
        // style.
        val actualIncomeStyle = if (actualIncome != " -" && actualIncome != "\u8ba1\u7b97\u4e2d\u00b7\u00b7\u00b7") {
            AppTheme.text.bodySmallBold
        } else {
            AppTheme.text.bodySmallMedium
        }
        ServiceFeeInfoItem(
            text = "\u6539\u4ef7\u540e\u7684\u5b9e\u9645\u6536\u5165",
            textAnnotated = actualIncome ?: " -",
            color = MaterialTheme.colorScheme.primary,
            style = actualIncomeStyle
        )
    }
}

/**
 * Label on the left, value on the right. The value Text takes all remaining width through
 * weight(1f) and aligns to the end, so values line up at the right edge whatever the label length.
 */
@Composable
private fun ServiceFeeInfoItem(text: String, textAnnotated: String, color: Color, style: TextStyle) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.primary),
            style = AppTheme.text.bodySmallMedium
        )
        // The caller's colour and style apply only to the value. The label always uses the primary
        // alpha and bodySmallMedium.
        Text(
            text = textAnnotated,
            modifier = Modifier.weight(1f),
            color = color,
            textAlign = TextAlign.End,
            style = style
        )
    }
}

/**
 * Wraps fee lines in an inset, rounded card on the surface background.
 */
@Composable
private fun FeeInfoBlock(
    content: @Composable () -> Unit
) {
    // Modifier order matters here. The surface background fills the full width first, the padding
    // then insets the rest, and the clip and neutral background apply only inside that padding,
    // giving rounded corners with a 12 dp surface border on three sides.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(AppTheme.colors.neutral.background),
    ) {
        content()
    }
}

/**
 * Two mutually exclusive tags. Any type that isIncrease rejects selects the reduce tag, so exactly
 * one tag is always shown as selected.
 */
@Composable
private fun NegotiationTypeTabRow(
    isSeller: Boolean,
    negotiationType: BalanceChangeType,
    onSelect: (BalanceChangeType) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.negotiation_type),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.primary),
            style = AppTheme.text.bodyMediumMedium
        )
        Row {
            // The same tag maps to a different type by role. For example, a seller tapping raise
            // sends SELLER_INCREASE and a buyer sends BUYER_INCREASE.
            AppSelectableTag(
                name = stringResource(R.string.increase_price),
                status = if (isIncrease(negotiationType)) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                onClick = {
                    if (isSeller) onSelect(BalanceChangeType.SELLER_INCREASE) else onSelect(
                        BalanceChangeType.BUYER_INCREASE
                    )
                },
                padding = PaddingValues(20.dp, 8.dp, 20.dp, 8.dp),
            )
            GroupSpacer(false)
            AppSelectableTag(
                name = stringResource(R.string.reduce_price),
                status = if (!isIncrease(negotiationType)) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                onClick = {
                    if (isSeller) onSelect(BalanceChangeType.SELLER_REDUCE) else onSelect(
                        BalanceChangeType.BUYER_REDUCE
                    )
                },
                padding = PaddingValues(20.dp, 8.dp, 20.dp, 8.dp),
            )
        }
    }
}

/**
 * The when is an expression, so it must be exhaustive; these four cases therefore cover every
 * value of BalanceChangeType.
 */
private fun isIncrease(negotiationType: BalanceChangeType): Boolean = when (negotiationType) {
    BalanceChangeType.BUYER_INCREASE, BalanceChangeType.SELLER_INCREASE -> true
    BalanceChangeType.BUYER_REDUCE, BalanceChangeType.SELLER_REDUCE -> false
}

@Composable
private fun PaymentsInputRow(
    negotiationType: BalanceChangeType,
    salary: String?,
    onValueChange: (String?) -> Unit,
    viewModel: ProductPriceNegotiationViewModel,
) {
    // feeState is the same object that PriceNegotiationPage and ServiceFeeInfo read, so the writes
    // below change what those parts display.
    val feeState = viewModel.serviceFee
    // Recalculate the service fee one second after the price stops changing
    LaunchedEffect(salary) {
        // LaunchedEffect keyed on salary cancels the previous coroutine whenever the text changes.
        // A change during the delay therefore drops the pending calculation. Typing "1" and then
        // "12" within a second calculates only "12".
        feeState.reset()
        // Null or blank input clears the fee state, shows " -" in both fields and returns without
        // calling calculateServiceFee.
        if (salary.isNullOrBlank()) {
            feeState.actualIncome.value = " -"
            feeState.serviceFeeText.value = " -"
            return@LaunchedEffect
        }
        // These values stay on screen until calculateServiceFee replaces them. ServiceFeeInfo
        // compares against this same text to pick the non-bold style.
        feeState.actualIncome.value = "\u8ba1\u7b97\u4e2d\u00b7\u00b7\u00b7"
        feeState.serviceFeeText.value = "\u8ba1\u7b97\u4e2d\u00b7\u00b7\u00b7"
        delay(1000L)
        viewModel.calculateServiceFee(salary)
    }
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .paddingAll(16)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(if (isIncrease(negotiationType)) R.string.raise_to else R.string.reduced_to),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.primary),
                style = AppTheme.text.bodyMediumMedium
            )
            // valueWidth holds the pixel width measured from the hidden copy of the input below.
            // It changes after layout, and that change triggers another composition.
            var valueWidth by remember { mutableStateOf(0) }
            var maxValueWidth by remember { mutableStateOf(0.dp) }
            // Converts the measured pixels to dp and adds 2 dp of slack. maxValueWidth is
            // overwritten on every composition, so remember only keeps the state object.
            maxValueWidth = with(LocalDensity.current) { valueWidth.toDp() } + 2.dp
            // The width cap applies only when there is input. Empty input leaves the field
            // unconstrained so the placeholder can take its natural width.
            val textFieldModifier = if (!salary.isNullOrEmpty()) {
                Modifier.widthIn(max = maxValueWidth)
            } else {
                Modifier
            }
            Row(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(10.dp, 0.dp, 0.dp, 0.dp)
            ) {
                // The prefix text before the amount appears only once something has been typed,
                // matching the width cap above.
                if (!salary.isNullOrEmpty()) {
                    Text(
                        text = "\u00a5\u202f",
                        modifier = Modifier.padding(0.dp, 1.dp, 0.dp, 0.dp),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.primary),
                        style = AppTheme.text.bodyMediumHeavy
                    )
                }
                // The hidden Text and the field share this Box, and both use titleLargeHeavy, so
                // the measured width matches the width of the typed text.
                Box(modifier = Modifier.align(Alignment.Bottom)) {
                    // Invisible copy of the input, measured to limit the text field's width
                    Text(
                        text = salary ?: "",
                        modifier = Modifier
                            .alpha(0f)
                            .onGloballyPositioned {
                                // Runs on every layout, so the cap follows each edit one layout
                                // pass behind the text.
                                valueWidth = it.size.width
                            },
                        maxLines = 1,
                        style = AppTheme.text.titleLargeHeavy
                    )
                    // filterInput keeps the new text only if it is digits with at most one dot and
                    // at most one digit after it. Otherwise the previous text is kept. For
                    // example, "12.3" and "12." pass, "12.34" and "1.2.3" are rejected, and empty
                    // text passes. maxLength caps entries at 10 characters.
                    AppTextField(
                        value = salary ?: "",
                        onValueChange = { onValueChange(it) },
                        modifier = textFieldModifier,
                        placeholder = stringResource(R.string.input_price_hint),
                        filterInput = { origin, filterText ->
                            val pattern = "^[0-9]*\\.?[0-9]?\$"
                            val compile = Pattern.compile(pattern)
                            val matcher = compile.matcher(filterText)
                            if (matcher.matches()) filterText else origin
                        },
                        textStyle = AppTheme.text.titleLargeHeavy.copy(textAlign = TextAlign.End),
                        placeholderTextStyle = AppTheme.text.titleLargeRegular.copy(textAlign = TextAlign.End),
                        contentPadding = PaddingValues(0.dp),
                        singleLine = true,
                        maxLength = 10,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                }
            }
        }
        // Read from the same shared state as the fee section's check in PriceNegotiationPage, so
        // this text and the fee details are never shown together.
        val forbiddenNegotiationTip = viewModel.serviceFee.forbiddenNegotiationTip.value
        if (!forbiddenNegotiationTip.isNullOrBlank()) {
            Text(
                text = forbiddenNegotiationTip,
                modifier = Modifier.padding(top = 4.dp),
                color = AppTheme.colors.error.primary,
                style = AppTheme.text.bodySmallMedium
            )
        }
    }
}
