package home_mine.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import app.dialog.BaseDialogFragment
import app.theme.AppTheme

/**
 * Shows [ProductAgreementDialog] from a view-based screen; agreeing runs [onAgreeClicked], and
 * either button closes the fragment.
 */
class ProductAgreementDialogFragment(
    private val onAgreeClicked: () -> Unit = {},
) : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    ProductAgreementDialog(onAgreeClicked, onDismiss = { dismiss() })
                }
            }
        }
}
