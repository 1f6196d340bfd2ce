/*
 * Screen that uploads a new work from a picked media file or edits an existing work, depending on
 * the mode passed in the starting Intent. start() packs the mode, the type, the activity code and
 * either the file or the work id into extras. onCreate reads them back into WorkEditViewModel and
 * the local editMode. LiveData on the view model drives the preview image and the description
 * text. The upload button branches to updateWork or uploadWork, and on success posts a
 * MessageEvent carrying the view model's result, then closes.
 */
package com.netease.huajia.ui.work.edit

import android.content.Intent
import android.os.Bundle
import api.ApiConfigHolder
import app.ui.base.BaseActivity
import base.MessageEvent
import common.ContextToasts
import resource.ResourceStatus
import databinding.WorkEditBinding
import dialog.ConfirmDialog
import events.EventDispatcher
import app.imageloader.ImageLoader
import app.media2.MediaManagement
import res.StringRes
import utils.click
import viewmodel.WorkEditViewModel
import java.io.File

class WorkEditActivity : BaseActivity() {

    private lateinit var binding: WorkEditBinding

    lateinit var viewModel: WorkEditViewModel

    // 0: new work from a picked file, 1: editing an existing work
    private var editMode: Int = 0


    companion object {

        fun start(
            activity: ContextToasts,
            workType: Int = 1,
            mode: Int,
            mediaManagement: MediaManagement? = null,
            workId: String? = null,
            activityCode: String? = null
        ) {
            when {
                // Shows a toast instead of starting when neither a media file nor a non-empty work
                // id is given.
                mediaManagement == null && workId.isNullOrEmpty() -> activity.showToastText("文件选择失败！")

                else -> {
                    activity.startActivity(
                        Intent(
                            activity,
                            WorkEditActivity::class.java
                        ).apply {
                            putExtra("edit_mode", mode)
                            putExtra("work_type", workType)
                            putExtra("activity_code", activityCode)

                            // Only mode 0 carries the file; any other mode carries the work id,
                            // which matches how onCreate reads the extras.
                            if (mode == 0) {
                                putExtra("file", mediaManagement)
                            } else {
                                putExtra("work_id", workId)
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WorkEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = obtainViewModel(WorkEditViewModel::class.java)
        // Loads a local file preview only when the media has a path; a null media or path leaves
        // the image unchanged.
        viewModel.media.observe(this, FunctionObserver { mediaManagement ->
            mediaManagement?.mediaInfo?.path?.let { path ->
                ImageLoader.loadFile(File(path), binding.image)
            }
        })

        viewModel.imageUrl.observe(this, FunctionObserver { uri ->
            uri?.let {
                ImageLoader.load(it, binding.image)
            }
        })

        viewModel.description.observe(this, FunctionObserver { desc ->
            binding.descContent.text = desc
            // Assumes the emitted description is non-null; an empty string shows the empty-state
            // hint and any other text shows the filled hint.
            if (desc!!.isEmpty()) {
                binding.descAction.text = getString(StringRes.desc_empty_hint)
            } else {
                binding.descAction.text = getString(StringRes.desc_filled_hint)
            }
        })

        // When the extras are absent, the mode defaults to 0 and the work type to 1, which are the
        // same defaults start() uses.
        editMode = intent.getIntExtra("edit_mode", 0)
        viewModel.setWorkType(intent.getIntExtra("work_type", 1))

        viewModel.setActivityCode(intent.getStringExtra("activity_code") ?: "")


        if (editMode == 0) {
            val mediaManagement = intent.getParcelableExtra<MediaManagement>("file")
            viewModel.media.q(mediaManagement)

        } else {
            binding.title.text = getString(StringRes.work_edit_title)
            binding.upload.text = getString(StringRes.work_edit_confirm)

            // Any non-zero mode requires the work id extra; a missing id throws at this point.
            val workId = intent.getStringExtra("work_id")!!
            loadWork(workId)
        }

        binding.back.click {
            onBackPressed()
        }

        binding.desc.click {
            addFragment(
                fragment = EditRoutes.newInstance(),
                tag = "edit_desc"
            )
        }

        binding.upload.click {
            // Mode 1 submits the edits; every other mode goes through the file-size check and then
            // uploads.
            if (editMode == 1) {
                observeSubmit()
            } else {
                checkAndUpload()
            }
        }

    }

    /**
     * Shows the loading state while fetching and hides it on success. On error it closes the
     * screen and shows the message, and it ignores any other status.
     */
    private fun loadWork(workId: String) {
        viewModel.loadWork(workId).observe(this, FunctionObserver {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    finish()
                    showToast(it.message)
                }
                else -> {

                }
            }
        })
    }

    private fun observeSubmit() {
        // Each tap observes whatever LiveData updateWork returns, bound to this activity's
        // lifecycle.
        viewModel.updateWork().observe(this, FunctionObserver {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    showToast(it.message)

                    // Posts updateResult with event code 22 through the default dispatcher, then
                    // closes the screen.
                    EventDispatcher.getDefault().post(MessageEvent(22, viewModel.updateResult))
                    finish()
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    showToast(it.message)
                }
            }
        })
    }

    fun checkAndUpload() {
        // Does nothing when no media path is set. A file larger than the configured maxFileSize
        // shows the configured tip instead of uploading, while a file that does not exist skips
        // the size check and is uploaded.
        viewModel.media.value?.mediaInfo?.path?.let { path ->
            val file = File(path)
            val config = ApiConfigHolder.instance.config.settings.artworkConfig
            if (file.exists() && file.length() > config.maxFileSize) {
                showToast(config.oversizeTip)
            } else {
                viewModel.uploadWork().observe(this, FunctionObserver {
                    when (it.status) {
                        ResourceStatus.LOADING -> showLoading()
                        ResourceStatus.SUCCESS -> {
                            hideLoading()
                            // Posts uploadResult with event code 19 before closing, which mirrors
                            // the update path.
                            EventDispatcher.getDefault().post(MessageEvent(19, viewModel.uploadResult))
                            finish()
                        }

                        ResourceStatus.ERROR -> {
                            showToast(it.message)
                            hideLoading()
                        }
                    }
                })
            }
        }
    }

    override fun finish() {
        // Every finish() call in this activity, including those after load errors, submits and
        // uploads, is followed by afterFinish().
        super.finish()
        afterFinish()
    }

    override fun onBackPressed() {
        // In new-work mode with no fragment added, back asks for confirmation first; when a
        // fragment is open, such as the one from the description row, back uses the default
        // handling.
        if (editMode == 0 && supportFragmentManager.fragments
                .isEmpty()
        ) {
            ConfirmDialog(
                this,
                getString(StringRes.work_edit_exit_confirm),
                doWhat = {
                    super.onBackPressed()
                }

            ).show()
        } else {
            super.onBackPressed()
        }
    }
}
