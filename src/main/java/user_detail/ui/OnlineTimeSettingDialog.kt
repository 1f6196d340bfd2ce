/*
 * Edits a list of time spans, each a typed start time, a typed end time and a set of weekdays, and
 * returns them through onConfirm. When shown, the dialog turns each payload in selected into an
 * editable SpanRow, or one blank row if there are none. Every edit replaces a row in a snapshot
 * list. On confirm, each row is parsed back into an OnlineTimeSettingItem and converted to a
 * payload, and rows whose conversion gives null are dropped. Dismissing only calls dismiss, so the
 * edits never reach the caller.
 */
package user_detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.button2.AppTextButton
import app.dialog.basicAlertDialog
import app.text2.AppTextField
import app.theme.AppTheme
import app.weekday.Weekday
import com.netease.huajia.core.model.time.HourMinute
import com.netease.huajia.route.UserDetailRouter.OnlineTimePayload
import user_detail.ui.OnlineTimeSettingItem.Companion.fromOnlineTimePayload
import user_detail.ui.OnlineTimeSettingItem.Companion.toOnlineTimePayload

/**
 * The intro editor's online-time dialog, written from its caller (IntroEditingActivity): the spans
 * [selected] so far, each a start and an end time ("HH:mm") and its days; a span can be added.
 * Confirming hands back the spans that have both times ([OnlineTimeSettingItem.toOnlineTimePayload]).
 */
@Composable
fun OnlineTimeSettingDialog(
    visible: Boolean,
    selected: List<OnlineTimePayload>,
    dismiss: () -> Unit,
    onConfirm: (List<OnlineTimePayload>) -> Unit,
) {
    // Returning before remember drops the edited rows while the dialog is hidden, so showing it
    // again rebuilds them from selected.
    if (!visible) return
    // Keyed on selected, so a new list from the caller throws away unsaved edits and starts over.
    val rows = remember(selected) {
        // An empty selection still gets one blank row to type into; a state list lets replacing an
        // element redraw the dialog.
        mutableStateListOf(*selected.map { SpanRow.of(it.fromOnlineTimePayload()) }.ifEmpty { listOf(SpanRow.of(OnlineTimeSettingItem.empty)) }.toTypedArray())
    }
    basicAlertDialog(
        title = "在线时间",
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Rows are addressed by index and replaced with copies, because SpanRow is
                // immutable and replacing an element is what the state list observes.
                rows.forEachIndexed { index, row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The text is kept exactly as typed and checked only on confirm, so a
                        // field can hold "9:5" until it parses to null there.
                        AppTextField(value = row.from, onValueChange = { rows[index] = rows[index].copy(from = it) }, modifier = Modifier.width(100.dp), label = "开始 09:00", singleLine = true)
                        AppTextField(value = row.to, onValueChange = { rows[index] = rows[index].copy(to = it) }, modifier = Modifier.width(100.dp), label = "结束 18:00", singleLine = true)
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Each weekday acts as a toggle, drawn in the primary colour while it is
                        // in the row's days.
                        Weekday.allDays.forEach { day ->
                            Text(
                                text = day.chineseNumber,
                                modifier = Modifier
                                    .background(if (day in row.days) MaterialTheme.colors.primary else MaterialTheme.colors.surface)
                                    .clickable {
                                        // The row as it is now (not as last drawn): taps may come before a redraw.
                                        val days = rows[index].days
                                        // Adding a day rebuilds the list from Weekday.allDays, so
                                        // days keep week order whatever the tap order; tapping the
                                        // third day and then the first gives [first, third].
                                        rows[index] = rows[index].copy(days = if (day in days) days - day else Weekday.allDays.filter { it in days || it == day })
                                    }
                                    .padding(horizontal = 6.dp, vertical = 4.dp),
                                color = if (day in row.days) MaterialTheme.colors.onPrimary else MaterialTheme.colors.onSurface,
                                style = AppTheme.text.body2,
                            )
                        }
                    }
                }
                // New rows start blank; there is no limit on the number of rows and no way to
                // remove one.
                AppTextButton(text = "添加时段", onClick = { rows.add(SpanRow.of(OnlineTimeSettingItem.empty)) })
            }
        },
        onDismiss = dismiss,
        positiveText = "确定",
        onPositiveClicked = { onConfirm(rows.mapNotNull { it.toItem().toOnlineTimePayload() }) },
        negativeText = "取消",
    )
}

/** One span as typed: the times as text until confirmed. */
private data class SpanRow(val from: String, val to: String, val days: List<Weekday>) {
    /**
     * A time that fails to parse becomes null in the item.
     */
    fun toItem() = OnlineTimeSettingItem(parse(from), parse(to), days)

    companion object {
        // A missing time shows as an empty field.
        fun of(item: OnlineTimeSettingItem) =
            SpanRow(item.fromHourMinute?.toString() ?: "", item.toHourMinute?.toString() ?: "", item.daysInWeek)

        private fun parse(text: String): HourMinute? {
            // The whole trimmed text must be one or two hour digits, a colon and exactly two
            // minute digits: " 18:00 " and "9:05" match, "9:5" and "9.05" give null.
            val match = Regex("""(\d{1,2}):(\d{2})""").matchEntire(text.trim()) ?: return null
            val (hour, minute) = match.destructured
            // The range check rejects hours above 23 and minutes above 59, so "24:00" and "12:60"
            // give null.
            return HourMinute(hour.toInt(), minute.toInt()).takeIf { it.hour < 24 && it.minute < 60 }
        }
    }
}
