/*
 * Shows a bottom-sheet dialog for entering a premium service's description and fee, where the fee
 * is either an added amount or a multiplier depending on the CalcMode passed in.
 * PremiumServiceDialog holds both text values as local state and passes them down to
 * addServiceContent and feeInput, which are both laid out inside addServicePanel. When the action
 * button is pressed, validateInputs checks the values. Only when it reports no error are they
 * handed to onAddClicked and the dialog closed. feeInput filters each edit so the fee field only
 * holds text that passes the mode's number pattern and limit.
 */
package product.listing.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge as appButton
import compose.withAlpha
import app.common.showToast
import app.common.toCentsOrNull
import app.dialog.BottomSheetDialog
import app.dialog.dialogDefaultTopBar
import app.text2.AppTextField as appTextField
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.R as CommonR
import form.DecimalFormDefaults
import form.FormCountTextFieldString as FormCountTextField
import com.netease.huajia.R

@Composable
fun PremiumServiceDialog(
    showDialog: Boolean,
    premiumServiceType: CalcMode,
    defaultContent: String?,
    defaultFee: String?,
    isEditing: Boolean,
    setShouldShowToFalse: () -> Unit,
    onAddClicked: (content: String, fee: String) -> Unit
) {
    // The inputs are reset to the defaults whenever showDialog changes
    var content by remember(showDialog) { mutableStateOf(defaultContent.orEmpty()) }
    // Both values are keyed on showDialog, so any change to it drops unsaved edits. The fields
    // then start again from defaultContent and defaultFee, and a null default gives an empty
    // field.
    var fee by remember(showDialog) { mutableStateOf(defaultFee.orEmpty()) }
    // The Context is captured here because validateInputs runs inside the click callback, outside
    // composition, and needs a Context for its toasts.
    val context = LocalContext.current

    // onDismiss, the top bar's close action and a successful save all call setShouldShowToFalse,
    // so every way out of the dialog goes through the same callback.
    BottomSheetDialog(
        show = showDialog,
        onDismiss = setShouldShowToFalse,
        content = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
            ) {
                // The title resource depends on isEditing: the editing title when true, the
                // preview variant otherwise.
                dialogDefaultTopBar(
                    stringResource(if (isEditing) R.string.title_premiumServiceDialog else R.string.title_premiumServiceDialogPreview),
                    onClose = { setShouldShowToFalse() }
                )
                // The hint text, like the fee label below, switches between the add and multiple
                // wording according to premiumServiceType.
                addServiceContent(
                    label = R.string.title_premiumServiceContent,
                    hint = when(premiumServiceType) {
                        CalcMode.ADD -> R.string.hint_premiumServiceContent
                        CalcMode.MULTIPLE -> R.string.hint_premiumServiceContent_multiple
                    },
                    value = content,
                    onValueChange = { content = it },
                )
                addServicePanel(
                    label = when(premiumServiceType) {
                        CalcMode.ADD -> R.string.title_premiumServiceFee
                        CalcMode.MULTIPLE -> R.string.title_premiumServiceFee_multiple
                    },
                    modifier = Modifier
                        .padding(vertical = 20.dp)
                ) {
                    feeInput(
                        value = fee,
                        type = premiumServiceType,
                        onValueChange = { newValue -> fee = newValue }
                    )
                }

                FilledWeakSpacer()
                // The validateInputs result is inverted: true means an error toast was shown, so
                // the click returns early and leaves the dialog open. On success, onAddClicked
                // receives the current strings before setShouldShowToFalse is called.
                appButton(
                    text = stringResource(if (isEditing) CommonR.string.confirm else CommonR.string.save),
                    modifier = Modifier
                        .padding(12.dp),
                    onClick = {
                        if (validateInputs(
                                content = content,
                                feeCnyOrMultiple = fee,
                                context = context,
                                premiumServiceType = premiumServiceType
                            ))
                            return@appButton

                        onAddClicked(content, fee)
                        setShouldShowToFalse()
                    }
                )
            }
        }
    )
}

