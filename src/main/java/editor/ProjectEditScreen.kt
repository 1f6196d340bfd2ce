package editor

import androidx.compose.runtime.Composable
import app.projectedit.ProjectEditViewModel
import project.edit.ui.ProjectEditPage

/**
 * The commission edit screen of ProjectEditActivity: the edit page (whose loadable loads the
 * commission into the form), whose back leaves through [onDismiss]. Written from its caller.
 */
@Composable
fun ProjectEditScreen(viewModel: ProjectEditViewModel, onDismiss: () -> Unit) {
    ProjectEditPage(viewModel = viewModel, onBackPressed = onDismiss)
}
