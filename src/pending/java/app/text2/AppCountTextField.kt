/*
 * Shows a text field with a "current/max" length counter. The TextFieldValue overload does the
 * layout: a Column with the counter under the field for multi-line input, or a Row with the
 * counter beside the field otherwise. The String overload keeps its own TextFieldValue so that
 * cursor and IME composition survive. It passes each edit through processTextFieldValue and
 * reports only the resulting text. When autoBringIntoView is set in the multi-line layout, the
 * helper tracks the cursor rectangle from the text layout and scrolls it into view while the field
 * has focus.
 */
package app.text2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.util.pxToDp
import kotlinx.coroutines.delay

@Composable
fun AppCountTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    maxLength: Int = Int.MAX_VALUE,
    truncationStrategy: TruncationStrategy = AppTextFieldDefaults.truncationStrategy(),
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    textStyle: TextStyle = AppTheme.text.body,
    placeholderTextStyle: TextStyle = AppTheme.text.hint,
    limitHeight: Boolean = true,
    focusRequester: FocusRequester? = null,
    autoBringIntoView: Boolean = false,
) {
    // 仅在设置了最大长度时显示计数
    val showCount = maxLength != Int.MAX_VALUE

    // Only the Column layout is multi-line. For example, singleLine = false with maxLines = 1
    // still takes the Row branch, and that branch forces singleLine = true on the field.
    if (!singleLine && maxLines != 1) {
        // 多行：输入框在上，计数在下
        Column(
            modifier = (if (limitHeight) {
                // The padding is applied after sizeIn, so the 120–240 dp bounds include
                // contentPadding. The field gets whatever height is left after the padding, the
                // counter and the 8 dp gap.
                modifier
                    .height(IntrinsicSize.Min)
                    .sizeIn(minHeight = 120.dp, maxHeight = 240.dp)
            } else {
                modifier
            }).padding(contentPadding),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Only the multi-line layout can bring the cursor into view; focusRequester is
            // passed to the helper so it is attached to the field in that branch too.
            if (autoBringIntoView) {
                // weight(1f) makes the field fill the Column height not used by the counter. This
                // also lets the field scroll inside the capped height instead of growing the
                // Column.
                TextFieldWithBringIntoViewHelper(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.weight(1f),
                    placeholder = placeholder,
                    maxLines = maxLines,
                    keyboardOptions = keyboardOptions,
                    keyboardActions = keyboardActions,
                    textStyle = textStyle,
                    placeholderTextStyle = placeholderTextStyle,
                    focusRequester = focusRequester,
                )
            } else {
                // The Box carries the weight. The field inside only fills the width and attaches
                // the optional focusRequester.
                Box(Modifier.weight(1f)) {
                    AppTextField(
                        value = value,
                        onValueChange = onValueChange,
                        modifier = Modifier
                            .fillMaxWidth()
                            .let { if (focusRequester != null) it.focusRequester(focusRequester) else it },
                        placeholder = placeholder,
                        textStyle = textStyle,
                        placeholderTextStyle = placeholderTextStyle,
                        contentPadding = PaddingValues(0.dp),
                        maxLines = maxLines,
                        keyboardOptions = keyboardOptions,
                        keyboardActions = keyboardActions,
                    )
                }
            }
            // The count comes from truncationStrategy.countLength, not from value.text.length.
            // This keeps the tip in the same unit the strategy uses to enforce maxLength.
            if (showCount) {
                LenLimitTipForCountTextField(
                    currentLength = truncationStrategy.countLength(value.text),
                    maxLength = maxLength,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = placeholderTextStyle,
                )
            }
        }
    } else {
        // 单行：输入框和计数在同一行
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(contentPadding),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the field take the row width left over after the counter and the 8
            // dp spacing.
            AppTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .let { if (focusRequester != null) it.focusRequester(focusRequester) else it },
                placeholder = placeholder,
                textStyle = textStyle,
                placeholderTextStyle = placeholderTextStyle,
                contentPadding = PaddingValues(0.dp),
                singleLine = true,
                maxLines = maxLines,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
            )
            // The counter is hidden whenever maxLength is left at Int.MAX_VALUE. In that case only
            // the field is laid out.
            if (showCount) {
                LenLimitTipForCountTextField(
                    currentLength = truncationStrategy.countLength(value.text),
                    maxLength = maxLength,
                    textStyle = placeholderTextStyle,
                )
            }
        }
    }
}

@Composable
fun AppCountTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    maxLength: Int = Int.MAX_VALUE,
    truncationStrategy: TruncationStrategy = AppTextFieldDefaults.truncationStrategy(),
    cropText: Boolean = true,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    transform: ((String, String) -> String)? = null,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    textStyle: TextStyle = AppTheme.text.body,
    placeholderTextStyle: TextStyle = AppTheme.text.hint,
    limitHeight: Boolean = true,
    focusRequester: FocusRequester? = null,
    autoBringIntoView: Boolean = false,
) {
    // 1. 内部维护完整的编辑状态以接住 IME 的合成状态
    var tfv by remember { mutableStateOf(TextFieldValue(value, TextRange(value.length, value.length))) }

    // 2. 同步外部传入的 value，保留内部的光标与合成状态
    val displayedValue by remember(value, tfv) { mutableStateOf(tfv.copy(text = value)) }

    // displayedValue takes the selection and composition from tfv and the text from the caller's
    // value. It is rebuilt whenever either one changes, so a text the caller rewrites still keeps
    // the internal cursor state. Each edit is filtered by processTextFieldValue against the
    // previous tfv. The result is stored in tfv before onValueChange is called, so the next
    // recomposition starts from the filtered state.
    AppCountTextField(
        value = displayedValue,
        onValueChange = { newValue ->
            // 先按长度、行数等规则处理新输入，再更新内部状态
            tfv = processTextFieldValue(
                newValue,
                tfv,
                singleLine,
                maxLines,
                maxLength,
                truncationStrategy,
                cropText,
                transform,
            )

            // 仅抛出纯文本
            onValueChange(tfv.text)
        },
        modifier = modifier,
        placeholder = placeholder,
        maxLength = maxLength,
        truncationStrategy = truncationStrategy,
        singleLine = singleLine,
        maxLines = maxLines,
        contentPadding = contentPadding,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        textStyle = textStyle,
        placeholderTextStyle = placeholderTextStyle,
        limitHeight = limitHeight,
        focusRequester = focusRequester,
        autoBringIntoView = autoBringIntoView,
    )
}

