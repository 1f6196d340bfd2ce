/*
 * Lays out one form row: a title label, an optional prefix, an optional error tip icon, a text
 * field that fills the remaining width, and optional supporting text. The caller owns the text,
 * passing it in as `text` and receiving edits through `onInputChange`. When the field gains focus,
 * a coroutine scope and a requester, both kept across recompositions, ask any scrollable parent to
 * show the field. The error popup's visibility is local state that exists only while
 * `errorMessage` is non-blank.
 */
package form

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.icon.AppTipsIcon
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import popup.PopupDirection
import popup.TipsPopup
import app.text2.AppTextField
import app.text2.CommissionDefaults as AppTextFieldDefaults
import app.text2.TruncationStrategy
import theme.ThemeTokens as AppTheme

/**
 * In this function `style` is used only for the supporting text. `textAlign` is copied into both
 * text styles passed to the field.
 */
@Composable
fun FormTextInputRow(
    title: String,
    text: String,
    modifier: Modifier = Modifier,
    hint: String? = null,
    rowPadding: PaddingValues = DecimalFormDefaults.contentPadding,
    maxLines: Int = Int.MAX_VALUE,
    truncationStrategy: TruncationStrategy = AppTextFieldDefaults.truncation(),
    fieldPadding: PaddingValues = PaddingValues(start = 8.dp),
    textAlign: TextAlign = TextAlign.End,
    inputFilter: ((oldValue: String, newValue: String) -> String)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    prefix: String = "",
    placeholder: String = "",
    enabled: Boolean = true,
    errorMessage: String = "",
    backgroundColor: Color = Color.Unspecified,
    supportingText: String = "",
    style: TextStyle = MaterialTheme.typography.bodyMedium
        .copy(color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.secondary)),
    onInputChange: (String) -> Unit
) {
    // Jobs launched here are cancelled when the row leaves composition, so a pending scroll
    // request does not outlive the row.
    val scope = rememberCoroutineScope()
    // Remembered so that the instance attached to the field is the same one used in the focus
    // callback.
    val labelRequester = remember { BringIntoViewRequester() }

    // `background` comes before `padding`, so the colour also fills the padded area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(rowPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A Box is as large as its largest child. With a 120dp hint and a 60dp title, the label
        // area is 120dp wide.
        Box {
            // Invisible hint keeps the title area at least as wide as the hint
            if (!hint.isNullOrBlank()) {
                // At zero alpha the text is still measured and placed, so it takes space without
                // being drawn.
                Text(
                    text = hint,
                    modifier = Modifier.alpha(0f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = AppTheme.typography.label.copy(color = MaterialTheme.colorScheme.onSurface)
                )
            }

            // Label text
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = AppTheme.typography.label.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }

        // Prefix text if present
        if (prefix.isNotEmpty()) {
            // A whitespace-only prefix still renders, because this check uses `isNotEmpty` while
            // the error check uses `isNotBlank`.
            Text(
                text = prefix,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.secondary),
                style = AppTheme.typography.caption
            )
        }

        // Tips icon that opens a popup with the error message
        if (errorMessage.isNotBlank()) {
            // This state lives only inside the branch. If the error clears and later returns, the
            // popup starts hidden again.
            val errorInputVisible = remember { mutableStateOf(false) }
            // The state object itself is passed, not its value, so the popup sees the change the
            // icon makes.
            TipsPopup(
                errorMessage,
                errorInputVisible,
                PopupDirection.TOP_L2R,
                null,
                (-6).dp,
                18.dp
            ) {
                AppTipsIcon {
                    // Nothing in this file sets the flag back to false.
                    errorInputVisible.value = true
                }
            }
        }

        // `weight(1f)` gives the field whatever width is left after the other row children are
        // measured. The requester sits after `padding`, so the padded field is the area brought
        // into view.
        AppTextField(
            text,
            onInputChange,
            Modifier
                .weight(1f)
                .padding(fieldPadding)
                .bringIntoViewRequester(labelRequester)
                .onFocusChanged { focusState ->
                    // Scroll the field into view shortly after it gains focus
                    if (focusState.isFocused) {
                        // Each focus gain launches a new job. The unfocused callbacks, including
                        // the first one when the row is composed, are ignored.
                        scope.launch {
                            delay(100)
                            // This suspends until the scrollable ancestors have been asked to show
                            // the field. With no scrollable ancestor, nothing moves.
                            labelRequester.bringIntoView()
                        }
                    }
                },
            placeholder,
            inputFilter,
            MaterialTheme.typography.bodyMedium
                .copy(color = MaterialTheme.colorScheme.onSurface)
                .copy(color = MaterialTheme.colorScheme.onSurface, textAlign = textAlign),
            MaterialTheme.typography.bodyMedium
                .copy(color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.secondary))
                .copy(textAlign = textAlign),
            PaddingValues(0.dp),
            enabled = enabled,
            maxLines = maxLines,
            textLenMode = truncationStrategy,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions
        )

        // Supporting text after the input if present
        if (supportingText.isNotEmpty()) {
            // A 4dp start gap separates this text from the field.
            Text(
                text = supportingText,
                style = style,
                modifier = Modifier.padding(start = 4.dp)
            )
        }
    }
}
