/*
 * Shows a centered two-button confirmation dialog, built from a view binding in onCreate and
 * filled from the constructor values. A null title or message hides the text view it is written
 * into. Each button closes the dialog and runs its own callback; the confirm callback is required,
 * and the cancel one may be null.
 */
package app.share

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.app.AppCompatDialog
import res.Styles
import app.ui.binding.SecondaryButtonDialogBinding

class ConfirmDialog(
    context: Context,
    private val title: String?,
    private val message: String? = null,
    private val confirmBtnText: String = "确定",
    private val cancelBtnText: String = "取消",
    private val onCancel: (() -> Unit)? = null,
    private val confirmCall: () -> Unit,
) : AppCompatDialog(context, Styles.MessageDialogTheme) {

    private lateinit var binding: SecondaryButtonDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The decor view is passed only so the root gets proper layout params; with false it is
        // not attached there, and setContentView attaches it instead.
        binding = SecondaryButtonDialogBinding.inflate(
            layoutInflater,
            window?.decorView as ViewGroup,
            false
        )
        setContentView(binding.root)
        this.window?.setGravity(Gravity.CENTER)
        // Called after setContentView so the window spans the full screen width and grows only as
        // tall as its content.
        this.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
        binding.messageText.text = title
        binding.titleText.text = message
        binding.primaryButton.setText(confirmBtnText)
        binding.secondaryButton.text = cancelBtnText
        binding.titleText.visibility = if (message == null) View.GONE else View.VISIBLE
        binding.messageText.visibility = if (title == null) View.GONE else View.VISIBLE
        binding.primaryButton.setOnClick {
            onConfirmClick()
        }
        binding.secondaryButton.onClick = {
            onCancelClick()
        }
    }

    private fun onConfirmClick() {
        confirmCall.invoke()
        dismiss()
    }

    /**
     * Unlike confirm, which runs its callback before dismissing, cancel dismisses first and then
     * runs the optional callback.
     */
    private fun onCancelClick() {
        dismiss()
        onCancel?.invoke()
    }
}
