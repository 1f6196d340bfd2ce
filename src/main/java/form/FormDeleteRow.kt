/*
 * Draws a single-line text field with a clear button that appears while the value is non-empty and
 * empties it through onValueChange. The caller owns the value, so the field and button only
 * reflect what the caller passes back. When focusable is true, gaining focus scrolls the padded
 * row into view after a short wait.
 */
package form

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.button2.AppIconButton
import app.text2.AppTextField as appTextField
import app.theme.AppTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Opt-in is needed because the bring-into-view requester APIs are experimental in Compose
 * foundation.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FormDeleteRow(
    modifier: Modifier = Modifier,
    value: String,
    label: String = "",
    onValueChange: (String) -> Unit,
    textStyle: TextStyle = AppTheme.text.body1.copy(color = AppTheme.colors.onSurface),
    labelStyle: TextStyle = AppTheme.text.body1.copy(
        color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
    ),
    focusable: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // The focus callback cannot suspend, so the scroll runs in this composition-bound scope, which
    // is cancelled when the row leaves composition.
    val scope = rememberCoroutineScope() // <--- Get the coroutine scope
    // Remembered so the modifier and the launched scroll share one requester across
    // recompositions.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }

    var rowModifier = modifier
        .padding(contentPadding)
    // Without this flag, no focus listener is attached and the row never scrolls itself.
    if (focusable) {
        rowModifier = rowModifier
            .bringIntoViewRequester(bringIntoViewRequester)
            .onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    // Each focus gain starts its own coroutine, so quick refocusing can queue
                    // several scrolls.
                    scope.launch { // Launch a coroutine within the scope
                        delay(100) // Wait for 100 milliseconds
                        bringIntoViewRequester.bringIntoView() // Scroll the row into view after the delay
                    }
                }
            }
    }
    appTextField(
        modifier = rowModifier,
        value = value,
        onValueChange = onValueChange,
        valueTextStyle = textStyle,
        label = label,
        labelTextStyle = labelStyle,
        singleLine = true,
        trailingIcon = if (value.isNotEmpty()) {
            {
                // Clearing only asks the caller for an empty string, and the icon disappears once
                // the caller passes that value back.
                AppIconButton(
                    icon = R.drawable.ic_clear,
                    padding = PaddingValues(end = 12.dp, start = 0.dp),
                    onClick = { onValueChange.invoke("") }
                )
            }
        } else {
            // A null trailing icon leaves no slot when the text is empty.
            null
        },
    )
}
