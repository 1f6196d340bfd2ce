/*
 * Renders a one-line price form row: a title with an optional subtitle and tips bubble on the
 * left, and on the right an optional icon, a unit label and a numeric text field. An invisible
 * Text measures whichever of the price text or the placeholder is showing, and that width caps the
 * field so it hugs its content at the right edge. Edits pass through filterInput, which keeps the
 * previous text when a non-shorter input breaks the length, pattern or maximum-value limits. The
 * caller supplies priceText and gets edits through onInputChange, which goes straight to
 * AppTextField.
 */
package form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ui.bubble.AppBubble as AppBubbleWithText
import ui.bubble.ArrowDirection
import app.ui.ext.pxToDp
import app.icon.AppTipsIcon
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.text2.AppTextField
import app.theme.AppTheme

/**
 * The caller owns the value: priceText is shown as given, and allowDecimalNums, maxLength and
 * maxValue only shape the filter applied to new input.
 */
@Composable
public fun FormPriceInputRow(
    title: String,
    subtitle: String? = null,
    priceText: String,
    allowDecimalNums: Int,
    modifier: Modifier = Modifier,
    decimalUnit: String = "¥",
    maxLength: Int = Int.MAX_VALUE,
    maxValue: Long = Long.MAX_VALUE,
    tips: String = "",
    contentPadding: PaddingValues = DecimalFormDefaults.contentPadding,
    titleStyle: TextStyle = AppTheme.text.subtitle1.copy(color = MaterialTheme.colors.onSurface),
    priceStyle: TextStyle = AppTheme.text.body1.copy(
        color = MaterialTheme.colors.onSurface,
        textAlign = TextAlign.End,
    ),
    decimalUnitStyle: TextStyle = AppTheme.text.body1.copy(color = MaterialTheme.colors.onSurface),
    cursorColor: Color = MaterialTheme.colors.primary,
    bringIntoViewOnFocus: Boolean = false,
    placeholder: String = "",
    readOnly: Boolean = false,
    decimalIcon: (@Composable () -> Unit)? = null,
    onInputChange: (String) -> Unit,
) {
    // The scope and the requester are remembered, so they survive recomposition; the scope is
    // cancelled when the row leaves composition, which also cancels any pending bring-into-view
    // job.
    val coroutineScope = rememberCoroutineScope()
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    Row(
        modifier = modifier.fillMaxWidth().padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = title, color = MaterialTheme.colors.onSurface, style = titleStyle)
        // A null or empty subtitle adds no Text at all, so no empty gap is laid out.
        if (!subtitle.isNullOrEmpty()) {
            Text(
                text = subtitle,
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption,
            )
        }
        // Whitespace-only tips count as none, so no tips icon or bubble appears.
        if (tips.isNotBlank()) {
            // The bubble and the icon share this state; tapping the icon sets it to true.
            val showPopup = remember { mutableStateOf(false) }
            AppBubbleWithText(tips, showPopup, ArrowDirection.TOP_L2R, null, (-6).dp, 18.dp) {
                AppTipsIcon(onClick = { showPopup.value = true })
            }
        }
        // weight(1f) takes whatever width the title, subtitle and tips leave, and End arrangement
        // pushes the icon, unit and field to the right edge.
        Row(
            modifier = Modifier.weight(1f).padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            decimalIcon?.invoke()
            Text(
                text = decimalUnit,
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                style = decimalUnitStyle,
            )
            Box {
                val placeholderStyle = MaterialTheme.typography.body1
                    .copy(color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary))
                    .copy(textAlign = TextAlign.End)
                // Measuring the placeholder when the price is empty keeps the field wide enough to
                // show the placeholder.
                val (measureText, measureStyle) = if (priceText.isNotEmpty()) {
                    priceText to priceStyle
                } else {
                    placeholder to placeholderStyle
                }
                // Starts at 0, so until the first onSizeChanged the field is capped at 2.dp.
                var measuredWidth by remember { mutableIntStateOf(0) }
                // Invisible copy of the shown text, only used to measure the width the field may take
                Text(
                    text = measureText,
                    modifier = Modifier.alpha(0f).onSizeChanged { measuredWidth = it.width },
                    maxLines = 1,
                    style = measureStyle,
                )
                // Keyed on allowDecimalNums, so the pattern is rebuilt only when the allowed
                // decimal count changes.
                val priceRegex = remember(allowDecimalNums) { DecimalFormDefaults.decimalPattern(allowDecimalNums) }
                // The cap is the measured pixel width run through pxToDp plus 2.dp of slack; for
                // example, a 120 px measurement at density 2 gives a 62.dp cap.
                var fieldModifier: Modifier = Modifier.widthIn(max = measuredWidth.pxToDp() + 2.dp)
                if (bringIntoViewOnFocus) {
                    fieldModifier = fieldModifier
                        .bringIntoViewRequester(bringIntoViewRequester)
                        .onFocusChanged { focusState ->
                            if (focusState.hasFocus) {
                                // The request runs 100 ms after focus arrives rather than inside
                                // the focus callback.
                                coroutineScope.launch {
                                    delay(100L)
                                    bringIntoViewRequester.bringIntoView()
                                }
                            }
                        }
                }
                // The lambda gets the current and the proposed text and returns whichever one
                // filterInput chooses.
                AppTextField(
                    priceText,
                    onInputChange,
                    fieldModifier,
                    placeholder,
                    { originalText: String, inputText: String ->
                        filterInput(maxLength, priceRegex, maxValue, originalText, inputText)
                    },
                    priceStyle,
                    placeholderStyle,
                    PaddingValues(0.dp),
                    readOnly = readOnly,
                    singleLine = true,
                    cursorColor = cursorColor,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
            }
        }
    }
}

// Deletions always pass; a longer input is kept only if it fits the length, the pattern and the maximum value
private fun filterInput(maxLength: Int, allowExpr: Regex, maxValue: Long, value: String, input: String): String {
    // Equal-length edits, such as replacing a selected character, are checked like insertions.
    if (input.length >= value.length) {
        if (input.length <= maxLength && allowExpr.matches(input)) {
            val number = input.toBigDecimalOrNull()
            // Whole and decimal text are both checked against maxValue; only text with no digits,
            // such as "" or ".", parses to null and is kept.
            if (number == null || number <= maxValue.toBigDecimal()) return input
        }
        // Rejected input keeps the old text; with maxValue 1000, going from "100" to "10000"
        // returns "100", while "1000" is accepted.
        return value
    }
    // A shorter input skips every check, so a deletion can leave text that would not pass the
    // pattern on its own.
    return input
}