/** Return true if there is an input error. */
private fun validateInputs(
    content: String,
    feeCnyOrMultiple: String,
    context: Context,
    premiumServiceType: CalcMode
): Boolean {
    // Checks stop at the first failure, so at most one toast appears, and an empty description is
    // reported before an empty fee. Only emptiness is checked here; the number format is enforced
    // while typing by feeInput's filter.
    if (content.isEmpty()) {
        context.showToast(context.getString(R.string.error_emptyPremiumServiceContent))
        return true
    }
    if (feeCnyOrMultiple.isEmpty()) {
        context.showToast(
            context.getString(
                when(premiumServiceType) {
                    CalcMode.ADD -> R.string.error_emptyPremiumServiceFee
                    CalcMode.MULTIPLE -> R.string.error_emptyPremiumServiceFee_multiple
                }
            )
        )
        return true
    }
    return false
}

@Composable
private fun addServiceContent(
    label: Int,
    hint: Int?,
    value: String,
    onValueChange: (String) -> Unit
) {
    addServicePanel(label = label) {
        // The description is a single line limited to 25 counted characters, and a null hint gives
        // an empty placeholder.
        FormCountTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(4.dp)),
            placeholder = hint?.let { stringResource(it) }.orEmpty(),
            maxCount = 25,
            singleLine = true,
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
        )
    }
}

@Composable
private fun addServicePanel(
    label: Int,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The caller's modifier, such as the fee panel's vertical padding, is applied before the fixed
    // 16dp horizontal padding.
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(label),
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.subtitle2,
        )
        // Places the field 6dp below its label.
        Box(
            modifier = Modifier.padding(top = 6.dp)
        ) {
            content()
        }
    }
}

@Composable
private fun feeInput(
    value: String,
    maxValue: Int = Int.MAX_VALUE,
    type: CalcMode,
    onValueChange: (String) -> Unit
) {
    // The fee row draws the same rounded surface-variant background and padding as the description
    // field so the two inputs look alike.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(4.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The prefix shows a currency sign for ADD and a multiplication mark for MULTIPLE.
        Text(
            text = when(type) {
                CalcMode.ADD -> "¥"
                CalcMode.MULTIPLE -> "x"
            },
            modifier = Modifier.padding(end = 4.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.body2,
        )

        // The placeholder uses the theme's placeholder alpha and is right-aligned to match the
        // right-aligned value text.
        val placeholderStyle = MaterialTheme.typography.bodyMedium
            .copy(color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))
            .copy(textAlign = TextAlign.End)
        // Allowed number format: whole numbers for ADD, one decimal place for MULTIPLE
        val inputPattern = remember {
            DecimalFormDefaults.decimalPattern(
                when(type) {
                    CalcMode.ADD -> 0
                    CalcMode.MULTIPLE -> 1
                }
            )
        }
        // This is the upper bound checked against the value toCentsOrNull returns for the typed
        // text: 999900 in ADD mode and 1000 in MULTIPLE mode.
        val maxAmount = remember {
            when(type) {
                CalcMode.ADD -> 999900
                CalcMode.MULTIPLE -> 1000
            }
        }

        // weight(1f) gives the field all the row width left after the prefix symbol.
        appTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            inputFilter = { originalText, inputText ->
                when {
                    // Any edit that shortens the text is accepted without checks, so the user can
                    // always delete. Longer text is turned back to the previous value if it
                    // exceeds maxValue characters, fails inputPattern or exceeds maxAmount. Text
                    // for which toCentsOrNull gives null counts as 0 and passes the limit. For
                    // example, in ADD mode a keystroke whose result fails inputPattern leaves the
                    // field showing its old text.
                    inputText.length < originalText.length -> inputText
                    inputText.length > maxValue -> originalText
                    !inputPattern.matches(inputText) -> originalText
                    (inputText.toCentsOrNull() ?: 0L).let { num -> num > maxAmount } -> originalText
                    else -> inputText
                }
            },
            valueTextStyle = AppTheme.text.body2.copy(
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.End
            ),
            labelTextStyle = placeholderStyle,
            contentPadding = PaddingValues(0.dp),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )
    }
}
