/*
 * Asks the user to confirm making a folder public, warning that it cannot be made private again.
 * Visibility is the caller's MutableState: nothing is drawn while it is false. Dismissing sets it
 * false, and the positive button sets it false before calling onPublicClicked.
 */
package app.collection.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import androidx.compose.ui.text.AnnotatedString
import common.CommonStrings

@Composable
fun showPublicCollectedFolderConfirmDialog(shouldShow: MutableState<Boolean>, onPublicClicked: () -> Unit) {
    if (!shouldShow.value) return
    basicAlertDialog(
        onDismiss = { shouldShow.value = false },
        title = "公开后将无法再次设为私密",
        description = AnnotatedString("公开的收藏夹将支持对外分享，且后续会在您个人主页展示"),
        negativeText = stringResource(CommonStrings.cancel),
        positiveText = "公开",
        onPositiveClicked = { shouldShow.value = false; onPublicClicked() }
    )
}
