/*
 * Collects a user report against one target: it loads the reasons for the target type, lets the
 * user pick a reason, type a description and attach up to three images, then checks the input,
 * uploads the images and submits through the view-model call that matches the target type. The
 * selected media are kept in viewModel.evidenceItems in step with the paths shown by
 * imageSelectAdapter, and the image viewer result rewrites both. In onCreate, reportTargetType
 * must be set before initViews and loadReasons run, because the lazy and computed flags read it.
 * On a successful submit a ReportResult is returned with RESULT_OK and the screen closes.
 */
package com.netease.huajia.ui.work.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseActivity
import com.netease.huajia.media_manager.network.UploadException
import app.ui.binding.SearchPageBinding
import extensions.hideKeyboards
import ui.util.setOnDebouncedClick as setDebouncedClick
import extensions.setVisible
import extensions.setupSoftInput
import app.imagepicker.ImagePickerAdapter
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import app.media2.MediaManagement as MediaSelection
import app.media.picker.AppMediaPicker
import app.nav.ActivityNavigator
import app.nav.dispatchUri
import app.nav.getAppLinkHelper
import report.ReportViewModel
import app.repository2.ConfigRepository
import app.res.StringRes
import resource.Resource
import resource.ResourceStatus
import app.route.ImageViewerLauncher
import app.route.ImageViewerLauncher.EditableImageViewerActivityBase
import app.route.ImageViewerLauncher.EditableImageViewerArgs
import app.route.ImageViewerLauncher.EditableImageViewerResult
import app.route.ReportNavigator.ReportArg as ReportArgs
import app.route.ReportNavigator.ReportResult
import app.route.ReportNavigator.ReportTargetType
import app.text3.CounterTextWatcher
import app.text3.ParentClickLinkMovementMethod
import toast.showToastMessage as showToast
import toast.showToastMessage
import java.io.File

class ReportActivity : BaseActivity() {
    private val viewModel: ReportViewModel by viewModels()
    private lateinit var viewBinding: SearchPageBinding

    private lateinit var reportTargetType: ReportTargetType
    /**
     * Reads the arguments from the "_arg" intent extra on first access; the non-null assertion
     * throws if the extra is missing.
     */
    private val args by lazy { intent.getParcelableExtra<ReportArgs>("_arg")!! }
    /**
     * Lazy, so it is computed once on first read, which must come after onCreate assigns
     * reportTargetType or the lateinit read throws. USER, PROJECT, COMMENT and SELF_RECOMMEND
     * reports need at least one image; the rest do not.
     */
    private val imageRequired by lazy {
        when (reportTargetType) {
            ReportTargetType.PRODUCT -> false
            ReportTargetType.POST -> false
            ReportTargetType.COMMISSION -> false
            ReportTargetType.WORK -> false
            ReportTargetType.COLLECTION -> false
            ReportTargetType.OBVIZO -> false
            ReportTargetType.USER -> true
            ReportTargetType.PROJECT -> true
            ReportTargetType.COMMENT -> true
            ReportTargetType.SELF_RECOMMEND -> true
        }
    }
    /**
     * Recomputed on each read and true only for WORK; for work reports the description may be left
     * blank and a different content title is shown.
     */
    private val isWorkReport: Boolean
        get() = when (reportTargetType) {
            ReportTargetType.PRODUCT -> false
            ReportTargetType.POST -> false
            ReportTargetType.COMMISSION -> false
            ReportTargetType.WORK -> true
            ReportTargetType.COLLECTION -> false
            ReportTargetType.OBVIZO -> false
            ReportTargetType.USER -> false
            ReportTargetType.PROJECT -> false
            ReportTargetType.COMMENT -> false
            ReportTargetType.SELF_RECOMMEND -> false
        }

    private lateinit var reasonAdapter: ReportReasonAdapter

    private lateinit var imageSelectAdapter: ImagePickerAdapter

    private lateinit var imageViewerLauncher: ActivityResultLauncher<EditableImageViewerArgs>

    /**
     * One object serves as both the contract and the callback passed to registerForActivityResult.
     * A null result is ignored; otherwise evidenceItems is replaced by the entries that match the
     * result, and the grid is reset to each entry's local path, or to its remote url when there is
     * no local path.
     */
    private val mediaResultCallback by lazy {
        object : EditableImageViewerActivityBase() {
            override fun onResult(result: EditableImageViewerResult?) {
                if (result == null) return
                val updatedItems = with(ImageViewerLauncher) { viewModel.evidenceItems.filterMatchingResults(result) }
                viewModel.evidenceItems.clear()
                viewModel.evidenceItems.addAll(updatedItems)
                imageSelectAdapter.setImages(updatedItems.map {
                    it.localMedia?.filePath ?: it.media!!.url
                })
            }
        }
    }


    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = SearchPageBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Activity result launchers must be registered before the activity is started, so both
        // registrations happen here in onCreate.
        mediaManager.registerLaunchers(this)
        imageViewerLauncher = registerForActivityResult(mediaResultCallback, mediaResultCallback)

