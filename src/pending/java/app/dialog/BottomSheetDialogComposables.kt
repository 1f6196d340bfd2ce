/*
 * Builds composable lambdas that pair a large button with a BottomSheetDialog. indicatorContent
 * places toggleTextContent inside AppScaffold. toggleTextContent keeps remembered visibility and
 * label state. Each button click reopens the sheet and relabels the button with the current time,
 * and dismissing the sheet hides it.
 */
package app.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.button2.appButtonLarge
import app.layout.AppScaffold

object BottomSheetDialogComposables {
    val emptyContent = @Composable {  }

    private val indicatorContent = @Composable {
        AppScaffold(content = toggleTextContent)
    }

    private val bottomSheetContent: @Composable ColumnScope.() -> Unit = {
        Column {
            Text("Howdy!")
            Text("1")
            Text("2")
            Text("3")
        }
    }

    val emptyContentOther = @Composable {  }

    /**
     * Ignores the padding that AppScaffold passes in.
     */
    private val toggleTextContent: @Composable (PaddingValues) -> Unit = { _ ->
        val showDialog = remember { mutableStateOf(true) }
        val text = remember { mutableStateOf("text") }

        appButtonLarge(text.value) {
            showDialog.value = true
            // A millisecond timestamp makes every click visibly change the button label.
            text.value = System.currentTimeMillis().toString()
        }


        BottomSheetDialog(
            show = showDialog.value,
            onDismiss = {
                showDialog.value = false
            },
            bottomSheetContent = bottomSheetContent,
        )
    }
}
