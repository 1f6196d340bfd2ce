/*
 * Shows a full-screen crop editor for one image and returns the path of the cropped file to the
 * caller. The launching intent supplies the shape, aspect ratio and tip for the crop view, and the
 * source image is loaded once the view is laid out. Confirming starts an asynchronous crop into a
 * cache file. Its callback either sets an OK result carrying that path and finishes, or shows a
 * toast and keeps the screen open.
 */
package com.netease.huajia.ui.photo.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap.CompressFormat
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import app.alert.AlertActivity
import app.imageloader.ImageLoader
import app.media3.FileType
import com.netease.huajia.R
import app.ui.binding.PhotoCropBinding
import com.netease.huajia.api.FileHelper
import java.io.File
import app.nav.ActivityNavigator
import app.nav.CropShape
import app.nav.ImageCroppingArgs
import app.nav.ImageCroppingResults
import ui.util.setOnDebouncedClick

class ImageCroppingActivity : AlertActivity() {
    private class CropPayloadFactory(private val activity: Activity) {
        fun create(): ImageCroppingArgs {
            return ActivityNavigator.getArgs<ImageCroppingArgs>(activity.intent).let { it as ImageCroppingArgs }
        }
    }

    /**
     * Resolved on first use, which is the configure call in onCreate; the cast throws if the
     * intent carries no ImageCroppingArgs.
     */
    private val payload: ImageCroppingArgs by lazy { CropPayloadFactory(this).create() }

    /**
     * Keeps the latest crop job so that a repeated confirm or onDestroy can cancel it.
     */
    private var cropTask: AsyncTask<Boolean, Boolean, Boolean>? = null

    private lateinit var binding: PhotoCropBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        binding = PhotoCropBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.titleView.setOnDebouncedClick { closeActivity() }
        binding.confirmView.setOnDebouncedClick { onCompleteClick() }
        binding.cropView.configure(
            shape = payload.cropViewportShape.toInternalShape(),
            viewportRatio = payload.cropViewportAspectRatio,
            label = payload.croppingTip
        )
        // Posted so the load runs after layout, when the crop view's measured width and height can
        // size the decoded image.
        binding.cropView.post { loadPreviewImage() }
    }

    override fun onDestroy() {
        super.onDestroy()
        cropTask?.cancel(true)
    }

    private fun saveCroppedImage() {
        // The extension follows the compress format, so WEBP and WEBM outputs both get webp; any
        // other unsupported type throws here, before a task starts.
        val cachePath = FileHelper.buildCacheFilePath(this, "crop", payloadOutputType.asCompressFormat().fileExtension())

        cropTask?.cancel(true)

        // Crops at quality 75 into the cache file; the callback receives whether saving succeeded.
        cropTask = binding.cropView.cropper()
            .crop()
            .quality(75)
            .compressFormat(payloadOutputType.asCompressFormat())
            .saveTo(File(cachePath)) { onCropFinished(cachePath, it) }
    }

    private fun onCropFinished(cachePath: String, isSuccess: Boolean) {
        // The crop can finish after the user has left, so no result or toast is produced once the
        // activity is finishing or destroyed.
        if (isFinishing) return
        if (isDestroyed) return
        if (!isSuccess) {
            loadFailed()
        } else {
            val resultIntent = Intent()
            ActivityNavigator.putResult(resultIntent, ImageCroppingResults(cachePath))
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    private val payloadOutputType: FileType
        get() = payload.outputType
    private fun closeActivity() {
        finish()
    }

    private fun onCompleteClick() {
        saveCroppedImage()
    }

    private fun loadPreviewImage() {
        ImageLoader.loadDrawable(this, payload.imageUri,
            binding.cropView.width,
            binding.cropView.height,
            allowHardware = false,
            onLoadFailed = { loadFailed() },
            onLoadReady = { binding.cropView.setImageDrawable(it) })
    }

    /**
     * Shared by preview-load and crop failures; the activity stays open so the user can retry or
     * close it.
     */
    private fun loadFailed() {
        showToastOrEmpty(getString(R.string.image_process_failed))
    }

    private fun CropShape.toInternalShape(): CropView.Shape {
        return when (this) {
            CropShape.RECTANGLE -> CropView.Shape.RECTANGLE
            CropShape.OVAL -> CropView.Shape.OVAL
        }
    }

    private fun FileType.asCompressFormat(): CompressFormat {
        return when (this) {
            FileType.JPEG -> CompressFormat.JPEG
            FileType.PNG -> CompressFormat.PNG
            FileType.WEBM,
            FileType.WEBP -> {
                // API 30 and later use the explicit lossy WebP constant; older releases fall back
                // to the plain WEBP format.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    CompressFormat.WEBP_LOSSY
                } else {
                    CompressFormat.WEBP
                }
            }
            else -> {
                error("Unsupported file type")
            }
        }
    }

    private fun CompressFormat.fileExtension(): String {
        return when (this) {
            CompressFormat.JPEG -> "jpg"
            CompressFormat.PNG -> "png"
            else -> "webp"
        }
    }
}
