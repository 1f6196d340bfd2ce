/*
 * Shows a centered, full-screen message dialog with one action button. The views are built in
 * init, so they exist as soon as the dialog is constructed rather than waiting for onCreate. A
 * debounced tap on the button runs callback and then dismisses.
 */
package app.share

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import app.ui.binding.ButtonRowBinding
import ui.util.setOnDebouncedClick as setClickListener
import res.Styles

class ContentConfirmDialog(context: Context, private val content: String?, callback: () -> Unit): AppCompatDialog(context, Styles.MessageDialogTheme) {
    
    init {
        val binding = ButtonRowBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        // A null content leaves messageText empty.
        binding.messageText.text = content

        binding.actionButton.setClickListener {
            callback()
            dismiss()
        }
    }
}
