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
import app.res2.DrawableRes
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
    val selectorDefaults = SelectorDefaults
    val themeDefaults = ThemeDefaults
    // Padding has no end inset so the trailing clear button can sit flush against the edge.
    AppTextField(
        text = text, onValueChange = onValueChange, modifier = modifier, label = label,
        textStyle = AppTheme.text.primary, labelTextStyle = AppTheme.text.secondary,
        contentPadding = PaddingValues(
            start = 12.dp, top = 12.dp,
            bottom = 12.dp
        ), singleLine = true, visualTransformation = PasswordVisualTransformation(),
        trailingIcon = if (text.isNotEmpty()) {
            {
                // Clearing bypasses the space-stripping path and sends an empty string directly.
                AppIconButton(
                    icon = DrawableRes.clearInput,
                    modifier = Modifier.fillMaxHeight().aspectRatio(1f),
                    contentPadding = PaddingValues(0.dp),
                    contentDescription = null,
                    onClick = {
                        onTextChange("")
                    }
                )
            }
        } else {
            // With no text there is nothing to clear, so the trailing icon is omitted.
            null
        }, backgroundColor = AppTheme.colors.primaryText, keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions
    )
}
