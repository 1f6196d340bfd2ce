/*
 * Provides a salary input block whose state is owned by the caller. ExpectedSalaryInputBlock reads
 * fields from an ExpectedSalaryInputBlockState and passes them to the private
 * BaseExpectedSalaryBlock. That block draws the input row and an optional service-fee panel. Each
 * edit goes back out through updateState as a copied state. When updateResult is supplied, a keyed
 * effect shows a placeholder income, waits for the input to stay unchanged for one second, then
 * calls updateResult.
 */
package app.checkstation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.payment.PercentFormatter
import app.theme.AppTheme
import form.FormPriceInputRow
import kotlinx.coroutines.delay

/**
 * Draws only what its parameters say. Inside the panel, the rate row appears only for a non-null
 * serviceFeeRate and the tip only for a non-null serviceFeeTip, while the income row always shows.
 * With the default Int.MAX_VALUE, priceInputLength puts no real cap on maxLength.
 */
@Composable
private fun BaseExpectedSalaryBlock(
    expectedSalaryCnyText: String,
    onInputChanged: (String) -> Unit,

    modifier: Modifier = Modifier,
    shouldShowServiceInfoBar: Boolean = false,
    actualSalaryText: String? = null,
    serviceFeeRate: Double? = null,
    maxServiceFeeRate: Double? = null,
    serviceFeeTip: String? = null,

    expectedSalaryTitle: String,
    expectedSalaryHint: String,
    priceInputLength: Int = Int.MAX_VALUE,
) {
    Column(
        modifier = modifier
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The row displays expectedSalaryCnyText and reports edits through onInputChanged, so
        // typed text shows only once the caller feeds it back as a new value.
        FormPriceInputRow(
            title = expectedSalaryTitle,
            value = expectedSalaryCnyText,
            decimalPlaces = 0,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 16.dp),
            maxLength = priceInputLength,
            contentPadding = PaddingValues(0.dp),
            hint = expectedSalaryHint,
            onValueChange = onInputChanged,
        )

        if (shouldShowServiceInfoBar) {
            // Modifier order matters: the 12dp bottom padding comes before background, so it sits
            // outside the tinted box, while the 8dp padding after it sits inside.
            Column(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 12.dp)
                    .background(AppTheme.colors.container.primary, RoundedCornerShape(4.dp))
                    .padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                if (serviceFeeRate != null) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The weight takes all leftover width, pushing the rate texts to the right
                        // end of the row.
                        Text(
                            "手续费率",
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.medium),
                            style = AppTheme.text.bodyMedium,
                        )
                        Text(
                            PercentFormatter.formatPercent(serviceFeeRate),
                            color = AppTheme.colors.text.primary,
                            style = AppTheme.text.titleSmall,
                        )
                        // The undiscounted rate is shown struck through when a lower rate applies
                        if (maxServiceFeeRate != null && serviceFeeRate < maxServiceFeeRate) {
                            // For example, serviceFeeRate 0.03 with maxServiceFeeRate 0.05 shows
                            // both formatted rates, the second struck through; equal rates or a
                            // null max show only the first.
                            Text(
                                PercentFormatter.formatPercent(maxServiceFeeRate),
                                modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.disabled),
                                textDecoration = TextDecoration.LineThrough,
                                style = AppTheme.text.labelSmall,
                            )
                        }
                    }
                }

                if (serviceFeeTip != null) {
                    Text(
                        serviceFeeTip,
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.low),
                        style = AppTheme.text.bodySmall,
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "实际收入",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.medium),
                        style = AppTheme.text.bodyMedium,
                    )
                    // A null actualSalaryText falls back to the same placeholder that
                    // ExpectedSalaryInputBlock writes for blank input.
                    Text(
                        actualSalaryText ?: "￥ -",
                        color = AppTheme.colors.text.primary,
                        style = AppTheme.text.titleSmall,
                    )
                }
            }
        }

    }
}



@Composable
fun ExpectedSalaryInputBlock(
    state: ExpectedSalaryInputBlockState,
    updateState: (ExpectedSalaryInputBlockState) -> Unit,

    modifier: Modifier = Modifier,
    updateResult: (suspend () -> Unit)? = null,
) {
    // Without updateResult no effect runs, and actualSalaryText stays whatever the caller puts in
    // state.
    if (updateResult != null) {
        // Shows a placeholder, then recalculates once the input has settled
        LaunchedEffect(state.expectedSalaryCnyText) {
            // Any change to the key cancels the running coroutine, including its delay, and starts
            // a new one. Typing "8" and then "80" 300 ms later cancels the first wait, so
            // updateResult runs once, 1000 ms after "80". Blank input resets the income and
            // returns without calling updateResult.
            if (state.expectedSalaryCnyText.isBlank()) {
                updateState(state.copy(actualSalaryText = "￥ -"))
                return@LaunchedEffect
            }
            // The copy is made from the state captured when this effect started.
            updateState(
                state.copy(
                    actualSalaryText = if (state.expectedSalaryCnyText.isBlank()) "￥ -" else "计算中···"
                )
            )
            delay(1000)
            // Runs only if the full delay finished without cancellation. It takes no arguments, so
            // it must read the current input from the caller's own state.
            updateResult()
        }
    }
    BaseExpectedSalaryBlock(
        expectedSalaryCnyText = state.expectedSalaryCnyText,
        onInputChanged = { newInput ->
            if (newInput != state.expectedSalaryCnyText) {
                updateState(
                    state.copy(expectedSalaryCnyText = newInput)
                )
            }
        },

        modifier = modifier,
        shouldShowServiceInfoBar = state.shouldShowServiceInfoBar,
        actualSalaryText = state.actualSalaryText,
        serviceFeeRate = state.serviceFeeRate,
        maxServiceFeeRate = state.maxServiceFeeRate,
        serviceFeeTip = state.serviceFeeTip,

        expectedSalaryTitle = state.expectedSalaryTitle ?: "期望稿酬",
        expectedSalaryHint = state.expectedSalaryHint ?: "请填写期望稿酬",
        priceInputLength = state.priceInputLength,
    )
}
