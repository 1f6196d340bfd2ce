/*
 * A non-cancelable, title-less dialog with a transparent, undimmed window that shows one message
 * text, or hides the text view when there is none. A message set before onCreate is held in
 * pendingMessage and applied once the binding is inflated. Calling show() with no argument uses
 * the default message string from the app context.
 */
package composable.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import app.util2.AppContext
import databinding.MessageBinding
import common.CommonStrings
import res.Styles

/**
 * 消息对话框
 */
class MessageDialog(context: Context) : AppCompatDialog(context, Styles.MessageDialogTheme) {
    private var _binding: MessageBinding? = null
    private val binding
        get() = _binding

    private var pendingMessage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        _binding = MessageBinding.inflate(layoutInflater)
        // binding is non-null from here, since _binding was just assigned.
        setContentView(binding!!.root)
        if (pendingMessage != null) {
            setMessage(pendingMessage)
        } else {
            binding!!.message.visibility = View.GONE
        }
    }

    @Suppress("SameParameterValue")
    private fun setMessage(msg: String?) {
        // Before onCreate there is no binding, so the message is kept in pendingMessage
        // for onCreate to apply.
        if (msg != null) pendingMessage = msg
        val b = binding ?: return
        if (msg != null) {
            pendingMessage = msg
            b.message.visibility = View.VISIBLE
            b.message.text = msg
        } else {
            b.message.visibility = View.GONE
        }
    }

    /**
     * The message is stored before super.show(), which runs onCreate on first show, so the message
     * from a first call reaches the newly inflated view.
     */
    fun showMessage(msg: String?) {
        setMessage(msg)
        super.show()
    }

    override fun show() {
        showMessage(
            AppContext.instance.getAppContext()
                .getString(CommonStrings.default_message)
        )
    }
}
