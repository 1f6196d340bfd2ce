/*
 * Renders a scrollable offer form for an order: an expected-amount price input, a service-fee and
 * actual-amount summary, an offer deadline row with an optional warning, and a remark field.
 * OrderOfferPage wraps everything in AppLoadable, giving it screenState.status and a load action
 * that calls loadInitFormData with the current context. Edits to the price replace
 * priceState.inputPriceState with a copy, then launch calculateActualAmount on the page's
 * coroutine scope. The actual-amount text and the deadline warning are derived state over the view
 * model, and tapping the deadline row only raises the time-selector flag on screenState.
 */
package orderdetail.overseas

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.days
import app.composable.custom.AppTipRow
import app.layout.AppLoadable
import app.order.offer.OrderOfferViewModel
import app.order.offer.OrderOfferViewModel.InputPriceState
import app.order.offer.OrderOfferViewModel.OfferPriceState
import app.text.TimeFormatter
import app.theme.AppTheme
import app.ui.divider.ListDivider
import com.netease.huajia.R
import form.FormCountTextField
import form.FormNameValueRow
import form.FormPriceInputRow

@Composable
fun OrderOfferPage(
    viewModel: OrderOfferViewModel,
    modifier: Modifier = Modifier,
) {
    // Captured during composition so it can be handed to the load lambda and to coroutines, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // Coroutines launched from input changes use this scope, so they are cancelled when the page
    // leaves composition.
    val scope = rememberCoroutineScope()
    val uiState = viewModel.screenState

    // Loading is delegated to loadInitFormData with the captured context, and the form content is
    // passed as the trailing lambda.
    AppLoadable(
        state = uiState.status,
        errorWithRetryText = "",
        performLoad = { viewModel.loadInitFormData(context) },
    ) {
        drawOrderOfferContent(
            viewModel = viewModel,
            modifier = modifier,
            scope = scope,
            context = context,
        )
    }
}

@Composable
private fun drawOrderOfferContent(
    viewModel: OrderOfferViewModel,
    modifier: Modifier,
    scope: CoroutineScope,
    context: Context,
) {
    val priceState = viewModel.priceState

    Column(
        horizontalAlignment = Alignment.Start,
        modifier = modifier.verticalScroll(rememberScrollState()),
    ) {
        // This snapshot is captured by the input callback below, and onNoteChanged compares new
        // text against it.
        val inputState = priceState.inputPriceState

        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.surface)
                .padding(horizontal = 12.dp, vertical = 0.dp),
        ) {
            // Input text goes to onNoteChanged, which stores it and triggers a recalculation of
            // the actual amount.
            FormPriceInputRow(
                title = inputState.expectedAmountInputFieldTitle,
                priceText = inputState.expectedAmountCnyText,
                allowDecimalNums = inputState.expectedAmountDecimalPlaces,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 16.dp),
                maxValue = inputState.expectedAmountPriceInputCentsMax,
                contentPadding = PaddingValues(0.dp),
                placeholder = inputState.expectedAmountInputFieldHint,
                decimalUnit = "$",
                onInputChange = {
                    onNoteChanged(inputState, priceState, scope, viewModel, context, it)
                }
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 12.dp)
                    .background(MaterialTheme.colors.background, RoundedCornerShape(4.dp))
                    .padding(8.dp),
            ) {
                // The fee row is drawn only when a title exists, and a null percent shows as empty
                // text, so a percent of 5 shows "5%".
                if (inputState.serviceFeeTitle != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = inputState.serviceFeeTitle,
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                            style = AppTheme.text.body2,
                        )
                        Text(
                            text = inputState.serviceFeePercent?.let { "$it%" } ?: "",
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.subtitle2,
                        )
                    }
                }

                // Both styles are passed to buildPriceDisplay, which decides which parts of the
                // amount text get which style.
                val errorStyle = AppTheme.text.subtitle1.toSpanStyle()
                val normalStyle = AppTheme.text.body2.copy(
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                ).toSpanStyle()
                // remember has no keys, so the lambda keeps the priceState, context and styles
                // from the first composition. The text recomputes when snapshot state read inside
                // it changes.
                val priceText by remember {
                    derivedStateOf { createStyledText(priceState, context, errorStyle, normalStyle) }
                }

                if (inputState.actualAmountTitle != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = inputState.actualAmountTitle,
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                            style = AppTheme.text.body2,
                        )
                        Text(
                            text = priceText,
                            color = MaterialTheme.colors.primary,
                            style = AppTheme.text.subtitle2,
                        )
                    }
                }
            }
        }

        ListDivider()

        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.surface)
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            // currentTimeMillis is not snapshot state, so the warning is re-evaluated only when
            // offerDate changes, not as time passes.
            val showDeadlineWarning by remember { derivedStateOf { isDeadlineSoon(viewModel) } }

            // The value is null until a date exists, and otherwise it is formatted from the date's
            // epoch milliseconds.
            FormNameValueRow(
                name = stringResource(R.string.offer_deadline_title),
                value = viewModel.priceState.offerDate.value?.let { TimeFormatter.formatDate(it.time) },
                onClick = { acknowledgeWarning(viewModel) },
            )

            if (showDeadlineWarning) {
                AppTipRow(
                    modifier = Modifier.padding(top = 4.dp),
                    tip = stringResource(R.string.offer_deadline_warning),
                    padding = PaddingValues(8.dp),
                )
            }
        }

        ListDivider()

        Column(modifier = Modifier.background(MaterialTheme.colors.surface)) {
            Text(
                text = stringResource(R.string.offer_remark_title),
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
                style = AppTheme.text.subtitle1,
            )
            // The remark is bound to priceState.priceText, and a null value is shown as an empty
            // field.
            FormCountTextField(
                value = priceState.priceText ?: "",
                onValueChange = { updateRemark(priceState, it) },
                placeholder = stringResource(R.string.offer_remark_hint),
                baseMaxCount = 100,
            )
        }
    }
}

