/*
 * Shows a fixed-text Compose alert dialog that prompts for artist authentication. The positive
 * button starts the auth flow with ARTIST_AUTH and closes the dialog, while the negative button or
 * an outside dismissal only closes it. onCreateView hosts the composable in a ComposeView wrapped
 * in AppTheme.
 */
package tipdialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.dialog.BaseDialogFragment
import app.dialog.basicAlertDialog
import app.route.AuthRouter
import app.theme.AppTheme
import common.CommonStrings

class BrataBexTipDialogFragment : BaseDialogFragment() {

    @Composable
    private fun content() {
        AppTheme {
            confirmContent()
        }
    }

    @Composable
    private fun confirmContent() {
        val context = LocalContext.current
        val title = stringResource(CommonStrings.tip_auth_title)
        val okText = stringResource(CommonStrings.ok)
        val cancelText = stringResource(CommonStrings.cancel)
        // Keyed on the fragment so recompositions give the dialog the same callback. Dismissal and
        // the negative button share it.
        val onCancel = remember(this) { {
            dismissDialog()
        } }
        // Also keyed on context, which the lambda captures to start the auth screen.
        val onConfirm = remember(context, this) { {
            openBrataBex(context)
        } }
        basicAlertDialog(
            title = title,
            onDismiss = onCancel,
            onNegativeClicked = onCancel,
            negativeText = cancelText,
            onPositiveClicked = onConfirm,
            positiveText = okText
        )
    }

    private fun dismissDialog() {
        dismiss()
    }

    /**
     * Starts auth before dismissing, so the dialog closes only after the route call returns.
     */
    private fun openBrataBex(context: Context) {
        AuthRouter.startAuth(context, AuthRouter.AuthType.ARTIST_AUTH)
        dismiss()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                content()
            }
        }
    }

}
