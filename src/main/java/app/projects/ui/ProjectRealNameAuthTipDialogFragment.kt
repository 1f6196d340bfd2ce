/*
 * Hosts the real-name tip dialog in a dialog fragment so non-Compose callers, such as the
 * permission checker, can show it through a fragment manager.
 */
package app.projects.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import app.dialog.BaseDialogFragment
import app.theme.AppTheme

class ProjectRealNameAuthTipDialogFragment : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        return ComposeView(context).apply {
            setContent {
                AppTheme {
                    // Dismissing the composable dismisses this fragment, removing both together.
                    ProjectRealNameAuthTipDialog(onDismiss = { dismiss() })
                }
            }
        }
    }
}
