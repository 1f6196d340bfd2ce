/*
 * Two-column picker for a start and end time of day, separated by a dash. Both columns share one
 * remembered list of half-hour slots plus a final 23:59. The component keeps no selection of its
 * own: each column reports a change through onSelectedChanged together with the other column's
 * current value, so the caller must store the pair and pass it back in. A background band sits
 * behind the Row, and two gradient spacers are drawn over it at the top and bottom edges. Within
 * the same package, the imported Compose Alignment takes precedence over the rangepicker enum.
 */
package rangepicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

/**
 * Renders one HH:mm cell. When it is selected, it switches to the highlight style and full primary
 * colour; otherwise it uses the normal style and the primary colour at reduced alpha.
 */
@Composable
private fun ColumnItemLayout(
    modifier: Modifier = Modifier,
    selected: Boolean,
    time: HourMinute,
) {
    val textStyle = if (selected) AppTheme.text.highlight else AppTheme.text.normal
    val color = if (selected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.primary.copy(alpha = AppTheme.textAlphaOnBackground)
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // %02d pads each field to two digits, so hour 9, minute 30 shows as 09:30.
        Text(
            text = String.format("%02d:%02d", time.hour, time.minute),
            color = color,
            textAlign = TextAlign.Center,
            style = textStyle,
        )
    }
}

@Composable
fun HourMinuteRangePicker(
    selectedTimeStart: HourMinute,
    selectedTimeEnd: HourMinute,
    modifier: Modifier = Modifier,
    onSelectedChanged: (HourMinute, HourMinute) -> Unit,
) {
    // The list is remembered without keys, so it is built once and kept across recompositions. It
    // holds 24 hours × 2 slots = 48 entries, plus 23:59, for 49 in total.
    val list = remember {
        val list = mutableListOf<HourMinute>()
        for (i in 0..23) {
            list.add(HourMinute(i, 0))
            list.add(HourMinute(i, 30))
        }
        list.add(HourMinute(23, 59))
        list
    }

    // Box children draw in declaration order, so the band lies under the columns and the fade
    // spacers lie over them. clipToBounds keeps everything inside the padded area.
    Box(modifier = modifier.padding(horizontal = 44.dp, vertical = 0.dp).clipToBounds()) {
        // highlight band behind the centered row
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .background(AppTheme.colors.background)
            .align(Alignment.Center))
        Row(
            modifier = Modifier.wrapContentHeight().fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The start column sends its new value together with the selectedTimeEnd captured in
            // this composition.
            VerticalTimeDragSelector(
                items = list,
                selected = selectedTimeStart,
                onSelectedChange = { onSelectedChanged(it, selectedTimeEnd) },
                { item, selected -> ColumnItemLayout(selected = selected, time = item) },
                30.sp,
                7,
                modifier = Modifier.width(80.dp)
            )
            Text(text = "-", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.primary)
            // The end column mirrors the start column, pairing the current selectedTimeStart with
            // the new end value.
            VerticalTimeDragSelector(
                items = list,
                selected = selectedTimeEnd,
                onSelectedChange = { onSelectedChanged(selectedTimeStart, it) },
                { item, selected -> ColumnItemLayout(selected = selected, time = item) },
                30.sp,
                7,
                modifier = Modifier.width(80.dp)
            )
        }
        // fade at the top edge
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .background(Brush.verticalGradient(0f to AppTheme.colors.primary, 1f to Color.Transparent))
            .align(Alignment.TopCenter)
        )
        // fade at the bottom edge
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .background(Brush.verticalGradient(0f to Color.Transparent, 1f to AppTheme.colors.primary))
            .align(Alignment.BottomCenter)
        )
    }

}
