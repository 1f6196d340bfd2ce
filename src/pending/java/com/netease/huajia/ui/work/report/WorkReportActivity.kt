/*
 * Screen for reporting a work: the user picks a reason, writes a short description, attaches up to
 * three images and submits them through WorkReportViewModel. onCreate needs the work id extra
 * first, then wires the reason list, image grid, text watcher and click listeners before it
 * observes the reasons. Picker and review results return through onActivityResult into
 * imageSelectAdapter. After such a result, and whenever input changes, checkConfirmEnable
 * re-derives whether the confirm button is enabled. Camera and storage permissions are handled by
 * permissions.dispatcher annotations.
 */
package com.netease.huajia.ui.work.report

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.netease.huajia.R
import com.netease.huajia.model.Work
import app.ui.base.BaseActivity
import com.netease.huajia.media_manager_picker.ui.PhotoPickerActivity
import com.netease.huajia.ui.photo.local.LocalImageReviewActivity
import com.netease.huajia.ui.photo.local.LocalImageSelectAdapter
import com.netease.huajia.ui.widget.TextCounterWatcher
import com.netease.huajia.utils.AppLogger
import com.netease.huajia.utils.hideKeyboardOnTouch
import com.netease.huajia.utils.onClick

import kotlinx.android.synthetic.main.activity_work_report.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class WorkReportActivity : BaseActivity() {

    companion object {

        /**
         * A null work starts nothing; only the work id goes into the intent, and the result comes
         * back to the caller under requestCode.
         */
        fun launch(requestCode: Int, activity: BaseActivity, work: Work?) {
            work?.also {
                AppLogger.log("launch id : ${it.id}")
                val intent = Intent(activity, WorkReportActivity::class.java)
                intent.putExtra(EXTRA_KEY_WORK_ID, it.id)
                activity.startActivityForResult(intent, requestCode)
            }

        }

        const val EXTRA_KEY_WORK_ID = "work_id"

        const val MAX_CONTENT_LENGTH = 100

        const val MAX_IMAGE_COUNT = 3

        const val REQUEST_PHOTO_PICKER = 0

        const val REQUEST_LOCAL_REVIEW = 1
    }

    lateinit var viewModel: WorkReportViewModel

    lateinit var reasonAdapter: ReportReasonAdapter

    lateinit var imageSelectAdapter: LocalImageSelectAdapter

    private var workId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_work_report)
        viewModel = provideViewModel(WorkReportViewModel::class.java)
        // The id extra is required: launching this screen without it throws here, before any view
        // is set up.
        workId = intent.getStringExtra(EXTRA_KEY_WORK_ID)!!

        initViews()

        loadReportReasons()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant results to the permissions.dispatcher handler, which then runs
        // openImageSelect or onPermissionNeverAsk.
        onRequestPermissionsResult(requestCode, grantResults);

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data returns here, so checkConfirmEnable is skipped for it.
        data?:return
        when (requestCode) {
            REQUEST_PHOTO_PICKER -> {
                if (resultCode == Activity.RESULT_OK) {
                    PhotoPickerActivity.parse(data)?.apply {
                        forEach {
                            imageSelectAdapter.addImage(it)
                        }
                    }
                }
            }
            // Images confirmed on the local review screen go to the adapter as one list; a null
            // parse adds nothing.
            REQUEST_LOCAL_REVIEW -> {
                if (resultCode == Activity.RESULT_OK) {
                    imageSelectAdapter.addImages(LocalImageReviewActivity.parse(data) ?: emptyList())
                }
            }
        }
        // Runs for every result that carries data, whatever its request code, so the button
        // follows the current image set.
        checkConfirmEnable()
    }

    private fun checkConfirmEnable() {
        val reason = reasonAdapter.selectedPosition()
        val content = reportContent.text
        val images = imageSelectAdapter.selectedImages()

        findViewById<TextView>(R.id.confirm)!!.apply {
            // All four must hold: a chosen reason (-1 means none), non-blank text, at most 100
            // characters and at least one image. For example, a chosen reason with 101 characters
            // and two images leaves the button disabled.
            isEnabled = reason != -1 && !content.isBlank()
                    && content.toString().length <= MAX_CONTENT_LENGTH
                    && images.isNotEmpty()
        }
    }

    /**  init  */

    @SuppressLint("SetTextI18n")
    private fun initViews() {

        reasonAdapter = ReportReasonAdapter(ReasonSelectedListener(this))
        reasonsList.adapter = reasonAdapter
        reasonsList.layoutManager = LinearLayoutManager(this)


        imageSelectAdapter =
            LocalImageSelectAdapter(MAX_IMAGE_COUNT, imageLoader(), AddImageListener(this), DeleteImageListener(this), PreviewImageListener(this))
        imagesList.adapter = imageSelectAdapter
        // The column count equals MAX_IMAGE_COUNT, so three images fill exactly one row.
        imagesList.layoutManager = GridLayoutManager(this, MAX_IMAGE_COUNT)
        imageSelectAdapter.refresh()


        reportContent.addTextChangedListener(TextCounterWatcher(MAX_CONTENT_LENGTH, contentCounter, ReportContentListener(this)))
        reportContent.hideKeyboardOnTouch()

        back.onClick(listener = BackClickListener(this))
        confirm.onClick(listener = SubmitClickListener(this))
        reportTitle.onClick(listener = TitleClickListener(this))
        reportParent.onClick(listener = ParentClickListener(this))
    }

    private fun loadReportReasons() {
        // The observer is tied to this activity's lifecycle, so reasons are delivered only while
        // it is active.
        viewModel.reasons().observe(this, ReasonsObserver(this))
    }

    /** submit  */

    private fun submitReport() {
        // The reason is sent as its list position, not as text.
        val reason = reasonAdapter.selectedPosition()
        val content = reportContent.text.toString()

        // The submit result is observed through SubmitObserver, which receives this activity.
        viewModel.submit(
            workId,
            reason,
            content,
            imageSelectAdapter.selectedImages()
        ).observe(this, SubmitObserver(this))
    }


    /*** image select */

    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun openImageSelect() {
        // Only the free slots may be picked: with one image already selected, the picker allows 3
        // - 1 = 2 more.
        PhotoPickerActivity.launch(REQUEST_PHOTO_PICKER, null, this, 2, 0, MAX_IMAGE_COUNT - imageSelectAdapter.selectedImages().size)
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onPermissionNeverAsk() {
        showToast(getString(R.string.on_permission_never_ask))
    }


    // Entry points for the listener classes, which cannot reach the private members.
    fun onSubmitClicked() {
        // Performs no validation of its own; it relies on the confirm button being enabled only
        // when the input is complete.
        submitReport()
    }

    fun onInputChanged() {
        // Lets a listener holding this activity re-evaluate the confirm button after input
        // changes.
        checkConfirmEnable()
    }
}
