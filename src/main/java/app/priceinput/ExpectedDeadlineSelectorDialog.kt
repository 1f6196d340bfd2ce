/*
 * Shows a bottom-sheet dialog for picking an expected deadline, either from quick tags or from a
 * calendar, and returns the choice only when confirm is pressed. The dialog keeps the chosen date
 * twice: as a Date for display and confirmation, and as milliseconds that drive
 * CalendarSelectorBlock. Tag clicks write both values. Calendar picks come back through
 * onDateSelected with seconds and milliseconds cleared. An effect drops the tag highlight once the
 * chosen date no longer falls on the tag's day, using isSameDay.
 */
package app.priceinput

import app.lanvinix.res.AppString

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import app.jallevik.ProjectDeadlineQuicklyTag
import calendar.CalendarLayout
import time.TimeUtils
import java.util.Calendar
import java.util.Date
import java.text.SimpleDateFormat
import app.theme.AppTheme
import app.button2.AppButtonMedium
import components.CloseButton
import app.dialog.BottomSheetDialog
import app.ui.divider.ListDivider
import app.dialog.DialogDimens
import app.lanvinix.ui.getSelectorTagItemMinWidth
import app.lanvinix.ui.alpha
import app.lanvinix.ui.body
import app.lanvinix.ui.border
import app.lanvinix.ui.high
import app.lanvinix.ui.medium
import app.lanvinix.ui.subtitle
import app.lanvinix.ui.title
import app.lanvinix.ui.typography
import com.netease.huajia.R
import com.netease.huajia.R as CommonR

/**
 * Closing through the close button or onDismiss never calls onConfirmClicked, so a pending
 * selection is discarded; only the confirm button reports it.
 */
@OptIn(ExperimentalLayoutApi::class)
@SuppressLint("SimpleDateFormat")
@Composable
fun ExpectedDeadlineSelectorDialog(
    quicklyTags: List<ProjectDeadlineQuicklyTag>,
    date: Date?,
    maxDays: Long?,
    onConfirmClicked: (newExpectedDeadline: Date?) -> Unit,
    setShouldShowToFalse: () -> Unit,
) {
    // Seeded from date once and not keyed, so a new date argument does not reset the selection
    // while this composable stays in composition.
    val selectedDateState = remember { mutableStateOf(date) }
    // Reading the value here makes selectedDate the key of the effect below, so the effect reruns
    // on every new Date instance, including the truncated copy returned by the calendar.
    val selectedDate = selectedDateState.value

    // 用于CalendarSelectorBlock的状态：当前选中日期的毫秒时间戳
    var selectedDateMillis by remember { mutableStateOf<Long?>(date?.time) }

    // 当前选中的快捷选项
    val selectedTagState = remember { mutableStateOf<ProjectDeadlineQuicklyTag?>(null) }

    // 当用户手动修改日期时，检查是否还匹配快捷选项
    LaunchedEffect(selectedDate) {
        // Any tag whose date is null is cleared right after being clicked, because isSameDay
        // returns false when either side is null.
        if (!selectedDateState.value.isSameDay(selectedTagState.value?.date)) {
            selectedTagState.value = null
        }
    }

    // Not remembered, so it is recomputed on each recomposition and the range start and calendar
    // minimum move forward with it.
    val now = System.currentTimeMillis()

    BottomSheetDialog(
        show = true,
        onDismiss = setShouldShowToFalse
    ) {
        // The content column is linked above the bottom bar, and the bottom bar is pinned to the
        // sheet's bottom.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val contentRef = createRef()
            val bottomRef = createRef()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(contentRef) {
                        top.linkTo(parent.top)
                        bottom.linkTo(bottomRef.top)
                    }
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
                ) {
                    Text(
                        text = stringResource(AppString.expected_deadline),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = DialogDimens.horizontalPadding),
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.typography.title,
                    )
                    CloseButton(onClick = { setShouldShowToFalse() })
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = DialogDimens.horizontalPadding,
                            top = 16.dp,
                            end = DialogDimens.horizontalPadding,
                            bottom = 16.dp,
                        )
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        text = stringResource(AppString.quick_options),
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.typography.subtitle,
                    )
                    // 快捷选项行
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(DialogDimens.itemSpacing),
                        verticalArrangement = Arrangement.spacedBy(DialogDimens.itemSpacing),
                    ) {
                        // Tags are compared with ==, so highlighting depends on the
                        // ProjectDeadlineQuicklyTag equality the caller supplies.
                        quicklyTags.forEachIndexed { index, tag ->
                            QuicklyOptionItem(
                                modifier = Modifier.widthIn(min = getSelectorTagItemMinWidth(index, 4, false).dp),
                                text = tag.text,
                                isCurrentSelected = selectedTagState.value == tag,
                                onClicked = {
                                    val newDate = tag.date
                                    selectedDateState.value = tag.date
                                    selectedDateMillis = newDate?.time
                                    selectedTagState.value = tag
                                },
                            )
                        }
                    }
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(16.dp)
                    )
                    // 日历控件
                    CalendarSelectorBlock(
                        selectedDate = date?.time,
                        date = selectedDateMillis,
                        currentTimeMillis = now,
                        dateRange = LongRange(
                            now,
                            when (maxDays) {
                                // With no maxDays there is no upper limit. With maxDays = 7 the
                                // end is now + 7 × 86,400,000 = now + 604,800,000 ms.
                                null -> Long.MAX_VALUE
                                else -> now + maxDays * 24 * 60 * 60 * 1000
                            },
                        ),
                        onDateSelected = { dateMillis ->
                            selectedDateState.value = dateMillis?.let { Date(it) }
                            selectedDateMillis = dateMillis
                        }
                    )
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(bottomRef) {
                        bottom.linkTo(parent.bottom)
                    }
            ) {
                ListDivider()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = DialogDimens.horizontalPadding, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(AppString.expected_deadline),
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.medium),
                            style = MaterialTheme.typography.body2,
                        )
                        // Falls back to "-" when nothing is chosen. Otherwise it formats with the
                        // default locale and time zone, so 10:30 on 5 March of some year shows as
                        // that year followed by -03-05.
                        val expectedDeadlineDate = selectedDateState.value
                        val expectedDeadlineDateText = when {
                            expectedDeadlineDate == null -> "-"
                            else -> SimpleDateFormat("yyyy-MM-dd").format(expectedDeadlineDate)
                        }
                        Text(
                            expectedDeadlineDateText,
                            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.high),
                            style = AppTheme.typography.body,
                        )
                    }

                    // Enabled only for a non-null date. The callback gets the date before the
                    // dialog asks to be hidden.
                    AppButtonMedium(
                        text = stringResource(CommonR.string.confirm),
                        enabled = selectedDateState.value != null,
                        contentPadding = PaddingValues(horizontal = 30.dp, vertical = 9.dp),
                        onClick = {
                            onConfirmClicked(selectedDateState.value)
                            setShouldShowToFalse()
                        },
                    )
                }
            }
        }
    }
}

