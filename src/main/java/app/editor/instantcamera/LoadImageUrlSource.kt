/*
 * Coroutine block that loads an image file into a given editor view with an optional transform,
 * then finishes up. It hides the loading indicator only when showLoading is set, and it runs the
 * optional callback last.
 */
package app.editor.instantcamera

import com.netease.huajia.physical_editor.ui.instant_camera.InstantCameraEditorView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import landefen.LandeFenTransform

internal class LoadImageUrlSource(
    private val fragment: InstantCameraEditorFragment,
    private val view: InstantCameraEditorView,
    private val file: File,
    private val transform: LandeFenTransform?,
    private val showLoading: Boolean,
    private val onDone: (() -> Unit)?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        InstantCameraEditorFragment.loadImageSource(fragment, view, file, transform)
        // When showLoading is false, the indicator is left as it is.
        if (showLoading) {
            InstantCameraEditorFragment.getViewModel(fragment).setLoadingVisible(false)
        }
        // Called after the load and any hiding, whether or not loading was shown.
        onDone?.invoke()
    }
}
