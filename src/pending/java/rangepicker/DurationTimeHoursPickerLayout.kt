/*
 * Renders a vertical drag wheel for picking a duration in whole hours, where each row shows the
 * hour count and the day and month that many hours after baseTime. The public composable builds
 * the list of hours from the allowed range. That list goes to a private wheel composable, which
 * hands it to the drag selector and draws each row with the item composable. The caller owns the
 * selection: this code only reads selectedHour and forwards changes through onSelectedChange.
 */
package rangepicker

import app.res2.TextRes
import app.text.TimeFormatter
import app.theme.AppTheme
import compose.withAlpha
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DurationTimeHoursPickerLayout(
    baseTime: Long,
    selectedHour: Int,
    selectableHoursRange: IntRange,
    modifier: Modifier = Modifier,
    onSelectedChange: (Int) -> Unit
) {
    // The list is rebuilt only when the range changes. Because it is rebuilt from first..last,
    // every integer between the bounds is included and any step is ignored: 3..6 gives [3, 4, 5,
    // 6], and an empty range gives an empty list.
    val hours = remember(selectableHoursRange) {
        mutableStateOf(
            (selectableHoursRange.first..selectableHoursRange.last).toList()
        )
    }

    defaultScaffold(
        modifier = modifier.padding(
            horizontal = 20.dp,
            vertical = 0.dp
        ),
        view = { hoursWheel(selectedHour, onSelectedChange, hours, baseTime) }
    )
}

/**
 * Reading value during composition makes the wheel recompose whenever this state changes.
 */
private fun MutableState<List<Int>>.currentHours(): List<Int> {
    return value
}

@Composable
private fun hoursWheel(
    selectedHour: Int,
    onSelectedChange: (Int) -> Unit,
    hours: MutableState<List<Int>>,
    baseTime: Long
) {
    val currentHours = hours.currentHours()
    val itemHeight = 29.sp
    // The wheel shows seven rows at a time, each 29.sp tall.
    verticalTimeDragSelector(
        options = currentHours,
        selected = selectedHour,
        onSelectedChange = onSelectedChange,
        boxItem = { itemModifier, hour, selected ->
            hourItem(baseTime, itemModifier, hour, selected)
        },
        itemHeight = itemHeight,
        visibleItems = 7,
    )
}

@Composable
private fun hourItem(
    baseTime: Long,
    modifier: Modifier,
    hour: Int,
    selected: Boolean
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        var primaryTextColor = MaterialTheme.colorScheme.i()
        // Unselected rows keep the same base color but are drawn with a lower alpha.
        if (!selected) {
            primaryTextColor = primaryTextColor.withAlpha(AppTheme.textAlphaOnBackground.unselected)
        }
        Text(
            text = hour.toString(),
            color = primaryTextColor,
            textAlign = TextAlign.a(),
            style = if (selected) AppTheme.text.primarySelected else AppTheme.text.primary
        )
        // The suffix shows the day and month of the end time, found by adding hour hours to
        // baseTime. For example, hour 5 adds 18,000,000 ms. The Long literal keeps the
        // multiplication in Long arithmetic.
        Text(
            text = stringResource(
                TextRes.duration_end_time,
                TimeFormatter.formatDateTime(
                    // hour offset converted to milliseconds
                    timestamp = baseTime + hour * 3600_000L,
                    showHours = false,
                    showMinutes = false,
                    showDay = true,
                    showMonth = true
                )
            ),
            modifier = Modifier.padding(
                start = 2.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = 0.dp
            ),
            color = primaryTextColor,
            textAlign = TextAlign.a(),
            style = if (selected) AppTheme.text.secondarySelected else AppTheme.text.secondary
        )
    }
}
