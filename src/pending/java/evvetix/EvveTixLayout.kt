/*
 * Renders a month calendar through MultiSelectCalendarLayout, passing on the busy days, selectable
 * range, month state, selection list and callback, with selection always enabled and the
 * current-day label taken from a string resource. The caller holds busyDayTsMillisList and
 * monthCalendar as Compose state, so changing them recomposes the calendar. When showBottomText is
 * false, a centered legend row follows the calendar and pairs a translucent primary-colored swatch
 * with its label.
 */
package evvetix

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res2.TextRes
import app.theme.AppAlpha
import app.theme.AppTheme
import calendar.AppCalendarDate
import calendar.MultiSelectCalendarLayout
import java.util.Calendar

/**
 * allowMultiSelect defaults to whatever showBottomText is, so turning on the bottom text also
 * turns on multi-select unless false is passed. If isSelecting is not supplied, a state remembered
 * at this call site is used, and the caller cannot read it.
 */
@Composable
fun EvveTixLayout(
    timeMillis: Long,
    busyDayTsMillisList: SnapshotStateList<Long>,
    monthCalendar: MutableState<Calendar>,
    modifier: Modifier = Modifier,
    selectableDaysTsMillisRange: LongRange,
    showBottomText: Boolean = false,
    selectedDayTsMillisList: List<Long> = emptyList<Long>(),
    allowMultiSelect: Boolean = showBottomText,
    isSelecting: MutableState<Boolean> = remember { mutableStateOf(false) },
    onSelectionChanged: (List<AppCalendarDate>) -> Unit = {}
) {
    Column(modifier = modifier) {
        MultiSelectCalendarLayout(
            busyDaysTsMillis = busyDayTsMillisList,
            selectableDaysTsMillisRange = selectableDaysTsMillisRange,
            timeMillis = timeMillis,
            monthCalendar = monthCalendar,
            showBottomText = showBottomText,
            selectable = true,
            selectedDayTsMillisList = selectedDayTsMillisList,
            allowMultiSelect = allowMultiSelect,
            currentDayText = stringResource(TextRes.current_day_text),
            isSelecting = isSelecting,
            onSelectionChanged = onSelectionChanged
        )
        // The legend and the calendar's bottom text never appear together.
        if (!showBottomText) {
            // Legend row: a colored swatch followed by its label
            Row(
                modifier = Modifier
                    .height(IntrinsicSize.Min)
                    .padding(top = 18.dp)
                    .align(Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The row's height is its children's intrinsic minimum, so fillMaxHeight makes the
                // swatch as tall as the label less 2 dp top and bottom, and aspectRatio makes it
                // 1.5 times as wide as that height.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(horizontal = 0.dp, vertical = 2.dp)
                        .aspectRatio(1.5f)
                        .background(AppTheme.colors.primary.copy(alpha = 0.2f), RoundedCornerShape(16.dp))
                )
                Text(
                    text = stringResource(TextRes.schedule_legend_text),
                    modifier = Modifier.padding(start = 4.dp),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppAlpha.medium),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
