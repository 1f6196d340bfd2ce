package app.text2

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * text field.
 * @param value text.
 * @param onValueChange changed callback.
 * @param modifier modifier.
 * @param label label shown while the text is empty.
 * @param inputFilter custom filter, receives the old and the new text.
 * @param valueTextStyle text style.
 * @param labelTextStyle label text style.
 * @param textPadding text padding.
 * @param contentPadding content padding.
 * @param readOnly read-only.
 * @param enabled support enabled.
 * @param singleLine is single line.
 * @param maxLength max text length.
 * @param textLenMode length calculation method.
 * @param maxLines max lines.
 * @param interactionSource interaction source.
 * @param visualTransformation visual transform.
 * @param leadingIcon left icon.
 * @param trailingIcon right icon.
 * @param shape shape.
 * @param backgroundColor background color.
 * @param cursorColor cursor color.
 * @param keyboardOptions keyboard options.
 * @param keyboardActions keyboard actions.
 * */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    inputFilter: ((String, String) -> String)? = null,
    valueTextStyle: TextStyle = AppTheme.text.body1,
    labelTextStyle: TextStyle = AppTheme.text.caption,
    textPadding: PaddingValues = CommissionDefaults.textPadding(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    readOnly: Boolean = false,
    enabled: Boolean = true,
    singleLine: Boolean = false,
    maxLength: Int = Int.MAX_VALUE,
    textLenMode: TruncationStrategy = CommissionDefaults.truncation(),
    enforceTruncateInputValueIfHasExceeded: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    visualTransformation: VisualTransformation = VisualTransformation.None,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    shape: Shape = MaterialTheme.shapes.small,
    backgroundColor: Color = Color.Unspecified,
    cursorColor: Color = MaterialTheme.colors.primary,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
) {
    // Holds the selection and composition locally, placing the cursor after the initial text. Only
    // the text is taken from the caller's value on each recomposition (through copy below), so the
    // cursor position chosen by filterInput survives while the caller stays in charge of the
    // string.
    var textFieldValue by remember { mutableStateOf(TextFieldValue(value, TextRange(value.length, value.length))) }

    // Filtered edits are stored in the local state before onValueChange runs, so the caller only
    // ever receives text that has passed the single-line, length and custom filters.
    AppTextField(
        value = textFieldValue.copy(text = value),
        onValueChange = { newValue ->
            textFieldValue = newValue.filterInput(
                textFieldValue,
                singleLine,
                maxLines,
                maxLength,
                textLenMode,
                enforceTruncateInputValueIfHasExceeded,
                inputFilter,
            )
            onValueChange(textFieldValue.text)
        },
        modifier = modifier,
        label = label,
        valueTextStyle = valueTextStyle,
        labelTextStyle = labelTextStyle,
        textPadding = textPadding,
        contentPadding = contentPadding,
        singleLine = singleLine,
        readOnly = readOnly,
        enabled = enabled,
        maxLines = maxLines,
        interactionSource = interactionSource,
        visualTransformation = visualTransformation,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        shape = shape,
        backgroundColor = backgroundColor,
        cursorColor = cursorColor,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
    )
}

/**
 * Overload for callers that manage the whole TextFieldValue themselves. It applies no filtering
 * and passes edits straight through; the color parameters are folded into a TextFieldColors here.
 */
@Composable
fun AppTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    valueTextStyle: TextStyle = AppTheme.text.body1,
    labelTextStyle: TextStyle = AppTheme.text.caption,
    textPadding: PaddingValues = CommissionDefaults.textPadding(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    singleLine: Boolean = false,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    visualTransformation: VisualTransformation = VisualTransformation.None,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    shape: Shape = MaterialTheme.shapes.small,
    backgroundColor: Color = Color.Unspecified,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    cursorColor: Color = MaterialTheme.colors.primary,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
) {
    // Forwards every argument unchanged except the two colors, which become a Material
    // TextFieldDefaults color set.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label,
        valueTextStyle = valueTextStyle,
        labelTextStyle = labelTextStyle,
        textPadding = textPadding,
        contentPadding = contentPadding,
        readOnly = readOnly,
        enabled = enabled,
        singleLine = singleLine,
        maxLines = maxLines,
        interactionSource = interactionSource,
        visualTransformation = visualTransformation,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        shape = shape,
        onTextLayout = onTextLayout,
        colors = TextFieldDefaults.textFieldColors(backgroundColor = backgroundColor, cursorColor = cursorColor),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
    )
}

/**
 * text field.
 * */
