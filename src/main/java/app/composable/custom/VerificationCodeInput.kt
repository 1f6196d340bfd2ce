/*
 * Draws a row of fixed-size cells for a verification code, backed by an invisible TextField that
 * takes the keyboard input. The entered text is kept in saveable state and drives every cell: each
 * cell gets its character and whether it is the next position to fill. The next cell shows a
 * blinking "|" driven by a restarting effect. Tapping any cell focuses the hidden field and shows
 * the keyboard, and focus is also requested once shortly after first composition. The callback
 * fires on each non-empty change or only when the code is full, depending on the masked flag.
 */
package app.composable.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.theme.AppTheme

/**
 * 验证码单项
 *
 * @param value     当前位置的字符
 * @param size      边长（单元格尺寸）
 * @param masked    为 true 时显示原字符，否则用圆点替代
 * @param isFocused 是否为当前输入位置（显示闪烁光标）
 * @param clickItem 点击单项回调
 */
@Composable
fun CodeItemBox(
    value: String,
    size: Dp = 48.dp,
    masked: Boolean = true,
    isFocused: Boolean = false,
    clickItem: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val placeholder = ""
    // Toggles between "" and "|" to draw the blinking cursor in the focused cell.
    val (placeholderText, setPlaceholderText) = remember { mutableStateOf(placeholder) }
    val textStyle = AppTheme.text.h5.copy(textAlign = TextAlign.Start)

    // 处理光标动画
    LaunchedEffect(placeholderText, isFocused) {
        // Each toggle changes a key of this effect, which restarts it, so the cursor flips every
        // 350 ms while focused. When isFocused turns false the effect is cancelled and the
        // blinking stops.
        if (isFocused) {
            launch {
                delay(350)
                setPlaceholderText(if (placeholderText.isEmpty()) "|" else "")
            }
        }
    }

    // 遮罩显示处理
    val displayText = when {
        // The focused cell sits at index code.length and so has no character, so the cursor text
        // replaces the value there.
        isFocused -> placeholderText
        // With masked true the raw character is shown. With masked false a filled cell shows a dot
        // and an empty cell shows "".
        masked -> value
        value.isNotEmpty() -> "•"
        else -> placeholder
    }

    // requiredSize keeps every cell at exactly size, even if the parent gives tighter constraints.
    Box(
        modifier = Modifier
            .requiredSize(size)
            .background(AppTheme.colors.background, RoundedCornerShape(6.dp))
            .clickable(onClick = clickItem),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = displayText,
            modifier = Modifier.align(Alignment.Center),
            color = if (isFocused) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
            style = textStyle,
        )
    }
}

/**
 * 验证码输入框
 *
 * @param modifier 修饰符
 * @param size     单项尺寸
 * @param length   验证码长度
 * @param masked   为 true 时仅在输入完整后回调，否则有输入即回调
 * @param focused  为 true 时显示输入的字符，否则用圆点替代
 * @param keyboardOptions 键盘选项
 * @param inputCallback 输入回调
 */
@Composable
fun VerificationCodeInput(
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
    length: Int = 6,
    masked: Boolean = false,
    focused: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    inputCallback: (String) -> Unit
) {
    // Only code survives configuration changes. After recreation, currentValue is rebuilt from it
    // with the selection at the end.
    val (code, setCode) = rememberSaveable { mutableStateOf("") }
    var currentValue by remember { mutableStateOf(TextFieldValue(code, TextRange(code.length, code.length))) }

    // 处理输入变化
    val handleInputChanged = { newValue: TextFieldValue ->
        val text = newValue.annotatedString
        if (text.length <= length) {
            // An input longer than length is dropped whole: with length 6, pasting 7 characters
            // keeps the previous value.
            currentValue = newValue
            setCode(text.toString())

            // 根据模式决定何时执行输入回调
            if (masked && text.length == length) {
                // 只有输入完成时才回调
                inputCallback(text.toString())
            } else if (!masked && text.isNotEmpty()) {
                // 有输入就回调
                inputCallback(text.toString())
            }
        }
    }

    // 控制键盘显示
    val keyboardController = LocalSoftwareKeyboardController.current
    // Shared by the hidden field, the click handler and the initial auto-focus.
    val focusRequester = remember { FocusRequester() }

    // 处理点击事件
    val handleClick: () -> Unit = {
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    val scope = rememberCoroutineScope()

    // 渲染输入框
    Box(modifier = modifier) {
        // 隐藏的输入框，负责接收键盘输入
        TextField(
            value = currentValue,
            onValueChange = handleInputChanged,
            modifier = Modifier
                .alpha(0f)
                .heightIn(max = size)
                .focusRequester(focusRequester),
            keyboardOptions = keyboardOptions,
        )
        // Declared after the hidden field, so it draws on top of it; SpaceBetween spreads the
        // cells across the full width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            for (i in 0 until length) {
                // Positions past the entered text get "".
                val char = code.getOrNull(i)?.toString() ?: ""
                // For "12" the cursor is at cell 2; once all length characters are entered, no
                // cell has it.
                val isFocused = code.length == i

                // This composable's focused flag is passed as the cell's masked flag: true shows
                // the characters, false shows dots.
                CodeItemBox(
                    value = char,
                    size = size,
                    masked = focused,
                    isFocused = isFocused,
                    clickItem = handleClick
                )
            }
        }
    }
    // 处理自动获取焦点
    LaunchedEffect(Unit) {
        // Runs once when entering composition: waits 50 ms, then focuses the hidden field so
        // typing goes to it.
        scope.launch {
            delay(50)
            focusRequester.requestFocus()
        }
    }

}
