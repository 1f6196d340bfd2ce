/*
 * Receives the tag editor's result for the detail activity and refreshes the current page only
 * when the editor reports an update.
 */
package com.netease.huajia.artworks.ui

import app.route.ArtworkNavigator

class DeleteResultCallback(
    private val activity: ArtworkDetailActivity
) : ArtworkNavigator.ArtworkTagEditorActivityRoute() {
    override fun onResult(result: ArtworkNavigator.ArtworkTagEditorResult?) {
        if (result?.hasUpdated == true) {
            activity.viewModel.refreshCurrentPage()
        }
    }
}
