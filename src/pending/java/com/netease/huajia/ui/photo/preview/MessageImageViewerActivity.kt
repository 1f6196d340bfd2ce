/*
 * Shows one chat image full screen, from a local path or a URL, and lets the user share or save
 * it. The companion launch puts the path into the intent, and onCreate reads it back. onCreate
 * turns it into a file, either directly or through imageLoader.fetch, then hands it to
 * loadResourceToImageView. That method uses the detected file type to pick an animated view or a
 * tiled zoom view. Back, a tap and the download button close the screen or open ShareDialog, and
 * permission results go on to ShareHelper. downloadImage copies or downloads the image into the
 * gallery, then hides the loading state and shows a toast.
 */
package com.netease.huajia.ui.photo.preview

import android.os.Bundle
import androidx.core.view.isVisible
import app.ui.base.BaseActivity
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.netease.huajia.R
import databinding.ActivityMessageImageViewerBinding
import dialog.ShareDialog
import download.Downloader
import extension.setDebouncedClick
import extension.setPressAlpha
import format.ImageType
import gallery.GalleryHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.FileTypeDetector
import share.ShareHelper
import task.DownloadTask

class MessageImageViewerActivity : BaseActivity() {

    private lateinit var binding: ActivityMessageImageViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessageImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)



        // A missing extra becomes an empty string, which the isFile check below rejects, so it
        // takes the fetch branch.
        val pathOrUrl = intent.getStringExtra("pathOrUrl")?: ""

        val resourceFile = File(pathOrUrl)
        // isFile rather than exists, so a directory path is also treated as remote and passed to
        // the loader.
        if (resourceFile.isFile) {
            loadResourceToImageView(resourceFile)
        } else {
            // The fetched file goes through the same view selection as a local one.
            imageLoader.fetch(pathOrUrl) { file ->
                loadResourceToImageView(file)
            }
        }

        binding.back.setPressAlpha()
        binding.back.setDebouncedClick {
            onBackPressed()
        }

        binding.download.setPressAlpha()
        binding.download.setDebouncedClick {
            // This passes the original pathOrUrl, not the resolved file, so sharing gets the URL
            // when the image was fetched.
            showShareDialog(pathOrUrl)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code and grant results go on to ShareHelper together with this activity.
        ShareHelper.onPermissionResult(this, requestCode, grantResults)
    }

    fun showStoragePermissionNeverAskTip() {
        val msg = getString(R.string.core__permission_onStoragePermissionNeverAskTip)
        showToast(msg)
    }

    override fun finish() {
        super.finish()
        // releaseResources runs after super.finish on every finish call, including those reached
        // through onBackPressed from the back button and single taps.
        releaseResources()
    }

    private fun showShareDialog(filePath: String) {
        ShareDialog(context) {
            ShareHelper.share(this, filePath)
        }.show(supportFragmentManager)
    }



    private fun loadResourceToImageView(file: File) {
        // GIFs go to pinchImage through imageLoader. Every other type goes to
        // SubsamplingScaleImageView, which decodes tiles on demand and does not animate.
        val type = FileTypeDetector.detect(file.path)
        if (type==ImageType.GIF) {
            // This branch listens for no load event, so the loading view is hidden straight away
            // rather than after decoding.
            binding.loading.isVisible = false
            binding.scaleImage.isVisible = false
            imageLoader.load(file, binding.pinchImage)
            binding.pinchImage.setOnLongClickListener {
                showShareDialog(file.path)
                // Returning true consumes the long press, so the click listener does not fire
                // after the dialog opens, as in the scaleImage branch.
                return@setOnLongClickListener true
            }
            binding.pinchImage.setDebouncedClick {
                onBackPressed()
            }

        } else {

            binding.scaleImage.apply {
                setImage(ImageSource.uri(file.path))
                // Lets the user zoom in up to ten times.
                maxScale = 10f

                setOnImageEventListener(object : SubsamplingScaleImageView.DefaultOnImageEventListener() {
                    // The loading view and pinchImage stay visible until the first decode
                    // finishes. If decoding fails, they stay on screen.
                    override fun onImageLoaded() {
                        binding.loading.isVisible = false
                        binding.pinchImage.isVisible = false
                    }

                })
                setOnLongClickListener {
                    // While the activity is closing, the long press is left unconsumed and no
                    // dialog is attached.
                    if (isFinishing || isDestroyed) {
                        return@setOnLongClickListener false
                    }
                    showShareDialog(file.path)
                    return@setOnLongClickListener true
                }

                setDebouncedClick {
                    onBackPressed()
                }

            }
        }
    }

    fun downloadImage(fileUrl:String) {
        // Loading is shown on the main thread before the coroutine starts, so each branch below
        // has to hide it again.
        showLoading(getString(R.string.downloading))
        lifecycleScope.launch {
            // File checks, thumbnail work and copying run off the main thread.
            withContext(Dispatchers.IO) {
                // fileUrl可能是本地地址，也可能是网络地址
                val file = File(fileUrl)
                if (!file.exists() || !file.isFile) {
                    // 网络地址
                    val thumbnailFile = imageLoader.getThumbnail(fileUrl, 200, 200)
                    val path = thumbnailFile?.path?:""
                    val type = FileTypeDetector.detect(path)
                    // For example, a timestamp of 1700000000000 and an extension of "png" give
                    // "1700000000000.png".
                    val fileName = "${System.currentTimeMillis()}.${type.extension}"

                    // Downloader is started on the main thread, and its listener callbacks update
                    // the UI directly.
                    withContext(Dispatchers.Main) {
                        val savePath = GalleryHelper.getPath(fileName)

                        Downloader.get(this@MessageImageViewerActivity).download(
                            fileUrl,
                            savePath,
                            object : Downloader.DownloadListener() {
                                // A failed download hides loading and shows the localized failure
                                // toast.
                                override fun onError(task: DownloadTask?, e: Throwable?) {
                                    super.onError(task, e)
                                    hideLoading()
                                    showToast(
                                        getString(R.string.toast_image_download_failed)
                                    )
                                }

                                // A warning status from the server also ends the save, with a
                                // hard-coded failure message.
                                override fun onWarn(
                                    task: DownloadTask?,
                                    statusCode: Int,
                                    responseContentLength: Int
                                ) {
                                    super.onWarn(task, statusCode, responseContentLength)
                                    hideLoading()
                                    showToast("保存失败")
                                }

                                // The downloaded file is registered with the gallery. The callback
                                // launches on lifecycleScope to touch the UI, and the toast shows
                                // savePath.
                                override fun completed(task: DownloadTask?) {
                                    GalleryHelper.saveToGallery(
                                        this@MessageImageViewerActivity,
                                        listOf(File(savePath))
                                    ) {
                                        lifecycleScope.launch {
                                            hideLoading()
                                            showToast(
                                                getString(
                                                    R.string.toast_image_download,
                                                    savePath
                                                )
                                            )
                                        }
                                    }

                                }

                            })
                    }
                } else {
                    // 本地地址
                    val type = FileTypeDetector.detect(fileUrl)
                    val fileName = "${System.currentTimeMillis()}.${type.extension}"
                    val targetPath = GalleryHelper.getPath(fileName)
                    val targetFile = File(targetPath)
                    try {
                        // Kotlin's copyTo does not overwrite by default, so an existing target
                        // throws and falls into the catch below.
                        file.copyTo(targetFile)
                        withContext(Dispatchers.Main) {
                            GalleryHelper.saveToGallery(
                                this@MessageImageViewerActivity, listOf(targetFile)
                            ) {
                                lifecycleScope.launch {
                                    hideLoading()
                                    showToast(
                                        getString(R.string.toast_image_download, targetPath)
                                    )
                                }
                            }
                        }
                    } catch (e:Exception) {
                        // Any exception from the copy or from starting the gallery save comes back
                        // to the main thread here to hide loading and report failure.
                        withContext(Dispatchers.Main) {
                            hideLoading()
                            showToast(getString(R.string.toast_image_download_failed))
                        }
                    }
                }
            }
        }
    }



    companion object {

        /**
         * Starts the viewer, storing pathOrUrl and isLarge in the intent.
         */
        fun launch(activity: BaseActivity, pathOrUrl: String, isLarge: Boolean) {
            val intent = android.content.Intent(
                activity,
                MessageImageViewerActivity::class.java
            )
            intent.putExtra("pathOrUrl", pathOrUrl)
            intent.putExtra("isLarge", isLarge)
            activity.startActivity(intent)
            // The calling activity is finished right after the viewer is started.
            activity.finishWithAnim()
        }

    }

}
