/*
 * Suspends while the given editor view model loads its configuration.
 */
package pritenex.ui

import app.pritenex.ui.PriteNexEditorViewModel

suspend fun EditorPageLoader(viewModel: PriteNexEditorViewModel) {
    viewModel.loadConfig()
}