/** 增加长度小提示 */
@Composable
fun LenLimitTipForCountTextField(
    currentLength: Int,
    maxLength: Int,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = AppTheme.text.caption,
) {
    // This dimmed onSurface color is used for the "/max" part. It is also the normal color of the
    // current count.
    val textColor = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.medium)

    val tip = buildAnnotatedString {
        // The current count turns to the error color once it reaches the limit. With maxLength =
        // 20, a length of 19 prints "19/20" in the plain color, while 20 prints "20" in the error
        // color followed by "/20". Only the number before the slash changes color.
        val color = when {
            currentLength >= maxLength -> AppTheme.colors.error
            else -> textColor
        }
        withStyle(SpanStyle(color = color)) {
            append("$currentLength")
        }
        append("/$maxLength")
    }
    Text(
        text = tip,
        modifier = modifier,
        color = textColor,
        textAlign = TextAlign.End,
        style = textStyle,
    )
}

/**
 * Wraps AppTextField so that the cursor area scrolls into view. The field reports its
 * TextLayoutResult and focus into local state. A transparent Spacer sized like the cursor serves
 * as the bringIntoView target. A keyed LaunchedEffect asks for that rectangle to be shown after a
 * short pause.
 */
@Composable
private fun TextFieldWithBringIntoViewHelper(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    maxLines: Int = Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    textStyle: TextStyle = AppTheme.text.body,
    placeholderTextStyle: TextStyle = AppTheme.text.hint,
    focusRequester: FocusRequester? = null,
) {
    // The layout result is filled by onTextLayout and stays null until the first layout. hasFocus
    // follows onFocusChanged, and the effect below only scrolls when it is true.
    var layoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    var hasFocus by remember { mutableStateOf(false) }

    // 用于把光标所在区域滚动到可见位置
    val bringIntoViewRequester = remember { BringIntoViewRequester() }

    // Both children of the Box start at its top-left corner. The field has zero contentPadding, so
    // the cursor rectangle, which is in text layout coordinates, can be passed to the Spacer's
    // requester.
    Box(modifier) {
        // 通过 onTextLayout 获取 TextLayoutResult
        AppTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .let { if (focusRequester != null) it.focusRequester(focusRequester) else it }
                .onFocusChanged { hasFocus = it.isFocused },
            placeholder = placeholder,
            textStyle = textStyle,
            placeholderTextStyle = placeholderTextStyle,
            contentPadding = PaddingValues(0.dp),
            maxLines = maxLines,
            onTextLayout = { layoutResult = it },
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
        )

        // The selection is held under its own key, so cursorRect below is rebuilt only when the
        // selection actually changes.
        val selection by remember(value.selection) { mutableStateOf(value.selection) }

        // 获取光标矩形
        val cursorRect by remember(selection) {
            // derivedStateOf reads layoutResult. A new layout therefore updates the rectangle even
            // when the selection is unchanged.
            derivedStateOf {
                layoutResult?.let { layout ->
                    val offset = selection.start
                    // getCursorRect accepts offsets only up to the laid-out text length. The
                    // layout can lag behind value, for example just after a deletion, so an offset
                    // past its text yields null instead.
                    if (offset <= layout.layoutInput.text.text.length) {
                        // For example, with the cursor after the third character, offset = 3, and
                        // this returns the rectangle of the caret drawn at that position.
                        layout.getCursorRect(offset)
                    } else null
                }
            }
        }

        // 与光标同尺寸的透明占位，作为 bringIntoView 的目标
        Spacer(
            (cursorRect?.let { rect ->
                Modifier.size(
                    pxToDp(rect.right - rect.left).coerceAtLeast(1.dp),
                    pxToDp(rect.bottom - rect.top).coerceAtLeast(1.dp),
                )
            } ?: Modifier)
                .alpha(0f)
                .bringIntoViewRequester(bringIntoViewRequester)
        )

        // 当光标位置或焦点变化时，在有焦点的情况下调用bringIntoViewRequester的bringIntoView方法
        LaunchedEffect(cursorRect, hasFocus) {
            if (!hasFocus) return@LaunchedEffect
            // Each change of cursorRect or focus cancels the running effect. Steady typing
            // therefore scrolls only once the cursor has stayed put for 200 ms.
            delay(200)
            // When cursorRect is null, bringIntoView receives null and falls back to the Spacer's
            // own bounds. The Spacer is coerced to at least 1 dp in each direction, so it is never
            // zero-sized.
            bringIntoViewRequester.bringIntoView(cursorRect)
        }
    }
}
