/*
 * Shows one message with a single button in a dialog that the back key and outside taps cannot
 * close, so the button is the only way out. It dismisses the dialog, then runs the optional
 * callback.
 */
package app.share

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import app.ui.binding.ButtonTextDialogBinding
import ui.util.setOnDebouncedClick

class TipsDialog(
    context: Context,
    private val tips: String,
    private val onClickConfirm: (() -> Unit)? = null,
) : AppCompatDialog(context) {

    private lateinit var binding: ButtonTextDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ButtonTextDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.setCancelable(false)
        binding.infoText.text = tips
        binding.actionButton.setOnDebouncedClick {
            onConfirmClick()
        }
    }

    private fun onConfirmClick() {
        dismiss()
        onClickConfirm?.invoke()
    }
}
