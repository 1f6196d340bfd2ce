package app.closet.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.TextInputDialog
import com.netease.huajia.R

/**
 * The closet's name input (written from its caller, the list's dialog block): confirming closes the
 * dialog and hands the name on; a blank name can't be confirmed.
 */
@Composable
internal fun CreateClosetDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    TextInputDialog(
        shouldShow = visible,
        title = stringResource(R.string.closet_create_title),
        hint = stringResource(R.string.closet_name_hint),
        setShouldShowToFalse = onDismiss,
        positiveCallback = { name ->
            onDismiss()
            onConfirm(name)
        },
    )
}