        // Must run before initViews and loadReasons, since both read imageRequired or
        // isWorkReport.
        reportTargetType = args.reportTargetType
        initViews()
        loadReasons()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private val mediaManager by lazy {
        AppMediaPicker(
            this,
            onPickResult = ::handleMediaSelected
        )
    }


    /**
     * A selection without a local file path is skipped entirely, so it is added neither to
     * evidenceItems nor to the grid.
     */
    private fun handleMediaSelected(selections: List<MediaSelection>) {
        selections.forEach { selection ->
            val filePath = selection.localMedia?.filePath ?: return@forEach
            viewModel.evidenceItems.add(selection)
            imageSelectAdapter.addImage(filePath)
        }
    }

    private fun loadReasons() {
        // LOADING blocks the screen. SUCCESS fills the list with every reason unselected, or
        // leaves it unchanged when data is null. ERROR shows the message.
        viewModel.getReportReasons(this, reportTargetType).observe(this) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> {
                    showLoadingBlocked()
                }

                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    result.data?.let { reasons ->
                        reasonAdapter.setItems(
                            reasons.map { label ->
                                ReportReasonAdapter.ReasonInfo(
                                    label, false
                                )
                            },
                        )
                    }
                }

                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showToast(result.message)
                }
            }
        }
    }


    /**
     * Reads the selected reasons and the description again at submit time. The when is exhaustive
     * over ReportTargetType, so a new type also needs branches in imageRequired and isWorkReport.
     */
    private fun submitReport(images: List<String>) {
        val selectedReasons = reasonAdapter.getSelectedReasons()
        val description = viewBinding.searchInput.text.toString()
        val observable = when (reportTargetType) {
            ReportTargetType.PRODUCT -> viewModel.reportProduct(
                args.targetId,
                selectedReasons,
                description,
                images
            )

            ReportTargetType.POST -> viewModel.reportPost(
                args.targetId,
                selectedReasons,
                description,
                images
            )

            ReportTargetType.COMMISSION -> viewModel.reportCommission(
                args.targetId,
                selectedReasons,
                description,
                images
            )

            ReportTargetType.WORK ->
                viewModel.reportWork(
                    args.targetId,
                    selectedReasons,
                    description,
                    images
                )

            ReportTargetType.COLLECTION -> viewModel.reportCollection(
                args.targetId,
                selectedReasons,
                description,
                images
            )

            ReportTargetType.OBVIZO -> viewModel.reportPriteNex(
                args.targetId,
                selectedReasons,
                description,
                images
            )

            ReportTargetType.USER -> viewModel.reportUser(
                args.targetId,
                selectedReasons,
                description,
                images
            )

            ReportTargetType.PROJECT -> viewModel.reportProject(
                args.targetId,
                selectedReasons,
                description,
                images
            )

            ReportTargetType.COMMENT -> viewModel.reportComment(
                args.targetId,
                selectedReasons,
                description,
                images
            )

            ReportTargetType.SELF_RECOMMEND -> viewModel.reportSelfRecommend(
                args.targetId,
                selectedReasons,
                description,
                images
            )
        }
        observable.observe(this) {
            handleSubmitResult(it)
        }
    }

    /**
     * A success toasts the server message, returns the target type and id with RESULT_OK, and
     * finishes. An error only toasts and unblocks, leaving the form open for another try.
     */
    private fun handleSubmitResult(result: Resource<*>) {
        when (result.status) {
            ResourceStatus.LOADING -> {
                showLoadingBlocked()
            }

            ResourceStatus.SUCCESS -> {
                dismissLoading()
                showToast(result.message)

                val resultIntent = android.content.Intent()
                ActivityNavigator.putResult(
                    resultIntent,
                    ReportResult(
                        isSuccess = true,
                        reportTargetType = args.reportTargetType,
                        targetId = args.targetId,
                    )
                )
                setResult(RESULT_OK, resultIntent)

                finish()
            }

            ResourceStatus.ERROR -> {
                showToast(result.message)
                dismissLoading()
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: a reason is chosen, the
     * description is not blank (except for work reports), the required images are present, and
     * each file fits the size limit. Only after all of them pass does the upload start.
     */
    private fun validateAndSubmit() {
        val reasons = reasonAdapter.getSelectedReasons()
        if (reasons.isEmpty()) {
            showToastMessage(getString(StringRes.report_reason_empty))
            return
        }

        if (!isWorkReport) {
            val description = viewBinding.searchInput.text

            if (description.isBlank()) {
                showToastMessage(getString(StringRes.report_content_empty))
                return
            }
        }

        val images = imageSelectAdapter.getImagePaths()
        if (imageRequired && images.isEmpty()) {
            showToastMessage(getString(StringRes.report_image_empty))
            return
        }

        // java.io.File.length() returns 0 for a path that is not an existing file, so remote urls
        // pass this check. For example, with maxSize 5000000, a 6000000-byte local image shows
        // oversizeTips and nothing is uploaded.
        val artworkConfig = ConfigRepository.appConfig.config.artwork
        images.forEach {
            val len = File(it).length()
            if (len > artworkConfig.maxSize) {
                showToast(artworkConfig.oversizeTips)
                return
            }
        }

        showLoadingBlocked() // Don't dismiss loading, an normal submitReport will do onSuccess & onError
        lifecycleScope.launch {
            // The upload is skipped when there are no images. UploadException is caught here and
            // must unblock the loading state itself, because submitReport never runs after it.
            val uploadedImages = try {
                if (images.isEmpty()) {
                    emptyList()
                } else {
                    viewModel.uploadFile()
                }
            } catch (e: UploadException) {
                showToastMessage(e.message)
                dismissLoading()
                return@launch
            }
            // Submits the values returned by the upload, not the local file paths.
            submitReport(uploadedImages)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        // Single-select reason list, so at most one reason is selected at a time.
        reasonAdapter = ReportReasonAdapter(
            multiSelect = false,
        ) {
            // 空实现
        }
        viewBinding.secondListView.adapter = reasonAdapter
        viewBinding.secondListView.layoutManager = LinearLayoutManager(this)

        // The image section title marks images as required or optional to match the validation in
        // validateAndSubmit.
        viewBinding.countText.text =
            getString(if (imageRequired) StringRes.report_image_title_required else StringRes.report_image_title_optional)

        viewBinding.hintText.text = getString(if (isWorkReport) StringRes.report_content_title_work else StringRes.report_content_title)

        // maxCount 3 matches both the three-column grid below and the remaining count that
        // openMediaPicker computes.
        imageSelectAdapter = ImagePickerAdapter(
            maxCount = 3,
            onAddImage = {
                openMediaPicker()
            },
            onImageClick = {
                openImageViewer(it)
            },
            onListChanged = {
            },
            onDelImage = { position, url ->
                removeImage(position, url)
            }
        )
        viewBinding.listView.adapter = imageSelectAdapter
        viewBinding.listView.layoutManager = GridLayoutManager(this, 3)
        imageSelectAdapter.clear()

        viewBinding.searchInput.setupSoftInput()
        // Attaches a CounterTextWatcher with the value 100 that writes to emptyText as the
        // description changes.
        viewBinding.searchInput.addTextChangedListener(
            CounterTextWatcher(
                100,
                viewBinding.emptyText
            )
        )

        // The community rule line is visible only for POST and COMMENT reports.
        viewBinding.communityRule.setVisible(reportTargetType == ReportTargetType.POST || reportTargetType == ReportTargetType.COMMENT)
        val linkStr = getString(StringRes.community_rule_prefix)
        val ruleStr = getString(StringRes.community_rule)
        val contentStr = linkStr + ruleStr
        val ss = SpannableString(contentStr)
        // Only the rule part of the text is clickable: with a 5-character prefix and a 4-character
        // rule, the span covers offsets 5 to 9. A click does nothing when the config has no rule
        // url.
        ss.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val url = ConfigRepository.appConfig.config.common.communityRuleUrl ?: return
                    getAppLinkHelper().dispatchUri(this@ReportActivity, url, title = ruleStr)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = 0xFF508CFF.toInt()
                }
            },
            linkStr.length,
            linkStr.length + ruleStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewBinding.communityRule.text = ss
        // A ClickableSpan only receives taps when the TextView has a link movement method.
        viewBinding.communityRule.movementMethod = ParentClickLinkMovementMethod.INSTANCE




        // image acts as the back button, subtitleText as confirm, and a tap on contentLayout hides
        // the soft keyboard.
        viewBinding.image.setDebouncedClick {
            onBackClicked()
        }


        viewBinding.subtitleText.setDebouncedClick {
            onConfirmClicked()
        }

        viewBinding.contentLayout.setDebouncedClick {
            hideKeyboard()
        }

    }

    // actions


    private fun onBackClicked() {
        onBackPressed()
    }

    private fun onConfirmClicked() {
        validateAndSubmit()
    }

    /**
     * Limits the picker to the free slots: with one image already attached, at most 2 more can be
     * picked.
     */
    private fun openMediaPicker() {
        mediaManager.launchPhotoPicker(
            maxSelectableCount = 3 - imageSelectAdapter.getImagePaths().size,
        )
    }

    /**
     * Paths that point to an existing local file are sent as file with a null url; any other path
     * is sent as a url. index sets the page the viewer opens on.
     */
    private fun openImageViewer(index: Int) {
        val list = imageSelectAdapter.getImagePaths().map {
            val localFile = File(it)
            ImageViewerLauncher.EditableImageData(
                imageData = ImageViewerLauncher.ImageData(
                    url = when (localFile.isFile) {
                        true -> null
                        else -> it
                    },
                    file = when (localFile.isFile) {
                        true -> localFile
                        else -> null
                    },
                )
            )
        }

        imageViewerLauncher.launch(
            EditableImageViewerArgs(
                initialPosition = index,
                imageList = list
            ),
        )
    }

    /**
     * Keeps evidenceItems in step with a deletion in the grid by removing the first entry whose
     * local file path equals the deleted string.
     */
    private fun removeImage(position: Int, s: String) {
        val list = viewModel.evidenceItems
        list.removeAt(list.indexOfFirst { it.localMedia?.filePath == s })
    }

    private fun hideKeyboard() {
        viewBinding.searchInput.hideKeyboards()
    }
}
