/*
 * Keeps the field controlled by the caller: each edit goes through textTransform and then a length
 * cut before onValueChange, and the field shows only the value passed back in. The decoration box
 * lays the hint and the inner field in one padded Box.
 */
package app.input

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import app.theme.AppTheme

/**
 * A plain text field: [hint] shows while it is empty, input beyond [maxLength] characters is cut
 * off, and [textTransform] (old text, new text) may rewrite each edit before it is taken.
 */
@Composable
fun InputTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    hint: String = "",
    maxLength: Int = Int.MAX_VALUE,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    textTransform: ((String, String) -> String)? = null,
    contentPadding: PaddingValues = PaddingValues(),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // The transform sees the current value and the edit, and take runs after it: with maxLength 5,
    // an edit that becomes "hello!" reaches onValueChange as "hello", even when the transform
    // lengthened it. singleLine forces maxLines to 1.
    BasicTextField(
        value = value,
        onValueChange = { new ->
            val text = textTransform?.invoke(value, new) ?: new
            onValueChange(text.take(maxLength))
        },
        modifier = modifier,
        textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
        singleLine = singleLine,
        maxLines = if (singleLine) 1 else maxLines,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = { inner ->
            Box(Modifier.padding(contentPadding)) {
                if (value.isEmpty()) {
                    Text(
                        text = hint,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
                // This is drawn after the hint, so the cursor and typed text sit above it; without
                // this call no editable text appears.
                inner()
            }
        },
    )
}
