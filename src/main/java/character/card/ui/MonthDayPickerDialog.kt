/*
 * Shows a bottom-sheet date picker where only a month and day can be chosen, and reports them
 * through onConfirm. The selection lives in remembered state, seeded from the caller's month and
 * day and updated on every pick. The footer holds either a single confirm button or back and
 * confirm buttons side by side, depending on whether onBack is given. Both the sheet's own
 * dismissal and the title's close action call onDismiss.
 */
package character.card.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonDefaults
import app.button2.AppButtonMedium as PrimaryButton
import app.button2.AppSecondaryButtonMedium as SecondaryButton
import com.netease.huajia.R
import datepicker.DatePicker
import datepicker.PickerDate
import app.dialog.BottomSheetDialog
import dialog.BottomSheetTitle
import app.ui.divider.ListDivider as AppDivider
import com.netease.huajia.R as CommonR

@Composable
fun MonthDayPickerDialog(
    visible: Boolean,
    selectedMonth: Int?,
    selectedDay: Int?,
    onConfirm: (Int, Int) -> Unit,
    onBack: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    // Returning before remember takes the state out of composition when hidden, so the next time
    // the dialog is shown it is seeded again from selectedMonth and selectedDay.
    if (!visible) return

    // The year is fixed; only month and day are picked.
    val fixedYear = 2024
    // A null month or day falls back to 1, so with both null the picker opens on January 1.
    // Because remember has no keys, later changes to the arguments are ignored while the dialog
    // stays visible.
    val selectedDate = remember { mutableStateOf(PickerDate(fixedYear, selectedMonth ?: 1, selectedDay ?: 1, 0)) }

    BottomSheetDialog(
        show = visible,
        onDismiss = onDismiss,
        content = {
            BottomSheetTitle(
                title = stringResource(R.string.month_day_picker_title),
                onClose = onDismiss,
            )
            DatePicker(
                selectedDate = selectedDate.value,
                minDate = PickerDate(fixedYear, 1, 1, 0),
                maxDate = PickerDate(fixedYear, 12, 31, 23),
                showAlmanac = false,
                showLunarInBottom = false,
                onDateSelected = { selectedDate.value = it },
            )
            AppDivider()
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // A non-null onBack gives a two-button row. Without it, confirm alone fills the
                // width.
                if (onBack != null) {
                    Row(horizontalArrangement = Arrangement.spacedBy(11.dp)) {
                        // Both buttons carry weight 1, so they split the row equally after the
                        // 11dp gap.
                        SecondaryButton(
                            text = stringResource(CommonR.string.back),
                            modifier = Modifier.weight(1f).heightIn(min = 48.dp),
                            contentPadding = AppButtonDefaults.contentPadding,
                            onClick = onBack,
                        )
                        // Only month and day reach onConfirm. The year and the fourth field of the
                        // picked date are dropped.
                        PrimaryButton(
                            text = stringResource(R.string.confirm),
                            modifier = Modifier.weight(1f).heightIn(min = 48.dp),
                            contentPadding = AppButtonDefaults.contentPadding,
                            onClick = {
                                onConfirm(
                                    selectedDate.value.month,
                                    selectedDate.value.day,
                                )
                            },
                        )
                    }
                } else {
                    // Same confirm action as the two-button branch, but full width.
                    PrimaryButton(
                        text = stringResource(R.string.confirm),
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                        contentPadding = AppButtonDefaults.contentPadding,
                        onClick = {
                            onConfirm(
                                selectedDate.value.month,
                                selectedDate.value.day,
                            )
                        },
                    )
                }
            }
        },
    )
}
