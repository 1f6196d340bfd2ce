/*
 * Collects typed feedback and submits it through FeedbackViewModel. onCreate must assign binding
 * before setupViews wires the listeners. Submit is enabled only while the text is non-empty.
 * Sending shows a loading dialog, which the observed result dismisses before showing either a
 * success layout or a toast.
 */
package com.netease.huajia.ui.settings.feedback

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import dl.FeedbackViewModel
import composable.dialog.MessageDialog
import app.ui.base.BaseActivity
import ie.ActivityFeedbackBinding
import app.text3.CounterTextWatcher
import ui.util.hideKeyboard
import com.netease.huajia.utils.onClick
import resource.ResourceStatus as ResultStatus

class FeedbackActivity : BaseActivity() {

    private val viewModel:FeedbackViewModel by viewModels()

    private lateinit var binding:ActivityFeedbackBinding

    @SuppressLint("SetTextI18n")
    private fun setupViews(){
        binding.feed.addTextChangedListener(CounterTextWatcher(100,binding.textCount){
            binding.submit.isEnabled=it.isNotEmpty()
        })
        binding.back.onClick {
            onBackPressed()
        }
        binding.submit.onClick {
            sendFeedback()
        }
        // tapping outside the input field dismisses it
        binding.parent.onClick {
            hideKeyboard(binding.feed)
        }
    }

    private fun sendFeedback(){
        val loading=MessageDialog(this)
        loading.showMessage("提交中...")
        // Each tap starts a new submission whose observer is tied to this activity's lifecycle;
        // statuses other than SUCCESS and ERROR leave the dialog showing.
        viewModel.submit(binding.feed.text.toString()).observe(this){
            when(it.status){
                ResultStatus.SUCCESS->{
                    loading.dismiss()
                    binding.successLayout.visibility=View.VISIBLE
                }
                ResultStatus.ERROR->{
                    // Falls back to the numeric code when no message is present.
                    showToastOrEmpty(it.message?:it.code.toString())
                    loading.dismiss()
                }
                else->{}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard whenever the screen stops being visible.
        hideKeyboard(binding.feed)
    }

    companion object

}
