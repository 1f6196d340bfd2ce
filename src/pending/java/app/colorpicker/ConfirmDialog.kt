/*
 * Shows a centred, full-width confirmation dialog with an optional title, message and two buttons.
 * All text is applied in onCreate. A null or empty title, message or button text hides that view.
 * When one button is hidden, the margin the other button keeps on that side is zeroed. Each button
 * runs its callback and then dismisses the dialog.
 */
package app.colorpicker

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.isVisible
import app.res.ColorPickerTheme

internal class ConfirmDialog(
    context: Context,
    private val cancelable: Boolean = true,
    private val title: String? = null,
    private val message: String? = null,
    private val confirmBtnText: String?,
    private val onConfirm: () -> Unit,
    private val cancelBtnText: String?,
    private val onCancel: (() -> Unit)? = null
) : AppCompatDialog(context, ColorPickerTheme.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.confirm_dialog)
        setCancelable(cancelable)
        // The window can be null, so layout settings are applied only when it exists.
        window?.apply {
            setGravity(Gravity.CENTER)
            // Full width with wrapped height overrides the size the theme would give.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        val titleView = findViewById<TextView>(R.id.titleText)
        val messageView = findViewById<TextView>(R.id.messageText)
        val confirmButton = findViewById<TextView>(R.id.confirmButton)
        val cancelButton = findViewById<TextView>(R.id.cancelButton)
        titleView?.text = title
        messageView?.text = message
        confirmButton?.text = confirmBtnText
        cancelButton?.text = cancelBtnText
        messageView?.isVisible = !message.isNullOrEmpty()
        titleView?.isVisible = !title.isNullOrEmpty()
        // With no confirm text, the confirm button is hidden and the cancel button's start margin
        // is cleared.
        if (confirmBtnText.isNullOrEmpty()) {
            confirmButton?.isVisible = false
            cancelButton?.let {
                // The safe cast leaves the margins unchanged if the params are not margin params.
                val lp = it.layoutParams as? ViewGroup.MarginLayoutParams
                lp?.marginStart = 0
                it.layoutParams = lp
            }
        }
        // With no cancel text, the cancel button is hidden and the confirm button's end margin is
        // cleared.
        if (cancelBtnText.isNullOrEmpty()) {
            cancelButton?.isVisible = false
            confirmButton?.let {
                val lp = it.layoutParams as? ViewGroup.MarginLayoutParams
                lp?.marginEnd = 0
                it.layoutParams = lp
            }
        }
        confirmButton?.setOnClickListener { onConfirmClick(it) }
        cancelButton?.setOnClickListener { onCancelClick(it) }
    }

    private fun onConfirmClick(view: View) {
        // The callback runs before dismiss, while the dialog is still showing.
        onConfirm()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        // onCancel runs only when the cancel button is tapped. Closing the dialog with back or an
        // outside touch, when cancelable, does not call it.
        onCancel?.invoke()
        dismiss()
    }
}
