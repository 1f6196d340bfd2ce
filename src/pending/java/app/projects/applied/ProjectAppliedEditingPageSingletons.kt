/*
 * Keeps composable lambdas in one object so each is created once and shared. The editing lambda
 * builds a view model and passes it to ProjectAppliedEditingPage, while placeholderContent emits
 * nothing.
 */
package app.projects.applied

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.editing.ProjectAppliedEditingViewModel
import app.identity.IdentityType
import app.license.AccountType
import app.nav.ProjectAppliedEditingArgs
import com.netease.huajia.core.model.project.Project

internal object ProjectAppliedEditingPageSingletons {

    // Editing page filled from a sample project, with no-op callbacks
    private val pageContent: @Composable () -> Unit = @Composable {
        // viewModel() returns the instance kept by the nearest ViewModelStoreOwner, so initialize
        // runs again on that same instance whenever this lambda recomposes.
        val editingViewModel: ProjectAppliedEditingViewModel = viewModel()
        val project = Project.sample()
        editingViewModel.initialize(
            ProjectAppliedEditingArgs(
                "",
                AccountType.PERSONAL,
                IdentityType.PERSONAL,
                project.id,
                project.images,
                project.name,
                project.description,
                project.isPublic,
                project.category,
                project.deadline,
                project.budget,
                false,
                false
            )
        )
        ProjectAppliedEditingPage({}, {}, {}, editingViewModel)
    }
    val placeholderContent: @Composable () -> Unit = @Composable {
    }
}
