/*
 * Coroutine block that hides the editor's loading indicator through the fragment's view model when
 * it runs.
 */
package app.editor.instantcamera

import kotlinx.coroutines.CoroutineScope

internal class PreviewBitmapBackLoading(private val fragment: InstantCameraEditorFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        InstantCameraEditorFragment.getViewModel(fragment).setLoadingVisible(false)
    }
}
