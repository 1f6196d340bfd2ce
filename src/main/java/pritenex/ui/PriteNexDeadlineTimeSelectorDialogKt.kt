/*
 * Shows a bottom-sheet dialog for picking a deadline as a range of months within the twelve months
 * that start at the current one. The picked range lives in rangeState as Unix seconds with a
 * nullable end. Each recomposition turns it back into year–month pairs to mark the selected tags,
 * and each tag tap hands those pairs to normalizeRange, which writes a new range into the same
 * state. yearPicker moves the shown year between the current and the next year, and a
 * LaunchedEffect rebuilds the twelve MonthTag entries whenever that year changes. Confirm passes
 * the range out with a missing end filled in by the start.
 */
package pritenex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.button2.AppCloseIcon
import app.button2.AppButtonLarge as appButtonLarge
import com.netease.huajia.R as CommonR
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.interaction.clickableHuajia as trackedClickable
import app.layout.GridLayout
import com.netease.huajia.R as ResR
import com.netease.huajia.R
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import compose.paddingAllInt
import time.TimeUtils

// Combines the tapped month with the current selection and stores the range in seconds, earliest first
private fun normalizeRange(
    tag: MonthTag,
    start: Pair<Int, Int>?,
    end: Pair<Int, Int>?,
    rangeState: MutableState<Pair<Long, Long?>?>,
) {
    val selected = tag.year to tag.month
    var startMonth: Pair<Int, Int>? = start
    // The tapped month is the default end. It is kept when a lone start is followed by a later
    // tap. It is also kept when start equals end, which stretches the range from that month to the
    // tap.
    var endMonth: Pair<Int, Int>? = selected

    if (start != null || end != null) {
        // With only a start set, the tap completes the range. A tap on the start month or an
        // earlier one becomes the start, and the old start becomes the end. For example, start
        // month 5 and a tap on month 3 of the same year give 3 to 5.
        if (start != null && end == null) {
            if (selected.first < start.first ||
                (selected.first == start.first && selected.second <= start.second)
            ) {
                endMonth = start
                startMonth = selected
            }
        } else if (start == null || end == null) {
            startMonth = null
            endMonth = null
        } else if (start != end) {
            startMonth = selected
            endMonth = null
        }
    } else {
        startMonth = selected
        endMonth = null
    }

    if (startMonth == null) {
        rangeState.value = null
        return
    }
    // The month timestamp is in milliseconds and is stored as seconds. The dialog multiplies it by
    // 1000 again before reading it back.
    var startMonthTimestamp =
        TimeUtils.getTimestampForYearMonth(startMonth.first, startMonth.second) / 1000
    var endMonthTimestamp = endMonth?.let {
        TimeUtils.getTimestampForYearMonth(it.first, it.second) / 1000
    }
    // The start-equals-end case does not order the months, so the timestamps are swapped here to
    // keep the earlier one first.
    if (endMonthTimestamp != null && startMonthTimestamp > endMonthTimestamp) {
        val earlier = endMonthTimestamp
        endMonthTimestamp = startMonthTimestamp
        startMonthTimestamp = earlier
    }
    rangeState.value = startMonthTimestamp to endMonthTimestamp
}

@Composable
fun PriteNexDeadlineTimeSelectorDialog(
    range: Pair<Long, Long?>?,
    onConfirmClicked: (Pair<Long, Long>) -> Unit,
    setShouldShowToFalse: () -> Unit,
) {
    val context = LocalContext.current
    // remember has no key, so only the first range passed in seeds the state. Later changes to the
    // argument are ignored while the dialog stays composed.
    val rangeState = remember { mutableStateOf(range) }

    // The state holds seconds, and these are turned into milliseconds for TimeUtils.getYearMonth.
    val startMillis = rangeState.value?.first?.let { it * 1000 }
    val endMillis = rangeState.value?.second?.let { it * 1000 }

    val start = TimeUtils.getYearMonth(startMillis)
    val end = TimeUtils.getYearMonth(endMillis)

    // The current year and month anchor both the enabled months and the limits of the year arrows.
    val (year, month) = TimeUtils.getYearMonth(System.currentTimeMillis())!!
    val yearState = remember { mutableIntStateOf(year) }
    val monthsState = remember { mutableStateOf<List<MonthTag>>(listOf()) }

    // Only the twelve months starting from the current one can be picked
    LaunchedEffect(yearState.intValue) {
        // A month is enabled if it is at or after the current month in the current year, or before
        // the current month in the next year. For example, with the current month 8, months 8–12
        // of this year and 1–7 of next year are enabled, which makes twelve in all.
        monthsState.value = (1..12).map { i ->
            val isActive = yearState.intValue >= year && if (yearState.intValue == year) {
                i >= month
            } else {
                yearState.intValue - year == 1 && i < month
            }
            MonthTag(yearState.intValue, i, isActive)
        }
    }

    // show is fixed to true. A swipe or outside dismissal goes through setShouldShowToFalse.
    BottomSheetDialog(
        show = true,
        onDismiss = setShouldShowToFalse,
    ) {
        BottomSheetDialogScaffold(
            topBar = { dialogHeader(setShouldShowToFalse) },
            bottomBar = { confirmSection(setShouldShowToFalse, onConfirmClicked, rangeState) },
        ) {
            yearPicker(yearState, year)

            // Month tags of the shown year, four per row
            GridLayout(
                modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
                columns = 4,
                itemCount = 12,
                spacing = 8.dp,
            ) { index ->
                monthCell(start, end, rangeState, monthsState, index)
            }
        }
    }
}

