/*
 * Shows the survey as an alert dialog with no buttons, so tapping an option row or dismissing are
 * the only actions. The caller owns visibility through [showing] and must set it to false itself,
 * because neither a tap nor a dismissal changes it here.
 */
package app.order.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.netease.huajia.product_order_detail.model.MenuItem

/** The order's satisfaction survey: [content] and its [options]; a tapped option's value goes to [onSubmit]. Written from its caller. */
@Composable
fun SatisfactionSurveyDialog(
    showing: Boolean,
    onDismiss: () -> Unit,
    content: String?,
    options: List<MenuItem>?,
    onSubmit: (Int) -> Unit,
) {
    // Returning before AlertDialog means nothing is composed while hidden, so the dialog
    // disappears as soon as the caller's flag turns false.
    if (!showing) return
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        title = { Text(content.orEmpty()) },
        text = {
            Column {
                // A null list draws an empty column, and a null content gives a blank title. A tap
                // only reports the option's value and leaves the dialog open.
                options.orEmpty().forEach { option ->
                    Text(option.title, Modifier.fillMaxWidth().clickable { onSubmit(option.value) }.padding(vertical = 12.dp))
                }
            }
        },
    )
}
