package app.productlisting.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import app.textcheck.TextCheckResult

/** Shows a text check's finding, with the checked [text] when the page has it. */
@Composable
fun TextCheckResultDialog(result: TextCheckResult, text: String?, onDismiss: () -> Unit) {
    basicAlertDialog(
        title = result.message,
        description = text?.let { AnnotatedString(it) },
        onDismiss = onDismiss,
        positiveText = "知道了",
    )
}
