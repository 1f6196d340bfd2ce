/*
 * Hosts the agreement dialog inside a dialog fragment. The constructor's agree callback is passed
 * through, and the dialog's dismiss request is mapped to the fragment's own dismiss.
 */
package home_mine.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import app.dialog.BaseDialogFragment
import app.theme.AppTheme

class ProductAgreementDialogFragment(
    private val onAgreeClicked: () -> Unit
) : BaseDialogFragment() {

    // An instance created without a callback (e.g. recreated by the system) closes itself on resume
    private var dismissOnResume = true

    /**
     * The no-argument constructor supplies an empty callback, so agreeing on such an instance does
     * nothing beyond closing it.
     */
    constructor() : this({}) {
        dismissOnResume = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    ProductAgreementDialog(
                        onAgreeClicked = onAgreeClicked,
                        onDismiss = { dismiss() }
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!dismissOnResume) {
            dismiss()
        }
    }
}
