/*
 * Renders a fixed-size stepper: a bordered center area that shows the value as plain text or as an
 * editable number field, with decrease and increase icons pushed to the two ends of a row drawn
 * over it. Every change, whether from a button, the center field or the optional number dialog, is
 * only reported through onCountChanged; the block keeps no value of its own, so the caller must
 * pass the new value and text back in for anything to change on screen. When editable, tapping the
 * block sets a remembered flag that brings the dialog into composition; confirming parses the
 * dialog text, reports it and clears the flag.
 */
package form

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import common.CommonStrings
import app.res2.DrawableRes
import app.res2.TextRes
import app.dialog.basicAlertDialog as BaseAlertDialog
import app.interaction.clickableHuajia
import app.text2.AppTextField
import app.theme.AppTheme
import theme.ThemeTokens
import kotlinx.coroutines.delay

/**
 * 一个复用的增减设置块，支持类型为数字
 * @param modifier 修饰参数
 * @param value 显示的值
 * @param text 显示的文本，默认为值对应的文本
 * @param minValue 最小值
 * @param maxValue 最大值
 * @param step 一次增减的值
 * @param editable 当前表单是否可点击弹出数字输入对话框
 * @param showValue 是否在中间显示可直接输入的输入框
 * @param title 数字输入对话框的标题
 * @param maxLength 输入框中文本的最大长度
 * @param buttonSpacing 按钮间距
 * @param height 模块高度
 * @param width 模块宽度
 * @param textColor 字体颜色
 * @param borderColor 边框颜色
 * @param onCountChanged 值变更回调
 */
@Composable
fun IncrementDecrementBlock(
    modifier: Modifier = Modifier,
    value: Int?,
    text: String? = value?.toString(),
    minValue: Int,
    maxValue: Int,
    step: Int = 1,
    editable: Boolean,
    showValue: Boolean = false,
    title: String? = null,
    maxLength: Int = Int.MAX_VALUE,
    buttonSpacing: Dp = 6.dp,
    height: Dp = 32.dp,
    width: Dp = 108.dp,
    textColor: Color = MaterialTheme.colors.primary,
    borderColor: Color = ThemeTokens.colors.line.divider,
    onCountChanged: (Int?) -> Unit,
) {
    // Read during composition so the Done action of the center field can hide the soft keyboard
    // later.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembered across recompositions and shared with the show and hide helpers; it alone decides
    // whether the dialog is composed.
    val showDialog = remember { mutableStateOf(false) }
    if (showDialog.value) {
        // The fallback title string is only resolved while the dialog is showing.
        val actualTitle = title ?: stringResource(TextRes.numberInputTitle)
        NumberInputDialog(
            title = actualTitle,
            onValueChanged = { onValueChanged(onCountChanged, it) },
            onDismiss = { hideNumberDialog(showDialog) },
        )
    }

    // Without editable, no tap handler is attached to the block and the dialog can never open.
    val numberModifier = if (editable) {
        modifier.clickableHuajia("") { showNumberDialog(showDialog) }
    } else modifier

    Box(
        modifier = numberModifier
            .width(width)
            .height(height),
    ) {
        // The center area is inset by 8.dp plus buttonSpacing on each side; with the defaults that
        // is 14.dp per side, leaving 80.dp of the 108.dp width.
        Box(
            modifier = Modifier
                .padding(horizontal = 8.dp + buttonSpacing)
                .fillMaxSize()
                .background(ThemeTokens.colors.background.page, RoundedCornerShape(4.dp))
                .border(0.5.dp, borderColor, RoundedCornerShape(4.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // Either branch shows the caller's text, and a null text shows as empty.
            if (showValue) {
                // The field shows the caller's text rather than its own copy, so typed characters
                // appear only after the caller updates text from onCountChanged.
                AppTextField(
                    value = text ?: "",
                    onValueChange = { newValue -> onNumberTextChanged(onCountChanged, newValue) },
                    modifier = Modifier.fillMaxSize(),
                    inputFilter = { originalText, inputText ->
                        filterNumberInput(maxLength, originalText, inputText)
                    },
                    valueTextStyle = ThemeTokens.typography.body.copy(
                        color = textColor,
                        textAlign = TextAlign.Center,
                    ),
                    contentPadding = PaddingValues(0.dp),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(onDone = { hideKeyboard(keyboardController) }),
                )
            } else {
                Text(
                    text = text ?: "",
                    color = textColor,
                    style = ThemeTokens.typography.body,
                )
            }
        }
        // Drawn after the center box inside the same Box, so the icons lie on top of it.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null value disables both buttons; with minValue 0, a value of 0 disables decrease
            // and a value of 1 enables it.
            val canDecrease = value != null && value > minValue
            val decreaseButtonPainter: Painter = painterResource(
                id = if (canDecrease) {
                    DrawableRes.decreaseEnabled
                } else {
                    DrawableRes.decreaseDisabled
                },
            )
            Icon(
                painter = decreaseButtonPainter,
                contentDescription = "",
                modifier = Modifier
                    .clip(CircleShape)
                    .clickableHuajia("", enabled = canDecrease, debounceMillis = 0L) {
                        // Uses the value captured in this composition, so the step is applied to
                        // whatever the caller last passed in.
                        decrementValue(onCountChanged, value, step)
                    }
                    .padding(buttonSpacing),
                tint = Color.Unspecified,
            )
            // Only the current value is compared with maxValue; with maxValue 10, a value of 10
            // disables increase.
            val canIncrease = value != null && value < maxValue
            val increaseButtonPainter: Painter = painterResource(
                id = if (canIncrease) {
                    DrawableRes.increaseEnabled
                } else {
                    DrawableRes.increaseDisabled
                },
            )
            Icon(
                painter = increaseButtonPainter,
                contentDescription = "",
                modifier = Modifier
                    .clip(CircleShape)
                    .clickableHuajia("", enabled = canIncrease, debounceMillis = 0L) {
                        incrementValue(onCountChanged, value, step)
                    }
                    .padding(buttonSpacing),
                tint = Color.Unspecified,
            )
        }
    }
}

// 显示数字输入对话框
private fun showNumberDialog(showDialog: MutableState<Boolean>) {
    // Writing the state triggers a recomposition in which the dialog is composed.
    showDialog.value = true
}

// 隐藏数字输入对话框
private fun hideNumberDialog(showDialog: MutableState<Boolean>) {
    // Clearing the flag removes the dialog from composition, which also drops its remembered text.
    showDialog.value = false
}

// 数字输入对话框
@Composable
private fun NumberInputDialog(
    title: String,
    onValueChanged: (Int?) -> Unit,
    onDismiss: () -> Unit,
) {
    // Starts empty each time the dialog enters composition, because its remembered state is
    // dropped when the dialog is hidden.
    val number = remember { mutableStateOf("") }
    BaseAlertDialog(
        title = title,
        onDismiss = onDismiss,
        positiveText = stringResource(CommonStrings.confirm),
        negativeText = stringResource(CommonStrings.cancel),
        content = { NumberInputDialogContent(number) },
        onPositiveClicked = { confirmNumberInput(onValueChanged, number, onDismiss) },
    )
}

// 确认数字输入
private fun confirmNumberInput(
    onValueChanged: (Int?) -> Unit,
    number: MutableState<String>,
    onDismiss: () -> Unit,
) {
    // Empty dialog text becomes null here, so confirming without typing reports null; the dialog
    // is hidden only after the value is reported.
    onValueChanged(number.value.toIntOrNull())
    onDismiss()
}

// 数字输入对话框内容
@Composable
private fun NumberInputDialogContent(number: MutableState<String>) {
    val focusRequester = remember { FocusRequester() }

    AppTextField(
        value = number.value,
        onValueChange = { onDialogTextChanged(number, it) },
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 0.dp)
            .focusRequester(focusRequester),
        valueTextStyle = ThemeTokens.typography.title.copy(textAlign = TextAlign.Center),
        singleLine = true,
        shape = RoundedCornerShape(4.dp),
        backgroundColor = ThemeTokens.colors.fill.light,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )

    // 等待对话框展示后再请求焦点
    LaunchedEffect(Unit) {
        delay(100)
        focusRequester.requestFocus()
    }
}

