/*
 * Draws a borderless, multi-line TextField with a right-aligned "typed/max" counter under it. The
 * caller owns the text and receives every edit through onValueChange, already cut to baseMaxCount.
 */
package form

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * A form's multi-line text field with [placeholder] and a count of what is typed against
 * [baseMaxCount], which caps the input (written from its caller, the feedback edit page).
 */
@Composable
fun FormCountTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    baseMaxCount: Int,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // take() trims any edit over the cap. For example, with a cap of 200, a paste that makes
        // 205 characters reaches the caller as the first 200. A negative baseMaxCount makes take
        // throw.
        TextField(
            value = value,
            onValueChange = { onValueChange(it.take(baseMaxCount)) },
            modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
            placeholder = { Text(placeholder) },
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = MaterialTheme.colors.surface,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            ),
        )
        // value.length counts UTF-16 chars, so an emoji made of a surrogate pair counts as 2.
        Text(
            text = "${value.length}/$baseMaxCount",
            modifier = Modifier.align(Alignment.End).padding(horizontal = 12.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
            style = AppTheme.text.caption,
        )
    }
}
