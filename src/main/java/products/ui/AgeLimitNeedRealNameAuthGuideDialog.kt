/*
 * Shows an age-restriction alert with the caller's description as its message. The confirm label
 * comes from i_know and the cancel label from to_go_realname_auth_page. onNegativeClicked is wired
 * to the cancel action, and visibility follows the caller's shouldShow state.
 */
package products.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.BaseAlertDialog
import com.netease.huajia.R

@Composable
fun AgeLimitNeedRealNameAuthGuideDialog(
    shouldShow: MutableState<Boolean>,
    description: String,
    onNegativeClicked:()->Unit
) {
    BaseAlertDialog(
        shown = shouldShow,
        title = "",
        message = AnnotatedString(description),
        confirmText = stringResource(R.string.i_know),
        cancelText = stringResource(R.string.to_go_realname_auth_page),
        onCancel = onNegativeClicked
    )
}
