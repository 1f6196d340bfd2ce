/*
 * Shows local images full screen in a ViewPager and, when selection is enabled, adds a thumbnail
 * strip, a select toggle, original and watermark checkboxes, and a confirm button. imageList is
 * the shared state: the select button, thumbnails and checkboxes all change its PhotoPreviewImage
 * elements, and finishWithResult reads their checked flags to build the result Intent. Each page
 * change updates pageLiveData for the counter, the highlighted thumbnail, the select state and
 * refreshSelectionUi. Saving finds the file format on the IO dispatcher, starts DownloadService on
 * the Main dispatcher and records the path so onDestroy can cancel it.
 */
package com.netease.huajia.ui.photo.local

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import app.util2.AppContext
import app.ui.base.BaseActivity
import base.MessageEvent
import com.liulishuo.filedownloader.BaseDownloadTask
import com.netease.huajia.api.DownloadService
import common.CommonStrings
import databinding.ActivityLocalImageReviewBinding
import com.netease.huajia.draw.ui.SpacingItemDecoration
import dialog.DialogStrings
import image.ImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loader.ThumbnailLoader
import permission.PermissionManager
import popup.WatermarkInfoPopup
import profile.ProfileService
import qp.c_2
import route.AppPhotoPreviewRouter
import route.AppPhotoPreviewRouter.Args
import route.AppPhotoPreviewRouter.PhotoPreviewImage
import storage.FileHelper
import strings.StringRes
import util.dpToPx
import util.hide
import util.setOnDebouncedClick
import util.show
import java.io.File

class LocalImageReviewActivity : BaseActivity() {
    private lateinit var reviewAdapter: ReviewAdapter
    private var thumbAdapter: ThumbAdapter? = null
    private var statusBarVisible: Boolean = false
    private lateinit var binding: ActivityLocalImageReviewBinding
    /**
     * Holds the same list object as args.images, so toggling checked, origin or watermark changes
     * the caller's Args elements in place.
     */
    private lateinit var imageList: ArrayList<PhotoPreviewImage>
    private val pageLiveData = MutableLiveData<Int>()
    /**
     * Throws if the "_arg" extra is missing or is not an Args, because of the !! and the cast; it
     * is first read in onCreate or onBackPressed.
     */
    private val args by lazy {
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as Args
    }
    /**
     * Source path of each download started, in start order; saving the same page twice adds it
     * twice.
     */
    private val savedPaths = arrayListOf<String>()

    companion object {
        const val THUMB_SPACING = 8
    }

    override fun isStatusBarVisible(): Boolean {
        return statusBarVisible
    }

    override fun finish() {
        super.finish()
        finishPage()
    }

