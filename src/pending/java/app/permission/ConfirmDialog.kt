/*
 * Shows a centred, full-width dialog with a title, a message and confirm and cancel buttons, built
 * from a layout resource and filled from constructor arguments. onCreate hides each view whose
 * text is null or empty. When one button is hidden, it clears the margin on the other button's
 * facing side. Each button click runs its callback and then dismisses the dialog.
 */
package app.permission

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.resources.BaseMessageData
import app.resources.ViewIds
import app.style.Styles

/**
 * cancelable defaults to false, so back presses and outside taps do nothing unless the caller opts
 * in; onConfirm is required while onCancel may be null.
 */
class ConfirmDialog(
    context: Context,
    private val cancelable: Boolean = false,
    private val title: String? = null,
    private val message: String? = null,
    private val confirmText: String?,
    private val onConfirm: (() -> Unit),
    private val cancelText: String?,
    private val onCancel: (() -> Unit)? = null
) : AppCompatDialog(context, Styles.dialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(BaseMessageData.confirmDialog)
        setCancelable(cancelable)

        // setLayout fills the screen width and lets the height follow the content.
        window?.let { w ->
            w.setGravity(Gravity.CENTER)
            w.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }

        // Every lookup is used through a safe call below, so a layout lacking one of these ids
        // just skips that view.
        val tvTitle = findViewById<TextView>(ViewIds.title)
        val tvMessage = findViewById<TextView>(ViewIds.message)
        val btnConfirm = findViewById<TextView>(ViewIds.confirmButton)
        val btnCancel = findViewById<TextView>(ViewIds.cancelButton)

        tvTitle?.text = title
        tvMessage?.text = message
        btnConfirm?.text = confirmText
        btnCancel?.text = cancelText

        // Null and empty are treated alike: a message of "" hides the message view just as null
        // does.
        tvMessage?.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvTitle?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // With no confirm label only the cancel button remains, so its start margin, which spaces
        // it from confirm, is set to zero.
        if (confirmText.isNullOrEmpty()) {
            btnConfirm?.visibility = View.GONE
            btnCancel?.let { cancel ->
                cancel.layoutParams = (cancel.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    marginStart = 0
                }
            }
        }
        // The mirror case clears confirm's end margin; if both labels are empty, both buttons end
        // up hidden.
        if (cancelText.isNullOrEmpty()) {
            btnCancel?.visibility = View.GONE
            btnConfirm?.let { confirm ->
                confirm.layoutParams = (confirm.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    marginEnd = 0
                }
            }
        }

        btnConfirm?.setOnClickListener { onConfirmClick(it) }
        btnCancel?.setOnClickListener { onCancelClick(it) }
    }
    /**
     * onConfirm runs before dismiss(), so the dialog is still showing while the callback executes.
     */
    private fun onConfirmClick(view: View) {
        onConfirm()
        dismiss()
    }

    /**
     * A null onCancel is skipped, and the dialog closes either way.
     */
    private fun onCancelClick(view: View) {
        onCancel?.invoke()
        dismiss()
    }
}
