/*
 * Builds a bottom-sheet date picker in Compose, with optional time selection.
 * commonDateSelectDialog wraps the content in BottomSheetDialog and passes its arguments through
 * dialogBody to commonDateDialogContent. That function keeps the picked value and the displayed
 * calendar as remembered state. It feeds that state into the three slots of
 * BottomSheetDialogScaffold: a header with a close button, a scrollable CalendarLayout and a
 * confirm button. On confirm, onConfirmClick reads the shared picked value and either reports it
 * with seconds cleared or shows a toast.
 */
package calendar

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import button.CloseButton
import button.appButton
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import modifiers.padding
import app.ui.spacer.GroupSpacer
import app.theme.AppTheme
import time.TimeUtils
import app.common.showToast
import java.util.Calendar

/**
 * selectionTimeInSeconds defaults to System.currentTimeMillis(), so by default it is the current
 * time in milliseconds. The default dateRange runs from that value up to Long.MAX_VALUE.
 */
@Composable
fun commonDateDialogContent(
    selectedTimeInSeconds: Long? = null,
    selectionTimeInSeconds: Long = System.currentTimeMillis(),
    dateRange: LongRange = LongRange(
        selectionTimeInSeconds,
        Long.MAX_VALUE
    ),
    useTimeMode: Boolean = false,
    titleText: String = "",
    confirmButtonText: String,
    onDismiss: () -> Unit = {},
    onDateSelected: (Long) -> Unit = {},
) {
    val context = LocalContext.current
    // The state is keyed on selectedTimeInSeconds, so a new value from the caller discards any
    // earlier pick. If the caller passes null, nothing is picked until CalendarLayout changes the
    // state.
    val pickedTimeMills = remember(selectedTimeInSeconds) { mutableStateOf(selectedTimeInSeconds) }
    // The shown month starts at the preselected value if there is one, otherwise at
    // selectionTimeInSeconds. For example, a null selection opens on the month of the current
    // time.
    val currentCalendar = remember(selectedTimeInSeconds) {
        mutableStateOf(
            TimeUtils.getCalendar(
                selectedTimeInSeconds ?: selectionTimeInSeconds
            )
        )
    }
    // The same pickedTimeMills instance goes to both the calendar and the confirm button. The
    // value read at confirm time is therefore whatever the calendar content last left in it.
    BottomSheetDialogScaffold(
        topBar = { dialogHeader(onDismiss, titleText) },
        bottomBar = { confirmButtonSection(confirmButtonText, pickedTimeMills, context, onDateSelected) },
        content = {
            datePickerContent(
                pickedTimeMills,
                dateRange,
                selectionTimeInSeconds,
                currentCalendar,
                useTimeMode
            )
        }
    )
}


@Composable
private fun dialogHeader(onDismiss: () -> Unit, title: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        CloseButton { onDismiss() }
        // The 52dp horizontal padding is symmetric, so the centred title keeps clear of the close
        // button at the start without shifting off centre.
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 52.dp, vertical = 8.dp)
                .align(Alignment.Center),
            color = MaterialTheme.colors.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )
    }
}

@Composable
private fun confirmButtonSection(
    confirmText: String,
    pickedTimeMills: MutableState<Long?>,
    context: Context,
    onDateSelected: (Long) -> Unit
) {
    Column {
        GroupSpacer()
        // The button is always enabled. An empty pick is handled inside onConfirmClick rather than
        // by disabling the button.
        appButton(
            title = confirmText,
            modifier = Modifier.padding(16),
            enabled = true,
            onClick = {
                onConfirmClick(pickedTimeMills, context, onDateSelected)
            }
        )
    }
}

@Composable
private fun ColumnScope.datePickerContent(
    pickedTimeMills: MutableState<Long?>,
    dateRange: LongRange,
    selectionTimeInSeconds: Long,
    currentCalendar: MutableState<Calendar>,
    useTimeMode: Boolean
) {
    // weight(1F) makes the picker take the column height left over by its siblings. verticalScroll
    // lets a taller calendar scroll inside that space.
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .weight(1F)
            .verticalScroll(rememberScrollState())
    ) {
        CalendarLayout(
            selectedDateMills = pickedTimeMills,
            dateRange = dateRange,
            currentTimeMills = selectionTimeInSeconds,
            currentCalendar = currentCalendar,
            showTitle = true,
            enableTimeSelect = useTimeMode
        )
    }
}

// Reports the picked time with seconds and milliseconds cleared, or asks the user to pick a date first.
private fun onConfirmClick(
    pickedTimeMills: MutableState<Long?>,
    context: Context,
    onDateSelected: (Long) -> Unit
) {
    // If nothing is picked, onDateSelected is not called at all. The toast in the run branch is
    // the only result.
    pickedTimeMills.value
        ?.let { selectedDate ->
            val calendar = TimeUtils.getCalendar(selectedDate).apply {
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // For example, a pick at 10:15:42.378 is reported as 10:15:00.000 of the same day.
            onDateSelected.invoke(calendar.timeInMillis)
        } ?: run {
        context.showToast("请选择日期")
    }

}

@Composable
fun commonDateSelectDialog(
    show: Boolean,
    setShouldShowToFalse: () -> Unit,
    selectedTimeInSeconds: Long?,
    title: String,
    confirmText: String = "完成",
    showDismissButton: Boolean = false,
    useTimeMode: Boolean = false,
    modifier: Modifier = Modifier,
    selectionTimeInSeconds: Long = System.currentTimeMillis(),
    dateRange: LongRange = LongRange(
        selectionTimeInSeconds,
        Long.MAX_VALUE
    ),
    onSetShow: () -> Unit = {},
    onRequestDismiss: () -> Unit = { setShouldShowToFalse() },
    onConfirmClicked: (Long) -> Unit,
) {
    // When the caller leaves onRequestDismiss at its default, it calls setShouldShowToFalse. The
    // header's close button then hides the dialog the same way BottomSheetDialog's own dismissal
    // does.
    BottomSheetDialog(
        show,
        setShouldShowToFalse,
        modifier,
        onSetShow,
        showDismissButton = showDismissButton
    ) {
        dialogBody(
            selectedTimeInSeconds,
            selectionTimeInSeconds,
            dateRange,
            useTimeMode,
            title,
            confirmText,
            onRequestDismiss,
            onConfirmClicked
        )
    }
}

@Composable
private fun dialogBody(
    selectedTimeInSeconds: Long?,
    selectionTimeInSeconds: Long,
    dateRange: LongRange,
    useTimeMode: Boolean,
    titleText: String,
    confirmText: String,
    onRequestDismiss: () -> Unit,
    onDateSelected: (Long) -> Unit
) {
    // Every argument is forwarded by name unchanged. confirmText becomes confirmButtonText, and
    // onRequestDismiss becomes the header's onDismiss.
    commonDateDialogContent(
        selectedTimeInSeconds = selectedTimeInSeconds,
        selectionTimeInSeconds = selectionTimeInSeconds,
        dateRange = dateRange,
        useTimeMode = useTimeMode,
        titleText = titleText,
        confirmButtonText = confirmText,
        onDismiss = onRequestDismiss,
        onDateSelected = onDateSelected,
    )
}
