/*
 * Shows a label and a formatted date for an order in one caption row, in the tertiary text color.
 * The finish time wins when present, and the deadline is shown otherwise. With neither, both texts
 * are empty strings and the row still lays out two blank Text nodes.
 */
package orderhistory.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.text.TimeFormatter
import app.theme.AppTheme
import com.netease.huajia.order_history.model.OrderHistoryPayload
import com.netease.huajia.R

@Composable
fun OrderTimeInfo(order: OrderHistoryPayload.Order, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Timestamps are in seconds, the formatter takes milliseconds
        val (text, date) = if (order.finishTimeTsSeconds != null) {
            stringResource(id = R.string.finished_time) to TimeFormatter.formatDate(order.finishTimeTsSeconds!! * 1000, false)
        } else if (order.deadlineTimeTsSeconds != null) {
            stringResource(id = R.string.deadline_time) to TimeFormatter.formatDate(order.deadlineTimeTsSeconds!! * 1000, false)
        } else {
            "" to ""
        }
        // A single color is computed once and shared by both texts, so the label and date always
        // match.
        val infoColor = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
        Text(
            text = text, color = infoColor, style = AppTheme.text.caption
        )
        // The date sits 2 dp after the label in the same row.
        Text(
            text = date,
            modifier = Modifier.padding(start = 2.dp),
            color = infoColor,
            style = AppTheme.text.caption,
        )
    }
}
