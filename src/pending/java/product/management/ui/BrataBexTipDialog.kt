/*
 * Shows an alert dialog whose confirm button starts artist authentication through AuthRouter. The
 * caller owns visibility through the MutableState that is passed in.
 */
package product.management.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.route.AuthRouter
import app.route.AuthRouter.AuthType
import product.manage.Res
import we.CommonRes
import widget.dialog.baseAlertDialog

@Composable
fun BrataBexTipDialog(
    shouldShown: MutableState<Boolean>,
) {
    // The context is read during composition because the positive callback runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    baseAlertDialog(
        shouldShown = shouldShown,
        content = stringResource(Res.string.artist_auth_tip_dialog_content),
        negative = stringResource(CommonRes.string.cancel),
        positive = stringResource(Res.string.artist_auth_tip_dialog_check_auth),
        positiveCallback = {
            launchBrataBex(context)
        }
    )
}

/**
 * Always requests the ARTIST_AUTH type, whatever screen the dialog is shown from.
 */
private fun launchBrataBex(context: Context) {
    AuthRouter.startAuth(
        context = context,
        authType = AuthType.ARTIST_AUTH
    )
}
