/*
 * Shows a bottom-sheet dialog with a close icon, a title, a confirm button and one text field, and
 * hands the typed text to caller callbacks. TextInputDialog wraps the sheet: it maps visibility,
 * cancelability and close notification onto BottomSheetDialog and forwards the remaining
 * parameters to BaseTextInputDialogContent. That content function keeps the edited text in
 * saveable state keyed on initialText and enables the confirm button from that text. The confirm
 * button passes the text to positiveCallback, and the close icon calls negativeCallback. Focus
 * follows a fixed order: a shown sheet with autoFocus on requests focus, and each focus gain
 * schedules a delayed scroll that brings the field into view.
 */
package app.dialog

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.input.InputTextField
import androidx.compose.foundation.layout.offset
import app.button2.AppButtonSmall
import app.button2.AppCloseIcon
import app.button2.AppIconButtonPaddings
import app.theme.AppTheme
import com.netease.huajia.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Both default callbacks only call setShouldShowToFalse, so a caller that overrides
 * positiveCallback or negativeCallback must hide the dialog itself. autoFocus defaults to true
 * only when initialText is empty. The default Done action hides the keyboard through
 * keyboardController, and does nothing when that controller is null.
 */
@Composable
fun TextInputDialog(
    shouldShow: Boolean,
    title: String = "",
    hint: String = "",
    initialText: String = "",
    tip: String = "",
    positiveButtonText: String? = null,
    isOptional: Boolean = false,
    maxLength: Int = 20,
    maxLines: Int = Int.MAX_VALUE,
    keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
    keyboardActions: KeyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
    autoFocus: Boolean = initialText.isEmpty(),
    allowEmpty: Boolean = false,
    addImeSpacer: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    textTransform: ((String, String) -> String)? = null,
    setShouldShowToFalse: () -> Unit,
    positiveCallback: (String) -> Unit = { setShouldShowToFalse() },
    negativeCallback: () -> Unit = { setShouldShowToFalse() },
    cancelable: Boolean = true,
    topContent: @Composable ColumnScope.() -> Unit = {},
    bottomContent: @Composable ColumnScope.() -> Unit = {},
    onDismissed: () -> Unit = {},
) {
    // Back press and outside taps dismiss the sheet only when cancelable is true, and they call
    // setShouldShowToFalse, not negativeCallback.
    BottomSheetDialog(
        show = shouldShow,
        onDismiss = setShouldShowToFalse,
        dismissOnClickOutside = cancelable,
        dismissOnBackPress = cancelable,
        onClosed = onDismissed,
    ) {
        // Arguments go by position, so this list must follow the parameter order of
        // BaseTextInputDialogContent exactly. setShouldShowToFalse, cancelable and onDismissed are
        // left out because only the sheet uses them.
        BaseTextInputDialogContent(
            shouldShow, title, hint, initialText, tip, positiveButtonText, isOptional,
            maxLength, maxLines, keyboardController, keyboardOptions, keyboardActions,
            autoFocus, allowEmpty, addImeSpacer, contentPadding, textTransform,
            positiveCallback, negativeCallback, topContent, bottomContent
        )
    }
}

