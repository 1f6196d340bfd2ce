/*
 * Renders an editable expected-amount field above an optional breakdown of actual amount, service
 * fee and change amount, and runs a delayed recalculation while the amount is typed.
 * ExpectedAmountInputBlock is the public entry point. It turns each edit into a new state through
 * updateState. When onRequest is given, it also restarts an effect keyed on the typed text that
 * clears or marks the derived amounts, waits one second and then calls onRequest.
 * BaseExpectedAmountBlock only reads the state and draws it, holding nothing of its own beyond a
 * remembered visibility flag.
 */
package orders.price

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import form.FormPriceInputRow
import compose.paddingAllInt
import app.theme.AppTheme
import kotlinx.coroutines.delay

/**
 * Draws the block without holding its own values: everything shown comes from state, and typed
 * text only goes up through onInputChanged, so the field shows whatever text the caller stores
 * back. content is passed on as the field's decimal icon slot.
 */
@Composable
private fun BaseExpectedAmountBlock(
    state: ExpectedAmountInputBlockState,
    onInputChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (() -> Unit)? = null,
) {
    Column(
        modifier = modifier
            .background(AppTheme.colors.background)
            .padding(horizontal = 12.dp, vertical = 0.dp),
    ) {
        // The length limit, allowed decimal places and maximum value all come from state;
        // FormPriceInputRow is what applies them to the input.
        FormPriceInputRow(
            title = state.expectedAmountInputFieldTitle,
            priceText = state.expectedAmountCnyText,
            maxLength = state.priceInputLimitLength,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 16.dp),
            allowDecimalNums = state.expectedAmountDecimalPlaces,
            maxValue = state.expectedAmountPriceInputCentsMax,
            contentPadding = PaddingValues(0.dp),
            placeholder = state.expectedAmountInputFieldHint,
            decimalIcon = content,
            onInputChange = onInputChanged,
        )

        // Recomputed whenever state changes by equality, so the breakdown panel appears once any
        // of the three titles is non-null and disappears when all three are null.
        val showAmountDetailPlaceholder = remember(state) {
            mutableStateOf(
                state.actualAmountTitle != null || state.serviceFeeTitle != null || state.changeAmountTitle != null
            )
        }
        if (showAmountDetailPlaceholder.value) {
            Column(
                Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 12.dp)
                    .background(AppTheme.colors.onSurface.copy(alpha = 0.04f), RoundedCornerShape(4.dp))
                    .paddingAllInt(8),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each of the three rows depends only on its title; a missing amount text falls
                // back to the state's empty text rather than hiding the row.
                if (state.actualAmountTitle != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = state.actualAmountTitle,
                            modifier = Modifier.weight(1f),
                            color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                            style = AppTheme.text.body2,
                        )
                        Text(
                            text = state.actualAmountCnyText ?: ExpectedAmountInputBlockState.getEmpty(),
                            color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.caption,
                        )
                    }
                }
                if (state.serviceFeeTitle != null) {
                    // A non-blank pre-discount fee switches to the big-amount layout with that fee
                    // as a badge, while blank or null falls back to the plain row below.
                    if (!state.serviceFeeBeforeBigAmountDiscountCnyText.isNullOrBlank()) {
                        BigAmountServiceFeeRow(
                            title = state.serviceFeeTitle,
                            subtitle = state.serviceFeeCnyText ?: ExpectedAmountInputBlockState.getEmpty(),
                            badge = state.serviceFeeBeforeBigAmountDiscountCnyText,
                            bigAmountServiceFeeDesc = state.bigAmountServiceFeeDesc.orEmpty(),
                            tip = state.bigAmountServiceFeeTip,
                        )
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Row(
                                modifier = Modifier.weight(1f),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = buildString {
                                        append(state.serviceFeeTitle)
                                        // The percent is appended in parentheses only when
                                        // present: title "Fee" with percent "0.6" gives
                                        // "Fee(0.6%)". While a calculation is pending the percent
                                        // is nulled, so only the title shows.
                                        if (!state.serviceFeePercent.isNullOrBlank()) {
                                            append("(${state.serviceFeePercent}%)")
                                        }
                                    },
                                    color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                                    style = AppTheme.text.body2,
                                )
                                // The optional bubble sits inside the weighted part next to the
                                // title, so it stays left of the fee amount.
                                state.serviceFeeBubble?.let {
                                    ServiceFeeTipBubble(it)
                                }
                            }
                            Text(
                                text = state.serviceFeeCnyText ?: ExpectedAmountInputBlockState.getEmpty(),
                                color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.caption,
                            )
                        }
                    }
                }
                if (state.changeAmountTitle != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = state.changeAmountTitle,
                            modifier = Modifier.weight(1f),
                            color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                            style = AppTheme.text.body2,
                        )
                        // The change amount is drawn in the primary colour, unlike the other two
                        // amounts, which use the secondary text alpha.
                        Text(
                            text = state.changeAmountCnyText ?: ExpectedAmountInputBlockState.getEmpty(),
                            color = AppTheme.colors.primary,
                            style = AppTheme.text.caption,
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun ExpectedAmountInputBlock(
    state: ExpectedAmountInputBlockState,
    updateState: (ExpectedAmountInputBlockState) -> Unit,
    modifier: Modifier = Modifier,
    onRequest: (suspend () -> Unit)? = null,
    content: @Composable (() -> Unit)? = null,
) {
    // The effect exists only while onRequest is non-null; passing null removes it, and then edits
    // update the text but trigger no recalculation.
    onRequest?.let { request ->
        val currentInput = state.expectedAmountCnyText
        // Keyed on the input text, so each edit cancels the running coroutine, including its
        // pending delay, and starts a new one. Typing "12" and then "123" within a second cancels
        // the first run before its request, so onRequest runs once, one second after "123". Each
        // copy below is made from the state captured when that run started.
        LaunchedEffect(currentInput) {
            // Cleared input skips the request entirely and resets the derived amounts to the default
            // text and drops any stale discount details from the last result.
            if (currentInput.isBlank()) {
                updateState(
                    state.copy(
                        actualAmountCnyText = ExpectedAmountInputBlockState.getEmpty(),
                        serviceFeeCnyText = ExpectedAmountInputBlockState.getEmpty(),
                        changeAmountCnyText = ExpectedAmountInputBlockState.getEmpty(),
                        bigAmountServiceFeeDesc = null,
                        serviceFeeBeforeBigAmountDiscountCnyText = null,
                        bigAmountServiceFeeTip = null,
                    )
                )
                return@LaunchedEffect
            }
            // The input is non-blank at this point, so this always resolves to the processing
            // text.
            val processingText: String =
                "计算中···".takeIf { currentInput.isNotBlank() } ?: ExpectedAmountInputBlockState.getEmpty()
            // Marks all three amounts as processing and drops the percent and the big-amount
            // details, so results for older input are not shown beside the new text.
            updateState(
                state.copy(
                    serviceFeeCnyText = processingText,
                    actualAmountCnyText = processingText,
                    serviceFeePercent = null,
                    changeAmountCnyText = processingText,
                    bigAmountServiceFeeDesc = null,
                    serviceFeeBeforeBigAmountDiscountCnyText = null,
                    bigAmountServiceFeeTip = null,
                )
            )
            // This wait is where a newer edit cancels the run, so request only happens once the
            // input has stayed the same for a full second.
            delay(1000L)

            // request runs inside the effect's coroutine, so a further edit while it is suspended
            // cancels it as well.
            request()
        }
    }

    // Rebuilt when state or updateState changes, so the comparison and the copy use the latest
    // state; a value equal to the current text causes no update.
    val onInputChanged: (String) -> Unit = remember(state, updateState) {
        { newInput: String ->
            if (newInput != state.expectedAmountCnyText) {
                updateState(state.copy(expectedAmountCnyText = newInput))
            }
        }
    }

    // All drawing is delegated; this wrapper only adds the input handling and the recalculation
    // effect.
    BaseExpectedAmountBlock(
        state = state,
        onInputChanged = onInputChanged,
        modifier = modifier,
        content = content,
    )
}
