/*
 * Holds composable lambdas for the name editing screen: a private one seeds a NameEditingViewModel
 * and renders the full page, while the public preview renders ShowLoadedPageContent.
 */
package user_detail.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.loadable.LoadState
import com.netease.huajia.user_detail.model.NameEditingConfig
import user_detail.vm.NameEditingViewModel

object NameEditingPageSingletons {
    /**
     * The load state, default config and three fixed suggestions are set before NameEditingPage
     * receives the view model; as a composable body, these setters run again on each
     * recomposition.
     */
    private val nameEditingPageContent: @Composable () -> Unit = {
        // Throws IllegalStateException when no ViewModelStoreOwner is provided
        val viewModel = viewModel<NameEditingViewModel>()
        viewModel.setLoadState(LoadState.LOADED)
        viewModel.setConfig(NameEditingConfig.defaultConfig())
        viewModel.setSuggestions(listOf("张三", "李四", "王五"))
        NameEditingPage(onBack = ::noOpAction, viewModel = viewModel)
    }
    val nameEditingPagePreview: @Composable () -> Unit = { ShowLoadedPageContent() }

    private fun noOpAction() {}
}
