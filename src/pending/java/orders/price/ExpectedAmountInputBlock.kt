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
import app.modifier.paddingAll
import app.theme.AppTheme
import app.theme.ThemeDefaults
import kotlinx.coroutines.delay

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
        FormPriceInputRow(
            title = state.expectedAmountInputFieldTitle,
            value = state.expectedAmountCnyText,
            maxIntegerDigits = state.expectedAmountMaxIntegerDigits,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 16.dp),
            decimalDigits = state.expectedAmountDecimalDigits,
            maxValue = state.expectedAmountMaxValue,
            contentPadding = PaddingValues(0.dp),
            hint = state.expectedAmountInputFieldHint,
            trailing = content,
            onValueChange = onInputChanged,
        )

        // Keyed on state, so the flag is recomputed on each new state; the detail panel appears
        // only when at least one of the three rows has a title.
        val showAmountDetailPlaceholder = remember(state) {
            mutableStateOf(
                state.actualAmountTitle != null || state.serviceFeeTitle != null || state.changeAmountTitle != null
            )
        }
        if (showAmountDetailPlaceholder.value) {
            Column(
                Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 12.dp)
                    .background(ThemeDefaults.colors.surface.tertiary, RoundedCornerShape(4.dp))
                    .paddingAll(8),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                if (state.actualAmountTitle != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = state.actualAmountTitle,
                            modifier = Modifier.weight(1f),
                            color = AppTheme.colors.text.copy(alpha = ThemeDefaults.alpha.high),
                            style = ThemeDefaults.text.body,
                        )
                        // A missing amount falls back to the shared default text, so the row never
                        // shows an empty value.
                        Text(
                            text = state.actualAmountCnyText ?: ExpectedAmountInputBlockState.defaultAmountText,
                            color = AppTheme.colors.text.copy(alpha = ThemeDefaults.alpha.medium),
                            style = ThemeDefaults.text.caption,
                        )
                    }
                }
                if (state.serviceFeeTitle != null) {
                    // A non-blank original fee switches to the discount layout, which shows the
                    // original fee next to the discounted one; otherwise the plain fee row is
                    // used.
                    if (!state.serviceFeeOriginalCnyText.isNullOrBlank()) {
                        ServiceFeeDiscountRow(
                            state.serviceFeeTitle,
                            state.serviceFeeCnyText ?: ExpectedAmountInputBlockState.defaultAmountText,
                            state.serviceFeeDiscountLabel,
                            state.serviceFeeOriginalCnyText,
                            state.serviceFeeDiscountTip,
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
                                        // The percent is appended only when present, for example a
                                        // title of "Fee" and a percent of "5" give "Fee(5%)".
                                        if (!state.serviceFeePercent.isNullOrBlank()) {
                                            append("(${state.serviceFeePercent}%)")
                                        }
                                    },
                                    color = AppTheme.colors.text.copy(alpha = ThemeDefaults.alpha.high),
                                    style = ThemeDefaults.text.body,
                                )
                                state.serviceFeeBubble?.let {
                                    ServiceFeeTipBubble(
                                        model = it,
                                    )
                                }
                            }
                            Text(
                                text = state.serviceFeeCnyText ?: ExpectedAmountInputBlockState.defaultAmountText,
                                color = AppTheme.colors.text.copy(alpha = ThemeDefaults.alpha.medium),
                                style = ThemeDefaults.text.caption,
                            )
                        }
                    }
                }
                if (state.changeAmountTitle != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = state.changeAmountTitle,
                            modifier = Modifier.weight(1f),
                            color = AppTheme.colors.text.copy(alpha = ThemeDefaults.alpha.high),
                            style = ThemeDefaults.text.body,
                        )
                        // Unlike the other amounts, the change amount uses the highlight color
                        // instead of the dimmed text color.
                        Text(
                            text = state.changeAmountCnyText ?: ExpectedAmountInputBlockState.defaultAmountText,
                            color = ThemeDefaults.colors.highlight.primary,
                            style = ThemeDefaults.text.caption,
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
    // Without onRequest the block is input only: no placeholder updates and no debounced
    // calculation run.
    onRequest?.let { request ->
        val currentInput = state.expectedAmountCnyText
        // Keyed on the input text alone, so a state update that leaves the text unchanged does not
        // restart the calculation; a new text cancels the running one, including an in-flight
        // request().
        LaunchedEffect(currentInput) {
            // Cleared input skips the request entirely and resets the actual amount to the default
            // text and drops any stale discount details from the last result.
            if (currentInput.isBlank()) {
                updateState(
                    state.copy(
                        actualAmountCnyText = ExpectedAmountInputBlockState.defaultAmountText,
                        serviceFeeDiscountLabel = null,
                        serviceFeeOriginalCnyText = null,
                        serviceFeeDiscountTip = null,
                    )
                )
                return@LaunchedEffect
            }
            // The input is never blank here because of the early return above, so the placeholder
            // text is always the one chosen.
            val processingText: String =
                "计算中···".takeIf { currentInput.isNotBlank() } ?: ExpectedAmountInputBlockState.defaultAmountText
            // Every derived amount shows the placeholder while waiting, so no figure from the
            // previous input stays visible next to the new input.
            updateState(
                state.copy(
                    serviceFeeCnyText = processingText,
                    actualAmountCnyText = processingText,
                    serviceFeePercent = null,
                    changeAmountCnyText = processingText,
                    serviceFeeDiscountLabel = null,
                    serviceFeeOriginalCnyText = null,
                    serviceFeeDiscountTip = null,
                )
            )
            // Restarting the effect on each keystroke cancels this pending delay, so request()
            // runs only once the input has stayed unchanged for one second.
            delay(1000L)

            // request() is expected to write the computed amounts back through its own state
            // update; this block only sets the placeholders.
            request()
        }
    }

    // Rebuilt whenever state changes so the comparison and the copy always use the latest state
    // rather than a stale captured one.
    val onInputChanged: (String) -> Unit = remember(state, updateState) {
        { newInput: String ->
            if (newInput != state.expectedAmountCnyText) {
                // Only a real change is forwarded, so repeated equal values neither trigger a
                // state update nor restart the calculation effect.
                updateState(state.copy(expectedAmountCnyText = newInput))
            }
        }
    }

    BaseExpectedAmountBlock(
        state = state,
        onInputChanged = onInputChanged,
        modifier = modifier,
        content = content,
    )
}
