/*
 * Builds a form's input rows: a single-line text field, a price field that filters each edit, and
 * a tappable selector row. Each is controlled by its caller, showing the value it is given and
 * reporting edits or taps without holding text itself.
 */
package app.form

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.text2.AppTextField
import app.theme.AppTheme
import compose.withAlpha

/** A form's labelled fields (written from their caller, the feed editor's commission sheet). */
object InputFieldDefaults {
    /**
     * Used by TextInputField and SelectorField; PriceInputField takes its padding from its caller
     * instead.
     */
    fun contentPadding(): PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
}

@Composable
fun TextInputField(
    label: String,
    value: String,
    maxLength: Int,
    placeholder: String,
    onValueChange: (String) -> Unit,
    description: String? = null,
    readOnly: Boolean = false,
) {
    // The label slot shows placeholder while value is empty and label once there is text.
    AppTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = if (value.isEmpty()) placeholder else label,
        contentPadding = InputFieldDefaults.contentPadding(),
        readOnly = readOnly,
        singleLine = true,
        maxLength = maxLength,
    )
    // Drawn for any non-null description, even an empty one.
    description?.let { FieldNote(it) }
}

/** A price in yuan with at most [decimalPlaces] decimals, up to [maxValue] cents. */
@Composable
fun PriceInputField(
    label: String,
    value: String,
    decimalPlaces: Int,
    maxValue: Long,
    contentPadding: PaddingValues,
    placeholder: String,
    onValueChange: (String) -> Unit,
) {
    // Digits, then optionally a dot and up to decimalPlaces digits; with 2, "12." and "12.5"
    // match, "12.345" and "1,2" do not, and empty text matches.
    val pattern = Regex("^\\d*(\\.\\d{0,$decimalPlaces})?$")
    // A failing edit is dropped, so the old value stays. With maxValue 10000, "100" gives 10000
    // cents and passes, "100.5" gives 10050 and is refused; "" and "." parse to null and pass.
    AppTextField(
        value = value,
        onValueChange = { text ->
            val cents = text.toDoubleOrNull()?.times(100)
            if (text.matches(pattern) && (cents == null || cents <= maxValue)) onValueChange(text)
        },
        modifier = Modifier.fillMaxWidth(),
        label = if (value.isEmpty()) placeholder else label,
        contentPadding = contentPadding,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
    )
}

@Composable
fun SelectorField(
    label: String,
    value: String?,
    placeholder: String,
    enabled: Boolean,
    backgroundColor: Color,
    onClick: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().clickableHuajia(label, enabled = enabled, onClick = onClick)
            .padding(InputFieldDefaults.contentPadding()),
    ) {
        Text(label, Modifier.weight(1f), color = MaterialTheme.colors.onSurface, style = AppTheme.text.caption)
        // A null value shows placeholder at placeholder alpha; any other value, even empty, uses
        // primary alpha.
        Text(
            value ?: placeholder,
            color = MaterialTheme.colors.onSurface.withAlpha(
                if (value == null) AppTheme.textAlphaOnBackground.placeholder else AppTheme.textAlphaOnBackground.primary,
            ),
            style = AppTheme.text.body1,
        )
    }
}

@Composable
private fun FieldNote(text: String) {
    Text(
        text,
        Modifier.padding(horizontal = 12.dp),
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
        style = AppTheme.text.caption,
    )
}
