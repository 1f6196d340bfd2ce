/*
 * Asks the user to complete real-name authentication, routing to the authentication screen on
 * confirm and calling onDismiss both then and on dismissal.
 */
package app.projects.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import app.route.AuthRouter
import com.netease.huajia.R

@Composable
fun ProjectRealNameAuthTipDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val title = stringResource(R.string.login_rename_auth_dialog_title)
    val approveRealNameAuth = stringResource(R.string.alert_dialog_real_name_auth)
    val denyRealNameAuth = stringResource(R.string.str_cancel)
    // Both callbacks are remembered with their keys, so new lambdas are built only when onDismiss
    // or the context changes.
    val invokeOnDismiss = remember(onDismiss) { {onDismiss()} }
    val onConfirm = remember(context, onDismiss) { {
        // The route is started before onDismiss, so the dialog closes only after navigation is
        // requested.
        AuthRouter.startAuth(context, AuthRouter.AuthType.REAL_NAME_AUTH)
        onDismiss()
    } }
    basicAlertDialog(
        title = title,
        positiveText = approveRealNameAuth,
        negativeText = denyRealNameAuth,
        onPositiveClicked = onConfirm,
        onDismiss = invokeOnDismiss
    )
}
