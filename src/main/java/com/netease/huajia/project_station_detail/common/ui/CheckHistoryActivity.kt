/*
 * Shows a project's check-history files in a list and lets the user open or download each one.
 * onCreate copies three intent extras into CheckStationViewModel, then observes getCheckHistory
 * and hands the data to CheckHistoryAdapter. Tapping a row may first ask for storage permission,
 * then opens images in the image viewer. Other files are opened from disk, or downloaded through
 * FileDownloadManager. Each download's state and progress are written onto the HistoryFile and
 * pushed to the adapter row by row. Downloads from this screen's manager are cancelled when it is
 * destroyed.
 */
package com.netease.huajia.project_station_detail.common.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.checkstation.CheckHistoryAdapter
import app.checkstation.CheckStationViewModel
import common.CommonStrings
import resource.ResourceStatus
import app.permission.PermissionHelper
import app.route.ImageViewerLauncher
import app.share.ConfirmDialog
import app.ui.base.BaseActivity
import app.ui.binding.ListPanelBinding
import app.util2.AppContext
import com.netease.huajia.api.FileDownloadManager
import com.netease.huajia.api.FileHelper
import com.netease.huajia.model.HistoryFile
import app.common.showToast
import com.liulishuo.filedownloader.BaseDownloadTask
import filesaver.FileSaver
import java.io.File
import ui.util.setOnDebouncedClick
import util.file.FileUtils

class CheckHistoryActivity : BaseActivity() {

    private lateinit var binding: ListPanelBinding

    private lateinit var mHistoryAdapter: CheckHistoryAdapter
    private val viewModel: CheckStationViewModel by viewModels()

