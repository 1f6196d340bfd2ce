package pricelist.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import app.dialog.TextInputDialog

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
    // Remark input is one line, capped at 100 characters. Dismissing only calls
    // setShowToFalse; closing after a submit is left to onFinishClicked.
    TextInputDialog(
        shouldShow = visible,
        title = "添加备注",
        hint = "请填写备注内容",
        initialText = initInputText,
        maxLines = 1,
        maxLength = 100,
        keyboardOptions = KeyboardOptions.Default,
        setShouldShowToFalse = { setShowToFalse() },
        positiveCallback = { onFinishClicked(it) }
    )
}
