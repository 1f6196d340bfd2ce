/*
 * File-private coroutine block that empties the view model's preview cache and then clears its
 * loading state.
 */
package app.editor.instantcamera

import kotlinx.coroutines.CoroutineScope

private class FinishEditStopLoading(private val fragment: InstantCameraEditorFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        InstantCameraEditorFragment.getViewModel(fragment).getPreviewCache().clear()
        // The loading state clears only after the cache is emptied.
        InstantCameraEditorFragment.getViewModel(fragment).setLoading(false)
    }
}
