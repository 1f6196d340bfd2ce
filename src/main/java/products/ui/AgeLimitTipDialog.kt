/*
 * Shows a single-button age-restriction alert whose message is the caller's description and whose
 * confirm label comes from i_know, with visibility driven by shouldShow.
 */
package products.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.BaseAlertDialog
import com.netease.huajia.R

@Composable
fun AgeLimitTipDialog(shouldShow: MutableState<Boolean>,  description: String) {
    BaseAlertDialog(
        shown = shouldShow,
        title = "",
        message = AnnotatedString(description),
        confirmText = stringResource(R.string.i_know),
    )
}
