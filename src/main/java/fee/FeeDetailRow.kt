package fee

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

/** A fee row: the title, the fee before a discount struck through, the fee, and the discount's tip under them (written from the bill-pay sheet). */
@Composable
fun FeeDetailRow(
    title: String,
    value: String?,
    originalValue: String?,
    tip: String,
    tipTitle: String?,
    modifier: Modifier,
    titleStyle: TextStyle,
    valueStyle: TextStyle,
    originalValueStyle: TextStyle,
    tipStyle: TextStyle,
) {
    Column(modifier) {
        Row {
            Text(title, Modifier.weight(1f), style = titleStyle)
            originalValue?.let { Text(it, Modifier.padding(end = 4.dp), style = originalValueStyle.copy(textDecoration = TextDecoration.LineThrough)) }
            value?.let { Text(it, style = valueStyle) }
        }
        Text(listOfNotNull(tipTitle, tip).joinToString(" "), Modifier.padding(top = 4.dp), style = tipStyle)
    }
}