// 处理输入框中文本变化
private fun onDialogTextChanged(number: MutableState<String>, it: String) {
    // Clearing the field is always allowed, which is the only way the text becomes empty.
    if (it.isEmpty()) {
        number.value = ""
        return
    }
    // Input that does not parse as an Int is ignored and the previous text stays, for example
    // letters, a lone minus sign or digits beyond the Int range.
    if (it.toIntOrNull() != null) {
        // The round trip normalises the text, so "007" is stored as "7".
        number.value = it.toInt().toString()
    }
}

// 处理键盘隐藏
private fun hideKeyboard(keyboardController: SoftwareKeyboardController?) {
    // If no keyboard controller is available, nothing happens.
    keyboardController?.hide()
}

// 数字变化逻辑
private fun incrementValue(
    onValueChanged: (Int?) -> Unit,
    value: Int?,
    step: Int,
) {
    // A null value counts as 0, so with step 1 this reports 1.
    onValueChanged((value ?: 0) + step)
}

// 数字变化逻辑
private fun decrementValue(
    onValueChanged: (Int?) -> Unit,
    value: Int?,
    step: Int,
) {
    // A null value counts as 0, so with step 2 this reports -2.
    onValueChanged((value ?: 0) - step)
}

// 处理文本框文本变化
private fun onNumberTextChanged(
    onValueChanged: (Int?) -> Unit,
    it: String,
) {
    // Blank text reports null so the caller can show an empty field.
    if (it.isBlank()) {
        onValueChanged(null)
        return
    }
    val text = it.toIntOrNull()
    // Text that does not parse reports nothing, so the field keeps showing the caller's last text.
    if (text != null) {
        onValueChanged(text)
    }
}

// 过滤不合法的输入文本
private fun filterNumberInput(maxLength: Int, originalText: String, inputText: String): String {
    // Any deletion is accepted, and so is any text up to maxLength; with maxLength 3 and original
    // "12", "123" is accepted while "1234" is rejected and "12" is kept.
    return if (inputText.length < originalText.length || inputText.length <= maxLength) {
        inputText
    } else {
        originalText
    }
}

/**
 * Passes the dialog's parsed value to the block's callback unchanged.
 */
private fun onValueChanged(
    onValueChanged: (Int?) -> Unit,
    value: Int?,
) {
    onValueChanged(value)
}
