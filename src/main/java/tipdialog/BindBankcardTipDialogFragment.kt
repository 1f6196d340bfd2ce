/*
 * Shows a Compose alert dialog with a title given by the caller. Its positive button opens the
 * wallet account screen, while its negative button or a dismissal only closes it. onCreateView
 * hosts the composable in a ComposeView, and onResume closes any instance built through the
 * no-argument constructor.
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
import app.route.WalletRouter
import app.theme.AppTheme
import common.CommonStrings

/**
 * Title is passed through the constructor rather than arguments, so it is only held on this
 * instance; a copy the system rebuilds has none and closes itself on resume.
 */
class BindBankcardTipDialogFragment(private val title: String) : BaseDialogFragment() {

    /**
     * Only the no-argument constructor sets this, and onResume reads it.
     */
    private var dismissOnResume = false

    /** Used when the system recreates the fragment after the dialog was shown. */
    constructor() : this("") {
        dismissOnResume = true
    }

    @Composable
    private fun content() {
        AppTheme {
            confirmContent()
        }
    }

    @Composable
    private fun confirmContent() {
        val context = LocalContext.current
        // A blank title, which the no-argument constructor gives, draws no dialog, so that
        // instance stays empty until onResume closes it.
        if (title.isNotBlank()) {
            val title = title
            val okText = stringResource(CommonStrings.ok)
            val cancelText = stringResource(CommonStrings.bind_bankcard)
            // Keyed on the fragment so recompositions reuse the same lambda. The dismiss request
            // and the negative button share it.
            val onCancel = remember(this) {
                {
                    dismissDialog()
                }
            }
            // Also keyed on context, because the lambda captures it for routing.
            val onConfirm = remember(context, this) {
                {
                    openBindBankcard(context)
                }
            }
            basicAlertDialog(
                title = title,
                onDismiss = onCancel,
                onNegativeClicked = onCancel,
                negativeText = cancelText,
                onPositiveClicked = onConfirm,
                positiveText = okText
            )
        }

    }

    private fun dismissDialog() {
        dismiss()
    }

    /**
     * Routes first, then closes the dialog.
     */
    private fun openBindBankcard(context: Context) {
        WalletRouter.startAccount(context)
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

    override fun onResume() {
        super.onResume()
        if (dismissOnResume) {
            dismiss()
        }
    }
}
