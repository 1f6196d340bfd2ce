/*
 * Renders one form row with a title on the left, plus a dimmer required marker when isRequired,
 * and an end-aligned text field of at most two lines on the right. A hidden single-line copy of
 * the value is measured on each layout pass. Its pixel width goes into labelWidth, is turned into
 * dp plus 2.dp in labelPaddingTxt during composition, and caps the field's width whenever the
 * value is non-empty. When requestFocus is true, gaining focus launches a coroutine that pauses
 * 100 ms and then asks the enclosing layout to bring the field into view. The caller owns the
 * text: each edit goes to onValueChange and appears only once value changes.
 */
package closet.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.text2.AppTextField
import app.theme.AppTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FormNameInput(
    title: String,
    isRequired: Boolean,
    value: String?,
    placeholder: String?,
    requestFocus: Boolean = true,
    onValueChange: (String) -> Unit
) {
    // Remembered across recompositions, so the requester attached by the bringIntoViewRequester
    // modifier is the same one that is later asked to scroll.
    val focusRequester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()

    // Pixel width reported by the hidden Text. It is 0 until the first layout, so on the first
    // frame a non-empty value is capped at 2.dp.
    val labelWidth = remember { mutableStateOf(0) }
    val labelPaddingTxt = remember { mutableStateOf(0.dp) }
    // Recomputed on every composition from the latest measurement; for example, 90 px at density 3
    // gives 30.dp + 2.dp = 32.dp.
    labelPaddingTxt.value =
        with(LocalDensity.current) { labelWidth.value.toDp() } + 2.dp

    Row(
        modifier = Modifier.Companion
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Companion.Top
    ) {
        Row(
            verticalAlignment = Alignment.Companion.CenterVertically
        ) {
            Text(
                title,
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.body2
            )
            if (isRequired) {
                Text(
                    "（必填）",
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                    style = AppTheme.text.caption
                )
            }
        }
        Box(
            modifier = Modifier.Companion.padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
        ) {

            // invisible copy of the value, measured to size the text field
            Text(
                value ?: "",
                modifier = Modifier.Companion.alpha(0f).onGloballyPositioned {
                    with(it) {
                        // Writing this state schedules another composition, so the width cap
                        // follows the value's rendered width after each edit.
                        labelWidth.value = size.width
                    }
                },
                maxLines = 1,
                style = AppTheme.text.body2
            )

            // limit the field to the measured width of the value
            val extraModifier =
                if (value != null && value.isNotEmpty()) Modifier.Companion.widthIn(
                    max = labelPaddingTxt.value
                ) else Modifier.Companion

            // bring the field into view shortly after it gains focus
            val requestFocusModifier = if (requestFocus) Modifier.Companion
                .bringIntoViewRequester(
                    focusRequester
                )
                .onFocusChanged { focusState ->
                    if (focusState.hasFocus) {
                        // The coroutine belongs to this composable's scope, so it is cancelled if
                        // the row leaves composition before the 100 ms pause ends; bringIntoView
                        // runs only after the pause.
                        scope.launch {
                            delay(100)
                            focusRequester.bringIntoView()
                        }
                    }
                } else Modifier.Companion

            // Zero content padding and end alignment keep the text flush with the right edge. A
            // null value or placeholder is shown as empty, and an empty value leaves the width
            // uncapped.
            AppTextField(
                value = value ?: "",
                onValueChange = onValueChange,
                modifier = Modifier.Companion.then(extraModifier).then(requestFocusModifier),
                label = placeholder ?: "",
                valueTextStyle = AppTheme.text.body2.copy(textAlign = TextAlign.End),
                labelTextStyle = AppTheme.text.body2.copy(
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                    textAlign = TextAlign.End
                ),
                contentPadding = PaddingValues(0.dp),
                maxLines = 2
            )
        }

    }
}
