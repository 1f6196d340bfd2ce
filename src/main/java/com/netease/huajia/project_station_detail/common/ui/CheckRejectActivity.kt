/*
 * Collects a rejection reason and submits it for one check-history entry. A fragment opens it for
 * a result. The submit button is enabled only while the input is non-empty. Submitting calls the
 * view model's reject and follows its status: on success it returns RESULT_OK and closes, and on
 * error it shows the message and stays open.
 */
package com.netease.huajia.project_station_detail.common.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.checkstation.CheckStationViewModel
import resource.Resource
import resource.ResourceStatus
import app.text3.CounterTextWatcher
import app.ui.base.BaseActivity
import app.ui.base.BaseFragment
import app.ui.binding.SearchBarBinding
import ui.util.hideKeyboard
import ui.util.setOnDebouncedClick

class CheckRejectActivity : BaseActivity() {

    private val viewModel: CheckStationViewModel by viewModels()

    private lateinit var binding: SearchBarBinding

    companion object Launcher {
        
        fun start(
            activity: BaseActivity,
            fragment: BaseFragment,
            requestCode: Int,
            historyId: Long
        ) {
            val intent = Intent(activity, CheckRejectActivity::class.java).apply {
                // The key must match the getLongExtra in submitReject, which falls back to 0 when
                // the extra is missing.
                putExtra("history_id", historyId)
            }
            // The result goes to the fragment's onActivityResult under requestCode; activity
            // serves only as the Intent's context.
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchBarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.apply {
            inputField.apply {
                addTextChangedListener(
                    CounterTextWatcher(
                        100,
                        titleText
                    ) {
                        // Every text change re-checks whether submitting is allowed; the reason
                        // argument itself is not used.
                        onReasonChanged(it)
                    }
                )
            }
            // Runs once at start so the button begins disabled for the empty field.
            updateSubmitEnabled()
            iconImage.setOnDebouncedClick {
                goBack()
            }
            actionText.setOnDebouncedClick {
                submitReject()
            }
        }
    }

    private fun handleState(res: Resource<String>) {
        when (res.status) {
            ResourceStatus.LOADING -> {
                showLoadingBlocked()
            }

            ResourceStatus.SUCCESS -> {
                dismissLoading()
                toast(res.data)
                // RESULT_OK is set only here, so leaving by back or the icon returns the default
                // cancelled result.
                setResult(RESULT_OK)
                finish()
            }

            ResourceStatus.ERROR -> {
                dismissLoading()
                toast(res.message)
            }
        }
    }

    private fun updateSubmitEnabled() {
        // Only an empty field disables submit, so a reason made only of spaces can still be sent.
        binding.actionText.isEnabled = binding.inputField.text.toString().isNotEmpty()
    }

    private fun onReasonChanged(reason: String) {
        updateSubmitEnabled()
    }

    private fun goBack() {
        onBackPressed()
    }

    private fun submitReject() {
        hideKeyboard(binding.inputField)
        val historyId = intent.getLongExtra("history_id", 0L)
        val reason = binding.inputField.text.toString()
        // Each tap observes a fresh LiveData from reject; LOADING blocks the screen until SUCCESS
        // or ERROR dismisses the loader.
        viewModel.reject(historyId, reason).observe(this) {
            handleState(it)
        }
    }
}
