/*
 * Hosts the notification permission prompt as a dialog fragment whose view is a ComposeView that
 * renders the composable of the same name inside AppTheme. Button callbacks arrive through the
 * primary constructor. The no-argument constructor, which the framework can use to recreate a
 * fragment, passes empty callbacks and sets dismissOnResume to false, and onResume then closes
 * such an instance. The composable's dismiss path and that resume check both end in dismiss().
 */
package notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import app.dialog.BaseDialogFragment
import app.theme.AppTheme

class NotificationPermissionApplyDialog(
    private val onPositiveClicked: () -> Unit,
    private val onNegativeClicked: () -> Unit = {},
) : BaseDialogFragment() {

    // Stays true for instances built with callbacks; only the no-argument constructor sets it
    // false.
    private var dismissOnResume = true

    public constructor() : this(
        onPositiveClicked = {},
        onNegativeClicked = {}
    ) {
        dismissOnResume = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                DialogContent()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // An instance built without callbacks is closed as soon as it resumes
        if (!dismissOnResume) {
            dismiss()
        }
    }

    @Composable
    private fun DialogContent() {
        AppTheme {
            // Remembered per fragment so the composable gets the same dismiss lambda across
            // recompositions.
            val dismiss = remember(this) {
                {  ->
                    dismissDialog()
                }
            }
            NotificationPermissionApplyDialog(
                visible = true,
                onPositiveClicked = onPositiveClicked,
                onNegativeClicked = onNegativeClicked,
                onDismiss = dismiss
            )
        }
    }

    private fun dismissDialog() {
        dismiss()
    }
}
