/*
 * A bottom-sheet dialog fragment for adding a common reply, opened through show, which puts the
 * maximum input length in the arguments bundle and stores the confirm and close callbacks on the
 * instance. DialogContent reads that length from the arguments and always uses the add title.
 * Confirming passes the text to the confirm callback and reports the add event. It then runs the
 * close callback and dismisses, so the close callback runs on both confirm and close.
 */
package chat.emoji.reply

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.fragment.app.FragmentManager
import app.dialog.baseTextInputDialogContent
import app.tracking.EventTracker
import composable.dialog.ComposeBottomDialogFragment
import kotlinx.parcelize.Parcelize
import resources.CommonStrings
import androidx.compose.foundation.layout.ColumnScope

class UpdateCommonReplyDialog : ComposeBottomDialogFragment(3) {
    companion object {
        private const val ARG_NAME_UPDATE_COMMON_REPLY_DIALOG = "arg_update_common_reply_dialog"
        private const val DIALOG_TAG = "update_common_reply_dialog"

        fun show(
            fragmentManager: FragmentManager,
            args: UpdateCommonReplyDialogArgs,
            onConfirmClicked: ((String) -> Unit)? = null,
            onCloseClicked: (() -> Unit)? = null,
        ): UpdateCommonReplyDialog {
            val dialog = UpdateCommonReplyDialog()
            val bundle = Bundle().apply {
                putParcelable(ARG_NAME_UPDATE_COMMON_REPLY_DIALOG, args)
            }
            // Callbacks live only in fields of this instance, unlike maxInputLen, which goes
            // through the arguments bundle.
            if (onConfirmClicked != null) {
                dialog.setOnConfirmClicked(onConfirmClicked)
            }
            if (onCloseClicked != null) {
                dialog.setOnCloseClicked(onCloseClicked)
            }
            dialog.arguments = bundle
            dialog.show(fragmentManager, DIALOG_TAG)
            return dialog
        }
    }

    @Parcelize
    data class UpdateCommonReplyDialogArgs(
        val maxInputLen: Int,
    ) : Parcelable

    /**
     * Lazy, so the arguments are read the first time DialogContent needs maxInputLen. readArgs
     * throws if the arguments lack the parcelable.
     */
    private val args: UpdateCommonReplyDialogArgs by lazy { readArgs() }

    private fun readArgs(): UpdateCommonReplyDialogArgs {
        @Suppress("DEPRECATION")
        return arguments?.getParcelable(ARG_NAME_UPDATE_COMMON_REPLY_DIALOG)!!
    }

    private fun closeDialog() {
        closeCallback?.invoke()
        dismiss()
    }

    private fun confirmReply(content: String) {
        confirmCallback?.invoke(content)
        EventTracker.reportEvent(requireContext(), "im_phrase_add_click")
        closeCallback?.invoke()
        dismiss()
    }

    private var confirmCallback: ((String) -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null

    fun setOnCloseClicked(onCloseClicked: () -> Unit) {
        closeCallback = onCloseClicked
    }

    fun setOnConfirmClicked(onConfirmClicked: (String) -> Unit) {
        confirmCallback = onConfirmClicked
    }

    @Composable
    override fun ColumnScope.DialogContent() {
        // isVisible stays true; the dialog is hidden through dismiss in closeDialog and
        // confirmReply.
        baseTextInputDialogContent(
            isVisible = true,
            title = getDialogTitle(null),
            closeText = stringResource(CommonStrings.close),
            maxInputSize = args.maxInputLen,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.a()),
            isSingleLine = false,
            onConfirmClick = { content -> confirmReply(content) },
            onCloseClick = { closeDialog() }
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onStart() {
        // Sets the window to resize for the soft keyboard before super.onStart. The safe calls
        // skip this when no dialog or window exists.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onStart()
    }
}
