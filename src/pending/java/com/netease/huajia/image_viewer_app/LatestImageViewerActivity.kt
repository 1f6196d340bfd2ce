/*
 * Image viewer variant built on ViewerViewModel and ViewerData images. A picked URI is passed to
 * the view model in a coroutine, and the background reports itself ready on first composition.
 * Saving an image tries each source in turn and keeps the view model's downloading flag in step
 * with the attempt.
 */
package com.netease.huajia.image_viewer_app

import android.net.Uri
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.lifecycleScope
import coreui.CoreActivity
import imageviewer.R
import imageviewer.ViewerViewModel
import kotlinx.coroutines.launch
import viewerdata.ViewerData

class LatestImageViewerActivity : CoreActivity() {

  private val viewModel: ViewerViewModel by viewModels()

  /**
   * Each pick is handled in the activity's lifecycle scope, so the work is cancelled when the
   * activity is destroyed.
   */
  private val appMediaPicker: (ViewerData.Image, Uri) -> Unit = { image, uri ->
    lifecycleScope.launch {
      viewModel.handlePickedUri(image, uri, activity)
    }
  }

  @Composable
  private fun BackgroundBlock() {
    LaunchedEffect(Unit) {
      setBackgroundReady(true)
    }
  }

  private fun clickDownloadImage(image: ViewerData.Image) {
    lifecycleScope.launch {
      // 依次尝试：本地文件 -> 图片地址 -> 交给 ViewModel 下载
      if (image.localFile != null) {
        // The trailing lambda turns the downloading flag on; the flag is cleared and the coroutine
        // returns only when this step reports a save, otherwise the next source is tried.
        val saved = saveLocalFile(image.localFile!!, image.fileName) {
          viewModel.setDownloading(true)
        }
        if (saved) {
          viewModel.setDownloading(false)
          return@launch
        }
      }

      if (viewModel.isImageLoaded()) {
        val url = image.url
        if (url != null) {
          val saved = saveLoadedImage(url, image.fileName) {
            viewModel.setDownloading(true)
          }
          if (saved) {
            viewModel.setDownloading(false)
            return@launch
          }
        }
      }

      val id = image.id
      val fileName = image.fileName
      val url = image.url
      // Last resort: the view model downloads from the URL, with callbacks that start the flag and
      // show a success or failure toast. With no URL the flag is cleared, since an earlier step
      // may have set it.
      if (url != null) {
        viewModel.downloadImage(
          activity,
          url,
          id,
          fileName,
          { viewModel.setDownloading(true) },
          {
            showToast(getString(R.string.image_save_success))
            viewModel.setDownloading(false)
          },
          {
            showToast(getString(R.string.image_save_failure))
            viewModel.setDownloading(false)
          },
        )
      } else {
        viewModel.setDownloading(false)
      }
    }
  }

}
