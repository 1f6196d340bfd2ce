/*
 * Draws one row heading a selected day's orders: the formatted day, a total line with an optional
 * waiting part, and a mark shown only when the day is flagged busy.
 */
package schedulewidget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import java.text.SimpleDateFormat
import java.util.Locale

/** The selected day's header over its orders: the day, its order count (and waiting count) and a busy mark. Written from its caller. */
@Composable
fun SummaryHeader(countAll: Int, countWait: String?, isBusyDay: Boolean, dayTsMillis: Long) {
    Row(
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.surface).padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The formatter is built afresh on each composition and prints month then day with no
        // year, in the device's default time zone.
        Text(SimpleDateFormat("M月d日", Locale.CHINA).format(dayTsMillis), style = AppTheme.text.subtitle1)
        // countWait is appended exactly as given, so the caller supplies any wording around it;
        // for example countAll 3 with null shows 共3单.
        Text("共${countAll}单${countWait.orEmpty()}", style = AppTheme.text.body2)
        if (isBusyDay) Text("忙碌", color = AppTheme.colors.primary, style = AppTheme.text.caption)
    }
}
