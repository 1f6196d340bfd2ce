/*
 * Shows one step of a station order and lets the user upload, submit, review, download or open the
 * files attached to that step. The step is taken from the activity-scoped view model at the index
 * passed through createArguments. bindStep sets every label, button and a new UploadFileAdapter
 * from the step's status and viewModel.isConfirmed. Picked media go from AppMediaPicker into the
 * adapter and then to uploadFiles, which uploads each file and registers it through
 * viewModel.uploadWork. Downloads go either through FileDownloadUtil to a user-chosen Uri or
 * through FileDownloadManager to a storage path. The adapter, the step and the download dialog are
 * shared mutable fields; handlers reach the adapter through a nullable field, so before bindStep
 * runs they leave the list untouched.
 */
package artist.station.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.checkstation.ReviewDialog
import app.common.showMessage
import app.common.showToast
import app.download.DownloadTask
import app.event.CommonEvent
import app.ext.Guide
import app.ext.disableItemAnimator
import app.ext.gone
import app.ext.setClick
import app.ext.setVisibleOrGone
import app.ext.show
import app.ext.showOrHide
import app.file.FileStorage
import app.media2.LocalMedia
import app.media2.UploadScene
import app.media.picker.AppMediaPicker
import media.download.FileDownloadUtil
import media.download.FileUploadUtil
import app.pager.StationPager
import app.prefs.AppPrefs
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.res.R
import resource.ResourceStatus
import app.route.ImageViewer
import app.share.ConfirmDialog
import app.share.TextConfirmDialog
import app.theme.R as ThemeR
import app.tracking.EventTracker
import app.ui.base.BaseActivity
import app.ui.base.BaseFragment
import app.ui.binding.ProfileBinding
import app.download.FileSizes
import app.widget.toast
import artist.station.ui.UploadFileAdapter.DownloadState
import artist.station.ui.UploadFileAdapter.UploadFileInfo
import artist.station.ui.UploadFileAdapter.UploadStatus
import com.netease.huajia.api.FileDownloadManager
import com.netease.huajia.api.FileHelper
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.model.Step
import com.netease.huajia.project_station_detail.common.ui.CheckHistoryActivity
import com.netease.huajia.project_station_detail.common.ui.CheckRejectActivity
import filesaver.SaveResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class ArtistStationNormalFragment : BaseFragment(), StationPager.Page {
    companion object {
        private const val ARG_STEP_INDEX = "step_index"

        /**
         * Builds the bundle that onActivityCreated reads; if no bundle is present, the step index
         * falls back to 0 there.
         */
        fun createArguments(stepIndex: Int): Bundle {
            val bundle = Bundle()
            bundle.putInt(ARG_STEP_INDEX, stepIndex)
            return bundle
        }
    }

    private lateinit var viewBinding: ProfileBinding
    private val viewModel: ArtistStationViewModel by activityViewModels()
    private var adapter: UploadFileAdapter? = null
    /**
     * True when the order's current step equals its total step count, and also when the order is
     * missing, because null equals null. When true, the accept button asks for a final
     * confirmation instead of opening ReviewDialog.
     */
    private var isMatched = false
    /**
     * Item last opened in the editable image viewer; imageViewerContract removes it when the
     * viewer returns with every image deleted.
     */
    private var pendingPreview: UploadFileInfo? = null
    /**
     * Item waiting for the user to choose a save location; onUriPicked downloads it to the chosen
     * Uri.
     */
    private var pendingSaveInfo: UploadFileInfo? = null
    private lateinit var imageViewerLauncher: ActivityResultLauncher<ImageViewer.Args>
    private var step: Step? = null
    /**
     * Abort countdown created for a status 2 step; it is cancelled on event 28 and in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Only one dialog reference is kept, so download listeners update whichever dialog is current
     * when they fire.
     */
    private var downloadDialog: DownloadProgressDialog? = null
    /**
     * Set through setEnabled from StationPager.Page; event 27 opens the picker only while this is
     * true.
     */
    private var uploadEnabled = false

    private val mediaUploader by lazy {
        AppMediaPicker(
            activity = getHostActivity(),
            onMediaChanged = { mediaItems ->
                val mediaList = mutableListOf<LocalMedia>()
                for (item in mediaItems) {
                    // Picked items without a local media object are dropped.
                    item.localMedia?.let { mediaList.add(it) }
                }
                if (step?.status == 3) {
                    adapter?.clear()
                    step?.status = 0
                }
                viewBinding.apply {
                    place.gone()
                    stepTitle.text = getString(R.string.work_station_unsample)
                    stepTips.text = getString(R.string.work_station_share_description)
                    stepFeedback.gone()
                    stepBtn.text = getString(R.string.work_station_unshare)
                    stepBtn.setClick(block = { submitReview() })
                    stepTitle.gone()
                    stepTips.gone()
                    stepBtnLayout.gone()
                    worksSpace.gone()
                    stepBtn2.show()
                    stepBtn2.setClick(block = { submitReview() })
                    worksHistory.show()
                }

                val updateList = adapter?.addMedias(mediaList) ?: listOf<UploadFileInfo>()

                enqueueUploads(updateList)
            },
            onUriPicked = { uri ->
                if (context != null) {
                    // Answers the save picker opened by setPendingAndDownload; the progress dialog
                    // is shown only when the view model is not confirmed.
                    pendingSaveInfo?.let { info ->
                        startDownloadOrSave(info, uri, !viewModel.isConfirmed)
                    }
                }
            },
        )
    }

    // Removes the previewed item when the image viewer returns with no images left
    private val imageViewerContract by lazy {
        object : ImageViewer.ResultContract() {
            override fun onActivityResult(result: ImageViewer.Result?) {
                // A null result leaves the item in place; only an empty image list removes it.
                if (result != null && result.images.isEmpty()) {
                    pendingPreview?.let { removeItem(it) }
                }
            }
        }
    }

    /**
     * Consumes back while any item has failed or is still uploading, returning true after showing
     * a confirm dialog. Confirming removes those items and finishes the host activity. With
     * nothing pending it returns false, so the default back handling runs.
     */
    override fun handleBackPressed(): Boolean {
        val ongoing = adapter?.getFailedOrUploading() ?: listOf<UploadFileInfo>()

        return if (ongoing.isNotEmpty()) {
            val list = ongoing
            val ctx = requireContext()
            TextConfirmDialog(
                context = ctx,
                title = "稿件还未上传完毕，确定退出上传？",
                okText = "确定",
                cancelText = "取消",
                onCancel = {},
                onOk = {
                    discardUploadsAndFinish(list)
                },
            ).show()
            true
        } else false
    }

    override fun setEnabled(value: Boolean) {
        uploadEnabled = value
    }

    override fun useEventBus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading mediaUploader here forces the lazy picker to be built and attached while the
        // fragment is being created.
        mediaUploader.attach(this)
        // The same object serves as both contract and callback. registerForActivityResult has to
        // be called during creation, before the fragment is started.
        imageViewerLauncher = registerForActivityResult(imageViewerContract, imageViewerContract)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = ProfileBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // getOrNull turns an out-of-range index into a null step, and bindStep then returns
        // without touching any view.
        val index = arguments?.let { it.getInt(ARG_STEP_INDEX) } ?: 0
        val order = viewModel.artistStationDetail.value?.data?.order
        isMatched = order?.currentStep == order?.totalStep

        val steps = viewModel.artistStationDetail.value?.data?.order?.steps
        val step = steps?.getOrNull(index)
        this.step = step
        bindStep(step)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1002 is the request code passed to CheckRejectActivity.start in bindStep; a RESULT_OK
        // from that screen reloads the repository.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 1002)) {
            viewModel.repository.refresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the abort countdown so it cannot post event 28 after the fragment is gone.
        countDownTimer?.cancel()

        // Items that have failed or are still uploading are removed, which cancels their jobs and
        // deletes any work already registered.
        for (item in adapter?.getFailedOrUploading() ?: listOf<UploadFileInfo>()) {
            removeItem(item)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Event 27 opens the picker only when the pager has enabled this page. Event 28 clears the
        // confirmed flag, stops the countdown and hides the button row of a status 2 step. The
        // abort button and the end of the countdown in bindStep both post event 28.
        when (event.type) {
            27 -> {
                if (uploadEnabled) {
                    showUploadPicker()
                }
            }
            28 -> {
                viewModel.setConfirmed(false)
                countDownTimer?.cancel()
                if (step?.status == 2) {
                    viewBinding.stepBtnLayout.gone()
                }
            }
        }
    }

    /**
     * Maps step.status and viewModel.isConfirmed to view state, then builds a new adapter for the
     * step's files. Statuses 0 to 3 each have their own branch; any other status leaves the
     * buttons as they were inflated. Calling it again replaces the adapter and rewires every
     * click.
     */
    private fun bindStep(step: Step?) {
        if (step == null) {
            return
        }

        val binding = this.viewBinding

        binding.stepTitle.text = step.tipTitle
        // The title shows only for status 0 when files have already been uploaded.
        binding.stepTitle.setVisibleOrGone(step.status == 0 && step.uploadStep.isNotEmpty())

        // When unconfirmed, the tips are hidden for statuses 2 and 3 and for status 0 with files;
        // when confirmed, they are hidden only for status 2.
        if (!viewModel.isConfirmed) {
            val hidden = step.status == 3 || step.status == 2 ||
                (step.status == 0 && step.uploadStep.isNotEmpty())
            binding.stepTips.visibility = if (hidden) View.GONE else View.VISIBLE
            binding.stepTips.text = step.tipDetail
        } else {
            binding.stepTips.visibility = if (step.status == 2) View.GONE else View.VISIBLE
            binding.stepTips.text = step.tipDetail
        }

        if (step.status == 3) {
            binding.stepFeedback.show()
            // The text is the reject-reason string followed by step.reviewInfo, and the span
            // colors its first five characters.
            val reason = SpannableStringBuilder("${getString(R.string.work_station_reject_reason)}${step.reviewInfo}")
            reason.setSpan(
                ForegroundColorSpan(resources.getColor(ThemeR.color.reject_highlight)),
                0,
                5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            binding.stepFeedback.text = reason
        } else if (step.status == 2) {
            // For status 2 the server's review text is used when present; when it is null or
            // empty, a fallback string is chosen by isConfirmed.
            val reviewInfo = step.reviewInfo
            if (!reviewInfo.isNullOrEmpty()) {
                binding.stepFeedback.text = reviewInfo
            } else {
                binding.stepFeedback.text = getString(
                    if (viewModel.isConfirmed) R.string.work_station_mismatch_for_boss else R.string.work_station_mismatch,
                )
            }
        } else {
            binding.stepFeedback.gone()
        }

        // worksSpace and stepBtn2 share one condition: not confirmed, status 0, and at least one
        // uploaded file.
        binding.worksSpace.setVisibleOrGone(!viewModel.isConfirmed && step.status == 0 && step.uploadStep.isNotEmpty())
        binding.stepBtn2.showOrHide(!viewModel.isConfirmed && step.status == 0 && step.uploadStep.isNotEmpty())
        binding.stepBtn2.setClick(block = { submitReview() })

        if (step.status == 0) {
            if (viewModel.isConfirmed) {
                binding.stepBtnLayout.gone()
            } else {
                // When files are present, the main button is hidden but wired to submit, and
                // stepBtn2 is the visible submit button. When there are none, the main button
                // opens the picker.
                if (!step.uploadStep.isNullOrEmpty()) {
                    binding.stepBtn.gone()
                    binding.stepBtn.text = getString(R.string.work_station_submit_review)
                    binding.stepBtn.setClick(block = { submitReview() })
                } else {
                    binding.stepBtn.show()
                    binding.stepBtn.text = getString(R.string.edit_manuscripts)
                    binding.stepBtn.setClick(block = { showUploadPicker() })
                }
            }
        } else if (step.status == 3) {
            if (viewModel.isConfirmed) {
                binding.stepBtnLayout.gone()
            } else {
                binding.stepBtnLayout.show()
                binding.stepBtn.show()
                binding.stepBtn.text = getString(R.string.reinitiate_review)
                binding.stepBtn.setClick(block = { showUploadPicker() })
            }
        } else if (step.status == 1) {
            // On status 1 only the confirmed side gets accept and reject. Reject opens
            // CheckRejectActivity with request code 1002, which onActivityResult handles; a
            // missing historyId is sent as 0.
            if (viewModel.isConfirmed) {
                binding.stepBtnLayout.show()
                binding.rejectBtn.show()
                binding.rejectBtn.setClick(block = {
                    CheckRejectActivity.start(
                        getHostActivity() as BaseActivity,
                        this,
                        1002,
                        step.historyId ?: 0L,
                    )
                })
                binding.acceptBtn.show()
                binding.acceptBtn.setClick(block = {
                    if (isMatched) {
                        TextConfirmDialog(
                            context = getHostActivity(),
                            title = "确认收稿吗？",
                            content = "确认后，视为您认可画师终稿，系统支付全部稿酬，画师将有权不对稿件进行任何修改。",
                            okText = "确定",
                            cancelText = "取消",
                            onCancel = {},
                            onOk = {
                                reportPageView()
                                observeHistory(step.historyId ?: 0L)
                            },
                        ).show()
                    } else {
                        ReviewDialog(
                            getHostActivity() as BaseActivity,
                            step.historyId ?: 0L,
                        ) { message ->
                            showMessage(message)
                            viewModel.repository.refresh()
                            EventBus.getDefault().post(CommonEvent(13))
                        }.show()
                    }
                })
            } else {
                binding.stepBtnLayout.gone()
            }
        } else if (step.status == 2) {
            // The abort button appears only on the step just before the current one, and only if
            // isAbortAvailable. Example: currentStep 4 gives previousStep 3, so only the step with
            // index 3 qualifies; a missing order gives currentStep 0 and previousStep -1.
            val currentStep = viewModel.artistStationDetail.value?.data?.order?.currentStep ?: 0
            val previousStep = currentStep - 1
            if (previousStep == step.index && viewModel.isAbortAvailable) {
                binding.stepBtnLayout.show()
                binding.stepBtn.show()
                binding.stepBtn.text = getString(R.string.abort)
                binding.stepBtn.setClick(block = {
                    EventBus.getDefault().post(CommonEvent(28))
                })
                binding.stepCountDown.show()
                // Posts event 28 when the countdown ends
                countDownTimer = object : CountDownTimer(10000L, 1000L) {
                    override fun onFinish() {
                        EventBus.getDefault().post(CommonEvent(28))
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // The timer runs 10 s with 1 s ticks, and integer division truncates, so
                        // 9600 ms left shows as "9s".
                        viewBinding.stepCountDown.text = "${millisUntilFinished / 1000}s"
                    }
                }.start()
            } else {
                binding.stepBtnLayout.gone()
                // For a status 2 step that is not the previous step, a Guide key is built from
                // historyId and the session's mobile, which is empty when there is no session, and
                // the key is written.
                if (previousStep != step.index) {
                    val mobile = LoginManager.getSession()?.user?.mobile ?: ""
                    val key = Guide.Keys.formatKey(step.historyId ?: 0L, mobile)
                    Guide.write(key)
                }
            }
        }

        // The empty placeholder appears only for status 0 with no files; every other state shows
        // the file list.
        if (step.status == 0 && step.uploadStep.isEmpty()) {
            binding.worksHistory.gone()
            binding.place.show()
        } else {
            binding.worksHistory.show()
            binding.place.gone()
        }

        binding.history.visibility = if (!step.stepHistory.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (binding.history.visibility == View.VISIBLE) {
            // The pref is set before the popup shows, so the popup appears at most once while that
            // pref stays set. It hides when closed or after 5 seconds.
            if (!AppPrefs.Popups.isWorkStationExaminedHistoryPopupShown()) {
                AppPrefs.Popups.setWorkStationExaminedHistoryPopupShown(true)
                binding.historyGuidePopup.show()
                binding.popupClose.setClick(block = {
                    viewBinding.historyGuidePopup.gone()
                })
                // The delayed hide reads viewBinding when it runs, so it acts on whatever binding
                // is current at that time.
                uiScope.launch {
                    delay(5000L)
                    viewBinding.historyGuidePopup.gone()
                }
            }
        }

        binding.history.setClick(block = {
            viewModel.artistStationDetail.value?.data?.let {
                // Opens the history screen with the project id, the artist id and this step's
                // index.
                CheckHistoryActivity.start(
                    getHostActivity() as BaseActivity,
                    viewModel.projectId!!,
                    it.artistInfo.id,
                    step.index,
                )
            }
        })
        binding.add.setClick(block = { showUploadPicker() })
        // In confirmed mode the add button stays hidden and the footer shows a fixed label instead
        // of a count.
        if (viewModel.isConfirmed) {
            binding.uploadCount.text = getString(R.string.upload_content)
            binding.add.gone()
        }

        // isCheck switches the adapter to the confirmed view. The callbacks send clicks back here
        // for preview, delete, upload retry or download.
        adapter = UploadFileAdapter(
            isCheck = viewModel.isConfirmed,
            onItemClicked = { item ->
                if (item.isImage()) {
                    // A path that is an existing file is previewed from disk; any other path is
                    // passed as a URL. Only status 0 opens an editable viewer through the
                    // launcher, whose result can remove the item; every other status opens it
                    // read-only.
                    pendingPreview = item
                    val file = File(item.filePath).takeIf { it.isFile }
                    val previewUrl = if (file == null) item.filePath else null
                    val readOnly = this.step?.status != 0
                    val imageViewerData = ImageViewer.ImageData(
                        url = previewUrl,
                        localFile = file,
                        fileName = item.fileName,
                        readOnly = readOnly,
                    )
                    if (this.step?.status != 0) {
                        ImageViewer.open(getHostActivity(), imageViewerData)
                    } else {
                        imageViewerLauncher.launch(
                            ImageViewer.Args(0, listOf(ImageViewer.Item(imageViewerData))),
                        )
                    }
                } else {
                    openDownloadedFile(item)
                }
            },
            onItemDeleteClicked = { item ->
                if (item.getStatus() == UploadStatus.UPLOADING) {
                    TextConfirmDialog(
                        context = requireContext(),
                        title = "文件正在上传中，确定取消上传？",
                        content = null,
                        okText = "确定",
                        cancelText = "取消",
                        onCancel = {},
                        onOk = {
                            removeItem(item)
                        },
                    ).show()
                } else {
                    removeItem(item)
                }
            },
            onItemSelected = {
                if (viewModel.isConfirmed) {
                    startDownload(it)
                } else {
                    enqueueUploads(listOf(it))
                }
            },
            onCountChanged = { _, received ->
                if (!viewModel.isConfirmed) {
                    if (viewBinding.worksHistory.visibility == View.VISIBLE) {
                        // Example: 7 files on status 0 show the add button and the count "（7/10）";
                        // at 10 files the add button hides. This runs only while the list is
                        // visible and the user is not confirmed.
                        val shouldShowPicker = this.step?.status == 0 && received < 10
                        viewBinding.add.visibility = if (shouldShowPicker) View.VISIBLE else View.GONE
                        viewBinding.uploadCount.text = getString(R.string.footer_text) + "（" + received + "/10）"
                        updateButtons()
                    }
                }
            },
        )
        binding.itemList.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
            it.disableItemAnimator()
            it.setHasFixedSize(true)
        }
        // Status 0 files are shown as uploaded; every other status shows them as checking.
        if (step.status == 0) {
            adapter?.updateList(step.uploadStep, UploadStatus.UPLOADED)
            return
        }
        adapter?.updateList(step.uploadStep, UploadStatus.CHECKING)
    }

    /**
     * Files larger than 50 × 1024 × 1024 = 52,428,800 bytes are marked failed, a toast is shown,
     * and they are skipped. Every other item gets its own coroutine job, stored on the item so
     * that removeItem can cancel it and the progress listener can check it.
     */
    private fun enqueueUploads(selected: List<UploadFileInfo>) {
        for (item in selected) {
            if (item.fileSize > 50 * 1024 * 1024L) {
                item.setStatus(UploadStatus.FAILED)
                adapter?.updateItemStatus(item)
                context?.toast("文件大小超出限制（${FileSizes.format(50 * 1024 * 1024L)}）")
                continue
            }
            item.setJob(uploadFiles(item))
        }
    }

    /**
     * Works in two stages on uiScope: FileUploadUtil uploads the file, then viewModel.uploadWork
     * registers the returned media Uri, and the item's id is taken from the response. Only
     * UploadException and IllegalStateException are turned into a failed status here.
     */
    private fun uploadFiles(item: UploadFileInfo) = uiScope.launch {
        try {
            val media = FileUploadUtil.uploadFile(
                item = LocalMedia(item.filePath, item.fileName, item.fileSize, item.fileType),
                shouldCompress = true,
                enableHding = false,
                source = UploadScene.UNDEFINED,
                listener = object : FileUploadUtil.ProgressListener {
                    override fun onProgress(progress: Float) {
                        // Each progress callback sets the status to UPLOADING and posts an adapter
                        // update to uiScope.
                        item.progress = progress
                        item.setStatus(UploadStatus.UPLOADING)
                        uiScope.launch { adapter?.updateItemStatus(item) }
                    }

                    // The upload checks this so it stops once removeItem has cancelled the job
                    // stored by enqueueUploads.
                    override fun isCancelled(): Boolean {
                        return item.getJob()?.isCancelled ?: false
                    }
                },
                isOriginal = false,
            )
            viewModel.uploadWork(
                originalUri = media.mediaUri,
                fileName = item.fileName,
                fileSize = item.fileSize,
                mimeType = media.mimeType,
            ).observe(viewLifecycleOwner) { resp ->
                when (resp.status) {
                    ResourceStatus.LOADING -> Unit
                    ResourceStatus.SUCCESS -> {
                        // A response without an id is stored as 0.
                        item.id = resp.data?.id ?: 0L
                        item.setStatus(UploadStatus.SUCCEED)
                        uiScope.launch { adapter?.updateItemStatus(item) }
                    }
                    ResourceStatus.ERROR -> {
                        item.setStatus(UploadStatus.FAILED)
                        adapter?.updateItemStatus(item)
                    }
                }
            }
        } catch (e: UploadException) {
            item.setStatus(UploadStatus.FAILED)
            adapter?.updateItemStatus(item)
        } catch (e: IllegalStateException) {
            item.setStatus(UploadStatus.FAILED)
            adapter?.updateItemStatus(item)
        }
    }

    /**
     * Refuses to submit while any item has failed or is still uploading. Otherwise it observes
     * viewModel.fetchUnreadMessage; on success it only refreshes the repository, so the step is
     * read again.
     */
    private fun submitReview() {
        val pending = adapter?.getFailedOrUploading() ?: listOf<UploadFileInfo>()
        if (pending.isNotEmpty()) {
            val ctx = requireContext()
            ConfirmDialog(
                context = ctx,
                content = "稿件还未上传完毕，无法提交审核",
            ).show()
            return
        }
        viewModel.fetchUnreadMessage().observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    viewModel.repository.refresh()
                }
                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showMessage(resource.message)
                }
            }
        }
    }

    /**
     * The album limit counts the current items unless the step has status 3, whose list is cleared
     * when the pick arrives. Example: 3 items on status 0 allow 7 more picks, while status 3
     * allows all 10. File picking uses the MIME types from the app config, which may be null.
     */
    private fun showUploadPicker() {
        PhotoPickingMethodSelectorDialog(
            onCameraClick = {
                mediaUploader.takePhoto()
            },
            onAlbumClick = {
                val uploadedCount = if (step?.status != 3) adapter?.count ?: 0 else 0
                mediaUploader.pickMedia(
                    maxSelectionSize = 10 - uploadedCount,
                    confirmText = "上传",
                    openImageEditMode = true,
                )
            },
            onFileClick = {
                val limit = ConfigRepository.getAppConfig().android.uploadMimeLimit
                mediaUploader.pickFiles(limit?.mimeTypes)
            },
        ).showIn(childFragmentManager)
    }

    /**
     * Acts only for status 0. With zero items it shows the empty view and disables both submit
     * buttons; otherwise it hides the empty view and enables them.
     */
    private fun updateButtons() {
        if (step?.status == 0) {
            if (adapter?.count == 0) {
                viewBinding.noneView.showEmpty(24)
                viewBinding.stepBtn.isEnabled = false
                viewBinding.stepBtn2.isEnabled = false
                return
            }
            viewBinding.noneView.gone()
            viewBinding.stepBtn.isEnabled = true
            viewBinding.stepBtn2.isEnabled = true
        }
    }

    /**
     * Skips the report when the detail data has not been loaded.
     */
    private fun reportPageView() {
        val data = viewModel.artistStationDetail.value?.data ?: return
        EventTracker.reportPageView(
            context = getHostActivity(),
            projectId = data.job.projectId,
            jobId = data.job.jobId,
            paymentOption = data.order.paymentOption,
            pageName = "workStationDetail_page",
        )
    }

    /**
     * Downloads to a Uri the user picked. The retry callback runs the same action closure again,
     * so a retry reuses this item and Uri. The state is set to DOWNLOADING and the adapter
     * refreshed before the work starts.
     */
    private fun startDownloadOrSave(item: UploadFileInfo, saveUri: Uri, showDialog: Boolean) {
        val action: () -> Unit = {
            startDownloadWork(item, saveUri, showDialog)
        }
        if (showDialog) {
            downloadDialog = DownloadProgressDialog(
                activity = getHostActivity() as BaseActivity,
                onCancel = {
                    cancelDownloadFromDialog(item)
                },
                onRetry = {
                    setDownloadingStatus(item, action)
                },
            )
            downloadDialog?.show()
            downloadDialog?.showProgress()
        }
        item.setDownloadState(DownloadState.DOWNLOADING)
        adapter?.updateItemStatus(item)
        action()
    }

    /**
     * Used by both download paths as the dialog's retry handler.
     */
    private fun setDownloadingStatus(item: UploadFileInfo, action: () -> Unit) {
        item.setDownloadState(DownloadState.DOWNLOADING)
        adapter?.updateItemStatus(item)
        downloadDialog?.showProgress()
        action()
    }

    private fun startDownloadWork(item: UploadFileInfo, saveUri: Uri, showDialog: Boolean) = uiScope.launch {
        FileDownloadUtil.download(
            context = getHostActivity(),
            filePath = item.filePath,
            saveUri = saveUri,
            fileName = item.fileName,
            mimeType = item.mimeType,
            listener = DownloadFileJob(item, showDialog, saveUri),
        )
    }

    /**
     * Callbacks for FileDownloadUtil. They update the item's download state and whatever
     * downloadDialog currently holds.
     */
    private inner class DownloadFileJob(
        private val info: UploadFileInfo,
        private val showDialog: Boolean,
        private val saveUri: Uri,
    ) : FileDownloadUtil.DownloadListener() {
        override suspend fun onProgress(
            receivedBytes: Long,
            totalBytes: Long,
            progress: Float,
        ) {
            // Example: 512 of 2048 bytes gives a fraction of 0.25, used for both the list row and
            // the dialog.
            val fraction = receivedBytes.toFloat() / totalBytes
            info.progress = fraction
            adapter?.updateItemStatus(info)
            if (showDialog) {
                downloadDialog?.updateProgress(fraction)
            }
        }

        override fun onSuccess(saveFileResult: SaveResult) {
            // If the fragment has been detached by the time saving ends, no state is changed.
            if (context == null) {
                return
            }

            // A save to a Uri clears the stored path and records the Uri; openDownloadedFile later
            // checks that Uri through DocumentFile.
            info.setDownloadPath("")
            info.setDownloadUri(saveUri)
            info.setDownloadState(DownloadState.SUCCEED)
            adapter?.updateItemStatus(info)
            if (showDialog) {
                downloadDialog?.dismiss()
            }
            showToast("已保存")
        }

        override fun onCancelled() {}

        override fun onError(error: Throwable) {
            info.setDownloadState(DownloadState.FAILED)
            adapter?.updateItemStatus(info)
            if (showDialog) {
                downloadDialog?.showError()
            }
        }
    }

    /**
     * Downloads to FileStorage's save path through FileDownloadManager. On completion it records
     * the path and clears the Uri, the reverse of what DownloadFileJob stores. Dialog, cancel and
     * retry work as in startDownloadOrSave.
     */
    private fun startDownload(item: UploadFileInfo, showDialog: Boolean = false) {
        val savePath = FileStorage.getSavePath(item.fileName)
        val action: () -> Unit = {
            FileDownloadManager.getInstance(getHostActivity()).download(
                item.filePath,
                savePath,
                object : FileDownloadManager.Listener() {
                    override fun completed(task: DownloadTask) {
                        showToast("文件已保存至 $savePath")
                        item.setDownloadPath(savePath)
                        item.setDownloadUri(null)
                        item.setDownloadState(DownloadState.SUCCEED)
                        adapter?.updateItemStatus(item)
                        if (showDialog) {
                            downloadDialog?.dismiss()
                        }
                    }

                    override fun error(task: DownloadTask, e: Throwable) {
                        item.setDownloadState(DownloadState.FAILED)
                        adapter?.updateItemStatus(item)
                        if (showDialog) {
                            downloadDialog?.showError()
                        }
                    }

                    override fun progress(task: DownloadTask, soFarBytes: Int, totalBytes: Int) {
                        // Byte counts arrive as Int here; the fraction is computed the same way as
                        // in DownloadFileJob.
                        val fraction = soFarBytes.toFloat() / totalBytes
                        item.progress = fraction
                        adapter?.updateItemStatus(item)
                        if (showDialog) {
                            downloadDialog?.updateProgress(fraction)
                        }
                    }
                },
            )
        }
        if (showDialog) {
            downloadDialog = DownloadProgressDialog(
                activity = getHostActivity() as BaseActivity,
                onCancel = {
                    cancelDownloadFromDialog(item)
                },
                onRetry = {
                    setDownloadingStatus(item, action)
                },
            )
            downloadDialog?.show()
            downloadDialog?.showProgress()
        }
        item.setDownloadState(DownloadState.DOWNLOADING)
        adapter?.updateItemStatus(item)
        action()
    }

    /**
     * Cancels by filePath, resets the state to NODOWNLOAD and closes the dialog; cancelDownload
     * does the same without the dialog.
     */
    private fun cancelDownloadFromDialog(item: UploadFileInfo) {
        FileDownloadManager.getInstance(getHostActivity()).cancel(item.filePath)
        item.setDownloadState(DownloadState.NODOWNLOAD)
        adapter?.updateItemStatus(item)
        downloadDialog?.dismiss()
    }

    /**
     * On success it shows the returned data as a message, refreshes the repository and posts event
     * 13, the same steps as the ReviewDialog callback.
     */
    private fun observeHistory(stepHistory: Long) {
        viewModel.pass(stepHistory).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    showMessage(resource.data)
                    viewModel.repository.refresh()
                    EventBus.getDefault().post(CommonEvent(13))
                }
                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showMessage(resource.message)
                }
            }
        }
    }

    /**
     * Cancels any upload job first. Items without an id are removed from the list at once. Items
     * with an id are deleted through the view model and leave the list only on success, so a
     * failed delete keeps the item and shows the error.
     */
    private fun removeItem(item: UploadFileInfo) {
        item.getJob()?.cancel()
        val workId = item.id
        if (workId == null) {
            adapter?.removeItem(item)
            return
        }
        viewModel.deleteFile(workId).observe(viewLifecycleOwner) { resp ->
            when (resp.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    adapter?.removeItem(item)
                }
                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showMessage(resp.message)
                }
            }
        }
    }

    /**
     * Starts a removal for each item, then finishes the host activity without waiting for the
     * deletes to complete.
     */
    private fun discardUploadsAndFinish(uploadsInProgress: List<UploadFileInfo>) {
        for (item in uploadsInProgress) {
            removeItem(item)
        }
        getHostActivity()?.finish()
    }

    /**
     * Opens the first copy that exists, checked in order: filePath, the recorded download path,
     * then FileHelper's download location. If none of these exists and no saved Uri document
     * exists, the download state decides what happens. DOWNLOADING offers a cancel in confirmed
     * mode and shows a toast otherwise. FAILED restarts with a dialog only when not confirmed. Any
     * other state asks whether to download and then opens the save picker.
     */
    private fun openDownloadedFile(item: UploadFileInfo) {
        val localFile = File(item.filePath)
        val downloadedFile = File(item.getDownloadPath())
        val savedFile = File(FileHelper.getDownloadFilePath(item.fileName))
        if (!localFile.exists() && !downloadedFile.exists() && !savedFile.exists()) {
            var savedToUri = false
            if (item.getDownloadUri() != null) {
                // A saved Uri counts only when DocumentFile reports that the document exists.
                val document = DocumentFile.fromSingleUri(getHostActivity(), item.getDownloadUri()!!)
                savedToUri = document != null && document.exists()
            }
            if (!savedToUri) {
                if (item.getDownloadState() == DownloadState.DOWNLOADING) {
                    if (viewModel.isConfirmed) {
                        TextConfirmDialog(
                            context = getHostActivity(),
                            title = "文件正在下载中，确定取消下载？",
                            content = null,
                            okText = "确定",
                            cancelText = "取消",
                            onCancel = {},
                            onOk = {
                                cancelDownload(item)
                            },
                        ).show()
                        return
                    }
                    showToast("正在下载")
                    return
                }
                if (item.getDownloadState() == DownloadState.FAILED) {
                    if (!viewModel.isConfirmed) {
                        startDownload(item, !viewModel.isConfirmed)
                    }
                    return
                }
                TextConfirmDialog(
                    context = requireContext(),
                    title = "暂时无法预览该文件，是否下载该稿件？",
                    okText = "确定",
                    onOk = {
                        setPendingAndDownload(item)
                    },
                ).show()
                return
            }
        }
        // Any exception from FileStorage.open is reported with a toast.
        try {
            val fileToOpen = if (localFile.exists()) {
                localFile
            } else if (downloadedFile.exists()) {
                downloadedFile
            } else {
                savedFile
            }
            FileStorage.open(getHostActivity(), fileToOpen)
        } catch (e: Exception) {
            showToast(getString(R.string.cant_open_file))
        }
    }

    private fun cancelDownload(item: UploadFileInfo) {
        FileDownloadManager.getInstance(getHostActivity()).cancel(item.filePath)
        item.setDownloadState(DownloadState.NODOWNLOAD)
        adapter?.updateItemStatus(item)
    }

    /**
     * Stores the item and opens the save picker; the download itself starts from onUriPicked. A
     * null mimeType is passed as an empty string.
     */
    private fun setPendingAndDownload(item: UploadFileInfo) {
        pendingSaveInfo = item
        mediaUploader.launchSavePicker(item.fileName, item.mimeType ?: "")
    }
}
