package artists.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One day of the invited schedule's date selector (written from its caller, CalleDorArtistPage):
 * the weekday over the date; [isSelected] marks the chosen day.
 */
@Composable
fun DateRangeItem(
    timeMsecs: Long,
    isSelected: Boolean,
    onClick: () -> Unit,
    itemWidth: Modifier,
) {
    val date = Date(timeMsecs)
    val colors = AppTheme.colors
    val textColor = if (isSelected) colors.onPrimary else colors.onSurface
    Column(
        modifier = itemWidth
            .background(if (isSelected) colors.primary else colors.surface, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(SimpleDateFormat("EEE", Locale.CHINA).format(date), color = textColor, style = AppTheme.text.caption)
        Text(SimpleDateFormat("MM/dd", Locale.CHINA).format(date), color = textColor, style = AppTheme.text.body2)
    }
}
