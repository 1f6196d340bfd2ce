/*
 * Shows a fixed-text Compose alert dialog that prompts for real-name authentication. Confirming
 * starts the auth flow with REAL_NAME_AUTH and closes the dialog. The negative button, which has
 * its own label string, or an outside dismissal only closes it. onCreateView hosts the composable
 * in a ComposeView under AppTheme.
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

class RealNameAuthTipDialogFragment : BaseDialogFragment() {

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
        val cancelText = stringResource(CommonStrings.tip_real_name_auth_cancel)
        // Keyed on the fragment so the same callback survives recomposition. Both dismissal paths
        // use it.
        val onCancel = remember(this) { {
            dismissDialog()
        } }
        // Also keyed on context, because the lambda passes it to the router.
        val onConfirm = remember(context, this) { {
            openRealNameAuth(context)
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
     * Routing comes before dismiss, so the flow starts even though the dialog then closes.
     */
    private fun openRealNameAuth(context: Context) {
        AuthRouter.startAuth(context, AuthRouter.AuthType.REAL_NAME_AUTH)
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