/**
 * Usable without the sheet, but here positiveCallback and negativeCallback have no defaults, so
 * the caller decides how the surrounding container closes.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BaseTextInputDialogContent(
    shouldShow: Boolean,
    title: String = "",
    hint: String = "",
    initialText: String = "",
    tip: String = "",
    positiveButtonText: String? = null,
    isOptional: Boolean = false,
    maxLength: Int = 20,
    maxLines: Int = Int.MAX_VALUE,
    keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
    keyboardActions: KeyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
    autoFocus: Boolean = initialText.isEmpty(),
    allowEmpty: Boolean = false,
    addImeSpacer: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    textTransform: ((String, String) -> String)? = null,
    positiveCallback: (String) -> Unit,
    negativeCallback: () -> Unit,
    topContent: @Composable ColumnScope.() -> Unit = {},
    bottomContent: @Composable ColumnScope.() -> Unit = {},
) {
    val coroutineScope = rememberCoroutineScope()
    // Both requesters are remembered so the modifiers below keep the same instances across
    // recompositions.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val focusRequester = remember { FocusRequester() }
    // Keyed on initialText, the text survives configuration changes but resets when the caller
    // passes a different initialText. For example, after typing "abc", a new initialText of "x"
    // replaces the field content with "x".
    var inputText by rememberSaveable(initialText) { mutableStateOf(initialText) }

    Column(modifier = Modifier.widthIn(min = DialogDimens.minWidth)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.width(16.dp))
            AppCloseIcon(
                padding = AppIconButtonPaddings.startPadding,
                onClick = { negativeCallback() }
            )
            // An optional field centers the title and a small suffix together in one weighted row.
            // Otherwise the title fills the weight on its own.
            if (isOptional) {
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = title,
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = "(\u9009\u586b)",
                        modifier = Modifier.padding(start = 4.dp),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            } else {
                // offset moves the drawn title 10dp to the right without changing how much space
                // the row gives it.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f).offset(x = 10.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            val positiveText = positiveButtonText ?: stringResource(R.string.confirm)
            // The positive button stays disabled for blank input unless empty input is allowed
            val enabled = allowEmpty || inputText.isNotBlank()
            // isLoading is fixed at false. The click sends the current inputText, which may be
            // blank when allowEmpty is true. For example, with allowEmpty false and input "  ",
            // the button stays disabled.
            AppButtonSmall(
                text = positiveText,
                enabled = enabled,
                isLoading = false,
                onClick = { positiveCallback(inputText) }
            )
            Spacer(modifier = Modifier.width(16.dp))
        }

        // Caller content placed between the header row and the input field.
        topContent()

        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surface)
        ) {
            // maxLength and textTransform are handed to InputTextField, and whatever value it
            // reports through onValueChange becomes the stored text.
            InputTextField(
                value = inputText,
                onValueChange = { inputText = it },
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)
                    .heightIn(max = if (maxLines == 1) Dp.Unspecified else 120.dp)
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        if (focusState.isFocused) {
                            // Each focus gain launches a separate coroutine in the composition
                            // scope, which is cancelled if this content leaves composition before
                            // the delay ends.
                            coroutineScope.launch {
                                // Wait for the keyboard to appear before scrolling the field into view
                                delay(200)
                                bringIntoViewRequester.bringIntoView()
                            }
                        }
                    },
                hint = hint,
                maxLength = maxLength,
                singleLine = maxLines == 1,
                maxLines = maxLines,
                textTransform = textTransform,
                contentPadding = contentPadding,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
            )
        }

        // The tip appears only for a non-empty string. Its 32dp start padding equals the row's
        // 16dp plus the field's 16dp, so it lines up with the typed text.
        if (tip.isNotEmpty()) {
            Text(
                text = tip,
                modifier = Modifier.padding(start = 32.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = MaterialTheme.typography.bodySmall
            )
        }

        // Caller content placed below the tip and above the bottom spacers.
        bottomContent()

        // The spacer's height tracks the on-screen keyboard height, which pushes the dialog
        // content above the keyboard when the container does not already do so.
        if (addImeSpacer) {
            Spacer(modifier = Modifier.windowInsetsBottomHeight(WindowInsets.ime))
        }

        // A fixed 40dp gap at the bottom of the dialog.
        Spacer(modifier = Modifier.fillMaxWidth().height(40.dp))

        // The check sits outside the effect, so changing autoFocus between compositions adds or
        // removes the effect entirely.
        if (autoFocus) {
            // Keyed on shouldShow, the effect restarts on every visibility change but requests
            // focus only when the dialog becomes shown. It does not run again for recompositions
            // in which shouldShow is unchanged.
            LaunchedEffect(shouldShow) {
                if (shouldShow) {
                    focusRequester.requestFocus()
                }
            }
        }
    }
}
