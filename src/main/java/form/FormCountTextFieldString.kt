/*
 * Stacks an optional label, an AppTextField and a length counter in a padded column. The text and
 * its changes belong to the caller, and AppTextField is given maxCount as its maxLength.
 */
package form

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.text2.AppTextField
import app.theme.AppTheme

/** A form's text area: its [label], the field (at most [maxCount] characters) and the count typed. */
@Composable
fun FormCountTextFieldString(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    placeholder: String = "",
    maxCount: Int = Int.MAX_VALUE,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    singleLine: Boolean = false,
) {
    Column(modifier.padding(contentPadding)) {
        // An empty label draws nothing, so no 8dp gap is left above the field.
        if (label.isNotEmpty()) {
            Text(text = label, modifier = Modifier.padding(bottom = 8.dp), style = AppTheme.text.body2)
        }
        // placeholder is passed as AppTextField's label. weight(1f) makes the field fill whatever
        // height the label and counter leave in the column.
        AppTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().weight(1f),
            label = placeholder,
            maxLength = maxCount,
            singleLine = singleLine,
        )
        // With the default maxCount, the counter reads, for example, "5/2147483647".
        Text(
            text = "${value.length}/$maxCount",
            modifier = Modifier.align(Alignment.End),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
            style = AppTheme.text.caption,
        )
    }
}
