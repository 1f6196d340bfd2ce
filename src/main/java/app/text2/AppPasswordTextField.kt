/*
 * Wraps AppTextField as a single-line masked password input whose value is owned by the caller.
 * Every edit has its spaces stripped before reaching onTextChange. A clear button shows only while
 * the text is non-empty.
 */
package app.text2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import com.netease.huajia.R
import app.theme.AppTheme
import app.theme.ThemeDefaults

@Composable
fun AppPasswordTextField(
    modifier: Modifier = Modifier,
    text: String,
    onTextChange: (String) -> Unit,
    label: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
) {
    // Spaces are stripped from the entered password
    val onValueChange: (String) -> Unit = {
        val newText = it.replace(" ", "")
        onTextChange(newText)
    }
    val themeDefaults = ThemeDefaults
    // The field shows the caller's text, so it changes only if onTextChange updates that state.
    // Typing "ab c" reports "abc". PasswordVisualTransformation masks only what is drawn, and the
    // reported value stays plain text.
    AppTextField(
        value = text, onValueChange = onValueChange, modifier = modifier, label = label,
        valueTextStyle = AppTheme.text.body1, labelTextStyle = AppTheme.text.caption,
        contentPadding = PaddingValues(
            start = 12.dp, top = 12.dp,
            bottom = 12.dp
        ), singleLine = true, visualTransformation = PasswordVisualTransformation(),
        trailingIcon = if (text.isNotEmpty()) {
            {
                // Fills the field height with a 1:1 ratio, giving a square button. It calls
                // onTextChange("") directly, without the space filter, which an empty string
                // doesn't need.
                AppIconButton(
                    icon = R.drawable.ic_clear,
                    modifier = Modifier.fillMaxHeight().aspectRatio(1f),
                    padding = PaddingValues(0.dp),
                    color = AppTheme.colors.onSurface,
                    contentDescription = null,
                    onClick = {
                        onTextChange("")
                    }
                )
            }
        } else {
            // With empty text there is no trailing slot, so nothing is drawn there.
            null
        }, backgroundColor = AppTheme.colors.surface, keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions
    )
}
