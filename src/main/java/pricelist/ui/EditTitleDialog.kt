/*
 * Wraps TextInputDialog as a title editor capped at 15 characters, handing the submitted text to
 * onFinishClicked and dismissal to setShowToFalse.
 */
package pricelist.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.ImeAction
import app.dialog.TextInputDialog

/**
 * 编辑添加标题弹窗
 * */
@Composable
internal fun PriceListEditTitleCustomDialog(
    visible: Boolean,
    initInputText: String,
    onFinishClicked: (String) -> Unit,
    setShowToFalse: () -> Unit
) {
    // textTransform removes every newline from the input, so pasted text such as "a\nb" becomes
    // "ab" and the title stays on one line.
    TextInputDialog(
        shouldShow = visible,
        title = "约稿类型",
        hint = "请输入标题",
        initialText = initInputText,
        maxLength = 15,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        textTransform = { _, inputText ->
            inputText.replace("\n", "")
        },
        setShouldShowToFalse = { setShowToFalse() },
        positiveCallback = { onFinishClicked(it) }
    )
}