@Composable
private fun dialogHeader(setShouldShowToFalse: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp)
    ) {
        Text(
            text = stringResource(R.string.deadline_time_selector_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 52.dp, vertical = 8.dp)
                .align(Alignment.CenterStart),
            color = MaterialTheme.colors.primaryVariant,
            textAlign = TextAlign.Center,
            style = AppTheme.text.subtitle1,
        )
        // The close button only asks the caller to hide the dialog, and the current selection is
        // not passed out.
        AppCloseIcon(onClick = { setShouldShowToFalse() })
    }
}

@Composable
private fun confirmSection(
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: (Pair<Long, Long>) -> Unit,
    rangeState: MutableState<Pair<Long, Long?>?>,
) {
    Column {
        FilledWeakSpacer()
        // With no range picked, confirming just closes the dialog. Otherwise the range goes to
        // onConfirmClicked, and this branch does not call setShouldShowToFalse.
        appButtonLarge(
            text = stringResource(CommonR.string.confirm),
            modifier = Modifier.paddingAllInt(16),
            onClick = {
                val range = rangeState.value
                if (range == null) {
                    setShouldShowToFalse()
                } else {
                    val endTime = range.second
                    // A single picked month becomes a range from that month to itself. For
                    // example, a start of S and a null end give S to S.
                    onConfirmClicked(range.first to (endTime ?: range.first))
                }
            }
        )
    }
}

@Composable
private fun ColumnScope.yearPicker(
    yearState: MutableIntState,
    currentYear: Int,
) {
    Row(
        modifier = Modifier.align(Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The left arrow is enabled only past the current year, so the shown year cannot go below
        // it.
        Arrow(Side.LEFT, yearState.intValue > currentYear, onClick = { yearState.intValue-- })

        Text(
            text = yearState.intValue.toString(),
            color = MaterialTheme.colors.primaryVariant,
            style = AppTheme.text.h6,
        )
        Text(
            text = stringResource(R.string.year_unit),
            color = MaterialTheme.colors.primaryVariant,
            style = AppTheme.text.body2,
        )

        // The right arrow stops at the next year, matching the two years that the LaunchedEffect
        // can enable.
        Arrow(Side.RIGHT, yearState.intValue < currentYear + 1, onClick = { yearState.intValue++ })
    }
}

@Composable
private fun monthCell(
    start: Pair<Int, Int>?,
    end: Pair<Int, Int>?,
    rangeState: MutableState<Pair<Long, Long?>?>,
    monthsState: MutableState<List<MonthTag>>,
    index: Int,
) {
    // monthsState starts empty and is filled by the LaunchedEffect, so a cell draws nothing until
    // the twelve tags are present.
    val tag = monthsState.value.getOrNull(index) ?: return
    // Only the two end months are marked as selected, and months between them stay unselected.
    val isSelected = (start != null && (tag.year) == start.first && tag.month == start.second)
            || (end != null && (tag.year) == end.first && tag.month == end.second)
    // A tap passes the start and end pairs from this composition, so normalizeRange works from the
    // selection as it is currently drawn.
    AppSelectableTag(
        name = "${tag.month}${stringResource(R.string.month_unit)}",
        tagSelectStatus = if (!tag.enable) {
            TagSelectStatus.DISABLED
        } else {
            if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED
        },
        onClick = {
            normalizeRange(
                tag = tag,
                start = start,
                end = end,
                rangeState = rangeState
            )
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 0.dp),
        padding = PaddingValues(8.dp),
        textSize = 12.sp,
    )
}

@Composable
private fun Arrow(side: Side, enabled: Boolean, onClick: () -> Unit) {
    // The click modifier comes first, so the 12dp outer padding is part of the touch area. The
    // background sits inside it, with a further 8dp around the icon. A disabled arrow gets no
    // click handler at all.
    val mod = Modifier.run {
        if (enabled) trackedClickable("开稿通知-截稿时间范围选择-箭头", onClick = onClick)
        else this
    }
        .paddingAllInt(12)
        .background(AppTheme.colors.background, RoundedCornerShape(4.dp))
        .paddingAllInt(8)

    Row(modifier = mod, verticalAlignment = Alignment.CenterVertically) {
        val painter = painterResource(
            when (side) {
                Side.LEFT -> ResR.drawable.ic_arrow_left
                Side.RIGHT -> ResR.drawable.ic_arrow_right
            }
        )
        // A disabled arrow is drawn with the disabled alpha, so it looks dimmed as well as
        // ignoring taps.
        val alpha = if (enabled) AppTheme.textAlphaOnBackground.primary else AppTheme.textAlphaOnBackground.disabled

        Icon(painter, null,
            tint = MaterialTheme.colors.primaryVariant.copy(alpha = alpha))
    }
}
