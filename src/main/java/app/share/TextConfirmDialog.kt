/*
 * Shows a centered confirmation dialog with a title, an optional scrollable message and a confirm
 * button whose label defaults to the shared confirm string. onCreate copies the constructor values
 * into the views. Pressing confirm runs confirmCall if one was given and then dismisses the
 * dialog.
 */
package app.share

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import app.ui.binding.ButtonPairDialogBinding
import ui.util.setOnDebouncedClick as setClickListener
import common.CommonStrings
import res.Styles

class TextConfirmDialog(context: Context, private val title: String, private val message: CharSequence? = null, private val confirmButtonText: String = context.getString(CommonStrings.confirm), private val messageGravity: Int = Gravity.CENTER, private val confirmCall: (() -> Unit)? = null): AppCompatDialog(context, Styles.MessageDialogTheme) {
    private lateinit var binding: ButtonPairDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ButtonPairDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        binding.messageText.text = title
        // An empty title hides messageText entirely, so no blank line is left where the title
        // would be.
        binding.messageText.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        binding.titleText.text = message
        // Only null hides titleText; an empty message still leaves it visible.
        binding.titleText.visibility = if (message == null) View.GONE else View.VISIBLE
        // Lets a long message scroll within titleText.
        binding.titleText.movementMethod = ScrollingMovementMethod.getInstance()
        binding.confirmButton.text = confirmButtonText
        binding.confirmButton.setClickListener { confirmAndDismiss() }
        // messageGravity aligns the message text in titleText and defaults to centered.
        binding.titleText.gravity = messageGravity
    }

    private fun confirmAndDismiss() {
        confirmCall?.invoke()
        dismiss()
    }
}
