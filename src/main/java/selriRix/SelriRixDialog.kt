package selriRix

import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import common.CommonStrings
import java.util.Date

/**
 * The submission form's start-date picker: opens on [date] (none picked when null), no later than
 * [maxDate] when given; confirming a picked day hands it to [onConfirm], and either button closes
 * the picker through [onCancel]. Written from its one caller: no file holds it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun selriRixDialog(
    date: Date?,
    maxDate: Date?,
    onConfirm: (Date) -> Unit,
    onCancel: () -> Unit,
) {
    val state = rememberDatePickerState(
        initialSelectedDateMillis = date?.time,
        selectableDates = object : SelectableDates {
            override fun isSelectableDate(utcTimeMillis: Long) = maxDate == null || utcTimeMillis <= maxDate.time
        },
    )
    DatePickerDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            TextButton(onClick = {
                state.selectedDateMillis?.let { onConfirm(Date(it)) }
                onCancel()
            }) { Text(stringResource(CommonStrings.confirm)) }
        },
        dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(CommonStrings.cancel)) } },
    ) {
        DatePicker(state = state)
    }
}
