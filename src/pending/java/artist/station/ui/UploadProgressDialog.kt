/*
 * Shows a full-screen dialog that cannot be dismissed by the user, for download progress with
 * cancel and retry buttons. The caller switches between showProgress and showError and feeds
 * progress through updateProgress. The buttons only invoke the callbacks, so dismissing the dialog
 * is left to the caller.
 */
package artist.station.ui

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import app.ui.base.BaseActivity
import app.ui.binding.ProgressCardBinding
import app.ui.style.Styles
import ui.util.gone
import util.hide
import ui.util.setThrottledClick
import ui.util.show

class UploadProgressDialog(
    activity: BaseActivity,
    private val onCancelCallback: () -> Unit,
    private val onRetryCallback: () -> Unit,
) : AppCompatDialog(activity, Styles.dialogTheme) {

    private val binding = ProgressCardBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)

        window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }

        // Back presses and outside touches do not close the dialog, so leaving it goes through
        // onCancelCallback.
        setCancelable(false)

        binding.cancel.setThrottledClick {
            onCancelCallback()
        }

        binding.retry.setThrottledClick {
            onRetryCallback()
        }

    }

    fun showError() {
        binding.progress.hide()
        binding.value.hide()
        binding.error.show()
        binding.failed.show()
        binding.retry.show()
    }

    /**
     * Each call resets the bar and the label to 0%.
     */
    fun showProgress() {
        binding.progress.show()
        binding.value.show()
        binding.error.hide()
        binding.failed.hide()
        binding.retry.gone()

        updateProgress(0f)

    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(per: Float) {
        binding.progress.progress = per
        binding.value.text = "下载中 (${(per * 100).toInt()}%).."
    }

}
