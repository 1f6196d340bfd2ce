/*
 * Coroutine block that loads a file-path image into whichever of the two editor views is selected,
 * then hides the loading indicator.
 */
package app.editor.instantcamera

import java.io.File
import kotlinx.coroutines.CoroutineScope
import landefen.FilePathSource
import landefen.ImageSource

internal class InitViewLoadImage(
    private val fragment: InstantCameraEditorFragment,
    private val source: ImageSource,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val binding = InstantCameraEditorFragment.getBinding(fragment)
        // 根据当前选中 view 去加载图片
        val editorView = if (binding.iconContainer2.isSelected) binding.editorView2 else binding.editorView
        // The cast throws ClassCastException for any source other than FilePathSource.
        InstantCameraEditorFragment.loadPreviewBitmap(fragment, editorView, File((source as FilePathSource).filePath))
        // Runs after the preview load call returns, so the indicator stays up during that call.
        InstantCameraEditorFragment.getViewModel(fragment).setLoadingVisible(false)
    }
}
