/*
 * Runs an image search screen. On first creation with no chosen image, it opens the photo picker
 * for one image and sends the picked image to a preview activity. A confirmed preview result is
 * stored in the view model's search state and uploaded. Tapping the shown image opens a cropper,
 * and its result is wrapped as new local media and uploaded the same way. The view model's
 * uploading and showPreview flags, set here before launching, decide whether the activity stays
 * open when it returns to the foreground.
 */
package com.netease.huajia.search_picture.ui

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import app.media.picker.AppMediaPicker
import app.media2.LocalMedia
import app.media2.MediaManagement as MediaSelection
import app.media2.UploadScene
import app.media3.FileType
import app.media3.FileUtils
import app.media3.ImageTypeDetector
import app.search.viewmodel.SearchPictureViewModel
import app.theme.AppTheme
import app.tracking.EventTracker
import app.util2.InsetsUtils
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import app.nav.CropShape
import app.nav.ImageCroppingArgs
import app.nav.ImageCroppingContract
import app.nav.ImageCroppingResults
import search.picture.ui.SearchScreen
import search.picture.ui.dialogPanel
import res.ColorRes
import java.io.File
import java.io.IOException

class SearchPictureActivity : AlertActivity() {
    private val viewModel: SearchPictureViewModel by viewModels()

    /**
     * The picker is built at field initialisation but cannot launch until registerLaunchers runs
     * in onCreate.
     */
    private val mediaPicker = AppMediaPicker(this, ::onMediaSelected)

    private fun loadSearchImages() {
        val fileTypes = FileUploadUtil.getSceneFileTypes(UploadScene.SEARCH_IMAGE)
        // Only one item may be picked. When no file types are configured for this scene, the view
        // model's allowed formats are used.
        mediaPicker.launchPhotoPicker(
            fileTypes ?: SearchPictureViewModel.allowedFormats,
            1,
        )
    }

    /**
     * During an upload nothing changes. After the preview was shown, only the flag is cleared, so
     * closing the preview leaves the search screen open. Otherwise, for example when the picker
     * closes with nothing chosen, the activity finishes.
     */
    override fun onReturnedToForeground() {
        super.onReturnedToForeground()

        if (viewModel.uploading) return
        if (viewModel.showPreview) {
            viewModel.showPreview = false
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setTransparentSystemBars(window, getColor(ColorRes.systemBarBackground))

        // All launchers are registered here, before the activity starts, and the picker launch
        // below depends on this.
        mediaPicker.registerLaunchers(this)

        registerCroppingForResult()
        registerPreviewForResult()

        // Supported file types are fetched in the background, and the picker launch below does not
        // wait for the fetch.
        coroutineScope.launch {
            val param = SearchPictureViewModel.uploadOptions
            FileUploadUtil.fetchSupportFileTypes(param)
        }

        // 尚未选择图片时直接打开相册
        if (viewModel.searchState.mediaManagement.value == null) {
            loadSearchImages()
        }

        setContent {
            ComposeContent()
        }
    }

    /**
     * Compose
     **********************************************************************/

    @Composable
    private fun ComposeContent() {
        AppTheme {
            ComposeSearchContent()
        }
        dialogPanel(viewModel)
    }

    @Composable
    private fun ComposeSearchContent() {
        val state = viewModel
        SearchScreen(
            searchState = state,
            onClose = ::closeActivity,
            onClickImage = ::launchImageCropper,
            onClickUpload = ::onPickImagesClick
        )
    }

    /**
     * Click handling
     **********************************************************************/

    private fun closeActivity() {
        finish()
    }

    // 裁剪
    private lateinit var imageCroppingLauncher: ActivityResultLauncher<ImageCroppingArgs>

    private fun launchImageCropper() {
        // Does nothing unless the current selection has a local file path.
        val image = viewModel.searchState.mediaManagement.value ?: return
        val imagePath = image.localMedia?.filePath ?: return
        imageCroppingLauncher.launch(
            ImageCroppingArgs(
                imageUri = Uri.fromFile(File(imagePath)),
                cropViewportShape = CropShape.RECTANGLE,
                cropViewportAspectRatio = 0.89893615f,
                croppingTip = "拖动图片或双指缩放调整裁剪区域裁剪喜欢的局部作为搜索内容",
                outputType = FileType.JPEG
            )
        )
    }

    /**
     * One object serves as both the contract and the callback for the cropping launcher. A null
     * result is ignored. An IOException while detecting the file type leaves fileType null instead
     * of failing. The new media is placed in selectedFile before its upload starts.
     */
    private val cropResultCallback = object : ImageCroppingContract() {
        override fun onResult(result: ImageCroppingResults?) {
            result ?: return
            val selectedFile = File(result.imagePath)
            val localMedia = LocalMedia(
                filePath = result.imagePath,
                name = selectedFile.name,
                size = FileUtils.getFolderSize(selectedFile),
                fileType = try {
                    ImageTypeDetector.detectFile(selectedFile)
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
            )
            val selection = MediaSelection(localMedia = localMedia)
            viewModel.searchState.selectedFile.value = selection.localMedia
            viewModel.uploadCurrentSearchPicture(selection, self())
            EventTracker.reportEvent(context = self(), eventId = "home_search_image_crop_view")
        }
    }

    private fun registerCroppingForResult() {
        imageCroppingLauncher = registerForActivityResult(cropResultCallback, cropResultCallback)
    }

    // 预览
    private lateinit var imagePreviewLauncher: ActivityResultLauncher<SearchPicturePreviewActivity.Companion.ImageViewerArgs>

    private fun onPickImagesClick() {
        loadSearchImages()
    }

    private fun onMediaSelected(mediaManagements: List<MediaSelection>) {
        // Only the first selection is used, and an empty list does nothing.
        val selection = mediaManagements.firstOrNull() ?: return
        // showPreview is set before launching so that returning from the preview keeps this
        // activity open.
        viewModel.showPreview = true
        imagePreviewLauncher.launch(
            SearchPicturePreviewActivity.Companion.ImageViewerArgs(
                image = selection,
            )
        )
    }

    private val previewResultCallback = object : SearchPicturePreviewActivity.Companion.ResultContract() {
        override fun onResult(result: SearchPicturePreviewActivity.Companion.ImageViewerResult?) {
            result ?: return
            // A result without an image is ignored.
            val image = result.image ?: return
            // The view model's tab with the same id as the result's tab is selected. If no tab has
            // that id, the current tab is kept.
            result.currentTab.let { targetTab ->
                val tab = viewModel.searchState.tabs.firstOrNull { it.id == targetTab.id }
                if (tab != null) {
                    viewModel.searchState.selectedTab.value = tab
                }
            }
            // uploading is set first so that returning to the foreground leaves the screen alone
            // while the upload runs. The earlier cropped file is cleared, and the confirmed image
            // replaces mediaManagement.
            viewModel.uploading = true
            viewModel.searchState.selectedFile.value = null
            viewModel.searchState.mediaManagement.value = image
            viewModel.uploadCurrentSearchPicture(image, self())
            EventTracker.reportEvent(context = self(), eventId = "home_search_imageupload_click")
        }
    }

    private fun registerPreviewForResult() {
        imagePreviewLauncher = registerForActivityResult(previewResultCallback, previewResultCallback)
    }
}