    companion object Launcher {

        // The extra keys must match the ones onCreate reads; step becomes the view model's
        // pageNum, which defaults to 1 when absent.
        fun start(activity: BaseActivity, projectId: String, artistId: String, step: Int) {
            activity.apply {
                startActivity(
                    Intent(this, CheckHistoryActivity::class.java).apply {
                        putExtra("projectId", projectId)
                        putExtra("artistId", artistId)
                        putExtra("step", step)
                    }
                )
                overrideOpenAnimation()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.apply {
            // These are assigned before observeState calls getCheckHistory, so the request is made
            // only after they are set.
            stationId = intent.getStringExtra("projectId")
            sessionId = intent.getStringExtra("artistId")
            pageNum = intent.getIntExtra("step", 1)
        }
        initView()
        observeState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the manager's downloads so their listeners stop writing to this screen's adapter
        // after it is gone.
        FileDownloadManager.getInstance(this).cancelAll()
    }

    override fun finish() {
        super.finish()
        overrideCloseAnimation()
    }

    private fun initView() {
        binding.apply {
            frameContainer.setOnDebouncedClick { goBack() }
            mHistoryAdapter = CheckHistoryAdapter { file -> onHistoryFileClicked(file) }
            recyclerList.apply {
                layoutManager = LinearLayoutManager(this@CheckHistoryActivity)
                adapter = mHistoryAdapter
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
        }
    }

    private fun observeState() {
        viewModel.getCheckHistory().observe(this) { res ->
            when (res.status) {
                ResourceStatus.LOADING -> showLoadingBlocked()
                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    mHistoryAdapter.updateData(res.data)
                }

                ResourceStatus.ERROR -> {
                    dismissLoading()
                }
            }
        }
    }

    private fun goBack() {
        onBackPressed()
    }

    private fun onHistoryFileClicked(file: HistoryFile) {
        // Outside legacy storage the file is previewed with no permission prompt; otherwise both
        // storage permissions must be granted first. A plain denial or rejection does nothing, and
        // "never ask again" only shows a toast.
        if (!FileSaver.isLegacyStorage()) {
            preview(file)
        } else {
            PermissionHelper.requestPermissions(
                this,
                arrayOf(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                ),
                object : PermissionHelper.PermissionCallback() {
                    override fun onPermissionDenied(denied: ArrayList<String>) {
                    }

                    override fun onPermissionGranted() {
                        preview(file)
                    }

                    override fun onPermissionNeverAsk() {
                        this@CheckHistoryActivity.showToast(
                            getString(CommonStrings.permissionDeniedToast)
                        )
                    }

                    override fun onPermissionRejected() {
                    }
                },
                AppContext.instance.appContext.getString(CommonStrings.permissionMessage),
                self().getString(CommonStrings.confirm),
                self().getString(CommonStrings.cancel)
            )
        }
    }

    private fun downloadFile(file: HistoryFile) {
        // Used by the confirm dialog in preview; it goes through the same duplicate-download
        // guard.
        downloadHistoryFile(file)
    }

    fun preview(file: HistoryFile) {
        // Images are opened from their URL in the viewer, with download allowed, so they are never
        // saved by this screen's downloader.
        if (file.isImage) {
            ImageViewerLauncher.openSingleImage(
                self(),
                ImageViewerLauncher.ImageData(
                    url = file.fileUrl,
                    canDownload = true,
                    indicatorTitleText = file.fileName
                )
            )
        } else {
            // A null path becomes File(""), which does not exist, so the lookup falls through to
            // the copy in the download folder named after the file.
            val local = File(file.path ?: "")
            val downloaded = File(FileHelper.getDownloadFilePath(file.fileName))
            if (local.exists() || downloaded.exists()) {
                try {
                    // The file at the row's own path wins over the download-folder copy when both
                    // exist; if opening throws, such as for an unsupported type, a toast is shown
                    // instead.
                    FileUtils.openFile(this, if (local.exists()) local else downloaded)
                } catch (e: Exception) {
                    showToast("无法打开此类型文件")
                }
            } else {
                // downloadState: 1 downloading, 2 failed, 3 saved
                when (file.downloadState) {
                    1 -> {
                    }

                    2 -> {
                        downloadHistoryFile(file)
                    }

                    else -> {
                        ConfirmDialog(
                            this,
                            "暂时无法预览该文件，是否下载该稿件？",
                            confirmBtnText = "确定",
                            confirmCall = {
                                downloadFile(file)
                            }
                        ).show()
                    }
                }
            }
        }
    }

    private fun downloadHistoryFile(file: HistoryFile) {
        // already downloading
        if (file.downloadState == 1) return
        file.downloadState = 1
        file.progress = 0f
        mHistoryAdapter.updateFile(file)
        // The path is computed once and captured by completed, so file.path records where this
        // download was written.
        val savePath = FileUtils.uniqueFilePath(file.fileName)
        FileDownloadManager.getInstance(this)
            .download(
                file.fileUrl,
                savePath,
                object : FileDownloadManager.DownloadListenerAdapter() {
                    override fun completed(task: BaseDownloadTask) {
                        file.downloadState = 3
                        file.progress = 100f
                        file.path = savePath
                        // Passes the saved path to the view model, which can then find the local
                        // file in preview later.
                        viewModel.updateStationFile(file)
                        this@CheckHistoryActivity.showToast("文件已保存至 $savePath")
                        mHistoryAdapter.updateFile(file)
                    }

                    override fun error(task: BaseDownloadTask, e: Throwable?) {
                        // Marking the file as failed makes the next tap retry straight away,
                        // without the confirm dialog.
                        file.downloadState = 2
                        mHistoryAdapter.updateFile(file)
                    }

                    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                        file.downloadState = 1
                        // Fraction in 0..1, as the row's ProgressView and percent text read it
                        // (completed's 100f is never shown: state 3 shows the saved mark). With an
                        // unknown length (totalBytes 0) the last value is kept instead of NaN.
                        if (totalBytes > 0) file.progress = soFarBytes.toFloat() / totalBytes
                        mHistoryAdapter.updateFile(file)
                    }
                })
    }
}
