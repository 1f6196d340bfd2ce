/*
 * Shows an alert that asks the user to finish real-name authentication, with a single confirm
 * button that starts that flow. Whether the alert shows is read from the caller's MutableState,
 * which baseAlertDialog receives unchanged.
 */
package product.management.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import app.route.AuthRouter
import common.CommonStrings
import product.manage.StringResources

@Composable
fun RealNameAuthTipDialog(shouldShown: MutableState<Boolean>) {
    // The context is read during composition because the click callback runs later and cannot read
    // LocalContext itself.
    val context = LocalContext.current
    val title = stringResource(StringResources.realNameAuthTipTitle)
    val content = stringResource(StringResources.realNameAuthTipContent)
    val confirmText = stringResource(CommonStrings.confirm)
    baseAlertDialog(
        show = shouldShown,
        title = title,
        content = AnnotatedString(content),
        positiveText = confirmText,
        onPositiveCallBack = { openRealNameAuth(context) },
        onNegativeCallBack = {},
        onDismissCallBack = {},
    )
}

/**
 * Starts the real-name variant of the auth flow from the given context.
 */
private fun openRealNameAuth(context: Context) {
    AuthRouter.startAuth(context,AuthRouter.AuthType.REAL_NAME_AUTH)
}
