package app.dialog

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.button2.appButtonLarge
import app.layout.AppScaffold
import androidx.compose.foundation.layout.ColumnScope

/**
 * Preview harness for TextInputDialog: the scaffold body holds the dialog's visibility and a
 * button whose label is the last text set.
 */
object TextInputDialogComposables {
    // Scaffold content: a button showing the current text that reopens the dialog
    private val textInputContent: @Composable (PaddingValues) -> Unit = { _ -> // padding not used
        val isVisible = remember { mutableStateOf(true) }
        val textState = remember { mutableStateOf("text") }
        val launchText = textState.value

        appButtonLarge(launchText) {
            // Clicking both reopens the dialog and changes the button label, so each click gives a
            // visible recomposition.
            setTrueAndTimestamp(isVisible, textState)
        }

        TextInputDialog(
            isVisible.value,
            "TextInputDialog",
            "PleaseInputText",
            maxLength = 100,
            onClosed = { setFalse(isVisible) }
        )
    }

    /**
     * Sets the label to the current epoch milliseconds as a string, for example "1700000000000",
     * so every click yields a new value.
     */
    private fun setTrueAndTimestamp(isVisible: MutableState<Boolean>, textState: MutableState<String>) {
        isVisible.value = true
        textState.value = System.currentTimeMillis().toString()
    }

    /**
     * Passed as onClosed, so the dialog stays hidden until the button is pressed again.
     */
    private fun setFalse(isVisible: MutableState<Boolean>) {
        isVisible.value = false
    }

    // Preview content
    private val previewTextInputDialog: @Composable () -> Unit = {
        AppScaffold(content = textInputContent)
    }

    // Empty composable slot lambdas used by TextInputDialog
    val 람다TextInputChild1: @Composable ColumnScope.() -> Unit = {
    }
    /**
     * These slots compose nothing; they keep the ColumnScope receiver type so they can fill receiver-typed
     * slots.
     */
    val 람다TextInputChild2_119: @Composable ColumnScope.() -> Unit = {
    }
    val 람다TextInputChild2_120: @Composable ColumnScope.() -> Unit = {
    }
    val 람다TextInputChild1_184: @Composable ColumnScope.() -> Unit = {
    }
}