/**
 * Wraps CalendarLayout in a local selection state and reports every change outward after clearing
 * seconds and milliseconds, while also following a date pushed in from outside.
 */
@Composable
private fun CalendarSelectorBlock(
    selectedDate: Long? = null,
    date: Long? = null,
    currentTimeMillis: Long = System.currentTimeMillis(),
    dateRange: LongRange = LongRange(currentTimeMillis, Long.MAX_VALUE),
    onDateSelected: (Long?) -> Unit = {}
) {
    // Recreated whenever selectedDate changes, which discards any in-calendar selection and
    // reseeds from that value.
    val selectedDateState = remember(
        key1 = selectedDate,
    ) {
        mutableStateOf(selectedDate)
    }
    // Runs on first composition and on every change to this state, whether the change comes from
    // the date effect below or from CalendarLayout, which receives the state. The initial value is
    // therefore echoed to the caller at once.
    LaunchedEffect(
        key1 = selectedDateState.value,
        block = {
            val timestamp = selectedDateState.value
            if (timestamp != null) {
                val calendar = TimeUtils.getCalendar(timestamp)
                // Only seconds and milliseconds are zeroed; hours and minutes stay, so
                // 10:30:45.123 is reported as 10:30:00.000. Repeating this on its own output gives
                // the same value, which ends the feedback loop with the parent.
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                onDateSelected(calendar.timeInMillis)
            } else {
                // A cleared selection is passed on as null so the parent can disable confirmation.
                onDateSelected(null)
            }
        }
    )
    // Holds the month shown by the calendar. It starts at the seed date, or at the current time
    // when there is none, and resets when selectedDate changes.
    val focusedDate = remember(
        key1 = selectedDate,
    ) {
        mutableStateOf(
            TimeUtils.getCalendar(selectedDate ?: currentTimeMillis)
        )
    }
    // Pushes an outside selection, such as a tag click, into the calendar. The displayed month
    // jumps to it only when it is non-null, so clearing keeps the current month.
    LaunchedEffect(key1 = date) {
        selectedDateState.value = date
        if (date != null) {
            focusedDate.value = TimeUtils.getCalendar(date)
        }
    }
    // Dates before currentTimeMillis are bounded by both minValueInMs and the range start. Both
    // change together because the caller passes the same now.
    CalendarLayout(
        selectedDate = selectedDateState,
        dateRange = dateRange,
        minValueInMs = currentTimeMillis,
        displayedMonth = focusedDate,
        selectable = true,
    )
}

/**
 * A bordered tag cell. When selected it uses the primary colour for border and text over a 10%
 * primary fill; otherwise it uses the normal border, a transparent fill and onSurface text.
 */
@Composable
private fun QuicklyOptionItem(
    text: String,
    isCurrentSelected: Boolean,
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
) {
    // The border and background share one 4.dp rounded shape so the fill does not spill past the
    // outline corners. Clicks land on the whole box, padding included.
    Box(
        modifier = modifier
            .border(
                width = 0.5.dp,
                color = if (isCurrentSelected) MaterialTheme.colors.primary else AppTheme.colors.border.normal,
                shape = RoundedCornerShape(4.dp),
            )
            .background(
                color = if (isCurrentSelected) MaterialTheme.colors.primary.copy(alpha = 0.1f) else Color.Transparent,
                shape = RoundedCornerShape(4.dp),
            )
            .clickable(onClick = onClicked)
            .padding(horizontal = 0.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = if (isCurrentSelected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
            style = AppTheme.typography.caption,
        )
    }
}

/**
 * 检查两个日期是否是同一天（用于判断用户手动修改日期后快捷选项的状态）
 */
private fun Date?.isSameDay(other: Date?): Boolean {
    // Null on either side counts as different, so a missing date never matches a tag.
    if (this == null || other == null) {
        return false
    }
    // Each side gets a fresh Calendar in the default zone and locale, so two instants match when
    // they share year, month and day-of-month in that zone, whatever their times.
    val thisCalendar = Calendar.getInstance().apply { time = this@isSameDay }
    val otherCalendar = Calendar.getInstance().apply { time = other }
    return thisCalendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR) &&
            thisCalendar.get(Calendar.MONTH) == otherCalendar.get(Calendar.MONTH) &&
            thisCalendar.get(Calendar.DAY_OF_MONTH) == otherCalendar.get(Calendar.DAY_OF_MONTH)
}
