package calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import app.res2.DrawableRes
import java.util.Calendar

/**
 * The month bar above a calendar: the shown month ("2026年12月") between a previous and a next
 * button, each enabled only when that month may be shown. Written from its caller (the schedule tab of
 * a user's page), as no file holds it; [showArrows] false leaves the month alone.
 */
@Composable
fun SwitchMonthLayout(
    currentMonthCalendar: Calendar,
    onClickPrevious: () -> Unit,
    onClickNext: () -> Unit,
    modifier: Modifier = Modifier,
    canShowPrevious: Boolean,
    canShowNext: Boolean,
    showArrows: Boolean,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showArrows) {
            IconButton(onClick = onClickPrevious, enabled = canShowPrevious) {
                Icon(painterResource(DrawableRes.icArrowRight), contentDescription = "上个月", modifier = Modifier.rotate(180f))
            }
        }
        Text(
            text = "${currentMonthCalendar[Calendar.YEAR]}年${currentMonthCalendar[Calendar.MONTH] + 1}月",
            style = MaterialTheme.typography.subtitle1,
        )
        if (showArrows) {
            IconButton(onClick = onClickNext, enabled = canShowNext) {
                Icon(painterResource(DrawableRes.icArrowRight), contentDescription = "下个月")
            }
        }
    }
}
