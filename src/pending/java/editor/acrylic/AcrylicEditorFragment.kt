/*
 * Forwards image loading, mirroring and contour reloading to AcrylicEditorViewModel and keeps its
 * loading flag in step with each step. A loaded file or URL image is recorded in the view model
 * only when the load succeeds, and a file image with the default contour on also gets its contour
 * rebuilt. applyDefaultContour can reload the source file first, then builds the contour from the
 * editor view's bitmap, mirrored when asked, and writes the mask, image and contour back to the
 * view.
 */
package editor.acrylic

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.common.showToast
import app.strings.R
import com.netease.huajia.physical_editor.ui.BitmapCopyHelper
import editor.ui.binding.AcrylicEditorBinding
import landefen.FilePathSource
import landefen.ImageSource
import landefen.LandeFenTransform
import app.ext2.awaitMain
import java.io.File

internal class AcrylicEditorFragment : Fragment() {
    private lateinit var binding: AcrylicEditorBinding// viewBinding

    private val viewModel: AcrylicEditorViewModel by activityViewModels()

    /**
     * The view model's result is used as whether the image was accepted.
     */
    private suspend fun setAcrylicImageAsync(file: File, limitRatioTransform: LandeFenTransform? = null): Boolean {
        return viewModel.loadAcrylicImage(file, limitRatioTransform)
    }

    private fun mirrorBitmapOf(bitmap: Bitmap): Bitmap {
        return viewModel.mirror(bitmap)
    }

    private fun finishEditLoadingOff() {
        viewModel.setLoading(false)
    }

    private fun finishEditResult() {
        // The loading state receives the error flag, the edit history is cleared and the loading
        // flag is switched off before an error toast can show.
        viewModel.loadingState.value = viewModel.hasError()
        viewModel.editorHistory().clear()
        finishEditLoadingOff()
        if (viewModel.hasError()) {
            requireActivity().showToast(getString(R.string.acrylic_edit_error))
        }
    }

    private suspend fun initViewFile(source: ImageSource) {
        // The source must be a file path source, since it is cast to one.
        val file = File((source as FilePathSource).filePath)
        val success = setAcrylicImageAsync(file)
        viewModel.setLoading(false)
        // On success the file becomes the current image, and with the default contour on the
        // contour is cleared and rebuilt.
        if (success) {
            viewModel.setImage(File(source.filePath))
            if (binding.editor.getUseDefaultContour()) {
                binding.editor.clearContour()
                reloadEditorImage()
            }
        }
    }

    private suspend fun loadImageUrlSource(file: File, limitRatioTransform: LandeFenTransform, callback: (() -> Unit)?) {
        val success = setAcrylicImageAsync(file, limitRatioTransform)
        viewModel.setLoading(false)
        // The callback runs only when the image was accepted.
        if (success) {
            viewModel.setImage(file)
            callback?.invoke()
        }
    }

    private fun reloadEditorImage(reloadFromFile: Boolean = true) {
        viewModel.reloadEditorImage(reloadFromFile)
    }

    private fun changeOutline() {
        viewModel.setLoading(false)
    }

    private suspend fun applyDefaultContour(reloadFromFile: Boolean, mirror: Boolean) {
        // Reloading first loads the view model's source file, when it has one, before the bitmap
        // is read.
        if (reloadFromFile) {
            viewModel.sourceFile()?.let { setAcrylicImageAsync(it) }
        }
        if (binding.editor.imageBitmap == null) {
            binding.editor.setUseDefaultContour(true)
            binding.editor.clearContour()
            binding.editor.clearMask()
            viewModel.setLoading(false)
            return
        }
        val needFlipBitmap: Bitmap = binding.editor.imageBitmap ?: run {
            viewModel.setLoading(false)
            return
        }
        binding.editor.setUseDefaultContour(true)
        binding.editor.clearContour()
        // The contour is computed inside an awaitMain block, which reads the border and acrylic
        // size from the view itself.
        val ret = awaitMain {
            val bitmap = if (mirror) {
                mirrorBitmapOf(needFlipBitmap)
            } else {
                needFlipBitmap
            }
            BitmapCopyHelper.computeContour(
                bitmap,
                binding.editor.getBorder(),
                binding.editor.getAcrylicSize().width,
                binding.editor.getAcrylicSize().height,
                null,
            )
        }
        if (ret != null) {
            binding.editor.mask = ret.second
            // A mirrored contour keeps the original bitmap, which the view then flips
            binding.editor.setImageBitmap((if (mirror) needFlipBitmap else ret.third)!!)
            if (mirror) {
                binding.editor.flipImageHorizontally()
            }
            binding.editor.setContour(ret.first)
        }
        viewModel.setLoading(false)
    }

    /**
     * Clears the loading flag in the same way as finishEditLoadingOff.
     */
    private fun finishEditSecondLoadingOff() {
        viewModel.setLoading(false)
    }

    /**
     * Clears the loading flag in the same way as finishEditLoadingOff.
     */
    private fun finishEditThirdLoadingOff() {
        viewModel.setLoading(false)
    }

    /**
     * Clears the loading flag in the same way as finishEditLoadingOff.
     */
    private fun finishEditFourthLoadingOff() {
        viewModel.setLoading(false)
    }
}