/**
 * Handles each change from the price input row.
 */
private fun onNoteChanged(
    inputState: InputPriceState,
    priceState: OfferPriceState,
    scope: CoroutineScope,
    viewModel: OrderOfferViewModel,
    context: Context,
    newInput: String,
) {
    // Identical text is ignored, so no extra recalculation coroutine is started.
    if (newInput == inputState.expectedAmountCnyText) return
    // The new state is assigned before the launch below, so the calculation reads the updated
    // text.
    priceState.inputPriceState = inputState.copy(
        expectedAmountCnyText = newInput
    )
    // Each accepted change starts its own coroutine, and nothing here cancels an earlier one still
    // running.
    scope.launch {
        viewModel.calculateActualAmount(context)
    }
}

/**
 * Feeds the current actualAmountCents and both styles into buildPriceDisplay, which builds the
 * displayed annotated text.
 */
private fun createStyledText(
    priceState: OfferPriceState,
    context: Context,
    errorStyle: SpanStyle,
    normalStyle: SpanStyle
) = priceState.buildPriceDisplay(
    priceState.inputPriceState.actualAmountCents,
    context, errorStyle, normalStyle
)

// True when the offer date lies less than three days away from now, in either direction.
private fun isDeadlineSoon(viewModel: OrderOfferViewModel): Boolean  =
    viewModel.priceState.offerDate.value?.let {
        // Signed distance in milliseconds, which is negative when the date is already past.
        it.time - System.currentTimeMillis()
    }?.let {
        // For example, a date two days ago gives -172,800,000, and its absolute value is below
        // 259,200,000, so the result is true. A null date falls through to false via == true.
        kotlin.math.abs(it) < (3.days.inWholeMilliseconds)
    } == true

/**
 * Sets showingTimeSelector on screenState to true. The warning's visibility is not changed here.
 */
private fun acknowledgeWarning(viewModel: OrderOfferViewModel) {
    viewModel.screenState.showingTimeSelector.value = true
}

/**
 * Writes the remark straight into priceState.priceText, with no trimming or length check at this
 * point.
 */
private fun updateRemark(priceState: OfferPriceState, it: String) {
    priceState.priceText = it
}
