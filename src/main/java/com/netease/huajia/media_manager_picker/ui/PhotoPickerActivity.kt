/*
 * Runs a photo-picking screen that takes images from the album selection or from the camera, then
 * hands them back to the caller as a PhotoPickerResult. Album confirmation and camera capture both
 * end in confirmSelection, which copies files into the picker cache, strips GPS data, and
 * optionally compresses and watermarks them. From there, either the first photo goes to the
 * cropping screen or every photo is returned at once. The view model's events stream drives camera
 * launches, confirmation and closing, and the view model's uiState processing flag is raised
 * around the slow work.
 */
package com.netease.huajia.media_manager_picker.ui

import app.album.AlbumPhoto
import app.alert.AlertActivity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import res.ColorRes
import common.CommonStrings
import app.common.showToast
import androidx.core.view.WindowCompat.setDecorFitsSystemWindows as enableEdgeToEdge
import app.ext2.awaitDefault
import app.ext2.awaitMain as awaitIo
import app.ext2.stackTraceString
import app.storage2.CacheDirectory
import app.storage2.FileProviderAuthority
import filesaver.SaveResult
import app.image2.ImageUtil
import kotlinx.coroutines.launch
import ui.PhotoPickerPage as photoPickerPage
import photopicker.PhotoPickerViewModel
import photopicker.PhotoPickerViewModel.PickerEvent
import app.reporting.EventReporter
import app.common.ResourceStrings
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ImageCroppingArgs
import app.nav.ImageCroppingContract
import app.nav.ImageCroppingResults
import app.nav.ImageFormat
import app.nav.ImageSource
import app.nav.PhotoPickerArgs
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.storage.album.MediaSaver
import storage.StorageStrings
import app.theme.AppTheme
import app.util2.InsetsUtils
import app.route.ImageViewerLauncher
import app.watermark2.WatermarkHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class PhotoPickerActivity : AlertActivity() {
    private val viewModel: PhotoPickerViewModel by viewModels()

    /**
     * Set by confirmSelection just before the cropper is launched, and read back in
     * cropResultCallback to supply the name of the photo being cropped.
     */
    private var currentPhoto: AlbumPhoto? = null

    private lateinit var imageCroppingLauncher: ActivityResultLauncher<ImageCroppingArgs>

    /**
     * Serves as both the contract and the result callback. A non-null result returns one image
     * that uses the cropped path but keeps the original photo's name.
     */
    private val cropResultCallback = object : ImageCroppingContract() {
        override fun onActivityResult(result: ImageCroppingResults?) {
            if (result != null) {
                val cropped = currentPhoto
                if (cropped != null) {
                    finishWithResult(
                        listOf(
                            PhotoPickerImageInfo(
                                result.imagePath,
                                cropped.name,
                                viewModel.uiState.isOriginChecked,
                                viewModel.uiState.isExtraOptionChecked
                            )
                        )
                    )
                }
            } else {
                // A cancelled crop in album mode leaves the picker open so the user can choose
                // again; in camera mode there is no picker page to go back to, so the screen
                // closes.
                when (viewModel.args!!.pickMode) {
                    ImageSource.ALBUM -> {}
                    ImageSource.CAMERA -> finish()
                }
            }
        }
    }

    /**
     * Read lazily from the "_arg" extra. The double-bang and cast throw if the activity was
     * started without PhotoPickerArgs.
     */
    private val pickerArgs: PhotoPickerArgs by lazy {
        intent!!.getParcelableExtra<ActivityArgs>("_arg")!! as PhotoPickerArgs
    }

    /**
     * Invoked when a PickerEvent.Refresh arrives. The camera app writes straight into the view
     * model's output file through a FileProvider URI, so no image data comes back in the result
     * intent.
     */
    fun openCamera() {
        val file = viewModel.cameraCapture.outputFile
        val authority = FileProviderAuthority.authority
        val photoUri = FileProvider.getUriForFile(this, authority, file)

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        try {
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            // With no camera app available, the screen closes instead of staying on an empty
            // picker.
            showToast("相机打开失败")
            finish()
            return
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code is left to the superclass. A cancelled capture or a missing or
        // absent file closes the screen.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            val photoFile = viewModel.cameraCapture.capturedFile
            if (resultCode != RESULT_OK || photoFile == null || !photoFile.exists()) {
                finish()
                return
            }

            coroutineScope.launch {
                // The onSaved callback turns on the processing state only once storage permission
                // is granted. The returned SaveResult is not inspected, and the flow continues
                // with the captured file.
                savePhotoFromCamera(photoFile) {
                    viewModel.uiState.setProcessing(true)
                }
                val item = AlbumPhoto(
                    photoFile.name,
                    photoFile.path,
                    System.currentTimeMillis()
                )

                confirmSelection(
                    listOf(item)
                )
                viewModel.uiState.setProcessing(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any code reads viewModel.args, which the crop callback and
        // confirmSelection dereference with double-bang.
        viewModel.setLaunchArgs(pickerArgs)
        enableEdgeToEdge(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBar))
        // Both launchers are registered here because activity-result registration has to happen
        // before the activity starts; the lateinit fields would throw if used before this point.
        imageCroppingLauncher = registerForActivityResult(cropResultCallback, cropResultCallback)
        imageViewerLauncher = registerForActivityResult(viewerHandler, viewerHandler)

        coroutineScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is PickerEvent.Finish -> finish()
                    is PickerEvent.Confirm -> confirmSelection()
                    is PickerEvent.Refresh -> {
                        openCamera()
                    }
                }
            }
        }

        setContent {
            AppTheme {
                photoPickerPage(
                    viewModel,
                    onFinished = {
                        finish()
                    },
                    onPreview = {
                        openImageViewerPhotos()
                    }
                )
            }
        }
    }

    private fun openImageViewerPhotos() {
        imageViewerLauncher.launch(
            ImageViewerLauncher.EditableImageViewerArgs(
                0,
                viewModel.mediaState.selectedPhotos.map {
                    ImageViewerLauncher.EditableImageData(
                        ImageViewerLauncher.ImageData(
                            file = File(it.path),
                            mimeType = it.fileType?.mimeType,
                            videoDurationMillis = it.durationMillis
                        )
                    )
                },
                true
            )
        )
    }

    private lateinit var imageViewerLauncher: ActivityResultLauncher<ImageViewerLauncher.EditableImageViewerArgs>

    private val viewerHandler by lazy {
        object : ImageViewerLauncher.EditableImageViewerActivityBase() {
            override fun onActivityResult(result: ImageViewerLauncher.EditableImageViewerResult?) {
                result ?: return
                // Keeps only the selected photos whose path survived in the viewer. For example,
                // if A, B and C were selected and the viewer returns A and C, B is dropped. A null
                // result from a cancelled viewer leaves the selection unchanged.
                val paths = result.imageList.mapNotNull { it.imageData.file?.path }.toSet()
                viewModel.mediaState.selectedPhotos.removeAll { it.path !in paths }
            }
        }
    }

    /**
     * Defaults to the current album selection; the camera path passes a single captured photo
     * instead.
     */
    private suspend fun confirmSelection(photos: List<AlbumPhoto> = viewModel.mediaState.selectedPhotos) = awaitIo {
        viewModel.uiState.setProcessing(true)
        val copiedPhotos = copyToCache(photos)
        // copyToCache has already shown a toast for this case, so the method only clears the
        // processing state and stays on the page.
        if (copiedPhotos.isEmpty()) {
            viewModel.uiState.setProcessing(false)
            return@awaitIo
        }
        val args = pickerArgs
        // requireUncompressedImages overrides everything else. Otherwise compression happens if
        // autoCompress is set, or if the original-photo checkbox is shown but left unchecked. For
        // example, with autoCompress false, the checkbox shown and origin unchecked, the result is
        // true.
        val needCompress = !args.requireUncompressedImages && (args.autoCompress || (viewModel.args!!.showOriginPhotoCheckbox && !viewModel.uiState.isOriginChecked))
        val needWatermark = viewModel.args!!.useAppWatermark && viewModel.uiState.isExtraOptionChecked
        val handledPhotos = processPhotos(copiedPhotos, needCompress, needWatermark)
        val croppingArgs = args.croppingArgs
        if (croppingArgs != null) {
            // Only the first processed photo is cropped, and any others are not returned on this
            // path.
            currentPhoto = handledPhotos[0]
            val currentPhoto = currentPhoto!!
            val uri = Uri.fromFile(File(currentPhoto.path))
            imageCroppingLauncher.launch(
                ImageCroppingArgs(
                    uri,
                    croppingArgs.cropViewportShape,
                    croppingArgs.cropViewportAspectRatio,
                    croppingArgs.croppingTip
                )
            )
        } else {
            finishWithResult(handledPhotos.map {
                PhotoPickerImageInfo(
                    it.path,
                    it.name,
                    viewModel.uiState.isOriginChecked,
                    viewModel.uiState.isExtraOptionChecked
                )
            })
        }
        // Also runs after finish() or after launching the cropper, so the flag is cleared on every
        // path except the empty-copy early return.
        viewModel.uiState.setProcessing(false)
    }

    /**
     * Returns null when permission was permanently refused or an IOException occurred; other
     * exceptions from MediaSaver propagate to the caller.
     */
    private suspend fun savePhotoFromCamera(photoFile: File, onSaved: () -> Unit): SaveResult? {
        return awaitDefault {
            try {
                MediaSaver.saveFile(
                    this@PhotoPickerActivity,
                    photoFile,
                    permissionRationale = getString(StorageStrings.savePermissionRationale),
                    onPermissionGranted = onSaved
                )
            } catch (e: PermissionNeverAskException) {
                // 发送 Toast 之前先转换线程
                awaitIo {
                    showToast(getString(CommonStrings.saveFailed))
                }
                e.printStackTrace()
                null
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Steps for each photo run in this order: strip GPS, then compress, then watermark. Each step
     * works on the path produced by the previous one.
     */
    private suspend fun processPhotos(photos: List<AlbumPhoto>, needCompress: Boolean, needWatermark: Boolean): List<AlbumPhoto> {
        return awaitDefault {
            photos.map {
                var handledPhoto = it
                try {
                    // Runs on the file at the photo's path; the earlier copyToCache step means
                    // this is a cache-directory file. A failure is logged and the photo still
                    // continues through processing.
                    ImageUtil.stripGpsFromFile(it.path)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                if (needCompress) {
                    val compressedPath = ImageUtil.compressImage(
                        handledPhoto.path,
                        viewModel.args!!.compressTargetSizeBytes,
                        compressFormat = when (viewModel.args!!.autoCompressFormat) {
                            ImageFormat.JPEG -> Bitmap.CompressFormat.JPEG
                            ImageFormat.WEBP -> {
                                // WEBP_LOSSY exists only from API 30 (R); older devices fall back
                                // to the deprecated WEBP constant.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    Bitmap.CompressFormat.WEBP_LOSSY
                                } else {
                                    @Suppress("DEPRECATION")
                                    Bitmap.CompressFormat.WEBP
                                }
                            }
                        }
                    )
                    // When compression wrote a new file, the earlier copy is deleted if it lives
                    // in the cache directory, so intermediate files do not pile up.
                    if (compressedPath != handledPhoto.path) {
                        CacheDirectory.deleteFileIfCached(handledPhoto.path)
                    }
                    handledPhoto = handledPhoto.copy(path = compressedPath)
                }
                if (needWatermark) {
                    handledPhoto = handledPhoto.copy(path = WatermarkHelper.watermarkImageFile(this@PhotoPickerActivity, handledPhoto.path, WatermarkHelper.getUserWatermark()))
                }
                handledPhoto
            }
        }
    }

    private fun finishWithResult(handledPhotos: List<PhotoPickerImageInfo>) {
        // An empty list returns without setting a result, so the activity stays open.
        if (handledPhotos.isEmpty()) {
            return
        }
        val resultIntent = Intent()
        ActivityNavigator.putResult(resultIntent, PhotoPickerResult(handledPhotos))
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Photos already inside the cache directory are reused as they are, and others are copied.
     * Failed copies are dropped, so three inputs with one failed copy yield two photos. The toast
     * only appears when nothing at all survives.
     */
    private suspend fun copyToCache(photos: List<AlbumPhoto>): List<AlbumPhoto> {
        return awaitIo {
            val cachedPhotos = awaitDefault {
                photos.mapNotNull {
                    if (CacheDirectory.isInCacheDir(it.path)) {
                        it
                    } else {
                        val file = cacheFile(it.path)
                        val path = file?.path
                        if (path == null) {
                            null
                        } else {
                            it.copy(path = path)
                        }
                    }
                }
            }
            if (cachedPhotos.isEmpty()) {
                showToast(getString(ResourceStrings.noPhotos))
            }
            cachedPhotos
        }
    }

    private fun cacheFile(localFilePath: String): File? {
        val cacheDir = CacheDirectory.PHOTO_PICKER_CACHE.ensureDir()
        // The copy is named with a random UUID and has no extension, so two picks of the same
        // source never collide.
        val file = File(cacheDir, UUID.randomUUID().toString())
        try {
            FileOutputStream(file).use { outputStream ->
                FileInputStream(localFilePath).use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            return file
        } catch (e: Throwable) {
            // Every failure is reported before it is classified, including those that are
            // rethrown.
            EventReporter.reportCopyToCache(localFilePath, e.stackTraceString())
            when (e) {
                is IOException, is SecurityException, is UnsupportedOperationException -> {
                    // For IO, security and unsupported-operation failures, the partial file is
                    // deleted and null is returned so copyToCache skips this photo; any other
                    // throwable propagates.
                    file.delete()
                    e.printStackTrace()
                    return null
                }
                else -> {
                    throw e
                }
            }
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the camera capture result.
         */
        private const val REQUEST_CODE_TAKE_PICTURE = 1001
    }
}
