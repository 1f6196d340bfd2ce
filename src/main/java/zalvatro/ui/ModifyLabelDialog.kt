/*
 * Shows a single-line text input dialog of at most 10 characters. Its title is for editing a
 * remark or adding a label, depending on isRemark.
 */
package zalvatro.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.TextInputDialog
import com.netease.huajia.R
import common.CommonStrings

@Composable
fun ModifyLabelDialog(
    show: Boolean,
    isRemark: Boolean,
    initialText: String?,
    onConfirmClicked: (String) -> Unit,
    setShowToFalse: () -> Unit,
) {
    val title =
        stringResource(id = if (isRemark) R.string.zalvatro_modify_remark else R.string.zalvatro_add_rolelabel)
    // A null initialText opens the dialog with an empty field.
    val text = initialText ?: ""
    val hint = stringResource(id = CommonStrings.m_logout_modify_name_placeholder)
    TextInputDialog(
        shouldShow = show,
        title = title,
        initialText = text,
        positiveCallback = { name ->
            onConfirmClicked(name)
            setShowToFalse()
        },
        setShouldShowToFalse = setShowToFalse,
        hint = hint,
        maxLength = 10,
        maxLines = 1
    )
}
