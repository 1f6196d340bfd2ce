/*
 * Shows a centred, full-window dialog for passing a history item, with an optional reason that is
 * hidden until requested. Confirming sends historyId and the typed reason to
 * CheckStationViewModel.pass and follows the returned LiveData through loading, success and error.
 * On success the dialog hands the result string to onPassCallback and closes. On error it shows a
 * toast and stays open, so the user can confirm again.
 */
package app.checkstation

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import app.ui.base.BaseActivity
import binding.ReviewDialogBinding
import app.common.showToast
import resource.Resource
import resource.ResourceStatus
import app.text3.CounterTextWatcher
import res.Styles
import util.gone
import com.netease.huajia.utils.onClick
import util.visible

class ReviewDialog(
    private val activity : BaseActivity,
    private val historyId : Long,
    private val onPassCallback : (String) -> Unit
) : AppCompatDialog(activity, Styles.MessageDialogTheme) {

    companion object

    /**
     * The view model is resolved from the activity's store and factory, so the dialog shares the
     * activity's CheckStationViewModel instance. It is created on first access, at the first
     * confirm.
     */
    private val viewModel : CheckStationViewModel by ViewModelLazy(
        CheckStationViewModel::class,
        { activity.viewModelStore },
        { activity.defaultViewModelProviderFactory },
        { activity.defaultViewModelCreationExtras }
    )

    /**
     * Assigned in onCreate; touching it earlier throws.
     */
    private lateinit var binding : ReviewDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReviewDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.run {
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The counter watcher is given a limit of 100 and the view it reports into.
        binding.inputText.addTextChangedListener(CounterTextWatcher(100, binding.counterText))
        binding.addReview.onClick {
            onAddReviewClick()
        }
        binding.cancel.onClick {
            onCancelClick()
        }
        binding.confirm.onClick {
            onConfirmClick()
        }
    }

    /**
     * Expanding the input is optional, so a pass can be sent with an empty reason.
     */
    private fun onAddReviewClick() {
        binding.addReview.gone()
        binding.editContainer.visible()
    }

    private fun onCancelClick() {
        dismiss()
    }

    private fun onConfirmClick() {
        val reason = binding.inputText.text.toString()
        // Observes with the activity as owner; the observer removes itself once the request
        // finishes.
        val liveData = viewModel.pass(historyId, reason)
        liveData.observe(activity, object : Observer<Resource<String>> {
            override fun onChanged(state: Resource<String>) {
                handleSubmitState(state)
                if (state.status != ResourceStatus.LOADING) {
                    liveData.removeObserver(this)
                }
            }
        })
    }

    private fun handleSubmitState(it: Resource<String>) {
        when (it.status) {
            ResourceStatus.LOADING -> {
                // The loading indicator belongs to the activity, so every branch must dismiss it
                // there, including when the dialog stays open.
                activity.showLoadingBlocked()
            }
            ResourceStatus.SUCCESS -> {
                activity.dismissLoading()
                // A null result is passed on as an empty string.
                onPassCallback.invoke(it.data.orEmpty())
                dismiss()
            }
            ResourceStatus.ERROR -> {
                activity.dismissLoading()
                activity.showToast(it.message.orEmpty())
            }
        }
    }

}