@Composable
fun TextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    valueTextStyle: TextStyle,
    labelTextStyle: TextStyle = valueTextStyle,
    textPadding: PaddingValues? = null,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    readOnly: Boolean = false,
    enabled: Boolean = true,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    visualTransformation: VisualTransformation = VisualTransformation.None,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    shape: Shape = RectangleShape,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
) {
    // The background is drawn before the content padding, so it also fills the padded area. The
    // background is read from the enabled-state color whatever enabled is, and the cursor from the
    // non-error color.
    BasicTextField(
        value = value,
        onValueChange = { onValueChange(it) },
        modifier = modifier
            .background(colors.backgroundColor(true).value, shape)
            .padding(contentPadding),
        enabled = enabled,
        readOnly = readOnly,
        // read-only fields are drawn with the label style
        textStyle = if (readOnly) labelTextStyle else valueTextStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        onTextLayout = onTextLayout,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(colors.cursorColor(false).value),
        decorationBox = { innerTextField ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The leading icon sits outside the weighted row, so it is measured at its own
                // width before the text area takes the rest.
                leadingIcon?.invoke()
                // A null textPadding means the text gets no padding at all.
                val padding = textPadding ?: PaddingValues(0.dp)
                // Takes all width left after the leading icon. SpaceBetween keeps the trailing
                // icon at the far end even when the text is short.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // textPadding surrounds only the text and label, never the icons.
                    Row(modifier = Modifier.padding(padding).weight(1f)) {
                        // the label's alignment applies while it is the only visible text
                        val textAlign = if (value.text.isBlank() && !label.isBlank()) {
                            labelTextStyle.textAlign
                        } else {
                            // Used whenever the value has non-blank text, or when there is no
                            // label to show.
                            valueTextStyle.textAlign
                        }
                        // For example, maxLines = 3 with singleLine = false counts as multi-line,
                        // so the text is pinned to the top instead of centered vertically.
                        val multiLine = maxLines != 1 && !singleLine
                        // Only Center and End get their own placement. Every other TextAlign,
                        // including Left, Right, Justify and Unspecified, falls back to the start
                        // side.
                        val contentAlignment = when (textAlign) {
                            // Multi-line fields keep the horizontal centering but anchor to the
                            // top edge.
                            TextAlign.Center -> if (multiLine) Alignment.TopCenter else Alignment.Center
                            TextAlign.End -> if (multiLine) Alignment.TopEnd else Alignment.CenterEnd
                            else -> if (multiLine) Alignment.TopStart else Alignment.CenterStart
                        }
                        // The Box stacks the label over the inner field so both share the same
                        // alignment.
                        Box(modifier = Modifier.weight(1f), contentAlignment = contentAlignment) {
                            // BasicTextField requires the decoration box to call innerTextField
                            // exactly once, or the editable text is not drawn.
                            innerTextField()
                            // Uses isEmpty, so a value of only spaces hides the label.
                            if (value.text.isEmpty() && !label.isBlank()) {
                                // Matches the field's own line limit, so a single-line field never
                                // shows a wrapping label.
                                Text(label, maxLines = if (singleLine) 1 else maxLines, style = labelTextStyle)
                            }
                        }
                    }
                    // Placed after the weighted text row inside the same row, so it stays at the
                    // end edge.
                    trailingIcon?.invoke()
                }
            }
        },
    )
}

/**
 * Applies the single-line, length and custom filters to an edited value and moves the cursor accordingly.
 * */
fun TextFieldValue.filterInput(
    originalValue: TextFieldValue,
    singleLine: Boolean,
    maxLines: Int,
    maxLength: Int,
    textLenMode: TruncationStrategy = CommissionDefaults.truncation(),
    enforceTruncateInputValueIfHasExceeded: Boolean,
    inputFilter: ((String, String) -> String)?,
): TextFieldValue {
    // The receiver is the freshly edited value. Three steps run in order: newline removal, length
    // limit, then the custom filter. Each step that changes the text collapses the selection to a
    // single cursor.
    var value = this
    // Runs only when the field is limited to one line, whether through singleLine or through
    // maxLines == 1.
    if ((singleLine || maxLines == 1) && value.text.contains("\n")) {
        val text = value.text.replace("\n", "")
        // The cursor moves back by the number of characters removed and is clamped to the new
        // text. For example, pasting "x\ny" into an empty field gives the cursor 3; the text
        // becomes "xy", so the cursor becomes 3 - 1 = 2.
        val offset = (value.selection.start - (value.text.length - text.length)).coerceIn(0, text.length)
        value = value.copy(text = text, selection = TextRange(offset, offset))
    }
    // With the enforce flag on, any text that measures over maxLength is cut. With it off, text is
    // cut only if this edit made it measure longer. For example, with maxLength 5 and a previous
    // text measuring 7, deleting one character leaves 6, which is not more than 7, so the text is
    // kept.
    if ((enforceTruncateInputValueIfHasExceeded || textLenMode.measure(value.text) > textLenMode.measure(originalValue.text))
        && textLenMode.measure(value.text) > maxLength
    ) {
        // The limit is applied in the strategy's own units, which need not be String characters.
        val text = textLenMode.truncate(value.text, maxLength)
        // The cursor keeps its place unless it now lies past the end. For example, a cursor at 8
        // in text cut to length 5 moves to 5.
        val offset = value.selection.start.coerceIn(0, text.length)
        value = value.copy(text = text, selection = TextRange(offset, offset))
    }

    // Runs last, so it sees text that has already had its newlines removed and its length cut.
    if (inputFilter != null) {
        // The first argument is the text from before this edit, not after the earlier steps. The
        // second argument is the text those steps produced.
        val filterResult = inputFilter(originalValue.text, value.text)
        // An unchanged result keeps the value from the earlier steps, including a range selection
        // if neither earlier step ran.
        if (filterResult != value.text) {
            // The cursor shifts by the change in length and is clamped to the result. For example,
            // "12a" with the cursor at 3, filtered to "12", leaves the cursor at 3 - 1 = 2. A
            // result that grows moves the cursor forward instead: "1" with the cursor at 1,
            // filtered to "01", leaves it at 2.
            val offset = (value.selection.start - (value.text.length - filterResult.length)).coerceIn(0, filterResult.length)
            return value.copy(text = filterResult, selection = TextRange(offset, offset))
        }
    }

    // If no step changed anything, this is the receiver itself, with its selection and composition
    // untouched.
    return value
}
