/*
 * Shows a Compose alert dialog inside a dialog fragment. The constructor arguments are kept in
 * fields, onCreateView hosts a ComposeView that draws Content under AppTheme, and Content passes
 * those fields to basicAlertDialog. Each button wrapper runs the caller's action and then
 * dismisses the fragment. The platform onDismiss callback then forwards to onDismissed. An
 * instance made by the no-argument constructor has empty title and description and closes itself
 * in onResume.
 */
package app.dialog

import androidx.compose.runtime.Composable
import app.theme.AppTheme
import androidx.compose.ui.text.AnnotatedString

class BasicAlertDialogFragment(
    private val title: String,
    private val description: String,
    private val content: @Composable () -> Unit = BasicAlertDialogFragmentComposables.람다BasicAlertFull,
    private val onDismiss: () -> Unit = {},
    private val dismissOnBackPress: Boolean = true,
    private val dismissOnClickOutside: Boolean = true,
    private val positiveText: String = "",
    private val positiveButtonEnabled: Boolean = true,
    private val onPositiveClicked: () -> Unit = onDismiss,
    private val negativeText: String = "",
    private val negativeButtonEnabled: Boolean = true,
    private val onNegativeClicked: () -> Unit = onDismiss,
    private val buttonOrientation: Orientation = Orientation.HORIZONTAL,
    private val showCloseButton: Boolean = false,
    private val onDismissed: () -> Unit = {},
) : BaseDialogFragment() {

    // Starts true for the primary constructor; only the no-argument constructor sets it to false,
    // and onResume reads it.
    private var isCreatedWithArguments: Boolean = true

    init {
        // Platform cancelling on back press or outside touch is switched off, leaving those cases
        // to the dismissOnBackPress and dismissOnClickOutside flags handed to Content.
        setCancelable(false)
    }

    constructor() : this("", "") {
        isCreatedWithArguments = false
    }

    companion object FACTORY {
        /**
         * Builds a one-button alert: cancelable sets both dismiss flags at once, and a null
         * onConfirmed becomes an empty action, so the positive button then only dismisses.
         */
        fun create(
            message: String,
            confirmButtonText: String,
            title: String = "",
            cancelable: Boolean = true,
            onConfirmed: (() -> Unit)? = null,
        ) = BasicAlertDialogFragment(
            title = title,
            description = message,
            onPositiveClicked = onConfirmed ?: {},
            positiveText = confirmButtonText,
            dismissOnBackPress = cancelable,
            dismissOnClickOutside = cancelable,
        )
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?,
    ): android.view.View {
        return androidx.compose.ui.platform.ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // The labelled this selects the fragment's Content rather than a member of the
                    // ComposeView receiver.
                    this@BasicAlertDialogFragment.Content()
                }
            }
        }
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        // Runs the platform dismissal first, then notifies the caller through onDismissed.
        super.onDismiss(dialog)
        onDismissed()
    }

    override fun onResume() {
        super.onResume()

        // An instance built through the no-argument constructor has no real content, so it closes itself
        if (!isCreatedWithArguments)
            dismiss()
    }

    @Composable
    fun Content() {
        // Each button wrapper calls the caller's action before dismiss, so the action runs before
        // onDismissed fires; with the defaults both actions are the onDismiss constructor
        // argument.
        basicAlertDialog(
            title = title,
            description = AnnotatedString(description),
            imageId = null,
            content = content,
            onDismiss = {
                dismiss()
            },
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
            positiveText = positiveText,
            positiveButtonEnabled = positiveButtonEnabled,
            onPositiveClicked = {
                onPositiveClicked()
                dismiss()
            },
            negativeText = negativeText,
            negativeButtonEnabled = negativeButtonEnabled,
            onNegativeClicked = {
                onNegativeClicked()
                dismiss()
            },
            buttonOrientation = buttonOrientation,
            showCloseButton = showCloseButton,
        )
    }
}