    /**
     * Sets the result before super finishes the activity, with confirmClicked false, so a back
     * press still returns the current checked images unless skipResultOnBack is set.
     */
    override fun onBackPressed() {
        if (!args.skipResultOnBack) {
            finishWithResult(false)
        }
        super.onBackPressed()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLocalImageReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast throws unless the images list really is an ArrayList.
        imageList = args.images as ArrayList<PhotoPreviewImage>
        val position = args.position
        val hasSelect = args.selectable
        val downloadable = args.downloadable
        val saveFileName = args.saveFileName

        binding.back.visibility = if (args.showBack) View.VISIBLE else View.GONE
        binding.confirm.text = args.confirmText
        binding.download.visibility = if (downloadable && !ProfileService.isRestricted) View.VISIBLE else View.GONE
        if (imageList.size < 2) {
            binding.page.hide()
        }

        // Tapping a page acts like back only when closeOnClick is set; otherwise taps do nothing
        // here.
        reviewAdapter = ReviewAdapter(hasSelect, { if (args.closeOnClick) this@LocalImageReviewActivity.onBackPressed() })
        binding.viewPager.adapter = reviewAdapter
        binding.viewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {}
                // Keeps the counter, thumbnail highlight, select button and checkboxes in step
                // with the page, whether the change came from a swipe or a thumbnail tap.
                override fun onPageSelected(index: Int) {
                    pageLiveData.value = index
                    thumbAdapter?.select(index)
                    binding.select.isSelected = imageList[index].checked
                    refreshSelectionUi(index)
                }
            }
        )

        // The watermark flag is true only when image.watermark is exactly true; null counts as
        // false.
        reviewAdapter.items = imageList.map { image ->
            ReviewAdapter.Item(
                image.path,
                image.watermark == true,
                image.mediaType
            )
        }
        if (reviewAdapter.items.size == 1) {
            binding.page.visibility = View.GONE
        }
        pageLiveData.observe(this) {
            // Shows a 1-based position, so index 2 of 5 images reads "3/5".
            binding.page.text = "${it + 1}/${reviewAdapter.items.size}"
        }
        binding.back.setOnDebouncedClick {
            onBackPressed()
        }

        if (hasSelect) {
            binding.thumbListContainer.show()
            binding.bottomLayout.show()

            // Tapping a thumbnail scrolls the pager, which then runs onPageSelected to update the
            // rest of the UI.
            thumbAdapter = ThumbAdapter { i ->
                binding.viewPager.setCurrentItem(i, true)
            }
            binding.thumbList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            binding.thumbList.adapter = thumbAdapter
            binding.thumbList.addItemDecoration(SpacingItemDecoration(dpToPx(THUMB_SPACING, this)))
            thumbAdapter?.submitItems(
                imageList.map {
                    ThumbAdapter.Item(
                        it.path, true, false, it.mediaType, it.duration
                    )
                }
            )
            // finish does not set a result itself, so the confirmed result must be set before it.
            binding.confirm.setOnDebouncedClick {
                finishWithResult(true)
                finish()
            }

            binding.select.show()
            // Changes the image on the current page only, then mirrors the new state into its
            // thumbnail.
            binding.select.setOnDebouncedClick {
                val lastPos = binding.viewPager.currentItem
                binding.select.isSelected = !binding.select.isSelected
                val img = imageList[lastPos]
                img.checked = binding.select.isSelected
                thumbAdapter?.setChecked(lastPos, binding.select.isSelected)
            }

            // Syncs the starting page directly, because the listener fires only when the current
            // item changes and may not run for the first page.
            binding.select.isSelected = imageList[position].checked
            thumbAdapter?.select(position)
            refreshSelectionUi(position)
        }
        else {
            binding.thumbListContainer.hide()
            binding.bottomLayout.hide()
            binding.select.hide()
        }
        // Saving waits for storage permissions; only a rejection shows a toast, while a denial or
        // a cancel does nothing.
        binding.download.setOnDebouncedClick {
            PermissionManager.request(this@LocalImageReviewActivity, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            ),
                object : PermissionManager.Callback() {
                    override fun onGranted() {
                        downloadImage(saveFileName)
                    }

                    override fun onDenied(denied: ArrayList<String>) {}

                    override fun onCancel() {}
                    override fun onRejected() {
                        showToast(getString(StringRes.permissionDenied))
                    }
                }, AppContext.context.getString(CommonStrings.storagePermissionHint),
                activity.getString(DialogStrings.cancel), activity.getString(DialogStrings.confirm)
            )
        }

        binding.viewPager.currentItem = position
        // Sets the counter directly so it is correct even when no page-change callback runs.
        pageLiveData.value = position
    }

    /**
     * origin and watermark are nullable Booleans, and null hides the matching checkbox. The click
     * listeners are set again on every page change and capture this page's image and position, so
     * a toggle always writes to the image being shown. The divider shows only when both checkboxes
     * are visible.
     */
    private fun refreshSelectionUi(position: Int) {
        val image = imageList[position]
        if (image.origin == null && image.watermark == null) {
            binding.originCheckbox.hide()
            binding.watermarkCheckbox.hide()
            return
        }

        if (image.origin != null) {
            binding.originCheckboxIcon.isSelected = image.origin!!
            binding.originCheckbox.show()
            binding.originCheckbox.setOnDebouncedClick(0L) {
                binding.originCheckboxIcon.isSelected = !binding.originCheckboxIcon.isSelected
                image.origin = binding.originCheckboxIcon.isSelected
            }
        }
        else {
            binding.originCheckbox.hide()
        }

        if (image.watermark != null) {
            binding.watermarkCheckboxIcon.isSelected = image.watermark!!
            binding.watermarkCheckbox.show()
            binding.watermarkCheckbox.setOnDebouncedClick(0L) {
                binding.watermarkCheckboxIcon.isSelected = !binding.watermarkCheckboxIcon.isSelected
                image.watermark = binding.watermarkCheckboxIcon.isSelected
                // Also updates the pager's item, because that copy of the watermark flag was made
                // once when the items were built.
                reviewAdapter.getItem(position).watermark = binding.watermarkCheckboxIcon.isSelected
            }

            binding.watermarkInfo.setOnDebouncedClick {
                val popup = WatermarkInfoPopup(this@LocalImageReviewActivity)
                popup.show(binding.watermarkInfo)
            }
        }
        else {
            binding.watermarkCheckbox.hide()
        }
        if (binding.originCheckbox.isVisible && binding.watermarkCheckbox.isVisible) {
            binding.divider.show()
        } else {
            binding.divider.hide()
        }
    }

    /**
     * Saves the current page; it returns without a loading dialog when the adapter has no path for
     * that page.
     */
    fun downloadImage(saveName: String?) {
        val filePath = reviewAdapter.getPath(binding.viewPager.currentItem) ?: return
        showLoading(getString(StringRes.savingImage))
        scope().launch {
            withContext(Dispatchers.IO) {
                // The extension of the saved file follows the format of the loaded file
                val file = ThumbnailLoader.loadFile(
                    this@LocalImageReviewActivity, filePath, 200, 200,
                )
                val ext = ImageUtils.getImageFormat(file?.path ?: "").extension
                // Without a saveName, the name is the current millisecond count, a dot and the
                // detected extension.
                val fileName = saveName ?: (System.currentTimeMillis().toString() + "." + ext)
                withContext(Dispatchers.Main) {
                    // Recorded before the download starts so onDestroy can cancel it even if it is
                    // still running.
                    savedPaths.add(filePath)
                    val localFile = FileHelper.getSavePath(fileName)
                    DownloadService.get(this@LocalImageReviewActivity).download(
                        filePath, localFile, object : DownloadService.DownloadListener() {
                            // Passes the saved file to scanFiles, and its callback relaunches in
                            // scope() to hide the loading dialog and show the saved path.
                            override fun b(task: BaseDownloadTask) {
                                FileHelper.scanFiles(
                                    this@LocalImageReviewActivity, listOf(File(localFile))
                                ) {
                                    scope().launch {
                                        hideLoading()
                                        showToast("图片已保存至 $localFile")
                                    }
                                }
                            }

                            // Hides the loading dialog and shows a save-failed toast after the
                            // base handling.
                            override fun error(task: BaseDownloadTask, e: Throwable) {
                                super.error(task, e)
                                hideLoading()
                                showToast("保存失败")
                            }

                            // Like error, this override hides the loading dialog and shows the
                            // same failure toast after the base call.
                            override fun f(
                                task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int
                            ) {
                                super.f(task, soFarBytes, totalBytes)
                                hideLoading()
                                showToast("保存失败")
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every recorded download by its source path, including ones that have already
        // finished.
        savedPaths.forEach {
            DownloadService.get(this).cancel(it)
        }
    }

    /**
     * Always uses RESULT_OK; confirmClicked tells a confirm from a back press. For the
     * "auth_artist_evidence" source, each unchecked image first sends a MessageEvent with code 33
     * and its path.
     */
    private fun finishWithResult(confirmClicked: Boolean) {
        val isAuth = args.source == "auth_artist_evidence"
        if (isAuth) {
            imageList.filter {
                !it.checked
            }.forEach {
                c_2.c().l(MessageEvent(33, it.path))
            }
        }

        val result = Intent()
        AppPhotoPreviewRouter.putResult(
            result, ArrayList<PhotoPreviewImage>().apply { addAll(imageList.filter { it.checked }) }, confirmClicked
        )
        setResult(RESULT_OK, result)
    }
}
