package pricelist.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import app.dialog.textInputDialog

/**
 * 编辑备注弹窗
 * */
@Composable
internal fun PriceListEditRemarkCustomDialog(
    visible: Boolean,
    initInputText: String,
    onFinishClicked: (String) -> Unit,
    setShowToFalse: () -> Unit
) {
    // Remark input is one line, capped at 100 characters, with a word count. Dismissing only calls
    // setShowToFalse; closing after a submit is left to onFinishClicked.
    textInputDialog(
        visible = visible,
        title = "添加备注",
        placeholder = "请填写备注内容",
        content = initInputText,
        singleLine = true,
        maxLength = 100,
        keyboardOptions = KeyboardOptions.Default,
        showWordCount = true,
        onDismiss = { setShowToFalse() },
        onSubmit = { onFinishClicked(it) }
    )
}
